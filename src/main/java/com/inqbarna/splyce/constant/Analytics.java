/*
 * String keys for analytics events and their parameters, kept in one place so callers log
 * identical names.
 */
package com.inqbarna.splyce.constant;

public class Analytics {

    // Event params
    public static final String PARAM_INTERVAL = "interval";
    public static final String PARAM_NUM_SONGS = "numSongs";
    /**
     * There is one parameter name for each app id defined in InstalledAppsVerifier.
     */
    public static final String PARAM_SPOTIFY = "Spotify";
    public static final String PARAM_PANDORA = "Pandora";
    public static final String PARAM_BEATS_MUSIC = "BeatsMusic";
    public static final String PARAM_DEEZER = "Deezer";
    public static final String PARAM_PRODUCT_ID = "product";

    // Events
    public static final String EVENT_ADD_TRACK    = "GAddTracksToPlaylist";
    public static final String EVENT_PLAY_TRACK   = "GPlayTrack";
    public static final String EVENT_NEXT_TRACK   = "GNextTrack";
    public static final String EVENT_SONGS_COUNT  = "SongsCount";
    public static final String EVENT_HAS_APPS     = "hasApps";
    /**
     * Unlike the other event names, this one contains a space.
     */
    public static final String EVENT_FIRST_PURCHASE = "First purchase";
    public static final String EVENT_ENTER_TRACK_PICKER = "GEnterTrackPicker";
}
