/*
 * Implements Recorder by delegating to SoundCore. Before asking the core to start, it checks the
 * recording state, makes sure the target directory exists and builds a timestamped MP3 file name.
 * On stop, it turns the path the core returns into a File.
 */
package com.inqbarna.soundlib;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

class RecorderImpl implements Recorder {
    private static final String TAG = "RECORDER";
    private SoundCore core;

    public RecorderImpl(SoundCore core) {
        this.core = core;
    }

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

    @Override
    public boolean startRecording(File targetPath, String prefix) {
        // A second start while a recording is running returns false without calling the core.
        if (isRecording()) {
            Timber.tag(TAG).w("Cannot start recording because we're already recording");
            return false;
        }

        if (!targetPath.exists()) {
            // The start fails if the directory is missing and mkdirs cannot create it; a path that
            // already exists is used as it is.
            if (!targetPath.mkdirs()) {
                Timber.tag(TAG).e("Error creating target path!");
                return false;
            }
        }
        File targetFile = new File(targetPath, prefix + "-" + sdf.format(new Date()) + ".mp3");
        return core.startRecording(targetFile.getAbsolutePath());
    }

    @Override
    public File stopRecording() {
        if (!isRecording()) {
            Timber.tag(TAG).w("We are not recording, cannot stop");
            return null;
        }

        String canonicalPath = core.stopRecording();
        // The core returns null when it fails to finish the file, and that null is passed on
        // unwrapped.
        if (null == canonicalPath) {
            return null;
        }

        return new File(canonicalPath);

    }

    @Override
    public boolean isRecording() {
        return core.isRecording();
    }

    @Override
    public boolean canRecord() {
        return core.canRecord();
    }

    @Override
    public String getEncoderLibraryName() {
        return core._getEncoderLibraryName();
    }

    @Override
    public String getEncoderLibraryVersion() {
        return core._getEncoderLibraryVersion();
    }

    @Override
    public String getEncoderURL() {
        return core._getEncoderLibraryURL();
    }
}
