/*
 * Shows the playback notification and lock-screen controls through the legacy RemoteControlClient
 * API. initInternal builds a RemoteControlClient around a broadcast PendingIntent aimed at
 * MediaButtonReceiver. update() has Picasso load either the album cover or a bundled drawable,
 * depending on a preference, into two Targets. Their callbacks rebuild the notification and push
 * metadata and play state to the remote control client. The client and media-button receiver are
 * registered with the AudioManager only after lock-screen data is set while audio focus is
 * granted, and focus loss or release unregisters both and dismisses the notification.
 */
package com.inqbarna.splyce.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

import androidx.core.app.NotificationCompat;

import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.music.TrackPlayInfo;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

import timber.log.Timber;

public class MusicNotificationManagerImplV14 extends MusicNotificationManager {

    /**
     * Read by update(), so it must be injected by the members injector before update() first runs.
     */
    @SuppressWarnings("WeakerAccess")
    @Inject Preferences preferences;

    /**
     * Built once in initInternal, and the same instance is passed to both register and unregister
     * so the AudioManager calls match.
     */
    private ComponentName mediaButtonReceiverComponent;
    /**
     * Null until initInternal runs, so registerReceivers, unregisterReceivers and showOnLockScreen
     * all depend on initInternal having been called first.
     */
    private RemoteControlClient remoteControlClient;

    public MusicNotificationManagerImplV14(Service contextService, MixerController controller, DataFactory dataFactory) {
        super(contextService, controller, dataFactory);
    }

    @Override
    protected void onAudioFocusGained() {
        update();
    }

    @Override
    protected void onAudioFocusLost() {
        // Unregisters first so the lock-screen controls and media keys stop reaching this app once
        // the notification is gone.
        unregisterReceivers();
        dismissNotification();
    }

    private void dismissNotification() {
        setCurrentNotification(null);
    }

    @Override
    protected void initInternal() {
        // Names MediaButtonReceiver in this app's own package. It is both the explicit target of
        // the broadcast below and the receiver handed to the AudioManager.
        mediaButtonReceiverComponent = new ComponentName(service.getPackageName(), MediaButtonReceiver.class.getName());

        // The explicit component makes the media-button broadcast go to that one receiver and not
        // to every app listening for ACTION_MEDIA_BUTTON.
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(mediaButtonReceiverComponent);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras.
        // The transport flags set next limit the lock-screen buttons to play, pause and next.
        PendingIntent mediaPendingIntent =
                PendingIntent.getBroadcast(service.getApplicationContext(), 0, mediaButtonIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        //noinspection deprecation
        remoteControlClient = new RemoteControlClient(mediaPendingIntent);
        //noinspection deprecation,ResourceType
        remoteControlClient.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
    }

    /**
     * Called from showOnLockScreen on every lock-screen refresh while focus is held, so
     * registration can repeat for the same client and component.
     */
    private void registerReceivers() {
        //noinspection deprecation
        audioManager.registerRemoteControlClient(remoteControlClient);
        //noinspection deprecation
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiverComponent);
    }

