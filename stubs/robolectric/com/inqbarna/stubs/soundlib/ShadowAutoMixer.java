/*
 * Every command is posted to a Handler on the main looper, and the play heads move in 100 ms ticks
 * measured with SystemClock.uptimeMillis, so under Robolectric nothing plays or changes state
 * until the test runs the main looper or advances its clock. Track lengths and auto ranges come
 * from decoding the file with DecodedAudio in acquire. A track that fails to decode is reported
 * through decoderFailedLoad and freed, and preloadNext then asks for no further track until
 * nextChanged clears nextFailed. Callbacks reach AutoMixer's own methods on the real object
 * through reflection, in the order the state changes happen here.
 */
package com.inqbarna.stubs.soundlib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.soundlib.automixer.AutoMixer.AutoMixerState;
import com.inqbarna.soundlib.automixer.AutoMixerSettings;
import com.inqbarna.soundlib.automixer.Track;
import com.inqbarna.soundlib.automixer.Transition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

/**
 * Stand-in for the native automix engine (libautomixer). Plays no sound: it keeps the two decks'
 * tracks, advances their positions with the Android clock (a main-looper Handler, so Robolectric's
 * clock drives it), pulls tracks from the data source, mixes from one track to the next at the
 * time the settings give, and reports all of it through AutoMixer's callbacks as the native
 * engine does. Commands run on the engine's Handler, as they would on the native thread.
 */
@Implements(AutoMixer.class)
public class ShadowAutoMixer {
    static final long TICK_MS = 100;

    @RealObject
    private AutoMixer real;
    private Handler engine;
    private AutoMixerState state = AutoMixerState.Ready;
    private Track current;
    private Track next;
    private boolean nextFailed;
    private Transition transition;
    private int currentDeck;
    private boolean paused = true;
    private boolean background;
    private long lastTick;
    private final Runnable tick = this::tick;

    private float maxTempoVariation = 8;
    private float maxTempoSlope = 1;
    private double maxPlaybackTime;
    private double mixTransitionTime = 10;
    private boolean smartTransitionEnabled = true;
    private boolean visualBeatEnabled;
    private int tempoAdjustMode = AutoMixerSettings.TempoAdjustMode.AdjustModeOff.ordinal();
    private int transitionMask = AutoMixerSettings.TransitionModeFade;
    private int lastMode;

