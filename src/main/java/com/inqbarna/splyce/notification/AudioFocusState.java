/*
 * Mutable audio-focus bookkeeping read and written by the focus-change listener.
 */
package com.inqbarna.splyce.notification;

public class AudioFocusState {

    public int lastKnownAudioFocusState;
    public boolean audioFocusGranted;
    public boolean wasPlayingWhenTransientLoss;

}
