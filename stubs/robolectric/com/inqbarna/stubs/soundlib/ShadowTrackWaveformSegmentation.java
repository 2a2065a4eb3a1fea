package com.inqbarna.stubs.soundlib;

import com.inqbarna.soundlib.automixer.TrackWaveformSegmentation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for libautomixer's waveform segmentation: splits the waveform into bars of four beats
 * from the first beat (plus one lead-in segment before it), takes each bar's mean level, and
 * hands them back with their minimum, mean and maximum, synchronously as the native code does.
 */
@Implements(TrackWaveformSegmentation.class)
public class ShadowTrackWaveformSegmentation {
    @RealObject
    private TrackWaveformSegmentation real;

    @Implementation
    protected void computeSegment(float[] waveform, float beatPercent, float firstBeatPercent) {
        float bar = 4 * beatPercent;
        int leadIn = firstBeatPercent > 0 ? 1 : 0;
        int bars = leadIn + (int) Math.ceil((1 - firstBeatPercent) / bar);
        float[] compasses = new float[Math.max(1, bars)];
        float min = Float.MAX_VALUE, max = 0, sum = 0;
        for (int i = 0; i < compasses.length; i++) {
            float from = i < leadIn ? 0 : firstBeatPercent + (i - leadIn) * bar;
            float to = i < leadIn ? firstBeatPercent : Math.min(1, from + bar);
            int a = (int) (from * waveform.length), b = Math.max(a + 1, (int) (to * waveform.length));
            float level = 0;
            for (int j = a; j < Math.min(b, waveform.length); j++) level += waveform[j];
            compasses[i] = level / (b - a);
            min = Math.min(min, compasses[i]);
            max = Math.max(max, compasses[i]);
            sum += compasses[i];
        }
        ReflectionHelpers.callInstanceMethod(real, "setCompasses",
                ClassParameter.from(float[].class, compasses),
                ClassParameter.from(float.class, min),
                ClassParameter.from(float.class, sum / compasses.length),
                ClassParameter.from(float.class, max),
                ClassParameter.from(int.class, leadIn));
    }
}