    private void unregisterReceivers() {
        //noinspection deprecation
        audioManager.unregisterRemoteControlClient(remoteControlClient);
        //noinspection deprecation
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiverComponent);
    }

    /**
     * Same teardown as focus loss: unregister the client and receiver, then clear the
     * notification.
     */
    @Override
    public void releaseInternal() {
        unregisterReceivers();
        dismissNotification();
    }

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        Timber.tag(TAG).v("handleIntent: %s", action);
        // A switch on a null String would throw NullPointerException, so intents without an action
        // are dropped here. Unknown actions fall through the switch and do nothing.
        if (action == null) {
            return;
        }

        switch (action) {
            case Action.ACTION_PLAY:
                this.controller.play();
                break;
            case Action.ACTION_PAUSE:
                this.controller.pause();
                break;
            case Action.ACTION_NEXT:
                this.controller.next();
                break;
        }
    }

    @Override
    public void onBackgroundState(boolean background) {
    }

    @Override
    protected void update() {
        // Nothing can be shown until the base class has a current track.
        if(trackInfo == null) return;

        // The notification thumbnail is resized to 64 dp square in pixels. The lock-screen load
        // below stays at full size.
        int bitmapSize = Utils.pxFromDp(service, 64);
        Picasso picasso = Picasso.get();
        // With the preference on, the cover URI is loaded twice: a resized thumbnail and a full
        // image. Each load falls back to a bundled drawable on error. With the preference off,
        // only bundled drawables are used.
        if (preferences.isSongArtworkLockScreen()) {
            picasso.load(trackInfo.getAlbumCoverUri()).resize(bitmapSize, bitmapSize).error(R.drawable.now_playing_thumb).into(targetNotification);
            picasso.load(trackInfo.getAlbumCoverUri()).error(R.drawable.now_playing_cover).into(targetLockScreen);
        } else {
            picasso.load(R.drawable.now_playing_thumb).into(targetNotification);
            picasso.load(R.drawable.now_playing_cover).error(R.drawable.now_playing_thumb).into(targetLockScreen);
        }
    }

    /**
     * Builds the notification from the given track and state, then hands it to the base class. The
     * bitmap is optional.
     */
    private void showNotification(TrackPlayInfo trackInfo, boolean isPlaying, Bitmap bitmap) {
        if (trackInfo == null) return;

        // Pause action while playing, play otherwise; then next
        Action play = Action.createAction(service, isPlaying ? Action.PAUSE : Action.PLAY, trackInfo);
        Action next = Action.createAction(service, Action.NEXT, trackInfo);

        // setOngoing(isPlaying) keeps the notification from being swiped away while playing, but
        // allows it once paused.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, MUSIC_SERVICE_CHANNEL_ID)
                .setOngoing(isPlaying)
                .setShowWhen(false)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(trackInfo.getArtist())
                .setContentTitle(trackInfo.getTitle())
                .addAction(play.getIconRes(), play.getTitle(), play.getAction())
                .addAction(next.getIconRes(), next.getTitle(), next.getAction())
                .setContentIntent(createContentIntent());
        // A recycled bitmap cannot be drawn, so it is skipped and the notification is built
        // without a large icon.
        if (bitmap != null && !bitmap.isRecycled()) {
            builder.setLargeIcon(bitmap);
        }
        setCurrentNotification(builder.build());
    }

    /**
     * SINGLE_TOP reuses MainActivity if it is already on top. FLAG_CANCEL_CURRENT cancels the
     * previous PendingIntent with request code 10 on every rebuild.
     */
    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(service, MainActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(service, 10, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void showOnLockScreen(TrackPlayInfo trackInfo, boolean isPlaying, Bitmap bitmap) {
        if (trackInfo == null) return;

        int state = (isPlaying) ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient
                .PLAYSTATE_PAUSED;

        //noinspection deprecation
        RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true)
                .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, trackInfo.getArtist())
                .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, trackInfo.getArtist())
                .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, trackInfo.getAlbum())
                .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, trackInfo.getTitle());

        // A missing or recycled bitmap leaves the artwork key unset.
        if (bitmap != null && !bitmap.isRecycled()) {
            //noinspection deprecation
            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);
        }
        // Because editMetadata(true) started from empty metadata, fields and artwork left from the
        // previous track do not survive this apply().
        editor.apply();
        remoteControlClient.setPlaybackState(state);
        // Registration happens only here, and only while the base class reports focus granted.
        if (focusState.audioFocusGranted) {
            registerReceivers();
        }
    }

    /**
     * Picasso holds Targets weakly, so keeping each one in a final field stops it from being
     * collected before its callback runs. The callbacks read trackInfo and isPlaying when they
     * fire, not when update() was called.
     */
    private final Target targetNotification = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            MusicNotificationManagerImplV14.this.showNotification(MusicNotificationManagerImplV14.this.trackInfo, MusicNotificationManagerImplV14.this.isPlaying, bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Timber.e(e, "Failed to load image");
            // The error drawable is turned into a bitmap through a BitmapDrawable cast. When there
            // is no error drawable, nothing is shown.
            if (errorDrawable != null) {
                MusicNotificationManagerImplV14.this.showNotification(MusicNotificationManagerImplV14.this.trackInfo, MusicNotificationManagerImplV14.this.isPlaying, ((BitmapDrawable) errorDrawable).getBitmap());
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Draws with the request's placeholder, if it has one, before the real image arrives.
            if (placeHolderDrawable != null) {
                MusicNotificationManagerImplV14.this.showNotification(MusicNotificationManagerImplV14.this.trackInfo, MusicNotificationManagerImplV14.this.isPlaying, ((BitmapDrawable) placeHolderDrawable).getBitmap());
            }
        }
    };

    /**
     * Mirrors targetNotification, but sends the bitmap to the lock-screen metadata instead of the
     * notification.
     */
    private final Target targetLockScreen = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            MusicNotificationManagerImplV14.this.showOnLockScreen(MusicNotificationManagerImplV14.this.trackInfo, MusicNotificationManagerImplV14.this.isPlaying, bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Timber.e(e, "Failed to load image");
            if (errorDrawable != null) {
                MusicNotificationManagerImplV14.this.showOnLockScreen(MusicNotificationManagerImplV14.this.trackInfo, MusicNotificationManagerImplV14.this.isPlaying, ((BitmapDrawable) errorDrawable).getBitmap());
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (placeHolderDrawable != null) {
                MusicNotificationManagerImplV14.this.showOnLockScreen(MusicNotificationManagerImplV14.this.trackInfo, MusicNotificationManagerImplV14.this.isPlaying, ((BitmapDrawable) placeHolderDrawable).getBitmap());
            }
        }
    };
}
