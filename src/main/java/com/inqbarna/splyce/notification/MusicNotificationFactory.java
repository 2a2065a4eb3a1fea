/*
 * Chooses the notification manager by API level: V21 on Lollipop and newer, V14 below. It calls
 * init before returning, so callers get a manager that has created its channel where needed and
 * started with no foreground notification.
 */
package com.inqbarna.splyce.notification;

import android.app.Service;
import android.os.Build;

import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.music.MixerController;

public class MusicNotificationFactory {

    public static MusicNotificationManager createManager(Service service, MixerController controller,
                                                         DataFactory dataFactory) {
        MusicNotificationManager manager;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager = new MusicNotificationManagerImplV21(service, controller, dataFactory);
        } else {
            manager = new MusicNotificationManagerImplV14(service, controller, dataFactory);
        }

        manager.init();
        return manager;
    }

}
