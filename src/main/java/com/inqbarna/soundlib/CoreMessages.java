/*
 * Integer codes for messages from the sound core. Analysis job codes are package-private and
 * grouped by kind: job end at 1–2, BPM at 16–17, waveform at 32–35, range and format at 36–38.
 * Decoder, sync, CPU, seek and end-of-track codes are public.
 */
package com.inqbarna.soundlib;

public final class CoreMessages {


    public static final int SYNC_LOST = 64;
    public static final int CPU_USAGE = 99;


    static final int ANALYZE_JOB_CANCELLED = 1;
    static final int ANALYZE_JOB_DONE = 2;

    static final int ANALYZE_BPM_READY = 16;
    static final int ANALYZE_BPM_FAILED = 17;

    static final int ANALYZE_WAVEFORM_ALLOCATED = 32;
    static final int ANALYZE_WAVEFORM_PROGRESS = 33;
    static final int ANALYZE_WAVEFORM_READY = 34;
    static final int ANALYZE_WAVEFORM_FAILED = 35;

    static final int ANALYZE_RANGE_READY = 36;
    static final int ANALYZE_RANGE_FAILED = 37;
    static final int ANALYZE_FORMAT_READY = 38;

    public static final int DECODER_LOAD_FAILURE = 49;
    public static final int DECODER_LOAD_SUCCESS = 48;

    public static final int SET_SEEK_ENDED = 66;
    public static final int END_OF_TRACK = 67;

    /**
     * True for every code except the six public playback and status codes listed, so analysis
     * codes and any unknown value pass.
     */
    static boolean filterSignal(int messageSignal) {
        return messageSignal != DECODER_LOAD_SUCCESS
                && messageSignal != DECODER_LOAD_FAILURE
                && messageSignal != SYNC_LOST
                && messageSignal != CPU_USAGE
                && messageSignal != SET_SEEK_ENDED
                && messageSignal != END_OF_TRACK;
    }
}
