/*
 * Background service that owns the AutoMixer used for playback. onCreate injects dependencies and
 * attaches the mixer to the MixerController. It then registers the notification manager, the
 * lighting manager and a ServiceLifecycleDelegate as listeners before loading tracks. onDestroy
 * unregisters and releases them, clears the mixer and ends the process through the delegate. Start
 * intents are passed on to the notification manager.
 */
package com.inqbarna.splyce.music;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.notification.MusicNotificationFactory;
import com.inqbarna.splyce.notification.MusicNotificationManager;
import com.inqbarna.splyce.philipshue.HueLightingManager;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Splyce Service class
 */
public class SplyceService extends Service {

    private static final String TAG = "SplyceService";
    private MusicNotificationManager musicNotificationManager;
    private Notification foregroundNotification;
    private ServiceLifecycleDelegate serviceLifecycleDelegate;
    private HeadsetUnpluggedIntentReceiver headsetUnpluggedIntentReceiver;

    @Inject MixerController controller;
    @Inject DataFactory dataFactory;
    @Inject HueLightingManager hueLightingManager;

    @Override
    public void onCreate() {
        // Injection runs first because controller, dataFactory and hueLightingManager are all used
        // below.
        AndroidInjection.inject(this);
        super.onCreate();
        AutoMixer mixer = AutoMixer.getInstance(this, false);
        controller.setMixer(mixer);

        musicNotificationManager = MusicNotificationFactory.createManager(this, controller, dataFactory);
        serviceLifecycleDelegate = ServiceLifecycleDelegate.create(this);

        controller.addAutoMixerListener(musicNotificationManager);
        controller.addBeatPositionListener(hueLightingManager);

        // The delegate is registered before initTracks and then given the controller's current
        // background state, so its flags are set before any later mixer or background event.
        controller.addAutoMixerListener(serviceLifecycleDelegate);
        controller.initTracks();
        serviceLifecycleDelegate.initBackgroundState(controller.inBackground());

        headsetUnpluggedIntentReceiver = new HeadsetUnpluggedIntentReceiver();
        IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Listens for ACTION_HEADSET_PLUG broadcasts; onDestroy unregisters this receiver.
        registerReceiver(headsetUnpluggedIntentReceiver, headsetFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (musicNotificationManager != null) {
            musicNotificationManager.onStartCommand(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onDestroy() {
        if (musicNotificationManager != null) {
            controller.removeAutoMixerListener(musicNotificationManager);
            musicNotificationManager.release();
        }

        if (hueLightingManager != null) {
            controller.removeBeatPositionListener(hueLightingManager);
            hueLightingManager.release();
        }

        controller.clearMixer();
        AutoMixer.cleanup();
        unregisterReceiver(headsetUnpluggedIntentReceiver);
        if (serviceLifecycleDelegate != null) {
            controller.removeAutoMixerListener(serviceLifecycleDelegate);
            // finalizeStop kills the process, so it runs after every other release step.
            serviceLifecycleDelegate.finalizeStop();
        }
        super.onDestroy();
    }
}
