package com.inqbarna.soundlib.effects;

/**
 * Flanger controls. Period runs from 0, the fastest swing, to 1, the slowest.
 */
public interface FlangerParams extends EffectParams {
    /// Set flanger depth
    ///
    /// - parameter val Controls the swing depth.
    ///
    void setDepth(float val);

    float getDepth();

    /// Set flanger period.
    ///
    /// - parameter val flanger swing period. 0 is fastest, 1 is slowest
    ///
    void setPeriod(float val);

    float getPeriod();
}
