package com.inqbarna.soundlib;

import android.content.Context;

public final class MixerFactory {

    public static final DeejMixer getDefaultMixer(Context appContext) {
        // Passes -1 when no buffer time is given. Both overloads return the SoundCore instance.
        DeejMixer core = SoundCore.getInstance(appContext, -1);
        return core;
    }

    public static final DeejMixer getDefaultMixer(Context appContext, int bufferTimeInSeconds) {
        DeejMixer core = SoundCore.getInstance(appContext, bufferTimeInSeconds);
        return core;
    }
}
