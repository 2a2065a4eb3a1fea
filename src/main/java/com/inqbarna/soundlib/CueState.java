package com.inqbarna.soundlib;

/**
 * Defines the current CUE state to UI. Depending on this state, certain states should display
 * in the user interface
 */
public class CueState {
    /**
     * Immutable UI view over one internal state, fixed at construction.
     */
    private final InternalCueState wrappedSate;

    /**
     * Package-private, so only this package creates states, as
     * InternalCueState.requiresUIStateTransition does.
     */
    CueState(InternalCueState wrappedSate) {
        this.wrappedSate = wrappedSate;
    }

    /**
     * Returns true if the button for play should be disabled
     * during cue behavior.
     */
    public boolean overridesPlayButtonNormalUIDisplay() {
        // True only for ICueCueing and ICueCancelled. This is the same set that
        // shouldShowAudioPaused checks.
        return wrappedSate == InternalCueState.ICueCueing
                || wrappedSate == InternalCueState.ICueCancelled;
    }

    /**
     * Returns true if UI should show audio paused.
     */
    public boolean shouldShowAudioPaused() {
        return wrappedSate == InternalCueState.ICueCueing
                || wrappedSate == InternalCueState.ICueCancelled;
    }

    /**
     * Returns true if this state should change the normal ui behavior and
     * show a "SET" CUE
     * @return true if this state should change the normal ui
     * behavior and show a "SET" CUE
     */
    public boolean shouldShowSetCUEUI() {
        return wrappedSate == InternalCueState.ICueSetNeeded;
    }
}
