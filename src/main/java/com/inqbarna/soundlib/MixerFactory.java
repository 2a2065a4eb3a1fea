package com.inqbarna.soundlib;

import android.content.Context;

public final class MixerFactory {

    public static final DeejMixer getDefaultMixer(Context appContext) {
        // Passes -1 when no buffer time is given. Both overloads return the SoundCore instance.
        SoundCore core = SoundCore.getInstance(appContext, -1);
        return core;
    }

    public static final DeejMixer getDefaultMixer(Context appContext, int bufferTimeInSeconds) {
        SoundCore core = SoundCore.getInstance(appContext, bufferTimeInSeconds);
        return core;
    }
}
