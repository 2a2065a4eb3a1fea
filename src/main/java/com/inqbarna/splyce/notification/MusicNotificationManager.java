/*
 * Base for the playback notification and the audio-focus handling a service keeps while music
 * plays. It listens to mixer events and tracks whether playback is running and which track is
 * current. It requests audio focus when playback starts, abandons it when the mixer returns to
 * Ready or focus is lost for good, and has subclasses rebuild the notification through update.
 * Intents passed to onStartCommand are kept, so the last one's track id can reload the track if
 * the in-memory track info is gone. init must run after construction, as the factory does, and
 * release leaves foreground mode.
 */
package com.inqbarna.splyce.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.soundlib.automixer.Transition;
import com.inqbarna.splyce.App;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.music.TrackPlayInfo;
import com.inqbarna.splyce.music.observer.IMixerListener;

import timber.log.Timber;

public abstract class MusicNotificationManager implements IMixerListener {

    static final String MUSIC_SERVICE_CHANNEL_ID = "MusicService";
    protected static final String TAG = "MusicNotificationManager";

    /**
     * A fixed id means each startForeground call replaces the same notification rather than adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;
    private Notification currentNotification = null;


    protected final Service service;
    protected final MixerController controller;
    protected final AudioManager audioManager;
    protected final AudioFocusState focusState;
    private final DataFactory dataFactory;

    /**
     * Null until the first track change and reset to null when the track is invalidated.
     * onPlayPauseStateChanged may rebuild it from lastIntent.
     */
    protected TrackPlayInfo trackInfo;

    /**
     * Mirrors the mixer's playback state. It gates focus requests and drives the pause-or-resume
     * choices in the focus listener.
     */
    protected boolean isPlaying;

    /**
     * Last intent carrying one of the three notification actions, kept for its EXTRA_TRACK_ID.
     */
    protected Intent lastIntent;

