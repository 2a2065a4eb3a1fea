package com.inqbarna.stubs.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

/**
 * Host stand-in: the primary audio output of the device the app runs on, which Robolectric does
 * not have. AudioManager.getProperty(PROPERTY_OUTPUT_SAMPLE_RATE / _FRAMES_PER_BUFFER) reads it.
 */
@Implements(className = "android.media.AudioSystem", isInAndroidSdk = false)
public class ShadowAudioOutput extends ShadowAudioSystem {
    @Implementation
    protected static int getPrimaryOutputSamplingRate() {
        // The rate is fixed at 48000 Hz, and the buffer below at 192 frames, whatever a device's
        // own hardware output would report.
        return 48000;
    }

    @Implementation
    protected static int getPrimaryOutputFrameCount() {
        return 192;
    }

    /** A device whose output reports no rate or buffer size: getProperty then answers null. */
    @Implements(className = "android.media.AudioSystem", isInAndroidSdk = false)
    public static class NoneReported extends ShadowAudioOutput {
        @Implementation
        protected static int getPrimaryOutputSamplingRate() {
            return 0;
        }

        @Implementation
        protected static int getPrimaryOutputFrameCount() {
            return 0;
        }
    }
}
