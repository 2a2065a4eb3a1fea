/*
 * Builds an operation that pairs a Runnable with a set of source states and a set of target
 * states, and lets a state change be tested against both sets. run() returns a Builder that is
 * exposed only through SourceStateDefinition, so a caller must pick source states, then target
 * states, then call on(). on() passes the finished operation to
 * AutoMixerDelegate.installOperation. Each state set is a BitSet with one bit per AutoMixerState,
 * indexed by the private *_STATE constants; the Builder writes the sets and isTransitionValid
 * reads them.
 */
package com.inqbarna.soundlib.automixer;

import java.util.BitSet;
import java.util.concurrent.TimeUnit;

/**
 * Operation which can be installed on the delegate via AutoMixerDelegate#installOperation(StateChangeOperation)
 * You can use this family of classes as follows:
 * <code>
 *     StateChangeOperation.run(new Runnable() {
 *          // Do something. This code is run synchronously during state transitions
 *     }).fromAny().toAny().on(autoMixerDelegateInstance);
 * </code>
 *
 * In order to, for example, schedule a setTracks synchronously during the following state changes, you can:
 * <code>
 *     StateChangeOperation.run(new Runnable() {
 *          // Do something. This code is run synchronously during state transitions
 *     }).from(LoadingNext).to(Mixing).on(autoMixerDelegateInstance);
 * </code>
 */
public class StateChangeOperation {
    Runnable operation;
    long delay;
    TimeUnit unit;

    /**
     * Both sets stay null until the Builder assigns them, so isTransitionValid depends on the from
     * and to steps having run.
     */
    private BitSet sourceState;
    private BitSet targetState;

    /**
     * Implements all three stage interfaces and returns itself typed as the next stage, so the
     * compiler enforces the from, then to, then on order.
     */
    private static class Builder implements SourceStateDefinition, TargetStateDefinition, StateChangeRunnable {

        private StateChangeOperation operation;

        Builder(Runnable operation) {
            this.operation = new StateChangeOperation(operation);
        }

        @Override
        public void on(AutoMixerDelegate delegate) {
            delegate.installOperation(operation);
        }

        @Override
        public StateChangeRunnable to(AutoMixer.AutoMixerState... states) {
            operation.targetState = bitFieldFromStates(states);
            return this;
        }


        @Override
        public TargetStateDefinition from(AutoMixer.AutoMixerState... states) {
            operation.sourceState = bitFieldFromStates(states);
            return this;
        }

        @Override
        public StateChangeRunnable toAny() {
            operation.targetState = new BitSet();
            // set(0, NUM_STATES) excludes the end index, so it sets bits 0 through 6, one for each
            // of the seven states.
            operation.targetState.set(0, NUM_STATES);
            return this;
        }

        @Override
        public TargetStateDefinition fromAny() {
            operation.sourceState = new BitSet();
            operation.sourceState.set(0, NUM_STATES);
            return this;
        }

        @Override
        public StateChangeRunnable toAnyBut(AutoMixer.AutoMixerState... states) {
            operation.targetState = new BitSet();
            operation.targetState.set(0, NUM_STATES);
            BitSet excludedStates = bitFieldFromStates(states);
            // Example: toAnyBut(Mixing) starts from bits {0..6}, clears bit 5 and leaves
            // {0,1,2,3,4,6}.
            operation.targetState.andNot(excludedStates);

            return this;
        }

        @Override
        public TargetStateDefinition fromAnyBut(AutoMixer.AutoMixerState... states) {
            operation.sourceState = new BitSet();
            operation.sourceState.set(0, NUM_STATES);
            BitSet excludedStates = bitFieldFromStates(states);
            operation.sourceState.andNot(excludedStates);

            return this;
        }
    }


    public interface SourceStateDefinition {

        TargetStateDefinition from(AutoMixer.AutoMixerState... states);
        TargetStateDefinition fromAny();
        TargetStateDefinition fromAnyBut(AutoMixer.AutoMixerState... states);
    }

    public interface TargetStateDefinition {

        StateChangeRunnable to (AutoMixer.AutoMixerState... states);
        StateChangeRunnable toAny ();
        StateChangeRunnable toAnyBut(AutoMixer.AutoMixerState... states);

    }

    public interface StateChangeRunnable {

        void on(AutoMixerDelegate delegate);

    }


    public static SourceStateDefinition run(Runnable what) {
        return new Builder(what);
    }

    private static final int READY_STATE = 0;
    private static final int PLAY_CURRENT_STATE = 1;
    private static final int UNLOADING_NEXT_STATE = 2;
    private static final int LOADING_NEXT_STATE = 3;
    private static final int PLAYCURRENT_NEXT_LOADED_STATE = 4;
    private static final int MIXING_STATE = 5;
    private static final int UNLOADING_PREVIOUS_STATE = 6;
    private static final int NUM_STATES = 7;

    /**
     * Maps each state to its bit index. A repeated state sets the same bit again, a state not
     * matched by the switch is skipped, and an empty argument list gives an empty set that no
     * later intersects() call matches.
     */
    private static BitSet bitFieldFromStates(AutoMixer.AutoMixerState... states) {
        BitSet bitField = new BitSet();
        for (AutoMixer.AutoMixerState currentState : states) {
            switch (currentState) {
                case Ready:
                    bitField.set(READY_STATE);
                    break;
                case PlayingCurrent:
                    bitField.set(PLAY_CURRENT_STATE);
                    break;
                case UnloadingNext:
                    bitField.set(UNLOADING_NEXT_STATE);
                    break;
                case LoadingNext:
                    bitField.set(LOADING_NEXT_STATE);
                    break;
                case PlayingCurrentNextLoaded:
                    bitField.set(PLAYCURRENT_NEXT_LOADED_STATE);
                    break;
                case Mixing:
                    bitField.set(MIXING_STATE);
                    break;
                case UnloadingPrevious:
                    bitField.set(UNLOADING_PREVIOUS_STATE);
                    break;
                default:
                    break;
            }
        }

        return bitField;
    }

    private StateChangeOperation(Runnable operation) {
        this.operation = operation;
        this.delay = -1;
        this.unit = TimeUnit.MILLISECONDS;
    }

    /**
     * Both sets must contain the given state. Example: after from(LoadingNext).to(Mixing), a
     * LoadingNext to Mixing change compares {3} with {3} and {5} with {5} and returns true, while
     * Ready to Mixing fails the source check.
     */
    boolean isTransitionValid(AutoMixer.AutoMixerState from, AutoMixer.AutoMixerState to) {
        BitSet fromState = bitFieldFromStates(from);
        BitSet toState = bitFieldFromStates(to);

        boolean isValidFromState = sourceState.intersects(fromState);
        boolean isValidToState = targetState.intersects(toState);

        return isValidFromState
                &&  isValidToState;
    }

    /**
     * Lists its constants in the same order as the bit indices above, from Ready at 0 to
     * UnloadingPrevious at 6.
     */
    public enum State {
        Ready, PlayingCurrent, UnloadingNext, LoadingNext, PlayingCurrentNextLoaded, Mixing, UnloadingPrevious
    }
}
