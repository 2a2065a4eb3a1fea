/*
 * Exposes a deck's phaser depth and period percent. Each setter and getter forwards to the
 * inherited float parameter helpers under PHASE_PARAMS, using the deck type and SoundCore passed
 * at construction.
 */
package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.PhaserParams;

class PhaserParamsImpl extends BaseEffectParams implements PhaserParams {
    public PhaserParamsImpl(Deck.DeckType type, SoundCore soundCore) {
        super(type, soundCore, PHASE_PARAMS);
    }

    @Override
    public void setDepth(float value) {
        writeFloatParam(PHASER_DEPTH_PARAM, false, value);
    }

    @Override
    public float getDepth() {
        return getFloatParam(PHASER_DEPTH_PARAM, Float.NaN);
    }

    @Override
    public void setPeriodPercent(float value) {
        writeFloatParam(PHASER_PERIOD_PARAM, false, value);
    }

    @Override
    public float getPeriodPercent() {
        return getFloatParam(PHASER_PERIOD_PARAM, Float.NaN);
    }
}
