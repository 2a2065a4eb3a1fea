package com.inqbarna.soundlib.effects;

/**
 * Bitcrush controls. A merged-samples percentage of zero leaves every sample unmerged.
 */
public interface BitcrushParams extends EffectParams {
    /// Set effect bit depth. Percentage controls volume and effect-ness
    ///
    void setDepth(float val);

    float getDepth();

    /// Set the percentage of merged samples.
    ///
    /// - parameter val percentage of samples merged. zero merges no samples.
    ///
    void setMergedSamplesPercentage(float val);

    float getMergedSamplesPercentage();
}
