/*
 * No timer moves the play head: advance() catches it up to SystemClock.uptimeMillis whenever the
 * position is read or a transport, level, loop or jog setting changes, so a test sees movement
 * only after advancing Robolectric's clock. The only scheduled work is the end-of-track check,
 * which schedule() re-arms after every change that can move the end time. Each deck registers
 * itself in ShadowSoundCore.decks on _obtain, and sync, output on/off and recording all find it
 * there.
 */
package com.inqbarna.stubs.soundlib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * Stand-in for one native deck of libsoundcore (DeckImpl's natives): the loaded track decoded by
 * DecodedAudio, a play head advancing with the Android clock times pitch/100, cue point, loop,
 * slip, sync and scratch moves; load, seek and end-of-track signals go to SoundCore.postCallback
 * through main-looper posts. Times are seconds, -1 meaning "none".
 */
@Implements(className = "com.inqbarna.soundlib.DeckImpl")
public class ShadowDeckImpl {
    @RealObject private Object realDeck;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endCheck = this::checkEnd;
    private int deck;
    private DecodedAudio audio;
    private boolean playing, hold, slip, sync;
    private long clockMs;
    private double duration = -1, position, slipPosition, seekRequest = -1, cuePoint = -1;
    private double loopStart = -1, loopEnd = -1, bpm = Double.NaN, firstBeat = Double.NaN;
    private float pitch = 100f, volume = 100f, gain = 1f, low = 1f, mid = 1f, high = 1f;

    boolean isPlaying() {
        return playing;
    }

    /** The equalizer gains the engine works with (low, mid, high). */
    public float[] eqGains() {
        return new float[]{low, mid, high};
    }

    private boolean running() {
        return playing && !hold && ShadowSoundCore.audioRunning();
    }

    private boolean looping() {
        return loopStart >= 0 && loopEnd > loopStart;
    }

    /** Where the head is after playing from {@code from} to {@code to}: wrapped in the loop, held at the end. */
    private double played(double from, double to) {
        if (looping() && from < loopEnd && to >= loopEnd) {
            to = loopStart + (to - loopStart) % (loopEnd - loopStart);
        }
        return Math.min(to, duration);
    }

    /** Brings the play head up to the Android clock, feeding the recording with what played. */
    synchronized void advance() {
        long now = SystemClock.uptimeMillis();
        if (running()) {
            final double from = position, speed = pitch / 100.0, level = volume / 100.0 * gain;
            ShadowSoundCore.record(clockMs, now, t -> level * sampleAt(played(from, from + t * speed)));
            double step = (now - clockMs) / 1000.0 * speed;
            position = played(from, from + step);
            slipPosition += step;
        }
        clockMs = now;
    }

    private double sampleAt(double seconds) {
        int i = (int) (seconds * audio.sampleRate);
        return i < audio.mono.length ? audio.mono[i] : 0;
    }

    /** (Re)arms the end-of-track check for the moment the head reaches the end. */
    void schedule() {
        handler.removeCallbacks(endCheck);
        if (running()) {
            handler.postDelayed(endCheck, Math.max(1, (long) Math.ceil((duration - position) * 100000 / pitch)));
        }
    }

    private void checkEnd() {
        advance();
        if (!running()) return;
        if (position < duration) {
            schedule();
            return;
        }
        playing = false;
        post(67);
        ShadowSoundCore.deckStopped();
    }

    private void post(int signal) {
        Object core = ReflectionHelpers.getField(realDeck, "core");
        handler.post(() -> ShadowSoundCore.postCallback(core, signal, deck));
    }

    @Implementation
    protected void _obtain(int deck) {
        this.deck = deck;
        clockMs = SystemClock.uptimeMillis();
        ShadowSoundCore.decks[deck] = this;
    }

    @Implementation
    protected void _recycle(int deck) {
        handler.removeCallbacks(endCheck);
        ShadowSoundCore.decks[deck] = null;
    }

    // ---- transport

    @Implementation
    protected void _setTrack(int deck, String filePath) {
        advance();
        try {
            audio = DecodedAudio.canDecode(filePath) ? DecodedAudio.read(filePath) : null;
        } catch (IOException e) {
            audio = null;
        }
        duration = audio == null ? -1 : audio.duration();
        playing &= audio != null;
        position = slipPosition = 0;
        seekRequest = cuePoint = loopStart = loopEnd = -1;
        bpm = firstBeat = Double.NaN;
        sync = false;
        schedule();
        post(audio == null ? 49 : 48);
    }

    @Implementation
    protected boolean _isTrackLoaded(int deck) {
        return audio != null;
    }

    @Implementation
    protected float _getTrackDuration(int deck) {
        return (float) duration;
    }

    @Implementation
    protected boolean _play(int deck) {
        advance();
        if (audio == null || position >= duration) return false;
        playing = true;
        schedule();
        return true;
    }

    @Implementation
    protected boolean _pause(int deck) {
        advance();
        playing = false;
        schedule();
        ShadowSoundCore.deckStopped();
        return audio != null;
    }

    @Implementation
    protected boolean _togglePlay(int deck) {
        return playing ? _pause(deck) : _play(deck);
    }

    @Implementation
    protected boolean _isPlaying(int deck) {
        return playing;
    }

    @Implementation
    protected synchronized float _getPosition(int deck) {
        advance();
        return (float) position;
    }

    @Implementation
    protected boolean _seekTo(int deck, float positionInSeconds) {
        advance();
        if (audio == null) return false;
        seekRequest = positionInSeconds;
        position = slipPosition = Math.max(0, Math.min(positionInSeconds, duration));
        schedule();
        post(66);
        return true;
    }

    @Implementation
    protected double _getSeekRequest(int deck) {
        return seekRequest;
    }

    // ---- levels and tempo

    @Implementation
    protected void _setVolume(int deck, float volume) {
        advance();
        this.volume = volume;
    }

    @Implementation
    protected float _getVolume(int deck) {
        return volume;
    }

    @Implementation
    protected void _setGain(int deck, float gain) {
        advance();
        this.gain = gain;
    }

    @Implementation
    protected float _getGain(int deck) {
        return gain;
    }

    @Implementation
    protected synchronized void _setPitch(int deck, float pitch) {
        advance();
        this.pitch = pitch;
        schedule();
    }

    @Implementation
    protected synchronized float _getPitch(int deck) {
        return pitch;
    }

    @Implementation
    protected void _setLowEQGain(int deck, float gain) {
        low = gain;
    }

    @Implementation
    protected void _setMidEQGain(int deck, float gain) {
        mid = gain;
    }

    @Implementation
    protected void _setHighEQGain(int deck, float gain) {
        high = gain;
    }

    @Implementation
    protected float _getLowEQGain(int deck) {
        return low;
    }

    @Implementation
    protected float _getMidEQGain(int deck) {
        return mid;
    }

    @Implementation
    protected float _getHighEQGain(int deck) {
        return high;
    }

    // ---- beat info and sync

    @Implementation
    protected boolean _setBPMInfo(int deck, double bpm, double firstBeat) {
        if (audio == null) return false;
        this.bpm = bpm;
        this.firstBeat = firstBeat;
        return true;
    }

    @Implementation
    protected double _getBPM(int deck) {
        return bpm;
    }

    @Implementation
    protected double _getFirstBeat(int deck) {
        return firstBeat;
    }

    private ShadowDeckImpl other() {
        return ShadowSoundCore.decks[1 - deck];
    }

    @Implementation
    protected boolean _canSync(int deck) {
        ShadowDeckImpl other = other();
        return audio != null && !Double.isNaN(bpm) && other != null && other.audio != null && !Double.isNaN(other.bpm);
    }

    /** Sync matches this deck's tempo to the other's: pitch = other bpm x other pitch / own bpm. */
    @Implementation
    protected boolean _setSyncState(int deck, boolean isSync) {
        if (isSync && !_canSync(deck)) return false;
        sync = isSync;
        if (isSync) _setPitch(deck, (float) (other().bpm * other().pitch / bpm));
        return true;
    }

    @Implementation
    protected boolean _getSyncState(int deck) {
        return sync;
    }

    // ---- cue

    @Implementation
    protected void _setCuePoint(int deck) {
        advance();
        cuePoint = position;
    }

    @Implementation
    protected void _loadCuePoint(int deck, double position) {
        cuePoint = position;
    }

    @Implementation
    protected double _getCuePoint(int deck) {
        return cuePoint;
    }

    /** Back to the cue point (the track start when none is set) and pause. */
    @Implementation
    protected void _deCUE(int deck) {
        advance();
        playing = false;
        position = slipPosition = Math.max(0, cuePoint);
        schedule();
    }

    /** Preview: play from the cue point. */
    @Implementation
    protected void _cueDeck(int deck) {
        advance();
        position = slipPosition = Math.max(0, cuePoint);
        playing = audio != null;
        schedule();
    }

    /** Leave the preview: the deck keeps playing from where it is. */
    @Implementation
    protected void _cancelCUE(int deck) {
    }

    // ---- loops and slip

    @Implementation
    protected boolean _setLoopStart(int deck, double position) {
        advance();
        loopStart = position == -1 ? this.position : position;
        if (loopEnd <= loopStart) loopEnd = -1;
        return audio != null;
    }

    @Implementation
    protected boolean _setLoopEnd(int deck, double position) {
        advance();
        double end = position == -1 ? this.position : position;
        if (loopStart < 0 || end <= loopStart) return false;
        loopEnd = end;
        schedule();
        return true;
    }

    /** A loop of {@code loopLength} beats from the loop start (or the current position). */
    @Implementation
    protected boolean _setLoop(int deck, float loopLength) {
        advance();
        if (audio == null || Double.isNaN(bpm)) return false;
        if (loopStart < 0) loopStart = position;
        loopEnd = loopStart + loopLength * 60 / bpm;
        schedule();
        return true;
    }

    @Implementation
    protected float _getLoop(int deck) {
        return looping() ? (float) ((loopEnd - loopStart) * bpm / 60) : 0f;
    }

    @Implementation
    protected double _getLoopStart(int deck) {
        return loopStart;
    }

    @Implementation
    protected double _getLoopEnd(int deck) {
        return loopEnd;
    }

    /** Ends the loop; in slip mode the head jumps to where the track would be without it. */
    @Implementation
    protected boolean _unsetLoop(int deck) {
        advance();
        loopStart = loopEnd = -1;
        if (slip) position = Math.min(slipPosition, duration);
        schedule();
        return true;
    }

    @Implementation
    protected void _enableSlipMode(int deck, boolean enabled) {
        advance();
        slip = enabled;
        slipPosition = position;
    }

    @Implementation
    protected boolean _getSlipMode(int deck) {
        return slip;
    }

    // ---- jog wheel

    @Implementation
    protected void _setHold(int deck, boolean hold) {
        advance();
        this.hold = hold;
        schedule();
    }

    /** Moves the head by {@code delta} time-reference units (microseconds of track time). */
    @Implementation
    protected synchronized boolean _scratch(int deck, long start, long end, double delta) {
        advance();
        if (audio == null) return false;
        position = Math.max(0, Math.min(position + delta / 1e6, duration));
        return true;
    }
}
