/*
 * Builds the Play, Pause and Next controls for the playback notification. Each control pairs an
 * icon and a title with a PendingIntent that starts SplyceService with a matching action string
 * and the current track id. createAction maps an ActionKind to its drawable and label, then
 * delegates intent creation to retrievePlaybackAction. The action strings and EXTRA_TRACK_ID are
 * what MusicNotificationManager.onStartCommand matches and later reads back.
 */
package com.inqbarna.splyce.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.IntDef;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.music.SplyceService;
import com.inqbarna.splyce.music.TrackPlayInfo;

import timber.log.Timber;

/**
 * Represents a single notification/media control action: its icon and title, and the content intent
 * to be sent when the user clicks the action in the notification bar.
 */
public class Action {
    public static final String TAG = "Action";

    static final String ACTION_PLAY = "com.inqbarna.splyce.PLAY";
    public static final int PLAY = 0;
    static final String ACTION_PAUSE = "com.inqbarna.splyce.PAUSE";
    static final int PAUSE = 1;
    static final String ACTION_NEXT = "com.inqbarna.splyce.NEXT";
    static final int NEXT = 2;

    /**
     * Key for the track id carried by every playback intent. MusicNotificationManager reads it to
     * reload the track when its in-memory track info is gone.
     */
    static final String EXTRA_TRACK_ID = "extra_track_id";

    private final int iconRes;
    private final String title;
    private final PendingIntent action;

    public Action(int iconRes, String title, PendingIntent intent) {
        this.iconRes = iconRes;
        this.title = title;
        this.action = intent;
    }

    int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public PendingIntent getAction() {
        return action;
    }

    /**
     * Any other int, such as 3, throws IllegalArgumentException here, while retrievePlaybackAction
     * returns null for the same input. trackInfo must be non-null because its id is read
     * unconditionally.
     */
    static Action createAction(Context context, @ActionKind int what, TrackPlayInfo trackInfo) {
        switch (what) {
            case PLAY:
                return new Action(R.drawable.ic_play_arrow_white_36dp,
                        "Play", retrievePlaybackAction(context, PLAY, trackInfo));
            case PAUSE:
                return new Action(R.drawable.ic_pause_white_36dp,
                        "Pause", retrievePlaybackAction(context, PAUSE, trackInfo));
            case NEXT:
                return new Action(R.drawable.ic_fast_forward_white_36dp,
                        "Next", retrievePlaybackAction(context, NEXT, trackInfo));
            default:
                throw new IllegalArgumentException("Expected valid action kind");
        }
    }

    @IntDef({PLAY, PAUSE, NEXT})
    @interface ActionKind {}

    /**
     * The action int doubles as the PendingIntent request code (0, 1 or 2). FLAG_CANCEL_CURRENT
     * cancels any earlier PendingIntent matching the same intent and code, so the newly built one
     * carries the current track id extra.
     */
    private static PendingIntent retrievePlaybackAction(Context context, @ActionKind int action, TrackPlayInfo trackInfo) {
        final ComponentName serviceName = new ComponentName(context, SplyceService.class);
        final Intent intent;

        switch (action) {
            case PLAY:
                intent =  new Intent(ACTION_PLAY);
                break;
            case PAUSE:
                intent = new Intent(ACTION_PAUSE);
                break;
            case NEXT:
                intent = new Intent(ACTION_NEXT);
                break;
            default:
                return null;
        }
        Timber.tag(TAG).v("track id: %s", trackInfo.getId());
        intent.putExtra(EXTRA_TRACK_ID, trackInfo.getId());
        // An explicit component sends the intent straight to SplyceService instead of resolving it
        // by action.
        intent.setComponent(serviceName);
        return PendingIntent.getService(context, action, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

}
