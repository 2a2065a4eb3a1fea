package com.inqbarna.soundlib.effects;

/**
 * Base of every effect's parameters. Setters stage values that only take effect once commit is
 * called.
 */
public interface EffectParams {
    /// enables the effect
    ///
    /// - parameter enable if true enable effect, bypass it if false
    ///
    void enable(boolean enable);

    /// checks whether the effect is enabled or not.
    ///
    /// - note The effect is not really enbaled until commit is called.
    ///
    /// - returns enable flag
    ///
    boolean isEnabled();

    /// Effects are in two states: one immediate, and other deferred.
    /// This commit call makes pending changes effective.
    ///
    void commit();
}
