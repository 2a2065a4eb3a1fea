/*
 * Turns hardware media-button broadcasts into MixerController calls. On each broadcast it injects
 * the controller, then filters: only ACTION_MEDIA_BUTTON intents that carry a KeyEvent, only the
 * key-up half of a press, and only while the controller reports itself valid. Play/pause, play,
 * next and pause keys map to the matching controller method; any other key is ignored.
 */
package com.inqbarna.splyce.notification;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.inqbarna.splyce.App;
import com.inqbarna.splyce.music.MixerController;

import javax.inject.Inject;

import timber.log.Timber;

public class MediaButtonReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = "MediaButtonReceiver";

    @Inject MixerController controller;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs on each receive, because the controller field is set only by this call,
        // before any use below.
        App.getInstance().androidInjector().inject(this);

        Timber.tag(TAG).v("Receiving something.");

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }

            final int action = event.getAction();
            // Acting only on ACTION_UP keeps one press, which delivers a down and then an up
            // event, from triggering the controller twice.
            if (action != KeyEvent.ACTION_UP) {
                return;
            }

            if (!controller.isValid()) {
                return;
            }

            final int keycode = event.getKeyCode();
            switch (keycode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    Timber.tag(TAG).v("You clicked broadcast receiver play/pause.");
                    controller.playPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Timber.tag(TAG).v("You clicked broadcast receiver play.");
                    controller.play();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Timber.tag(TAG).v("You clicked broadcast receiver next.");
                    controller.next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    Timber.tag(TAG).v("You clicked broadcast receiver pause.");
                    controller.pause();
                    break;
            }
        }
    }
}
