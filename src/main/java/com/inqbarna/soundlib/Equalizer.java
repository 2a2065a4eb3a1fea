/*
 * Declares per-deck low, mid and high EQ gain setters that take a percent value, their getters,
 * and a commit() step.
 */
package com.inqbarna.soundlib;

public interface Equalizer {
    Deck.DeckType getDeckType();

    void commit();
    void setHighEQGain(float percent);
    void setMidEQGain (float percent);
    void setLowEQGain (float percent);

    float getLowEQGain();
    float getMidEQGain();
    float getHighEQGain();
}
