package com.inqbarna.soundlib.effects;

import com.inqbarna.soundlib.Deck;

public interface LoopControl {

    /**
     * The float literal -1.0f widens exactly to -1.0, so comparing a double position against this
     * constant is exact.
     */
    double LOOP_CURRENT_POS = -1.0f;

    Deck.DeckType getDeck();


    /**
     * Loop length as a ratio. For example, LOOP_2_TO_1 is 2.0 and LOOP_1_TO_16 is 0.0625.
     */
    enum LoopPeriod {
        LOOP_2_TO_1 (2.f),
        LOOP_1_TO_1 (1.f),
        LOOP_1_TO_2 (0.5f),
        LOOP_1_TO_4 (0.25f),
        LOOP_1_TO_8 (0.125f),
        LOOP_1_TO_16 (0.0625f);

        // Length ratio
        private float val;

        LoopPeriod(float val_) {
            val = val_;
        }

        /**
         * This is an exact float comparison. Every ratio here is a power of two, so each one is
         * represented exactly.
         */
        public boolean isEqual(float ratio) {
            return val == ratio;
        }

        public static float toFloat(LoopPeriod period) {
            return period.val;
        }
    }

    /// Set first position for the loop.
    ///
    /// - parameter positionSeconds second id.
    void setStartPosition(double positionSeconds);

    double getStartPosition();
    /// Determine loop length using a predefined periodicity.
    ///
    /// - parameter loopPeriod The period to store loop position
    void setLoop(LoopPeriod loopPeriod);
    /// Set second position for the loop.
    ///
    /// - parameter positionSeconds second id.
    void setEndPosition(double positionSeconds);

    double getEndPosition();

    /// Clears current loop.
   void unsetLoop();
    /// Enables or disables slip mode.
    ///
    /// - parameter enable true to enable slip mode
    void enableSlipMode(boolean enable);

    boolean getSlipModeEnabled();



    /// Get the current loop point. Note that this information is the
    /// aproximation made in the DSP and does not need to be exact.
    ///
    float getLoop();
}
