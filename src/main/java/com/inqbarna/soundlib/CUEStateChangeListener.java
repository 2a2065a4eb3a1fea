/*
 * Listener for cue state changes and cue position moves, positions in seconds.
 */
package com.inqbarna.soundlib;

public interface CUEStateChangeListener {
    void onCUEStateChanged(CueState state);
    void onCUEPositionChanged(double posSecs);
}
