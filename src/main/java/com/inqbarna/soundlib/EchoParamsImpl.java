/*
 * Exposes a deck's echo delay and gain. Each setter and getter forwards to the inherited parameter
 * helpers under ECHO_PARAMS, using the deck type and SoundCore passed at construction.
 */
package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.EchoParams;

class EchoParamsImpl extends BaseEffectParams implements EchoParams {

    EchoParamsImpl(Deck.DeckType type, SoundCore soundCore) {
        super(type, soundCore, ECHO_PARAMS);
    }

    @Override
    public void setDelay(float secs) {
        writeFloatParam(ECHO_DELAY_PARAM, false, secs);
    }

    @Override
    public void setGain(float value) {
        writeFloatParam(ECHO_GAIN_PARAM, false, value);
    }

    @Override
    public float getDelay() {
        return getFloatParam(ECHO_DELAY_PARAM, Float.NaN);
    }

    @Override
    public float getGain() {
        return getFloatParam(ECHO_GAIN_PARAM, Float.NaN);
    }
}
