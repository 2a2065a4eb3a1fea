package com.inqbarna.soundlib;

import android.content.Context;

public final class MixerFactory {

    public static final DeejMixer getDefaultMixer(Context appContext) {
        // Passes -1 when no frame count is given. Both overloads return the SoundCore instance.
        return SoundCore.getInstance(appContext, -1);
    }

    public static final DeejMixer getDefaultMixer(Context appContext, int framesPerBuffer) {
        return SoundCore.getInstance(appContext, framesPerBuffer);
    }
}
