package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.PhaserParams;

class PhaserParamsImpl extends BaseEffectParams implements PhaserParams {
    public PhaserParamsImpl(Deck.DeckType type, SoundCore soundCore) {
        // Effect index 3 (echo uses 1, flanger 2). setPeriodPercent writes the same
        // "phaser.period" key that getPeriodPercent reads.
        super(type, soundCore, 3);
    }

    @Override
    public void setDepth(float value) {
        writeFloatParam("phaser.depth", false, value);
    }

    @Override
    public float getDepth() {
        return getFloatParam("phaser.depth", Float.NaN);
    }

    @Override
    public void setPeriodPercent(float value) {
        writeFloatParam("phaser.period", false, value);
    }

    @Override
    public float getPeriodPercent() {
        return getFloatParam("phaser.period", Float.NaN);
    }
}
