/*
 * Presents a band-pass effect as a single band position plus volume and quality. The position is
 * split into low-pass and high-pass values when written and recombined when read. Writes count as
 * local changes and reach the core only on commit.
 */
package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.BandpassParams;

class BandPassParamsImpl extends BaseEffectParams implements BandpassParams {
    BandPassParamsImpl(Deck.DeckType deck, SoundCore core) {
        super(deck, core, BP_FILTER_PARAMS);
    }

    @Override
    public void setBandPercent(float percentage) {
        // Position p gives lp = min(1, 2p) and hp = max(0, 2p - 1): 0.25 gives lp 0.5 and hp 0;
        // 0.75 gives lp 1 and hp 0.5.
        float lpVal = percentage * 2;
        float hpVal = lpVal - 1;
        lpVal = Math.min(1.0f, lpVal);
        hpVal = Math.max(0.0f, hpVal);

        writeFloatParam(BP_LP_PARAM, false, lpVal);
        writeFloatParam(BP_HP_PARAM, false, hpVal);
    }

    @Override
    public float getBandPercent() {
        float lp = getFloatParam(BP_LP_PARAM, Float.NaN);
        if (Float.isNaN(lp)) {
            return lp; //just propagate nan
        }
        // Below 0.5 the band only moves lp; from 0.5 up lp stays at 1 and hp carries the band.
        if (lp < 1.0f) {
            return lp / 2.0f;
        } else {
            float hp = getFloatParam(BP_HP_PARAM, Float.NaN);
            if (!Float.isNaN(hp)) {
                // Inverts the split, e.g. hp 0.5 gives (0.5 + 1) / 2 = 0.75.
                return ((hp + 1.0f) / 2.0f);
            } else {
                // Reached when lp is at 1 but no hp value is stored.
                throw new IllegalStateException("Unexpected filter value here!");
            }
        }
    }

    @Override
    public void setVolume(float gain) {
        writeFloatParam(BP_VOLUME_PARAM, false, gain);
    }

    @Override
    public float getVolume() {
        return getFloatParam(BP_VOLUME_PARAM, Float.NaN);
    }

    @Override
    public void setQuality(float quality) {
        writeFloatParam(BP_QUALITY_PARAM, false, quality);
    }

    @Override
    public float getQuality() {
        return getFloatParam(BP_QUALITY_PARAM, Float.NaN);
    }
}
