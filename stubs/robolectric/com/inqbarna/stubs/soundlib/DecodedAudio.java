package com.inqbarna.stubs.soundlib;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Stand-in for the native decoders and analysers of libsoundcore / libautomixer (FFmpeg and the
 * BPM detector): decodes a file with javax.sound.sampled (WAV, AIFF, AU) to mono samples and
 * measures it: duration, waveform, power, audible range, BPM and first beat.
 */
public final class DecodedAudio {
    /** Waveform points per second, as the engines deliver them. */
    public static final int WAVEFORM_RATE = 100;
    private static final int ENVELOPE_RATE = 1000;
    /** Envelope points (ms) the onsets are smoothed over and rise over. */
    private static final int SMOOTHING = 20, RISE = 5;
    private static final double MIN_BPM = 70, MAX_BPM = 180;

    public final int sampleRate;
    public final int channels;
    public final float[] mono;

    private DecodedAudio(int sampleRate, int channels, float[] mono) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.mono = mono;
    }

    /** True when the file exists and the decoder understands its format. */
    public static boolean canDecode(String path) {
        // Only formats that javax.sound.sampled reads give true, so MP3, AAC, FLAC and other files
        // that FFmpeg decodes give false here.
        if (path == null || !new File(path).isFile()) return false;
        try {
            AudioSystem.getAudioFileFormat(new File(path));
            return true;
        } catch (UnsupportedAudioFileException | IOException e) {
            return false;
        }
    }

    public static DecodedAudio read(String path) throws IOException {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) {
            AudioFormat src = in.getFormat();
            AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, src.getSampleRate(), 16,
                    src.getChannels(), 2 * src.getChannels(), src.getSampleRate(), false);
            byte[] bytes = AudioSystem.getAudioInputStream(pcm, in).readAllBytes();
            int ch = src.getChannels();
            float[] mono = new float[bytes.length / (2 * ch)];
            for (int i = 0; i < mono.length; i++) {
                float sum = 0;
                for (int c = 0; c < ch; c++) {
                    int at = 2 * (i * ch + c);
                    sum += (short) ((bytes[at] & 0xff) | (bytes[at + 1] << 8)) / 32768f;
                }
                mono[i] = sum / ch;
            }
            return new DecodedAudio((int) src.getSampleRate(), ch, mono);
        } catch (UnsupportedAudioFileException e) {
            throw new IOException("Unsupported audio file " + path, e);
        }
    }

    public double duration() {
        return mono.length / (double) sampleRate;
    }

    /** RMS of the samples in each window, {@code perSecond} windows per second. */
    public float[] envelope(int perSecond) {
        float[] out = new float[(int) ((long) mono.length * perSecond / sampleRate)];
        for (int w = 0; w < out.length; w++) {
            int from = (int) ((long) w * sampleRate / perSecond), to = (int) ((long) (w + 1) * sampleRate / perSecond);
            double sum = 0;
            for (int i = from; i < to; i++) sum += mono[i] * mono[i];
            out[w] = (float) Math.sqrt(sum / (to - from));
        }
        return out;
    }

    public float[] waveform() {
        return envelope(WAVEFORM_RATE);
    }

    public static float max(float[] values) {
        float max = 0;
        for (float v : values) max = Math.max(max, v);
        return max;
    }

    /** RMS power of the whole file. */
    public double power() {
        double sum = 0;
        for (float s : mono) sum += s * s;
        return mono.length == 0 ? 0 : Math.sqrt(sum / mono.length);
    }

    /** First and last second where the waveform reaches a tenth of its maximum. */
    public double[] range() {
        float[] wf = waveform();
        float threshold = max(wf) / 10;
        int start = 0, end = wf.length - 1;
        while (start < end && wf[start] < threshold) start++;
        while (end > start && wf[end] < threshold) end--;
        return new double[]{start / (double) WAVEFORM_RATE, (end + 1) / (double) WAVEFORM_RATE};
    }

    /**
     * BPM and first beat (seconds), from the autocorrelation of the onset envelope (the rises over
     * 5 ms of the RMS envelope over the last 20 ms, longer than a low tone's cycle, whose own ripple
     * would read as onsets); NaN for both when no periodic onsets are found.
     */
    public double[] bpmAndFirstBeat() {
        float[] env = envelope(ENVELOPE_RATE);
        double[] energy = new double[env.length + 1];
        for (int i = 0; i < env.length; i++) energy[i + 1] = energy[i] + env[i] * env[i];
        for (int i = 0; i < env.length; i++) {
            int from = Math.max(0, i + 1 - SMOOTHING);
            env[i] = (float) Math.sqrt((energy[i + 1] - energy[from]) / (i + 1 - from));
        }
        float[] onset = new float[env.length];
        for (int i = RISE; i < env.length; i++) onset[i] = Math.max(0, env[i] - env[i - RISE]);
        int minLag = (int) (60.0 * ENVELOPE_RATE / MAX_BPM), maxLag = (int) (60.0 * ENVELOPE_RATE / MIN_BPM);
        if (onset.length < 2 * maxLag) return new double[]{Double.NaN, Double.NaN};
        double[] corr = new double[maxLag + 2];
        for (int lag = minLag - 1; lag <= maxLag + 1; lag++) {
            double sum = 0;
            for (int i = lag; i < onset.length; i++) sum += onset[i] * onset[i - lag];
            corr[lag] = sum / onset.length; // falls with the lag, so a beat wins over two beats
        }
        int best = -1;
        for (int lag = minLag; lag <= maxLag; lag++) {
            if (best < 0 || corr[lag] > corr[best]) best = lag;
        }
        if (corr[best] <= 0) return new double[]{Double.NaN, Double.NaN};
        // parabolic interpolation of the peak for sub-millisecond periods
        double a = corr[best - 1], b = corr[best], c = corr[best + 1];
        double denominator = a - 2 * b + c;
        double period = best + (denominator == 0 ? 0 : 0.5 * (a - c) / denominator);
        // phase: the offset whose beat grid collects most onset energy
        int bestPhase = 0;
        double bestSum = -1;
        for (int phase = 0; phase < best; phase++) {
            double sum = 0;
            for (double t = phase; t < onset.length; t += period) {
                int i = (int) Math.round(t);
                for (int j = Math.max(0, i - 2); j <= Math.min(onset.length - 1, i + 2); j++) sum += onset[j];
            }
            if (sum > bestSum) {
                bestSum = sum;
                bestPhase = phase;
            }
        }
        return new double[]{60.0 * ENVELOPE_RATE / period, bestPhase / (double) ENVELOPE_RATE};
    }
}
