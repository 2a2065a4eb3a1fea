/*
 * Reads and writes a waveform analysis as a binary record: an int format version, an int frame
 * count, then max, firstBeat, bpm and duration as floats, then that many float samples. Until set,
 * fields are NaN or null, and isCorrect reports whether a waveform and max exist.
 */
package com.inqbarna.soundlib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

class WaveformStore {

    private static final String TAG = "WaveformParse";
    private static final int FORMAT_VERSION = 1;
    private float[] waveform = null;
    private float max = Float.NaN;
    private float firstBeat = Float.NaN;
    private float duration = Float.NaN;
    private float bpm = Float.NaN;

    /**
     * On a version mismatch it logs and returns with the defaults, so isCorrect is false. A count
     * of zero or less leaves the waveform null and reads no samples. A truncated stream makes
     * DataInputStream throw EOFException.
     */
    public WaveformStore(InputStream is) throws IOException {

        DataInputStream stream = new DataInputStream(is);
        int fileVersion = stream.readInt();
        if (FORMAT_VERSION != fileVersion) {
            Timber.tag(TAG).e("Incorrect version file");
            return;
        }

        int numFrames = stream.readInt();
        if (numFrames > 0) {
            waveform = new float[numFrames];
        } else {
            waveform = null;
        }

        max = stream.readFloat();
        firstBeat = stream.readFloat();
        bpm = stream.readFloat();
        duration = stream.readFloat();

        if (null != waveform) {
            int off = 0;
            while (off < numFrames) {
                waveform[off] = stream.readFloat();
                ++off;
            }
        }
        // Closing the wrapper also closes the caller's stream.
        stream.close();
    }

    /**
     * Keeps the given array itself rather than a copy.
     */
    WaveformStore(float[] data, float max, float firstBeat, float bpm, float duration) {
        this.waveform = data;
        this.max = max;
        this.firstBeat = firstBeat;
        this.duration = duration;
        this.bpm = bpm;
    }

    void save(OutputStream os) throws IOException {
        DataOutputStream stream = new DataOutputStream(os);
        stream.writeInt(FORMAT_VERSION);
        // A null waveform is written as count 0, which the reading constructor turns back into
        // null.
        stream.writeInt(null != waveform? waveform.length : 0);
        stream.writeFloat(max);
        stream.writeFloat(firstBeat);
        stream.writeFloat(bpm);
        stream.writeFloat(duration);
        if (null != waveform) {
            int off = 0;
            while (off < waveform.length) {
                stream.writeFloat(waveform[off]);
                ++off;
            }
        }

        // Closing the wrapper closes the caller's stream as well.
        stream.close();
    }

    float[] getWaveform() {
        return waveform;
    }

    float getMax() {
        return max;
    }

    float getFirstBeat() {
        return firstBeat;
    }

    float getDuration() {
        return duration;
    }

    float getBpm() {
        return bpm;
    }

    boolean isCorrect() { return null != waveform && !Float.isNaN(max); }
}
