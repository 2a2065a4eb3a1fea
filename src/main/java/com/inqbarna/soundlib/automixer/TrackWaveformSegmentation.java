package com.inqbarna.soundlib.automixer;

import android.graphics.Color;

/**
 * Class which allows retrieving info about a given track waveform's segmentation. The waveform is
 * segmented into different colors.
 * <p/>
 * Segmentation allows classifying the track in different band colors. Colors correspond to ulow, low, mid and high colors.
 *
 */
public class TrackWaveformSegmentation {

    private static final String TAG = TrackWaveformSegmentation.class.getSimpleName();
    /**
     * Opaque white is 0xFFFFFFFF, which equals -1, so configureOutColors reads it as "use the
     * default" and it cannot be chosen for the low, mid or high band.
     */
    private static final int ULOW_COLOR_DEFAULT = Color.rgb(255, 255, 255);
    private static final int LOW_COLOR_DEFAULT = Color.rgb(248, 125, 4);
    private static final int MID_COLOR_DEFAULT = Color.rgb(0, 210, 255);
    private static final int HIGH_COLOR_DEFAULT = Color.rgb(16, 150, 239);
    /**
     * Static, so configured colors apply to every instance and every later query.
     */
    private static int ulow_color = ULOW_COLOR_DEFAULT;
    private static int low_color = LOW_COLOR_DEFAULT;
    private static int mid_color = MID_COLOR_DEFAULT;
    private static int high_color = HIGH_COLOR_DEFAULT;
    private static boolean DEBUG = false;

    private float compasses[];
    private int firstBeatIndex;
    private float beatPercent;
    private float firstBeatPercent;

    /**
     * Simple class representing a certain segment point, which is, the color and associated amplitude.
     */
    public static class SegmentPointInfo {

        /**
         * Segment point scale
         */
        public float scale;

        /**
         * Segment point color associated with the scale
         */
        public int color;

        SegmentPointInfo(float scale, int color) {
            this.scale = scale;
            this.color = color;
        }
    }

    /**
     * Create a SegmentPointInfo to be used for successively retrieving segment information
     * @see TrackWaveformSegmentation#getInfoForSegmentAtPercent(float, SegmentPointInfo) 
     * @return an info object
     */
    public static SegmentPointInfo createSegmentPointInfo() {
        // Intended to be reused across queries; getInfoForSegmentAtPercent fills and returns this
        // same object.
        return new SegmentPointInfo(0.f, 0);
    }

    private float centroids[];

    /**
     * build a segmentation instance for the given correct track arguments.
     *
     * @param waveform of the track to segment
     * @param bpm of the track to segment
     * @param firstBeat instant of the track when the first beat occurs
     * @param trackDuration duration of the track to segment
     *
     * @throws IllegalArgumentException if trackDuration is not a finite positive value
     */
    public TrackWaveformSegmentation (float[] waveform, float bpm, float firstBeat, float trackDuration) {
        // Infinity is rejected here; the next check also rejects NaN, zero and negatives.
        if (Float.isInfinite(trackDuration)) {
            throw new IllegalArgumentException("Expected positive track duration");
        }
        if (!(trackDuration > 0)) {
            throw new IllegalArgumentException("Expected positive track duration");
        }

        // NaN, zero or negative BPM falls back to 120.
        if (!(bpm > 0)) {
            bpm = 120.f;
        }
        // Length of one beat as a fraction of the track: 120 BPM is 0.5 s per beat, so in a 200 s
        // track this gives 0.0025.
        beatPercent = (60 / bpm) / trackDuration;
        // A beat longer than the whole track, such as 120 BPM in a 0.25 s track (2.0), is capped
        // at 1.
        if (beatPercent > 1) { // Impossible BPM
            beatPercent = 1.f;
        }

        // NaN, negative or infinite first beats become 0.
        if (!(firstBeat >= 0) || Float.isInfinite(firstBeat)) {
            firstBeat = 0;
        }

        // 1.5 s into a 200 s track gives 0.0075; a first beat past the end is capped at 1.
        firstBeatPercent = firstBeat / trackDuration;
        if (firstBeatPercent > 1) {
            firstBeatPercent = 1.f;
        }

        // compasses and centroids stay null until setCompasses runs; querying segments before that
        // throws NullPointerException.
        computeSegment(waveform, beatPercent, firstBeatPercent);
    }