    /**
     * Robolectric runs this empty body instead of AutoMixer's static initializer, so none of that
     * class's own static setup runs in tests.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void initialize(int foldersFlags, boolean ignoreSampleRate, int numFrames, int optimalSampleRate) {
        engine = new Handler(Looper.getMainLooper());
    }

    @Implementation
    protected void recycle() {
        engine.removeCallbacksAndMessages(null);
        current = next = null;
        transition = null;
    }

    @Implementation
    protected int _currentState() {
        return state.ordinal();
    }

    @Implementation
    protected void play() {
        engine.post(() -> {
            if (current == null) {
                startFirst();
            } else if (paused) {
                paused = false;
                shadowOf(current).playing = true;
                startTicking();
                report(state);
            }
        });
    }

    @Implementation
    protected void pause() {
        engine.post(() -> {
            if (current != null && !paused) {
                tick();
                paused = true;
                shadowOf(current).playing = false;
                if (transition != null) shadowOf(next).playing = false;
                engine.removeCallbacks(tick);
            }
        });
    }

    @Implementation
    protected void stop() {
        engine.post(() -> {
            engine.removeCallbacks(tick);
            paused = true;
            if (transition != null) {
                transition = null;
                call("didEndTransition", null, null, null);
            }
            free(next);
            free(current);
            next = current = null;
            report(AutoMixerState.Ready);
            call("didStop");
        });
    }

    @Implementation
    protected void next() {
        engine.post(() -> {
            if (current == null) {
                startFirst();
            } else if (transition != null) {
                finishTransition();
            } else {
                if (next == null) preloadNext();
                if (next != null) startTransition();
            }
        });
    }

    @Implementation
    protected void nextChanged() {
        engine.post(() -> {
            nextFailed = false;
            if (current == null || transition != null) return;
            if (next != null) {
                report(AutoMixerState.UnloadingNext);
                free(next);
                next = null;
            }
            preloadNext();
            if (next == null && state != AutoMixerState.PlayingCurrent) report(AutoMixerState.PlayingCurrent);
        });
    }

    @Implementation
    protected void seekCurrentTrackToPosition(double position) {
        engine.post(() -> {
            if (current != null) shadowOf(current).position = Math.max(0, Math.min(position, shadowOf(current).end()));
        });
    }

    @Implementation
    protected boolean isPaused() {
        return current == null || paused;
    }

    @Implementation
    protected Track getCurrentTrack() {
        return current;
    }

    @Implementation
    protected Track getNextTrack() {
        return next;
    }

    @Implementation
    protected int _getCurrentDeck() {
        return currentDeck;
    }

    @Implementation
    protected int _getNextDeck() {
        return 1 - currentDeck;
    }

    private ShadowTrack onDeck(int deck) {
        Track track = deck == currentDeck ? current : next;
        return track == null ? null : shadowOf(track);
    }

    @Implementation
    protected double _getTimePositionForDeck(int deck) {
        ShadowTrack track = onDeck(deck);
        return track == null ? 0 : track.position;
    }

    @Implementation
    protected double _getTrackDurationForDeck(int deck) {
        ShadowTrack track = onDeck(deck);
        return track == null ? 0 : track.duration;
    }

    @Implementation
    protected float _getTrackBPMForDeck(int deck) {
        ShadowTrack track = onDeck(deck);
        return track == null ? 0 : (float) (track.bpm * track.tempo);
    }

    @Implementation
    protected double _getTrackBeatPositionForDeck(int deck) {
        ShadowTrack track = onDeck(deck);
        return track == null || track.bpm <= 0 ? 0 : (track.position - track.firstBeat) * track.bpm / 60;
    }

    /** Seconds of the current track still to play before the engine starts mixing in the next. */
    @Implementation
    protected double getTrackPreloadingTime() {
        return current == null ? 0 : Math.max(0, mixStart(shadowOf(current)) - shadowOf(current).position);
    }

    @Implementation
    protected double getCoreVolume() {
        return isPaused() ? 0 : 1;
    }

    @Implementation
    protected double getCurrentBPM() {
        return _getTrackBPMForDeck(currentDeck);
    }

    @Implementation
    protected double getCrossFader() {
        return transition == null ? 0 : ((ShadowTransition) Shadow.extract(transition)).getCrossfader();
    }

    @Implementation
    protected AutoMixerSettings _getSettingsInstance() {
        AutoMixerSettings settings = ReflectionHelpers.callConstructor(AutoMixerSettings.class);
        ReflectionHelpers.setField(settings, "maxTempoVariation", maxTempoVariation);
        ReflectionHelpers.setField(settings, "maxTempoSlope", maxTempoSlope);
        ReflectionHelpers.setField(settings, "maxPlaybackTime", maxPlaybackTime);
        ReflectionHelpers.setField(settings, "mixTransitionTime", mixTransitionTime);
        ReflectionHelpers.setField(settings, "smartTransitionEnabled", smartTransitionEnabled);
        ReflectionHelpers.setField(settings, "visualBeatEnabled", visualBeatEnabled);
        ReflectionHelpers.setField(settings, "transitionMask", transitionMask);
        ReflectionHelpers.callInstanceMethod(settings, "_setTempoAdjutModeInt", ClassParameter.from(int.class, tempoAdjustMode));
        return settings;
    }

