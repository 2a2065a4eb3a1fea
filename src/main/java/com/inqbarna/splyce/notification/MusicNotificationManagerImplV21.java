/*
 * Publishes the playback notification and lock-screen state through a MediaSessionCompat.
 * initInternal creates the session with a callback that turns media keys and transport controls
 * into MixerController calls. handleIntent routes notification actions through the session's own
 * transport controls, so both paths reach that callback. update() has Picasso load artwork into
 * two Targets: one builds a MediaStyle notification tied to the session token, the other activates
 * the session and sets its metadata and playback state. Focus loss only dismisses the
 * notification, while release also releases the session.
 */
package com.inqbarna.splyce.notification;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.music.TrackPlayInfo;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.ResourcesHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

import timber.log.Timber;

@TargetApi(VERSION_CODES.LOLLIPOP)
public class MusicNotificationManagerImplV21 extends MusicNotificationManager {

    /**
     * Null until initInternal and unusable after releaseInternal. handleIntent, showNotification
     * and showOnLockScreen all dereference it.
     */
    private MediaSessionCompat mediaSession;

    /**
     * Read by update(), so it must be injected before update() first runs.
     */
    @SuppressWarnings("WeakerAccess")
    @Inject Preferences preferences;

    public MusicNotificationManagerImplV21(Service service, MixerController controller, DataFactory dataFactory) {
        super(service, controller, dataFactory);
    }

    @Override
    protected void onAudioFocusGained() {}//Do nothing

    @Override
    protected void onAudioFocusLost() {
        // Only the notification is removed. The session stays active and keeps its metadata.
        dismissNotification();
    }

    private void dismissNotification() {
        Timber.tag(TAG).v("dismissNotification()");
        setCurrentNotification(null);
    }