    public MusicNotificationManager(Service service, MixerController controller,
                                    DataFactory dataFactory) {
        App.getInstance().androidInjector().inject(this);

        this.service = service;
        this.controller = controller;

        audioManager = ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));
        focusState = new AudioFocusState();

        this.dataFactory = dataFactory;
    }

    /**
     * Null intents, intents without an action and any other action are ignored, and matching is
     * case-insensitive. lastIntent is stored before handleIntent runs, so subclasses already see
     * it pointing at this intent.
     */
    public void onStartCommand(Intent intent) {
        if (intent == null ||
                intent.getAction() == null)
        {
            return;
        }
        String action = intent.getAction();
        if (action.equalsIgnoreCase(Action.ACTION_PLAY) || action.equalsIgnoreCase(Action.ACTION_NEXT) ||
                action.equalsIgnoreCase(Action.ACTION_PAUSE)) {
            lastIntent = intent;
            handleIntent(intent);
        }
    }

    public abstract void handleIntent(Intent intent);

    /**
     * On Android O and later, the channel must exist before anything posted to
     * MUSIC_SERVICE_CHANNEL_ID can show. Low importance makes it a notification without sound.
     */
    protected final void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(MUSIC_SERVICE_CHANNEL_ID,
                    service.getString(R.string.music_channel_name), NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager =
                    (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        // Starts with no notification, which keeps the service out of foreground until a subclass
        // posts one. initInternal then runs after the channel exists.
        setCurrentNotification(null);

        initInternal();
    }


    /**
     * Subclass cleanup runs first while currentNotification is still set. Then the reference is
     * dropped and the notification is removed with foreground mode.
     */
    public final void release() {
        releaseInternal();
        currentNotification = null;
        service.stopForeground(true);
    }

    protected abstract void releaseInternal();

    protected abstract void initInternal();

    /**
     * A non-null notification puts the service in foreground under NOTIFICATION_ID. Null leaves
     * foreground and removes the notification.
     */
    protected void setCurrentNotification(Notification notification) {
        currentNotification = notification;
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        if (currentNotification != null) {
            service.startForeground(NOTIFICATION_ID, currentNotification);
        } else {
            service.stopForeground(true);
        }
    }

    protected abstract void update();

    private Notification createForegroundNotification() {
        return new NotificationCompat.Builder(service,MUSIC_SERVICE_CHANNEL_ID)
                .setOngoing(isPlaying)
                .setShowWhen(false)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(service.getString(R.string.empty_playlist))
                .build();
    }

    protected abstract void onAudioFocusGained();
    protected abstract void onAudioFocusLost();


    /**
     * Every change, handled or not, is stored last in lastKnownAudioFocusState, so a GAIN is read
     * against the loss before it. Example: while playing, LOSS_TRANSIENT pauses and sets
     * wasPlayingWhenTransientLoss to true; the next GAIN sees LOSS_TRANSIENT and calls play.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Timber.tag(TAG).v("AudioFocusChange: %d", focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    focusState.audioFocusGranted = true;
                    switch (focusState.lastKnownAudioFocusState) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // After a ducking loss, play resumes only if playback had been running
                            // then and is stopped now. lowerVolume pauses and restoreVolume plays.
                            if (focusState.wasPlayingWhenTransientLoss &&
                                    !isPlaying) {
                                restoreVolume();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (focusState.wasPlayingWhenTransientLoss) {
                                controller.play();
                            }
                            break;
                    }

                    break;

                // A permanent loss abandons focus entirely, so focus is regained only through a
                // later request.
                case AudioManager.AUDIOFOCUS_LOSS:
                    focusState.audioFocusGranted = false;
                    releaseAudioFocus();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    focusState.audioFocusGranted = false;
                    focusState.wasPlayingWhenTransientLoss = isPlaying;
                    if (isPlaying) {
                        lowerVolume();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    focusState.audioFocusGranted = false;
                    focusState.wasPlayingWhenTransientLoss = isPlaying;
                    if (isPlaying) {
                        controller.pause();
                    }

                    break;
            }
            focusState.lastKnownAudioFocusState = focusChange;
        }

    };

    private void restoreVolume() {
        Timber.tag(TAG).v("restoreVolume()");
        controller.play();
    }

    private void lowerVolume() {
        Timber.tag(TAG).v("lowerVolume()");
        controller.pause();
    }

    private void releaseAudioFocus() {
        Timber.tag(TAG).v("releaseAudioFocus()");
        // After abandoning, this listener receives no further focus changes until focus is
        // requested again, so the next play requests it.
        audioManager.abandonAudioFocus(afChangeListener);
        focusState.audioFocusGranted = false;
        controller.pause();
        // Subclasses hear of the loss only after the flag is cleared and pause has been requested.
        onAudioFocusLost();
    }

    /**
     * Returns early while focus is held, so repeated play signals do not re-request it.
     * onAudioFocusGained runs before the flag is set. Results other than GRANTED or FAILED leave
     * the flag unchanged.
     */
    private void getAudioFocus() {
        if (focusState.audioFocusGranted) {
            return;
        }
        final int res = audioManager.requestAudioFocus(
                afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            onAudioFocusGained();
            focusState.audioFocusGranted = true;
        } else if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            focusState.audioFocusGranted = false;
        }
    }

    /**
     * Only invalidation acts: it drops the stored track and detaches this listener from that info.
     */
    private final TrackPlayInfo.TrackInfoListener trackInfoInfoListener = new TrackPlayInfo.TrackInfoListener() {
        @Override
        public void onTrackUpdated(TrackPlayInfo trackPlayInfo) {
        }

        @Override
        public void onTrackInvalidated(TrackPlayInfo trackPlayInfo) {
            trackInfo = null;
            trackPlayInfo.setTrackInfoListener(null);
        }

        @Override
        public void onTrackBPMComputationUpdated(TrackPlayInfo trackPlayInfo) {
        }

        @Override
        public void onTrackBPMComputationFinished(TrackPlayInfo trackPlayInfo) {
        }
    };

    @Override
    public void onCurrentTrackChanged(TrackPlayInfo trackPlayInfo) {
        // A newly current track is taken to be playing, so focus is requested here: the state
        // change that follows then sees isPlaying set and skips its request.
        isPlaying = true;
        getAudioFocus();
        trackInfo = trackPlayInfo;
        // Registers for invalidation so trackInfo is cleared when the track goes away. update runs
        // only after the flag and track are set.
        trackInfo.setTrackInfoListener(trackInfoInfoListener);
        update();
    }

    @Override
    public void onTransitionStarted(Transition transition, TrackPlayInfo currentInfo, TrackPlayInfo nextInfo) {
    }

    @Override
    public void onTransitionEnded(Transition transition, TrackPlayInfo currentInfo, TrackPlayInfo nextInfo) {
    }

    @Override
    public void onMixerStateChange(AutoMixer.AutoMixerState state) {
        // Ready while playing means playback has stopped, so focus is released without an update.
        // States not listed change nothing.
        switch (state) {
            case Ready:
                if (isPlaying) {
                    isPlaying = false;
                    releaseAudioFocus();
                }
                break;
            case PlayingCurrent:
            case PlayingCurrentNextLoaded:
                // The !isPlaying guard keeps a state change that follows onCurrentTrackChanged
                // from requesting focus or updating a second time.
                if (!isPlaying) {
                    isPlaying = true;
                    getAudioFocus();
                    update();
                }
                break;
        }
    }

    @Override
    public void onNextTrackRequested(Track nextTrack) {
    }

    @Override
    public void onPlayPauseStateChanged(boolean isPlaying) {
        Timber.tag(TAG).v("onPlayPauseStateChanged: %s", isPlaying);
        // Focus is requested before the flag is stored. A pause keeps focus rather than abandoning
        // it.
        if (isPlaying) {
            getAudioFocus();
        }
        this.isPlaying = isPlaying;

        // When paused with no track info but a stored intent, the intent's track id (-1 if absent)
        // is loaded so the notification can still show a track. A null load leaves trackInfo null.
        if (!this.isPlaying &&
                trackInfo == null &&
                lastIntent != null) {
            // Refresh track from database!!
            Timber.tag(TAG).v("onPlayPauseStateChanged: APP KILLED IN BACKGROUND");
            long trackId = lastIntent.getLongExtra(Action.EXTRA_TRACK_ID, -1);
            Track track = dataFactory.loadTrack(trackId);
            if (track != null) {
                trackInfo = new TrackPlayInfo(track, null);
            }
        }
        // Runs in every case, including when the reload found nothing.
        update();
    }

}
