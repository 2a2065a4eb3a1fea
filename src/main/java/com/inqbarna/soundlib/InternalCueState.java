/*
 * Lists the internal CUE states. Both requiresUIStateTransition forms ignore the starting state
 * and always wrap the desired state in a new CueState.
 */
package com.inqbarna.soundlib;

enum InternalCueState {
    ICueInitial,
    ICueSetNeeded,
    ICueDecueNeeded,
    ICueCueing,
    ICueCancelled,
    ICueSkipDecue;


    static CueState requiresUIStateTransition(InternalCueState from, InternalCueState desired) {
        return new CueState(desired);
    }

    CueState requiresUIStateTransition(InternalCueState desired) {
        return requiresUIStateTransition(this, desired);
    }
}
