package com.inqbarna.soundlib;

public interface JogWheelHelper {

    /**
     * Starts scratching behavior (momentaly affecting the pitch or deck position to the
     * indicated velocity). Must be balanced by a call to {@link #onEndScratching()}
     */
    void onStartScratching(JogWheelValue<? extends Number> relativeVelocity);

    /**
     * Ends scratching begun by onStartScratching. Call it once per start.
     */
    void onEndScratching();
}
