/*
 * Wraps one native playback deck behind the Deck interface, using the ordinal of its deck type as
 * the key for every native call. Most public calls first run checkState, clamp their argument
 * where needed, and forward to the matching native method. A cue state machine is shared by play,
 * pause, toggle, seek, end of track, scratching and the cue button helper. It decides whether a
 * play press reaches the engine and tells listeners when the UI state must change. Inner classes
 * provide an equalizer that stages gains until commit, a jog wheel polled every 40 ms, a cue
 * helper and loop control.
 */
package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.BandpassParams;
import com.inqbarna.soundlib.effects.BitcrushParams;
import com.inqbarna.soundlib.effects.EchoParams;
import com.inqbarna.soundlib.effects.FlangerParams;
import com.inqbarna.soundlib.effects.LoopControl;
import com.inqbarna.soundlib.effects.PhaserParams;

import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

class DeckImpl implements Deck {

    /**
     * Holds the three band gains as RollBackValue wrappers. The setters only change the wrapper,
     * and commit pushes to the engine each band whose value has changed.
     */
    private class EQImpl implements Equalizer {
        private RollBackValue<Float> lowFreqs;
        private RollBackValue<Float> midFreqs;
        private RollBackValue<Float> highFreqs;

        EQImpl() {
            // Initial values are read from the native engine, so a new equalizer starts in step
            // with the gains the deck already uses.
            lowFreqs = new RollBackValue<>(_getLowEQGain(deck_tag));
            midFreqs = new RollBackValue<>(_getMidEQGain(deck_tag));
            highFreqs = new RollBackValue<>(_getHighEQGain(deck_tag));

        }


        @Override
        public Deck.DeckType getDeckType() {
            return deckType;
        }

        @Override
        public float getLowEQGain() {
            return lowFreqs.actualValue();
        }

        @Override
        public float getMidEQGain() {
            return midFreqs.actualValue();
        }

        @Override
        public float getHighEQGain() {
            return highFreqs.actualValue();
        }

        @Override
        public void setLowEQGain(float lowFreq) {
            // Out-of-range gains are clamped: 1.4 becomes 1.0 and -0.2 becomes 0.0. Nothing
            // reaches the engine until commit.
            lowFreqs.set(adjustMargins(lowFreq));
        }

        @Override
        public void setMidEQGain(float midFreq) {
            midFreqs.set(adjustMargins(midFreq));
        }

        @Override
        public void setHighEQGain(float highFreq) {
            highFreqs.set(adjustMargins(highFreq));
        }

        /**
         * Clamps to the closed range 0 to 1. NaN fails both comparisons and is returned unchanged.
         */
        private float adjustMargins(float inValue) {
            if (inValue < 0.0f) {
                inValue = 0.0f;
            } else if (inValue > 1.0f) {
                inValue = 1.0f;
            }
            return inValue;
        }

        @Override
        public void commit() {
            // On a recycled deck this throws before any band is committed, while the setters above
            // still succeed because they never call checkState.
            checkState();
            // Each band is committed and then sent to the engine only when hasChanged is true, so
            // unchanged bands cost no native call.
            if (lowFreqs.hasChanged()) {
                lowFreqs.commit();
                _setLowEQGain(deck_tag, lowFreqs.actualValue());
            }
            if (midFreqs.hasChanged()) {
                midFreqs.commit();
                _setMidEQGain(deck_tag, midFreqs.actualValue());
            }
            if (highFreqs.hasChanged()) {
                highFreqs.commit();
                _setHighEQGain(deck_tag, highFreqs.actualValue());
            }
        }
    }
    /**
     * The constructor sets this to Stopped. The jog wheel reads it to decide whether to save the
     * pitch at scratch start and restore it at scratch end.
     */
    private enum BendState {
        Stopped,
        Increasing,
        Decreasing
    }


    private final String TAG;
    private Equalizer equalizer;
    /**
     * Current step of the cue state machine. Play presses, seeks, end of track, scratching and the
     * cue helper all read and change it.
     */
    private InternalCueState cueState;
    private CueHelper cueHelper;
    private BendState bendState;
    private SoundCore core;