    @Override
    protected void initInternal() {
        // TAG serves as the session's debug tag.
        mediaSession = new MediaSessionCompat(this.service, TAG);

        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            // Acts on key-up only, so one press issues one command rather than one for down and
            // one for up. Other keys are passed to super.
            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonEvent) {
                String intentAction = mediaButtonEvent.getAction();
                if (intentAction != null) {
                    if (intentAction.equals(Intent.ACTION_MEDIA_BUTTON)) {
                        // The key event extra may be missing, so every use below checks for null.
                        KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                                MusicNotificationManagerImplV21.this.controller.pause();
                            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
                                MusicNotificationManagerImplV21.this.controller.play();
                            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                                MusicNotificationManagerImplV21.this.controller.next();
                            }
                        }
                        // super would act on the key-down of these keys as well
                        if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT)) {
                            return true;
                        }
                    }
                }
                // Other key codes and non-media-button intents get the default handling, which can
                // in turn call onPlay, onPause or onSkipToNext below.
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            @Override
            public void onPlay() {
                super.onPlay();
                Timber.tag(MusicNotificationManager.TAG).v("You clicked play.");
                MusicNotificationManagerImplV21.this.controller.play();
            }

            @Override
            public void onPause() {
                super.onPause();
                Timber.tag(MusicNotificationManager.TAG).v("You clicked pause.");
                MusicNotificationManagerImplV21.this.controller.pause();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                Timber.tag(MusicNotificationManager.TAG).v("You clicked next.");
                MusicNotificationManagerImplV21.this.controller.next();
            }

        });

        // Asks the session to receive both hardware media buttons and transport-control commands.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }

    @Override
    public void releaseInternal() {
        // Released before the notification is cleared. The session must not be used after this.
        mediaSession.release();
        this.dismissNotification();
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null action matches none of the equals checks below, so it is ignored without an
        // exception.
        String action = intent.getAction();
        Timber.tag(TAG).v("handleIntent: %s", action);
        MediaControllerCompat controllerCompat = mediaSession.getController();
        MediaControllerCompat.TransportControls transportControls = controllerCompat.getTransportControls();

        // Commands go through the session's transport controls rather than straight to the
        // controller, so they take the same path as system controls and end in the session
        // callback.
        if (Action.ACTION_PLAY.equals(action)) {
            transportControls.play();
        } else if (Action.ACTION_NEXT.equals(action)) {
            transportControls.skipToNext();
        } else if (Action.ACTION_PAUSE.equals(action)) {
            transportControls.pause();
        }
    }

    @Override
    public void onBackgroundState(boolean background) {
    }

    @Override
    protected void update() {
        Timber.tag(TAG).v("update, trackInfo: %s", trackInfo);
        // Nothing can be shown until the base class has a current track.
        if(trackInfo == null) return;

        Picasso picasso = Picasso.get();
        if (preferences.isSongArtworkLockScreen()) {
            // Unlike the legacy path, both loads are full size and both fall back to the same
            // cover drawable.
            picasso.load(trackInfo.getAlbumCoverUri()).error(R.drawable.now_playing_cover).into(targetNotification);
            picasso.load(trackInfo.getAlbumCoverUri()).error(R.drawable.now_playing_cover).into(targetLockScreen);
        } else {
            picasso.load(R.drawable.now_playing_cover).into(targetNotification);
            picasso.load(R.drawable.now_playing_cover).into(targetLockScreen);
        }
    }

    @SuppressWarnings("deprecation")
    private void showNotification(TrackPlayInfo trackInfo, boolean isPlaying, Bitmap bitmap) {
        if (trackInfo == null) return;

        // Tints the notification with the theme's colorPrimary, or dark gray if the theme does not
        // define it.
        int color = ResourcesHelper.getThemeColor(service, android.R.attr.colorPrimary, Color.DKGRAY);
        // Pause action while playing, play otherwise; then next
        Action play = Action.createAction(service, isPlaying ? Action.PAUSE : Action.PLAY, trackInfo);
        Action next = Action.createAction(service, Action.NEXT, trackInfo);

        // Public visibility shows the full content on the lock screen.
        // setShowActionsInCompactView(0, 1) refers to the two addAction calls by index (0 is
        // play/pause, 1 is next), so the indices must change if those calls are reordered.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, MUSIC_SERVICE_CHANNEL_ID)
                .setOngoing(isPlaying)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                // Apply the media style template
                .setStyle(new MediaStyle()
                        .setShowActionsInCompactView(0, 1)
                        .setMediaSession(mediaSession.getSessionToken()))
                .setColor(color)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(trackInfo.getArtist())
                .setContentTitle(trackInfo.getTitle())
                .addAction(play.getIconRes(), play.getTitle(), play.getAction())
                .addAction(next.getIconRes(), next.getTitle(), next.getAction())
                .setContentIntent(createContentIntent());

        // A recycled bitmap cannot be drawn, so it is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            builder.setLargeIcon(bitmap);
        }
        setCurrentNotification(builder.build());
    }

    /**
     * SINGLE_TOP reuses MainActivity if it is already on top. FLAG_CANCEL_CURRENT cancels the
     * previous request-code-10 intent on each rebuild.
     */
    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(service, MainActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(service, 10, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void showOnLockScreen(TrackPlayInfo trackInfo, boolean isPlaying, Bitmap bitmap) {
        if (trackInfo == null) return;

        // The session is activated lazily on the first lock-screen update and stays active until
        // release.
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }

        int state = (isPlaying) ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        // The offered actions follow the state. For example, while playing the value is
        // ACTION_PAUSE | ACTION_SKIP_TO_NEXT, so system controls show pause and next; once paused
        // it becomes ACTION_PLAY | ACTION_SKIP_TO_NEXT.
        long actions = (isPlaying) ?
                (PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT) :
                (PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        // A new builder each time, so artwork and fields from the previous track are not carried
        // over.
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, trackInfo.getArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, trackInfo.getAlbum())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, trackInfo.getTitle());

        if (bitmap != null && !bitmap.isRecycled()) {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        }
        mediaSession.setMetadata(metadataBuilder.build());

        // Position is always reported as 0 at speed 1.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions).setState(state, 0, 1).build());
    }

    /**
     * Picasso holds Targets weakly, so these final fields keep them alive until their callbacks
     * run. The callbacks use the current trackInfo and isPlaying, not the values at request time.
     */
    private final Target targetNotification = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            MusicNotificationManagerImplV21.this.showNotification(MusicNotificationManagerImplV21.this.trackInfo, MusicNotificationManagerImplV21.this.isPlaying, bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Timber.e(e, "Failed to load image");
            // Falls back to the error drawable through a BitmapDrawable cast. If there is none,
            // nothing is redrawn.
            if (errorDrawable != null) {
                MusicNotificationManagerImplV21.this.showNotification(MusicNotificationManagerImplV21.this.trackInfo, MusicNotificationManagerImplV21.this.isPlaying, ((BitmapDrawable) errorDrawable).getBitmap());
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (placeHolderDrawable != null) {
                MusicNotificationManagerImplV21.this.showNotification(MusicNotificationManagerImplV21.this.trackInfo, MusicNotificationManagerImplV21.this.isPlaying, ((BitmapDrawable) placeHolderDrawable).getBitmap());
            }
        }
    };

    /**
     * Mirrors targetNotification, but feeds the session's metadata and playback state.
     */
    private final Target targetLockScreen = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            MusicNotificationManagerImplV21.this.showOnLockScreen(MusicNotificationManagerImplV21.this.trackInfo, MusicNotificationManagerImplV21.this.isPlaying, bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Timber.e(e, "Failed to get image");
            if (errorDrawable != null) {
                MusicNotificationManagerImplV21.this.showOnLockScreen(MusicNotificationManagerImplV21.this.trackInfo, MusicNotificationManagerImplV21.this.isPlaying, ((BitmapDrawable) errorDrawable).getBitmap());
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (placeHolderDrawable != null) {
                MusicNotificationManagerImplV21.this.showOnLockScreen(MusicNotificationManagerImplV21.this.trackInfo, MusicNotificationManagerImplV21.this.isPlaying, ((BitmapDrawable) placeHolderDrawable).getBitmap());
            }
        }
    };
}
