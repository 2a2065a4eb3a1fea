/*
 * Pauses the mixer when a broadcast reports a real headset unplug. Each call first injects the
 * controller, then ignores other actions, the replayed sticky state and plug-in events, and pauses
 * only when the controller is valid.
 */
package com.inqbarna.splyce.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.inqbarna.splyce.App;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Pauses playback when a wired headset is unplugged, so the music does not carry on through the
 * speaker. SplyceService registers it for ACTION_HEADSET_PLUG while the service runs.
 */
public class HeadsetUnpluggedIntentReceiver extends BroadcastReceiver {

    private static final String TAG = "HeadsetUnpluggedIntentReceiver";

    /**
     * Filled by the injection at the top of onReceive, not at construction.
     */
    @Inject MixerController controller;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs on every broadcast, so controller is set before it is used below.
        App.getInstance().androidInjector().inject(this);

        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }

        // The sticky broadcast delivered on registration only reports the current state; it is
        // not an unplug.
        if (isInitialStickyBroadcast()) {
            return;
        }

        // state is 0 for unplugged and 1 for plugged.
        if (intent.getIntExtra("state", -1) == 0 && controller.isValid()) {
            Timber.tag(TAG).v("Headset unplugged, pausing.");
            controller.pause();
        }
    }
}
