package com.inqbarna.stubs.soundlib;

import com.inqbarna.soundlib.automixer.Transition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native state of an automixer {@link Transition} (libautomixer). */
@Implements(Transition.class)
public class ShadowTransition {
    int mode;
    double duration;
    double position;
    boolean snapAndSync;
    float targetBpm;

    @Implementation
    protected boolean hasSnapAndSync() {
        return snapAndSync;
    }

    @Implementation
    protected double getPosition() {
        return position;
    }

    @Implementation
    protected double getDuration() {
        return duration;
    }

    @Implementation
    protected int getTransitionMode() {
        return mode;
    }

    /** 0 with only the outgoing track heard, 1 with only the incoming one. */
    @Implementation
    protected float getCrossfader() {
        return duration > 0 ? (float) Math.min(1, position / duration) : 1;
    }

    @Implementation
    protected float getTargetBPM() {
        return targetBpm;
    }
}
