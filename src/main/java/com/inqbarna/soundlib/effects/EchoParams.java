package com.inqbarna.soundlib.effects;

/**
 * Echo controls. Delay is given in seconds, not as a 0 to 1 fraction.
 */
public interface EchoParams extends EffectParams {
    /// Set the delay in seconds
    ///
    void setDelay(float val);

    float getDelay();

    void setGain(float val);

    float getGain();
}
