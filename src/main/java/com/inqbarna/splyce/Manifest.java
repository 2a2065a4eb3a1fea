/*
 * Permission name constants for the app, including a music service permission with the same string
 * as the sound library's.
 */
package com.inqbarna.splyce;

public final class Manifest {
    public static final class permission {
        public static final String HAVE_FUN_PERMISSION="com.inqbarna.splyce.music.HAVE_FUN_PERMISSION";
        public static final String MEDIA_CONTENT_CONTROL="android.permission.MEDIA_CONTENT_CONTROL";
        public static final String musicservice="com.inqbarna.soundlib.musicservice";
    }
}
