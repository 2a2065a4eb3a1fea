/*
 * Constant holding the permission name used for the music service.
 */
package com.inqbarna.soundlib;

public final class Manifest {
    public static final class permission {
        public static final String musicservice="com.inqbarna.soundlib.musicservice";
    }
}
