package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.FlangerParams;

class FlangerParamsImpl extends BaseEffectParams implements FlangerParams {
    FlangerParamsImpl(Deck.DeckType type, SoundCore soundCore) {
        // Effect index 2 (echo uses 1, phaser 3). Setters and getters share the "flanger.*" keys.
        super(type, soundCore, 2);
    }

    @Override
    public void setDepth(float value) {
        writeFloatParam("flanger.depth", false, value);
    }

    @Override
    public void setPeriod(float value) {
        writeFloatParam("flanger.period", false, value);
    }

    @Override
    public float getDepth() {
        return getFloatParam("flanger.depth", Float.NaN);
    }

    @Override
    public float getPeriod() {
        return getFloatParam("flanger.period", Float.NaN);
    }
}