    /**
     * deck_tag is the ordinal of the deck type, so each type maps to one fixed native slot.
     * _obtain runs after every field has been set.
     */
    DeckImpl(DeckType type, SoundCore core) {
        TAG = "[DECK -" + type + "]";
        deckType = type;
        deck_tag = type.ordinal();
        cueHelper = new CueHelperImpl();
        recycled = false;
        cueListeners = new ListenersHandler<>();
        cueState = InternalCueState.ICueInitial;
        bendState = BendState.Stopped;
        endOfTrack = false;
        this.core = core;
        _obtain(deck_tag);
    }

    /**
     * This is only the outside setting; inCDMode also requires localCDMode, which play and cue
     * presses set and pause clears.
     */
    boolean isCDModeActive() {
        return cdModeSetting;
    }

    void setCDModeActive(boolean isActive) {
        cdModeSetting = isActive;
    }

    @Override
    public void setTrack(String path, boolean autoPlay) {
        checkState();
        // Resets end of track and cue state under the deck lock, the same lock onEndOfTrack and
        // inferPlayButtonPress hold while changing these fields.
        synchronized (this) {
            endOfTrack = false;
            cueState = InternalCueState.ICueInitial;
        }
        // Autoplay is dropped when the deck is already playing, so no extra play call is sent to a
        // running deck.
        autoPlay &= !_isPlaying(deck_tag);
        _setTrack(deck_tag, path);
        if (autoPlay) {
            // internalPlay skips inferPlayButtonPress, so autoplay leaves the cue state at the
            // ICueInitial just set.
            internalPlay();
        }
    }

    /**
     * After this, every method that calls checkState throws; the equalizer and cue helper are
     * dropped so stale helpers are not handed back, and the native slot is released.
     */
    void recycle() {
        recycled = true;
        cueHelper = null;
        equalizer = null;
        _recycle(deck_tag);
    }

    private void checkState() {
        if (recycled) {
            throw new IllegalStateException("Illegal use of Deck " + deckType +" because it's been recycled");
        }
    }

    @Override
    public LoopControl getLoopControl() {
        return new LoopControlImpl();
    }


    /**
     * Advances the cue state machine for a play, pause or toggle press and returns whether the
     * press may reach the engine. At end of track it returns false without touching the state, so
     * presses are swallowed until setTrack, a seek or a scratch clears endOfTrack. Example: from
     * ICueInitial a press moves to ICueDecueNeeded and passes; the next press moves to
     * ICueSetNeeded and passes. While cueing, a press only marks the cue as cancelled, which
     * onReleaseCUE then settles.
     */
    private synchronized boolean inferPlayButtonPress() {
        boolean doCall = true;
        if (endOfTrack) {
            return false;
        }

        final InternalCueState initial = cueState;
        switch (cueState) {
            case ICueSetNeeded:
            case ICueInitial:
            case ICueSkipDecue:
                cueState = InternalCueState.ICueDecueNeeded;
                break;
            case ICueDecueNeeded:
                cueState = InternalCueState.ICueSetNeeded;
                break;
            case ICueCueing:
                doCall = false;
                cueState = InternalCueState.ICueCancelled;
                Timber.tag(TAG).d("Queue will be cancelled");
                break;
            case ICueCancelled:
                doCall = false;
                break;
        }

        // When requiresUIStateTransition yields null, notifyCueStateChange returns at once, so
        // listeners hear only the transitions it reports.
        notifyCueStateChange(InternalCueState.requiresUIStateTransition(initial, cueState));
        return doCall;
    }

    /**
     * Returns the machine to ICueInitial and sets endOfTrack, so every later play, pause or toggle
     * press returns false until the flag is cleared.
     */
    synchronized void onEndOfTrack() {
        Timber.tag(TAG).d("End of track detected");
        final InternalCueState initial = this.cueState;
        cueState = InternalCueState.ICueInitial;
        endOfTrack = true;
        notifyCueStateChange(InternalCueState.requiresUIStateTransition(initial, cueState));
    }

    @Override
    public Deck.DeckType getDeckType() {
        return deckType;
    }

    private boolean cdModeSetting;
    private boolean localCDMode;
    private boolean endOfTrack;

    private final DeckType deckType;
    private final int deck_tag;
    private boolean recycled;
    private ListenersHandler<CUEStateChangeListener> cueListeners;
    private boolean scratching;
    private JogWheelHelper jogWheelHelper;

