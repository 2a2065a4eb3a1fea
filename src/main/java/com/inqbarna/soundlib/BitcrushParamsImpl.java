/*
 * Exposes bit-crush depth and merged-sample percentage as float parameters. Setters only record
 * local changes, and a missing value reads as NaN until loaded or set.
 */
package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.BitcrushParams;

class BitcrushParamsImpl extends BaseEffectParams implements BitcrushParams {
    public BitcrushParamsImpl(Deck.DeckType deck, SoundCore core) {
        super(deck, core, BIT_CRUSH_PARAMS);
    }

    @Override
    public void setDepth(float depthPercentage) {
        writeFloatParam(BCRUSH_DEPTH_PARAM, false, depthPercentage);
    }

    @Override
    public float getDepth() {
        return getFloatParam(BCRUSH_DEPTH_PARAM, Float.NaN);
    }

    @Override
    public void setMergedSamplesPercentage(float percentage) {
        writeFloatParam(BCRUSH_MERGED_PARAM, false, percentage);
    }

    @Override
    public float getMergedSamplesPercentage() {
        return getFloatParam(BCRUSH_MERGED_PARAM, Float.NaN);
    }


}