    @Implementation
    protected void _setSettings(AutoMixerSettings settings, boolean featuresEnabled) {
        maxTempoVariation = ReflectionHelpers.getField(settings, "maxTempoVariation");
        maxTempoSlope = ReflectionHelpers.getField(settings, "maxTempoSlope");
        maxPlaybackTime = ReflectionHelpers.getField(settings, "maxPlaybackTime");
        mixTransitionTime = ReflectionHelpers.getField(settings, "mixTransitionTime");
        smartTransitionEnabled = ReflectionHelpers.getField(settings, "smartTransitionEnabled");
        visualBeatEnabled = ReflectionHelpers.getField(settings, "visualBeatEnabled");
        transitionMask = ReflectionHelpers.getField(settings, "transitionMask");
        tempoAdjustMode = ReflectionHelpers.callInstanceMethod(settings, "fromJNITempoAdjustMode");
    }

    @Implementation
    protected static boolean isSupportedFile(String filePath) {
        return DecodedAudio.canDecode(filePath);
    }

    @Implementation
    protected static int getBPMAlgorithmVersion() {
        return 1;
    }

    @Implementation
    protected static int getRangeAlgorithmVersion() {
        return 1;
    }

    @Implementation
    protected static int getWaveformAlgorithmVersion() {
        return 1;
    }

    @Implementation
    protected void _notifyApplicationBackgroundState(boolean inBackground) {
        background = inBackground;
    }

    // ---- the engine ----

    static ShadowTrack shadowOf(Track track) {
        return Shadow.extract(track);
    }

    private Object call(String method, Object... tracks) {
        ClassParameter<?>[] params = new ClassParameter<?>[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            params[i] = ClassParameter.from(i == 2 ? Transition.class : Track.class, tracks[i]);
        }
        return ReflectionHelpers.callInstanceMethod(AutoMixer.class, real, method, params);
    }

    private void report(AutoMixerState newState) {
        state = newState;
        ReflectionHelpers.callInstanceMethod(AutoMixer.class, real, "didChangeStateTo", ClassParameter.from(int.class, newState.ordinal()));
    }

    private void free(Track track) {
        if (track != null) call("freeTrack", track);
    }

    /** Asks the data source for its next track and decodes it; null when there is none. */
    private Track acquire() {
        if (!(Boolean) ReflectionHelpers.callInstanceMethod(AutoMixer.class, real, "isNextTrackReady")) return null;
        Track track = (Track) ReflectionHelpers.callInstanceMethod(AutoMixer.class, real, "acquireNextTrack");
        if (track == null) return null;
        ShadowTrack info = shadowOf(track);
        try {
            DecodedAudio audio = DecodedAudio.read(info.url);
            info.duration = audio.duration();
            double[] range = audio.range();
            info.autoRange = new Track.Range(range[0], range[1]);
        } catch (IOException | RuntimeException e) {
            call("decoderFailedLoad", track);
            free(track);
            return null;
        }
        info.position = info.begin();
        return track;
    }

    private void startFirst() {
        Track track = acquire();
        if (track == null) return;
        Transition start = newTransition(AutoMixerSettings.TransitionModeFade, 0);
        call("didStartTransition", null, track, start);
        current = track;
        shadowOf(track).current = true;
        shadowOf(track).playing = true;
        paused = false;
        call("didEndTransition", null, track, start);
        report(AutoMixerState.PlayingCurrent);
        startTicking();
        preloadNext();
    }

    private void preloadNext() {
        if (next != null || nextFailed) return;
        if (!(Boolean) ReflectionHelpers.callInstanceMethod(AutoMixer.class, real, "isNextTrackReady")) return;
        report(AutoMixerState.LoadingNext);
        next = acquire();
        nextFailed = next == null;
        report(next != null ? AutoMixerState.PlayingCurrentNextLoaded : AutoMixerState.PlayingCurrent);
    }

    private Transition newTransition(int mode, double duration) {
        Transition created = ReflectionHelpers.callConstructor(Transition.class);
        ShadowTransition t = Shadow.extract(created);
        t.mode = mode;
        t.duration = duration;
        return created;
    }

    /** The next allowed mode of the transition mask, in turn; fade when the mask allows none. */
    private int chooseMode() {
        for (int i = 1; i <= 8; i++) {
            int bit = 1 << ((Integer.numberOfTrailingZeros(Math.max(lastMode, 1)) + i) % 8);
            if ((transitionMask & bit) != 0) return lastMode = bit;
        }
        return AutoMixerSettings.TransitionModeFade;
    }