    /**
     * Effective CD mode needs both the outside setting and the local flag. The jog wheel checks it
     * at scratch start, on each tick and at scratch end.
     */
    private boolean inCDMode() {
        return cdModeSetting && localCDMode;
    }

    private void setLocalCDMode(boolean newValue) {
        localCDMode = newValue;
    }

    @Override
    public boolean play() {
        checkState();
        if (inferPlayButtonPress()) {
            return internalPlay();
        }
        return false;
    }

    private boolean internalPlay() {
        // Starting playback turns local CD mode on; internalPause turns it off again.
        setLocalCDMode(true);
        return _play(deck_tag);
    }

    @Override
    public boolean pause() {
        checkState();
        if (inferPlayButtonPress()) {
            return internalPause();
        }
        return false;
    }

    private boolean internalPause() {
        setLocalCDMode(false);
        return _pause(deck_tag);
    }

    @Override
    public boolean togglePlay() {
        checkState();
        // Unlike play and pause, this calls _togglePlay directly and leaves localCDMode unchanged.
        if (inferPlayButtonPress()) {
            return _togglePlay(deck_tag);
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        checkState();
        return _isPlaying(deck_tag);
    }

    @Override
    public void setVolume(float volume) {
        checkState();
        // Volume is clamped to 0 to 100, so 120 becomes 100. This range differs from the 0 to 1
        // used by the equalizer and the 0.25 to 1 used by gain.
        if (volume < 0.0f) {
            volume = 0.0f;
        } else if (volume > 100.0f) {
            volume = 100.0f;
        }

        _setVolume(deck_tag, volume);
    }

    @Override
    public float getVolume() {
        checkState();
        return _getVolume(deck_tag);
    }

    @Override
    public void setPitch(float pitch) {
        checkState();
        // The CD-mode jog wheel calls _setPitch itself with only a floor at zero, so pitch bends
        // do not pass through this clamp.
        if (pitch < MIN_PITCH) {
            pitch = MIN_PITCH;
        } else if (pitch > MAX_PITCH) {
            pitch = MAX_PITCH;
        }

        _setPitch(deck_tag, pitch);
    }

    private void checkBendings(float newPitch) {
    }

    @Override
    public float getPitch() {
        checkState();
        return _getPitch(deck_tag);
    }

    @Override
    public float getPosition() {
        checkState();
        return _getPosition(deck_tag);
    }

    /**
     * Only acts while the deck is paused. From ICueInitial or ICueSkipDecue a seek moves to
     * ICueSetNeeded, so the next cue press stores a cue point at the new position. ICueSetNeeded
     * stays as it is. Any other state throws, for example seeking while paused in ICueDecueNeeded.
     */
    private void updateCueStateOnSeekRequest() {
        if (! _isPlaying(deck_tag)) {
            final InternalCueState initial = cueState;
            switch (cueState) {
                case ICueInitial:
                case ICueSkipDecue:
                    cueState = InternalCueState.ICueSetNeeded;
                    break;
                case ICueSetNeeded:
                    break;
                default:
                    throw new IllegalStateException("Illegal cue state detected on seek");
            }
            notifyCueStateChange(InternalCueState.requiresUIStateTransition(initial, cueState));
        }
    }

    @Override
    public void seekTo(float seconds) {
        checkState();
        // The cue state is checked before the native seek, so an illegal state throws and the seek
        // never happens.
        updateCueStateOnSeekRequest();
        synchronized (this) {
            // Clearing endOfTrack lets play presses through again after seeking back from the end.
            endOfTrack = false;
        }
        _seekTo(deck_tag, seconds);
    }

    @Override
    public synchronized Equalizer getEqualizer() {
        if (null == equalizer) {
            checkState();
            equalizer = new EQImpl();
        }
        return equalizer;
    }

    @Override
    public boolean isTrackLoaded() {
        checkState();
        return _isTrackLoaded(deck_tag);
    }

    @Override
    public float getGain() {
        checkState();
        float gain = _getGain(deck_tag);
        // Negative native results are reported as NaN.
        if (gain < 0f) {
            gain = Float.NaN;
        }
        return gain;
    }

    @Override
    public void setGain(float gain) {
        checkState();
        // Gain is clamped to 0.25 to 1, so 0.1 becomes 0.25.
        if (gain < 0.25f) {
            gain = 0.25f;
        } else if (gain > 1f) {
            gain = 1f;
        }
        _setGain(deck_tag, gain);
    }

    @Override
    public float getTrackDuration() {
        checkState();
        // Returns NaN when no track is loaded, without asking for the duration; a negative native
        // duration also becomes NaN.
        if (! _isTrackLoaded(deck_tag)) {
            return Float.NaN;
        }
        float durationInSeconds = _getTrackDuration(deck_tag);
        if (durationInSeconds < 0) {
            durationInSeconds = Float.NaN;
        }
        return durationInSeconds;
    }

    @Override
    public CueHelper getCueHelper() {
        // Rebuilds the helper if recycle dropped it. Its own methods call checkState, so using it
        // on a recycled deck still throws.
        if (null == cueHelper) {
            cueHelper = new CueHelperImpl();
        }
        return cueHelper;
    }

    @Override
    public JogWheelHelper getJogWheelHelper() {
        // Built once on first use; recycle does not drop this helper.
        if (null == jogWheelHelper) {
            jogWheelHelper = new JogWheelImpl();
        }
        return jogWheelHelper;
    }

    @Override
    public void addCUEStateChangeListener(CUEStateChangeListener stateChangeListener) {
        // The new listener first gets the current state, then joins the list for later
        // notifications.
        stateChangeListener.onCUEStateChanged(new CueState(cueState));
        cueListeners.addElement(stateChangeListener);
    }

    @Override
    public void removeCUEStateChangedListener(CUEStateChangeListener stateChangeListener) {
        cueListeners.removeElement(stateChangeListener);
    }

    private void notifyCueStateChange(final CueState cueState) {
        if (null == cueState) {
            return;
        }

        cueListeners.executeOnListeners(new ListenerActor<CUEStateChangeListener>() {
            @Override
            public void doOperation(CUEStateChangeListener listener) {
                listener.onCUEStateChanged(cueState);
            }
        });
    }

    /**
     * Sent when a cue press stores a new cue point, with the position read back from the engine.
     */
    private void notifyNewCuePosition(final double cuePosition) {
        cueListeners.executeOnListeners(new ListenerActor<CUEStateChangeListener>() {
            @Override
            public void doOperation(CUEStateChangeListener listener) {
                listener.onCUEPositionChanged(cuePosition);
            }
        });
    }

    @Override
    public boolean canSync() {
        checkState();
        return _canSync(deck_tag);
    }

    @Override
    public boolean setBeatInfo(BeatInfo beatInfo) {
        checkState();
        return _setBPMInfo(deck_tag, beatInfo.getBpm(), beatInfo.getFirstBeat());
    }

    @Override
    public BeatInfo getBeatInfo() {
        checkState();
        // Returns null when no track is loaded or when either BPM or first beat comes back as NaN.
        if (! _isTrackLoaded(deck_tag)) {
            return null;
        }
        double bpm = _getBPM(deck_tag);
        double firstBeat = _getFirstBeat(deck_tag);
        if (Double.isNaN(bpm) || Double.isNaN(firstBeat)) {
            return null;
        }
        return new BeatInfo(bpm, firstBeat);
    }

    @Override
    public boolean setSync(boolean isSync) {
        checkState();
        return _setSyncState(deck_tag, isSync);
    }

    @Override
    public boolean getSync() {
        checkState();
        return _getSyncState(deck_tag);
    }

    @Override
    public double getSeekRequest() {
        checkState();
        return _getSeekRequest(deck_tag);
    }

    /**
     * Every native method takes deck_tag as its first argument to pick the engine slot.
     */
    private native void _obtain(int deck);
    private native void _recycle(int deck);

    private native double _getFirstBeat(int deck);
    private native double _getBPM(int deck);
    private native boolean _setBPMInfo(int deck, double bpm, double firstBeat);

    private native void _setLowEQGain(int deck, float gain);
    private native void _setMidEQGain(int deck, float gain);
    private native void _setHighEQGain(int deck, float gain);

    private native float _getLowEQGain(int deck);
    private native float _getMidEQGain(int deck);
    private native float _getHighEQGain(int deck);

    private native void _setPitch(int deck, float pitch);
    private native float _getPitch(int deck);

    private native void _setVolume(int deck, float volume);
    private native float _getVolume(int deck);

    private native void _setGain(int deck, float gain);
    private native float _getGain(int deck);

    /**
     * start and end are timestamps from core.getTimeReference; delta is the scaled wheel movement
     * computed in checkScratches.
     */
    private native boolean _scratch(int deck, long start, long end, double delta_ms);

    private native void _setHold(int deck, boolean hold);

    private native void _setCuePoint(int deck);
    private native void _deCUE(int deck);
    private native void _cancelCUE(int deck);
    private native void _loadCuePoint(int deck, double position);
    private native double _getCuePoint(int deck);
    private native void _cueDeck(int deck);

    private native void _setTrack(int deck, String filePath);
    private native boolean _play(int deck);
    private native boolean _pause(int deck);
    private native boolean _togglePlay(int deck);
    private native boolean _isPlaying(int deck);
    private native float _getPosition(int deck);
    private native float _getTrackDuration(int deck);
    private native boolean _isTrackLoaded(int deck);

    private native boolean _seekTo(int deck, float positionInSeconds);
    private native double _getSeekRequest(int deck);
    private native boolean _setLoopStart(int deck, double position);
    private native boolean _setLoopEnd(int deck, double position);
    private native boolean _setLoop(int deck, float loopLength);
    private native boolean _unsetLoop(int deck);
    private native boolean _setSyncState(int deck, boolean isSync);
    private native boolean _getSyncState(int deck);
    private native boolean _canSync(int deck);
    private native void _enableSlipMode(int deck, boolean enabled);
    private native boolean _getSlipMode(int deck);
    private native double _getLoopStart(int deck);
    private native double _getLoopEnd(int deck);
    private native float _getLoop(int deck);

    /**
     * Turns jog wheel motion into engine calls in one of two modes, chosen by inCDMode at scratch
     * start. In CD mode each tick's wheel movement is added to the pitch saved at the start, and
     * that pitch is restored at the end. Otherwise the deck is held and paused, the equalizer may
     * be switched off, and each tick sends a _scratch segment for the filtered movement. At the
     * end the hold is released and playback resumes if the deck had been playing.
     */
    private class JogWheelImpl implements JogWheelHelper {

        private static final float CD_MODE_CONSTANT = 1.0f;

        /**
         * Scale applied to the wheel's normalized value; it is also the wrap range handed to
         * DistanceHelper.
         */
        private static final double INTERNAL_RANGE_VAL = 100.0;
        private static final double SCRATCH_SLIDER_TOTAL_TIME = 1e6;
        /**
         * Works out to 500 * 100 / 1e6 = 0.05, the speed threshold used in checkScratches.
         */
        private static final double MIN_SCRATCH_SPEED_INSERTION = 500 * 1e2 / SCRATCH_SLIDER_TOTAL_TIME;
        /**
         * Number of recent readings averaged when filtering scratch movement.
         */
        private static final int FILTER_SCRATCHES_QUEUE = 2;

        /**
         * The live wheel reading, polled on each tick; it is nulled under the lock when scratching
         * ends.
         */
        private JogWheelValue<? extends Number> jogValue;

        private boolean scratchingWhilePaused;
        private boolean reenableEQWhenFinished;
        /**
         * Start timestamp of the scratch segment not yet sent; it is reset after each _scratch
         * call.
         */
        private long init_ts;
        /**
         * Wheel position accumulated from the minimal distances, so it is not wrapped to the
         * range.
         */
        private double currValue;
        /**
         * Position already sent to the engine in non-CD mode, or the last reading in CD mode.
         */
        private double lastValue;
        /**
         * CD-mode movement gathered since the previous tick.
         */
        private double distance;
        /**
         * Pitch to return to after a CD-mode bend. It stays NaN unless it was saved at start.
         */
        private float restorePitch;
        private double [] filter_scratches;

        private double normalized(JogWheelValue<? extends Number> value) {
            return value.getNormalizedValue() * INTERNAL_RANGE_VAL;
        }

        /**
         * Each scratch gets a fresh history array and cleared flags, so nothing carries over from
         * the last one.
         */
        private void resetValues() {
            restorePitch = Float.NaN;
            filter_scratches = new double[FILTER_SCRATCHES_QUEUE];
            reenableEQWhenFinished = false;
            scratchingWhilePaused = false;
        }

        @Override
        public void onStartScratching(JogWheelValue<? extends Number> newValOfRange) {
            // With no track loaded the start is ignored and no timer is scheduled.
            if (! _isTrackLoaded(deck_tag)) {
                return;
            }
            resetValues();
            // Current and last value both begin at the starting reading, so the first tick
            // measures movement from where the wheel was touched.
            currValue = lastValue = normalized(newValOfRange);
            jogValue = newValOfRange;
            Timber.tag(TAG).d("Jog START command, initial value: " + currValue);
            if (inCDMode()) {
                Timber.tag(TAG).d("Starting JogWheel in: CD MODE");
                scratching = true;
                // The pitch is saved only when no bend is in progress; otherwise restorePitch
                // stays NaN.
                if (bendState == BendState.Stopped) {
                    restorePitch = _getPitch(deck_tag);
                }
                startCheckerTimer();
            } else {
                // The equalizer is switched off while scratching and flagged so onEndScratching
                // switches it back on.
                if (core.isEqualizerEnabledInternal()) {
                    reenableEQWhenFinished = true;
                    core.setEqualizerEnabledInternal(false);
                }

                init_ts = core.getTimeReference();
                // The history is filled with the start value so the first averages are not pulled
                // toward zero.
                Arrays.fill(filter_scratches, lastValue);
                scratching = true;
                // Records whether the deck was already paused; it is then held and paused either
                // way.
                scratchingWhilePaused = ! _isPlaying(deck_tag);
                _setHold(deck_tag, true);
                _pause(deck_tag);
                // Scratching a paused deck moves the cue state the same way a seek does.
                if (scratchingWhilePaused) {
                    updateCueStateOnSeekRequest();
                }
                startCheckerTimer();
            }
        }

        private ScheduledFuture<?> checkValueTask = null;

        /**
         * Runs checkScratches every JOG_WHEEL_CHECK_PERIOD milliseconds on the core executor, with
         * the first run after one period.
         */
        private void startCheckerTimer() {
            Timber.tag(TAG).d("Starting SCRATCH TIMER");
            checkValueTask = core.getExecutor().scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    checkScratches();
                }
            }, JOG_WHEEL_CHECK_PERIOD, JOG_WHEEL_CHECK_PERIOD, TimeUnit.MILLISECONDS);
        }

        /**
         * In CD mode the movement is added to distance and lastValue moves on. Otherwise only
         * currValue moves, and checkScratches advances lastValue after sending.
         */
        private void updateValues() {
            double newVal = normalized(jogValue);
            if (inCDMode()) {
                distance += DistanceHelper.getMinDistance(lastValue, newVal, INTERNAL_RANGE_VAL);
                lastValue = newVal;
            } else {
                currValue += DistanceHelper.getMinDistance(currValue, newVal, INTERNAL_RANGE_VAL);
            }
        }

        private static final long JOG_WHEEL_CHECK_PERIOD = 40; // 40 ms
        private void checkScratches() {
            // Locks the jog wheel helper, the same lock onEndScratching takes when it clears
            // scratching and jogValue.
            synchronized (this) {
                // A tick already running when the scratch ended finds it over and sends nothing.
                if (! scratching) {
                    return;
                }
                updateValues();
                checkBendings(restorePitch);

                if (inCDMode()) {
                    // The pitch is the saved pitch plus this tick's movement only, because
                    // distance is zeroed after each tick. Example: saved 1.0 and movement 0.3 give
                    // 1.3, and results below 0 are floored at 0.
                    float newPitch = (float) (restorePitch + distance * CD_MODE_CONSTANT);
                    if (newPitch < 0f) {
                        newPitch = 0f;
                    }
                    _setPitch(deck_tag, newPitch);
                    distance = 0.0;
                } else {
                    final long finish_ts = core.getTimeReference();
                    final long delta_ts = finish_ts - init_ts;
                    // When time did not advance, the tick is only logged and init_ts is kept, so
                    // the next segment covers the longer span.
                    if (delta_ts > 0) {
                        // Averages currValue with the values of the previous ticks, newest first;
                        // with a buffer of 2, 10 after 6 gives 8.
                        double ringAverage = currValue;
                        for (int i = filter_scratches.length - 1; i > 0; i--) {
                            ringAverage += filter_scratches[i-1];
                            filter_scratches[i] = filter_scratches[i-1];
                        }
                        ringAverage /= filter_scratches.length;
                        filter_scratches[0] = currValue;
                        // The movement since the last sent value is scaled by 1e6 / 100 = 1e4.
                        // Example: an average of 8 after a sent value of 6 gives delta 20000.
                        double delta = (ringAverage - lastValue) * (SCRATCH_SLIDER_TOTAL_TIME/100);
                        double speed = delta/(finish_ts-init_ts);
                        // Speeds between 0.005 and 0.05 get a shorter segment that runs at exactly
                        // 0.05. Example: delta 2 over 100 gives speed = 0.02, so init = finish - 40
                        // and 2/40 = 0.05. Slower or faster motion keeps the real interval.
                        final long init = (Math.abs(speed) < MIN_SCRATCH_SPEED_INSERTION/10 || Math.abs(speed) >= MIN_SCRATCH_SPEED_INSERTION) ? init_ts : finish_ts - ((long) (Math.abs(delta)/MIN_SCRATCH_SPEED_INSERTION));
                        _scratch(deck_tag, init, finish_ts, delta);
                        // lastValue becomes the filtered average, not the raw reading, so the next
                        // delta is measured from what the engine was sent.
                        lastValue = ringAverage;
                        // The timestamp is taken again after the native call, so the next segment
                        // starts after it.
                        init_ts = core.getTimeReference();

                    } else {
                        Timber.tag(TAG).w("Detected inconsistent time trace while scratching");
                    }
                }
            }
        }

        @Override
        public void onEndScratching() {
            // cancel(false) lets a tick that is already running finish; that tick then sees
            // scratching cleared and returns.
            if (null != checkValueTask) {
                checkValueTask.cancel(false);
                checkValueTask = null;
                }

            synchronized (this) {
                jogValue = null;
                scratching = false;
            }
            Timber.tag(TAG).d("Ending scratch...");
            // The mode is checked again here, so the current inCDMode value decides which teardown
            // runs.
            if (inCDMode()) {
                if (bendState == BendState.Stopped) {
                    // The saved pitch is restored only when no bend is in progress, matching the
                    // condition under which it was saved.
                    _setPitch(deck_tag, restorePitch);
                }
            } else {
                if (reenableEQWhenFinished) {
                    core.setEqualizerEnabledInternal(true);
                }
                _setHold(deck_tag, false);
                // Resumes through internalPlay, which also turns local CD mode on, only if the
                // deck had been playing before the scratch.
                if (! scratchingWhilePaused) {
                    internalPlay();
                }
            }
            // Held under the deck lock because endOfTrack is shared with play presses; scratching
            // back clears it while the position is non-negative.
            synchronized (DeckImpl.this) {
                if (endOfTrack && _getPosition(deck_tag) >= 0) {
                    endOfTrack = false;
                }
            }
        }
    }

    /**
     * Drives the cue state machine from the cue button. Each press and each release notifies
     * listeners when the UI state changes.
     */
    private class CueHelperImpl implements CueHelper {

        public CueHelperImpl() {
        }

        @Override
        public Deck.DeckType getDeckType() {
            return deckType;
        }

        @Override
        public void onPressCUE() {
            // From ICueInitial or ICueDecueNeeded it calls _deCUE and starts cueing. From
            // ICueSetNeeded it stores a cue point at the current position, reads it back and tells
            // listeners. From ICueSkipDecue it starts cueing directly. Pressing while already
            // cueing or cancelled throws. After any accepted press the deck is cued and local CD
            // mode is turned on.
            checkState();

            final InternalCueState initial = cueState;
            switch (cueState) {
                case ICueInitial:
                case ICueDecueNeeded:
                    _deCUE(deck_tag);
                    cueState = InternalCueState.ICueCueing;
                    break;
                case ICueSetNeeded:
                    _setCuePoint(deck_tag);
                    double cuePosition = _getCuePoint(deck_tag);
                    Timber.tag(TAG).d("Got cue position from JNI core: " + cuePosition);
                    notifyNewCuePosition(cuePosition);
                    cueState = InternalCueState.ICueCueing;
                    break;
                case ICueSkipDecue:
                    cueState = InternalCueState.ICueCueing;
                    break;
                case ICueCueing:
                case ICueCancelled:
                    throw new IllegalStateException("Inconsistent cue state detected");

            }
            _cueDeck(deck_tag);
            setLocalCDMode(true);

            notifyCueStateChange(InternalCueState.requiresUIStateTransition(initial, cueState));
        }

        @Override
        public void onReleaseCUE() {
            // A release while cueing calls _deCUE, turns local CD mode off and moves to
            // ICueSkipDecue, so the next press skips _deCUE. If play was pressed while holding,
            // the release cancels the cue and moves to ICueDecueNeeded. ICueInitial does nothing,
            // and any other state throws.
            checkState();
            final InternalCueState initial = cueState;
            switch (cueState) {
                case ICueInitial:
                    break;
                case ICueCueing:
                    _deCUE(deck_tag);
                    setLocalCDMode(false);
                    cueState = InternalCueState.ICueSkipDecue;
                    break;
                case ICueCancelled:
                    _cancelCUE(deck_tag);
                    cueState = InternalCueState.ICueDecueNeeded;
                    break;
                default:
                    throw new IllegalStateException("Inconsistent cue state detected");
            }

            notifyCueStateChange(InternalCueState.requiresUIStateTransition(initial, cueState));
        }

        @Override
        public double getCUEPoint() {
            checkState();
            double result = _getCuePoint(deck_tag);
            // A negative native cue point means none is set and is returned as NaN.
            if (result < 0) {
                result = Double.NaN;
            }
            return result;
        }

        @Override
        public void loadCUEPoint(double cuePosition) {
            checkState();
            _loadCuePoint(deck_tag, cuePosition);
        }

    }

    @Override
    public EchoParams getEchoParams() {
        // Each effect getter builds a new parameter object from the deck type and core and does
        // not call checkState.
        return new EchoParamsImpl(deckType, core);
    }

    @Override
    public FlangerParams getFlangerParams() {
        return new FlangerParamsImpl(deckType, core);
    }

    @Override
    public BandpassParams getBandpassParams() {
        return new BandPassParamsImpl(deckType, core);
    }

    @Override
    public BitcrushParams getBitcrushParams() {
        return new BitcrushParamsImpl(deckType, core);
    }

    @Override
    public PhaserParams getPhaserParams() {
        return new PhaserParamsImpl(deckType, core);
    }


    /**
     * Passes loop and slip-mode calls straight to the engine; the boolean results of the native
     * setters are dropped.
     */
    private class LoopControlImpl implements LoopControl {
        @Override
        public Deck.DeckType getDeck() {
            return deckType;
        }

        @Override
        public void setStartPosition(double startInSeconds) {
            checkState();
            _setLoopStart(deck_tag, startInSeconds);
        }

        @Override
        public void setEndPosition(double endInSeconds) {
            checkState();
            _setLoopEnd(deck_tag, endInSeconds);
        }

        @Override
        public double getStartPosition() {
            checkState();
            return _getLoopStart(deck_tag);
        }

        @Override
        public double getEndPosition() {
            checkState();
            return _getLoopEnd(deck_tag);
        }

        @Override
        public void setLoop(LoopPeriod loopPeriod) {
            checkState();
            // The LoopPeriod is converted to a float length before it is sent to the engine.
            _setLoop(deck_tag, LoopPeriod.toFloat(loopPeriod));
        }

        @Override
        public float getLoop() {
            checkState();
            return _getLoop(deck_tag);
        }

        @Override
        public void unsetLoop() {
            checkState();
            _unsetLoop(deck_tag);
        }

        @Override
        public void enableSlipMode(boolean enabled) {
            checkState();
            _enableSlipMode(deck_tag, enabled);
        }

        @Override
        public boolean getSlipModeEnabled() {
            checkState();
            return _getSlipMode(deck_tag);
        }
    }
}
