package com.inqbarna.soundlib;

/**
 * Works in seconds as a double, while Deck.getPosition and seekTo use float seconds. Per the notes
 * on onPressCUE, each press is paired with onReleaseCUE, and loadCUEPoint only applies after a
 * track is loaded.
 */
public interface CueHelper {
/**
 * Sets the CUE point to the current deck position.
 * Behavior is define as follow.
 * If the deck is not currently playing the CUE button acts as instant play.
 * If the CUE button is released before setting a CUE point, the deck will return to
 * the release point and pause. Bofore setting a CUE point any scratching or track change will be
 * reset to position 0.
 * If the DJ seeks for a point within the track before setting the CUE the CUE button will automatically
 * act as instant play
 * When the DJ touches stop at current CUE point, the deck returns to CUE point and pauses,any movements
 * (scratching, seek, track change) are cancelled
 * When the DJ touches play from CUE point and release, the deck returns to CUE point and pausesif
 * it hasn't played before touching the release point.
 * Any seeks are cancelled (taken as a continuous movement).
 * When the DJ touches play from CUE point and DOESN'T release, the deck starts playing (exiting cue point mode)
 * */
    void onPressCUE();

    /**
     * @see #onPressCUE()
     */
    void onReleaseCUE();

    /**
     * Gets the current set CUE point, in seconds
     */
    double getCUEPoint();

    /**
     * Loades the CUE point for the current track. Must be called after loading the track
     * reffered by this deck.
     * @param cueInSeconds the CUE point position in seconds. Must be greater than 0 and at most
     *                     equal to the track length.
     */
    void loadCUEPoint(double cueInSeconds);

    /**
     * One of DeckA or DeckB, the same enum that Deck.getDeckType returns.
     */
    Deck.DeckType getDeckType();
}
