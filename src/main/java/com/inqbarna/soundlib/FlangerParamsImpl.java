/*
 * Exposes a deck's flanger depth and period. Each setter and getter forwards to the inherited
 * float parameter helpers under FLANGER_PARAMS, using the deck type and SoundCore passed at
 * construction.
 */
package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.FlangerParams;

class FlangerParamsImpl extends BaseEffectParams implements FlangerParams {
    FlangerParamsImpl(Deck.DeckType type, SoundCore soundCore) {
        super(type, soundCore, FLANGER_PARAMS);
    }

    @Override
    public void setDepth(float value) {
        writeFloatParam(FLANGER_DEPTH_PARAM, false, value);
    }

    @Override
    public void setPeriod(float value) {
        writeFloatParam(FLANGER_PERIOD_PARAM, false, value);
    }

    @Override
    public float getDepth() {
        return getFloatParam(FLANGER_DEPTH_PARAM, Float.NaN);
    }

    @Override
    public float getPeriod() {
        return getFloatParam(FLANGER_PERIOD_PARAM, Float.NaN);
    }
}
