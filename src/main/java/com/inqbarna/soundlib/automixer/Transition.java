package com.inqbarna.soundlib.automixer;

/**
 * The Transition currently being processed.
 *
 */
public class Transition {
    
    /**
     * Aliases of the settings flags, so a mode value can be tested against a transition mask.
     */
    public static final int TRANSITION_MODE_FADE			= AutoMixerSettings.TransitionModeFade;
    public static final int TRANSITION_MODE_SCRATCH			= AutoMixerSettings.TransitionModeScratch;
    public static final int TRANSITION_MODE_MIX				= AutoMixerSettings.TransitionModeMix;
    public static final int TRANSITION_MODE_MIX_WITH_EQ		= AutoMixerSettings.TransitionModeMixWithEqualizer;
    public static final int TRANSITION_MODE_ECHO_AND_FADEIN	= AutoMixerSettings.TransitionModeEchoAndFadeIn;
    public static final int TRANSITION_MODE_BRAKE			= AutoMixerSettings.TransitionModeBrake;
    public static final int TRANSITION_MODE_STOP			= AutoMixerSettings.TransitionModeStop;
    public static final int TRANSITION_MODE_REWIND			= AutoMixerSettings.TransitionModeRewind;

    /**
     * Package-private, so instances come from this package.
     */
    Transition() {
    }
    
    public native boolean hasSnapAndSync();
    
    /**
     * Position in the transition.
     * @return returns position in transition
     */
    public native double getPosition();
    
    /**
     * Returns the duration of the transition.
     * @return duration as a double
     */
    public native double getDuration();
    
    /**
     * Returns the current transition mode selected. It should be used to check the current transition that is being
     * applied.
     * Valid values are TRANSITION_MODE_FADE, TRANSITION_MODE_SCRATCH, TRANSITION_MODE_MIX, TRANSITION_MODE_MIX_WITH_EQ,
     * TRANSITION_MODE_ECHO_AND_FADEIN, TRANSITION_MODE_BRAKE, TRANSITION_MODE_STOP and TRANSITION_MODE_REWIND
     * @return transition mode
     */
    public native int getTransitionMode();
    
    @Override
    public String toString() {
        // Works as a switch because the aliases are compile-time constants. Any value other than a
        // single defined flag, including combined bits, gives "Unknown mode".
        switch (this.getTransitionMode()) {
        case TRANSITION_MODE_FADE:
            return "fade";
        case TRANSITION_MODE_BRAKE:
            return "brake";
        case TRANSITION_MODE_MIX:
            return "mix";
        case TRANSITION_MODE_MIX_WITH_EQ:
            return "mix with equalization";
        case TRANSITION_MODE_ECHO_AND_FADEIN:
            return "echo & fade in";
        case TRANSITION_MODE_SCRATCH:
            return "scratch";
        case TRANSITION_MODE_STOP:
            return "stop";
        case TRANSITION_MODE_REWIND:
        	return "rewind";
        default:
            return "Unknown mode";
        }

    }

    public native float getCrossfader();

    public native float getTargetBPM();
}
