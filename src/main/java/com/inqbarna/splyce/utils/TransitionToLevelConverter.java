/*
 * Maps a transition's mode to a fixed integer image level. Any mode not listed falls back to level
 * 3, and a null transition throws NullPointerException.
 */
package com.inqbarna.splyce.utils;

import com.inqbarna.soundlib.automixer.Transition;

public final class TransitionToLevelConverter {

    public static int getTransitionImageLevel(Transition transition) {
        switch (transition.getTransitionMode()) {
            case Transition.TRANSITION_MODE_STOP:
                return 8;
            case Transition.TRANSITION_MODE_SCRATCH:
                return 0;
            case Transition.TRANSITION_MODE_ECHO_AND_FADEIN:
                return 6;
            case Transition.TRANSITION_MODE_MIX_WITH_EQ:
                return 7;
            case Transition.TRANSITION_MODE_BRAKE:
                return 9;
            case Transition.TRANSITION_MODE_REWIND:
                return 10;
            default:
                return 3;
        }
    }

}