    private double mixDuration(ShadowTrack from) {
        return Math.max(0, Math.min(mixTransitionTime, from.end() - from.position));
    }

    /** When the mix out of a track begins: its end less the mix time, or earlier by the max play time. */
    private double mixStart(ShadowTrack from) {
        double start = from.end() - Math.min(mixTransitionTime, from.end() - from.begin());
        return maxPlaybackTime > 0 ? Math.min(start, from.begin() + maxPlaybackTime) : start;
    }

    private void startTransition() {
        ShadowTrack from = shadowOf(current), to = shadowOf(next);
        Transition mix = newTransition(chooseMode(), mixDuration(from));
        ShadowTransition t = Shadow.extract(mix);
        t.targetBpm = (float) (from.bpm * from.tempo);
        boolean matchTempo = tempoAdjustMode != AutoMixerSettings.TempoAdjustMode.AdjustModeOff.ordinal();
        t.snapAndSync = matchTempo && from.bpm > 0 && to.bpm > 0;
        if (t.snapAndSync) {
            double limit = maxTempoVariation / 100.0;
            to.tempo = Math.max(1 - limit, Math.min(1 + limit, t.targetBpm / to.bpm));
        }
        transition = mix;
        to.playing = true;
        report(AutoMixerState.Mixing);
        call("didStartTransition", current, next, mix);
    }

    private void finishTransition() {
        Track old = current;
        Transition mix = transition;
        shadowOf(old).current = shadowOf(old).playing = false;
        current = next;
        next = null;
        transition = null;
        currentDeck = 1 - currentDeck;
        shadowOf(current).current = true;
        call("didEndTransition", old, current, mix);
        report(AutoMixerState.UnloadingPrevious);
        ReflectionHelpers.callInstanceMethod(AutoMixer.class, real, "willUnloadTrack",
                ClassParameter.from(Track.class, old), ClassParameter.from(double.class, 0.0));
        free(old);
        report(AutoMixerState.PlayingCurrent);
        preloadNext();
    }

    /** The current track ended with nothing to mix into: it fades out and the engine stops. */
    private void endOfPlaylist() {
        Track old = current;
        Transition end = newTransition(AutoMixerSettings.TransitionModeFade, 0);
        call("didStartTransition", old, null, end);
        current = null;
        paused = true;
        engine.removeCallbacks(tick);
        call("didEndTransition", old, null, end);
        free(old);
        report(AutoMixerState.Ready);
        call("didStop");
    }

    private void startTicking() {
        lastTick = SystemClock.uptimeMillis();
        engine.removeCallbacks(tick);
        engine.postDelayed(tick, TICK_MS);
    }

    private void tick() {
        engine.removeCallbacks(tick);
        long now = SystemClock.uptimeMillis();
        double dt = (now - lastTick) / 1000.0;
        lastTick = now;
        if (current == null || paused) return;
        ShadowTrack playing = shadowOf(current);
        playing.position += dt * playing.tempo;
        if (tempoAdjustMode == AutoMixerSettings.TempoAdjustMode.AdjustModeProgressive.ordinal() && transition == null) {
            // progressive: the tempo goes back to the track's own by maxTempoSlope percent a second
            double step = maxTempoSlope / 100.0 * dt;
            playing.tempo = playing.tempo > 1 ? Math.max(1, playing.tempo - step) : Math.min(1, playing.tempo + step);
        }
        if (transition != null) {
            ShadowTrack entering = shadowOf(next);
            entering.position += dt * entering.tempo;
            ShadowTransition t = Shadow.extract(transition);
            t.position += dt;
            if (t.position >= t.duration) finishTransition();
        } else if (next != null && playing.position >= mixStart(playing)) {
            startTransition();
        } else if (playing.position >= playing.end()) {
            preloadNext();
            if (next != null) startTransition();
            else endOfPlaylist();
        }
        if (current == null) return;
        if (!background) call("didUpdateTracks", current, next);
        engine.postDelayed(tick, TICK_MS);
    }
}
