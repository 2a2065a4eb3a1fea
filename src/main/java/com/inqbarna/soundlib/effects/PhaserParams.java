package com.inqbarna.soundlib.effects;

/**
 * Phaser controls. Period percent runs from 0, the fastest swing, to 1, the slowest.
 */
public interface PhaserParams extends EffectParams {
    /// Set phaser depth
    ///
    /// - parameter val Controls the swing depth.
    ///
    void setDepth(float val);

    float getDepth();

    /// Set phaser period.
    ///
    /// - parameter val phaser swing period. 0 is fastest, 1 is slowest
    ///
    void setPeriodPercent(float val);

    float getPeriodPercent();
}
