package com.inqbarna.soundlib;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import java.util.Locale;

import timber.log.Timber;

public class DeviceAudioInfo {
    private static final String TAG = "DevAudioInfo";

    public DeviceAudioInfo (Context context) {
        Timber.tag(TAG).d("Buil Model: " + Build.MODEL);
        Timber.tag(TAG).d("Build Manufacturer: " + Build.MANUFACTURER);
        Timber.tag(TAG).d("Build fingerprint: " + Build.FINGERPRINT);

        // Defaults used unchanged below API 17, where the AudioManager properties are not read, and
        // where the device reports no value for them.
        numFrames = 240;        // default
        optimalSampleRate = 44100;   // default
        // Locale.US keeps lowercasing independent of the device locale, so the "samsung" and
        // "nexus" matches behave the same everywhere.
        String lowerModel = Build.MODEL.toLowerCase(Locale.US);
        boolean samsung = Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
        boolean nexus = lowerModel.contains("nexus");
        // True for Samsung builds whose model name lacks "nexus". It is final, fixed before
        // initDeviceAudio runs.
        ignoreSampleRate = samsung && !nexus;
        initDeviceAudio(context);
    }
    // sets preferred sample rate and number of frames
    private void initDeviceAudio(Context context) {
        // The output sample rate and frames-per-buffer properties exist from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            String sampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            // The property is null when the device reports no value; the default then stays.
            if (sampleRate != null) {
                optimalSampleRate = Integer.parseInt(sampleRate);
            }
            Timber.tag(TAG).d("Optimal Out sample rate: " + getOptimalSampleRate());

            String framesPerBuffer = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            if (framesPerBuffer != null) {
                numFrames = Integer.parseInt(framesPerBuffer);
            }
            Timber.tag(TAG).d("Optimal out frames per buffer: " + getNumFrames());
        }
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getOptimalSampleRate() {
        return optimalSampleRate;
    }

    public final boolean ignoreSampleRate ;

    private int numFrames;
    private int optimalSampleRate;
}
