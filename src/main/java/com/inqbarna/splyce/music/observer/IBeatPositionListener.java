/*
 * Callback contract for beat-position updates and a stop signal.
 */
package com.inqbarna.splyce.music.observer;

public interface IBeatPositionListener {

    void onBeatPositionChanged(double beatPosition);

    void onStop();

}
