package com.inqbarna.soundlib;

import java.io.File;

/**
 * startRecording and stopRecording bracket one recording, and a second start while recording
 * returns false. Because stopRecording returns null both when idle and on failure, null alone does
 * not tell which happened.
 */
public interface Recorder {


    /**
     * Starts recording runtime mix for the device.
     *
     * @param targetPath directory where the recording is stored
     * @param prefix prefix for the recording file name
     * @return true if recording started, false otherwise
     */
    boolean startRecording(File targetPath, String prefix);

    /**
     * Stops the recording initiated via startRecording(File, String);
     *
     * @return Canonical path for the recording or null if no recording in progress or we fail
     * to convert the data to MP3
     */
    File stopRecording();

    /**
     * Gets the recording state
     *
     * @return true if we are currently recording the mix
     */
    boolean isRecording();

    /**
     * Tells if internal recordings can be performed
     *
     * @return true if internal recordings can be performed with this class
     */
    boolean canRecord();

    /**
     * Gets the recording lib name
     *
     * @return recording lib name
     */
    String getEncoderLibraryName();

    /**
     * Gets the recording lib version
     *
     * @return recording lib version
     */
    String getEncoderLibraryVersion();

    /**
     * Gets the recording lib URL
     *
     * @return recording lib URL
     */
    String getEncoderURL();

}
