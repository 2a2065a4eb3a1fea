/*
 * Callback interface that receives the deck whose play state changed.
 */
package com.inqbarna.soundlib;

public interface SoundEventListener {
    void onPlayStateChanged(Deck.DeckType deck);
}