    /**
     * Segmentation allows classifying the track in different band colors. Colours correspond to ulow, low, mid and high colors.
     * A value of -1 selects the default color for that band.
     *
     * @param ulowColor color for ulow band
     * @param lowColor color for low band
     * @param midColor color for mid band
     * @param highColor color for high band
     */
    public static void configureOutColors(int ulowColor, int lowColor, int midColor, int highColor) {
        ulow_color = ulowColor == -1 ? ULOW_COLOR_DEFAULT : ulowColor;
        low_color = lowColor == -1 ? LOW_COLOR_DEFAULT : lowColor;
        mid_color = midColor == -1 ? MID_COLOR_DEFAULT : midColor;
        high_color = highColor == -1 ? HIGH_COLOR_DEFAULT : highColor;
    }

    public static void resetOutColors() {
        configureOutColors(-1, -1, -1, -1);
    }
    
    // Called from native code with the computed segmentation
    private void setCompasses(float compasses[], float mn, float mx, float std, int firstBeatIndex) {
        // Keeps the array reference without copying.
        this.compasses = compasses;
        this.firstBeatIndex = firstBeatIndex;
        computeCentroids(mn, mx, std);
    }

    /**
     * Retrieve segment point information at the given percentage including the scale and color for the given segment.
     * @param percentPosition position over the track to query for the segment
     * @param pointInfo previous SegmentInfo instance, created with {@link TrackWaveformSegmentation#createSegmentPointInfo()}
     * @return specified segment point info
     *
     */
    public SegmentPointInfo getInfoForSegmentAtPercent(float percentPosition, SegmentPointInfo pointInfo) {
        // Maps 0..1 onto the compass array: 0.5 with 400 compasses is index 200, and 1.0 gives
        // 400, clamped to 399. An empty array clamps to -1 and throws.
        int beatIdx = (int) (compasses.length * percentPosition);
        if (!DEBUG) {
            if (beatIdx >= compasses.length) {
                beatIdx = compasses.length - 1;
            } else if (beatIdx < 0) {
                beatIdx = 0;
            }
        }
        float z = compasses[beatIdx];

        int color;
        float scale;

        // The message string is built on every call, whatever the log level.
        android.util.Log.v(TAG,
                String.format("percentPos: %.5f, beatIdx: %d, compassesSize: %d",
                        percentPosition, beatIdx, compasses.length));

        // Centroids 0 to 3 are ulow, low, mid and high. Only neighbouring centroids are compared,
        // and ties fall to the higher band.
        float dist = Math.abs(z - centroids[1]);
        float dist2 = Math.abs(z - centroids[2]);
        float dist3 = Math.abs(z - centroids[0]);

        if (dist3 < dist) {
            scale = DEBUG ? z : 0.1F;
            color = ulow_color;
        } else if (dist < dist2) {
            scale = DEBUG ? z : 0.34F;
            color = low_color;
        } else {
            dist3 = Math.abs(z - centroids[3]);
            if (dist2 < dist3) {
                scale = DEBUG ? z : 0.67F;
                color = mid_color;
            } else {
                scale = DEBUG ? z : 1.0F;
                color = high_color;
            }
        }

        // Without DEBUG, scale is one of the fixed steps 0.1, 0.34, 0.67 or 1.0.
        pointInfo.scale = DEBUG ? scale / centroids[3] : scale;
        pointInfo.color = color;

        return pointInfo;
    }

    /**
     * c0 is mn and c3 is std; c1 and c2 are placed symmetrically about mx. For mn=0, mx=4, std=6
     * it takes the first branch: c2=5, c1=3. For mn=0, mx=2, std=10 it takes the second: c1=1,
     * c2=3.
     */
    private void computeCentroids ( float mn, float mx, float std ) {
        centroids = new float[4];
        centroids[0] = mn;
        if (Math.abs(std - mx) < Math.abs(mx - mn)) {
            centroids[2] = (std + mx) / 2;
            centroids[1] = 2 * mx - centroids[2];
        } else {
            centroids[1] = (mn + mx) / 2;
            centroids[2] = 2 * mx - centroids[1];
        }
        centroids[3] = std;
    }


    // compute segments from waveform
    private native void computeSegment(float[] waveform, float beatPercent, float firstBeatPercent);
}
