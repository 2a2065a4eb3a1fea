package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.EchoParams;

class EchoParamsImpl extends BaseEffectParams implements EchoParams {

    EchoParamsImpl(Deck.DeckType type, SoundCore soundCore) {
        // Effect index 1 (flanger uses 2, phaser 3). The "echo.*" keys must match between setters
        // and getters.
        super(type, soundCore, 1);
    }

    @Override
    public void setDelay(float secs) {
        writeFloatParam("echo.delay", false, secs);
    }

    @Override
    public void setGain(float value) {
        writeFloatParam("echo.gain", false, value);
    }

    @Override
    public float getDelay() {
        return getFloatParam("echo.delay", Float.NaN);
    }

    @Override
    public float getGain() {
        return getFloatParam("echo.gain", Float.NaN);
    }
}
