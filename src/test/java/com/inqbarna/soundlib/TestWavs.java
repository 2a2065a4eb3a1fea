/*
 * Synthesizes 16-bit little-endian stereo WAV files at 22050 Hz whose beats fall at a known tempo
 * and first-beat time, so analysis and mixing can be checked against exact values. Both public
 * methods only pick the burst pitch, hum pitch and hum level, then hand off to beatTrack, which
 * renders every sample into one byte array and writes it with AudioSystem.
 */
package com.inqbarna.soundlib;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Writes beat tracks: a short decaying tone burst on every beat, over a steady tone. */
public final class TestWavs {
    private TestWavs() {
    }

    public static File clickTrack(File dir, String name, double bpm, double seconds, double firstBeat) throws IOException {
        return beatTrack(dir, name, bpm, seconds, firstBeat, 880, 110, 0.02);
    }

    /** A kick drum's low 80 Hz burst on every beat, over a steady 330 Hz tone. */
    public static File bassTrack(File dir, String name, double bpm, double seconds, double firstBeat) throws IOException {
        return beatTrack(dir, name, bpm, seconds, firstBeat, 80, 330, 0.1);
    }

    private static File beatTrack(File dir, String name, double bpm, double seconds, double firstBeat,
                                  double beatHz, double humHz, double hum) throws IOException {
        int rate = 22050, channels = 2;
        // Truncates toward zero: 8 s gives 176400 frames and a 705600-byte buffer.
        int frames = (int) (seconds * rate);
        byte[] data = new byte[frames * 2 * channels];
        double period = 60.0 / bpm;
        for (int i = 0; i < frames; i++) {
            double t = i / (double) rate;
            // Before firstBeat the value 1 lies past the 0.05 s burst window, so only the hum
            // sounds; at 120 bpm with firstBeat 0.25 the bursts start at 0.25, 0.75, 1.25 s.
            double sinceBeat = t < firstBeat ? 1 : (t - firstBeat) % period;
            double v = hum * Math.sin(2 * Math.PI * humHz * t);
            // The peak is 0.8 plus the hum level, at most 0.9, so the cast to short below never
            // wraps.
            if (sinceBeat < 0.05) v += 0.8 * Math.exp(-sinceBeat * 60) * Math.sin(2 * Math.PI * beatHz * sinceBeat);
            short s = (short) (v * 32767);
            for (int c = 0; c < channels; c++) {
                // Frames are interleaved and each sample is written low byte first, matching the
                // little-endian AudioFormat below.
                int at = 2 * (i * channels + c);
                data[at] = (byte) s;
                data[at + 1] = (byte) (s >> 8);
            }
        }
        AudioFormat format = new AudioFormat(rate, 16, channels, true, false);
        File file = new File(dir, name);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames), AudioFileFormat.Type.WAVE, file);
        return file;
    }
}
