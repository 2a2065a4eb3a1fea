/*
 * Declares the controls of one deck, identified by DeckType as A or B: play, pause and toggle,
 * track loading with optional autoplay, volume, gain, pitch, seeking, beat data and sync. It also
 * hands out the deck's equalizer, the five effect parameter objects, the loop control, the jog
 * wheel helper and the CUE helper. Callers learn of CUE state changes through the
 * CUEStateChangeListener instances they register.
 */
package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.BandpassParams;
import com.inqbarna.soundlib.effects.BitcrushParams;
import com.inqbarna.soundlib.effects.EchoParams;
import com.inqbarna.soundlib.effects.FlangerParams;
import com.inqbarna.soundlib.effects.LoopControl;
import com.inqbarna.soundlib.effects.PhaserParams;

public interface Deck {

    enum DeckType {
        DeckA,
        DeckB,
    }

    boolean play();

    boolean pause();

    boolean togglePlay();

    boolean isPlaying();

    void setVolume(float value);

    void setTrack(String filePath, boolean autoplay);

    void setPitch(float newPitchPercent);

    float getPitch();
    /**
     * Returns the position of the deck, in seconds from the beginning of the track
     */
    float getPosition();

    /**
     * Gets current deck volume
     * @return float representing current deck volume in [0,1] range
     */
    float getVolume();

    float getGain();

    void setGain(float gain);

    boolean setBeatInfo(BeatInfo beatInfo);

    void seekTo(float seconds);

    double getSeekRequest();

    void addCUEStateChangeListener(CUEStateChangeListener cueStateChangeListener);
    void removeCUEStateChangedListener(CUEStateChangeListener cueStateChangeListener);

    Deck.DeckType getDeckType();

    boolean isTrackLoaded();

    float getTrackDuration();

    JogWheelHelper getJogWheelHelper();

    BeatInfo getBeatInfo();

    /**
     * Holds a tempo and a first beat position given at construction. The fields are private and
     * have no setters, so an instance keeps those two values for its whole life.
     */
    class BeatInfo {
        private double bpm;
        private double firstBeat;

        public BeatInfo(double bpm, double firstBeat) {
            this.bpm = bpm;
            this.firstBeat = firstBeat;
        }

        public double getBpm() {
            return bpm;
        }

        public double getFirstBeat() {
            return firstBeat;
        }
    }

    /** Equalizer getter */
    Equalizer getEqualizer();

    /**
     * Fields declared in an interface are implicitly public static final, so these modifiers
     * change nothing; the two bounds are 80 and 120.
     */
    public static final float MIN_PITCH = 80;
    public static final float MAX_PITCH = 120;

    boolean setSync(boolean desiredSync);

    boolean getSync();

    boolean canSync();

    PhaserParams getPhaserParams();

    FlangerParams getFlangerParams();

    EchoParams getEchoParams();

    BitcrushParams getBitcrushParams();

    BandpassParams getBandpassParams();

    LoopControl getLoopControl();

    CueHelper getCueHelper();
}
