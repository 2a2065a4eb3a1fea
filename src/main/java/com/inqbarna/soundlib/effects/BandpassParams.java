package com.inqbarna.soundlib.effects;

/**
 * Bandpass controls. Band and quality take a 0 to 1 range, and like every EffectParams, changes
 * wait for commit.
 */
public interface BandpassParams extends EffectParams {
    /// Set values of bandpass midle frequency in percent
    ///
    /// - parameter val 0 is lowest freq, 1 heighest.
    ///
    void setBandPercent(float val);

    float getBandPercent();

    /// Sets bandpass Q parameter. It controls filter square width
    ///
    /// - parameter val 0 is widest filter, 1 is most narrow
    ///
    void setQuality(float val);

    float getQuality();

    /// Set effect volume
    ///
    void setVolume(float val);

    float getVolume();
}
