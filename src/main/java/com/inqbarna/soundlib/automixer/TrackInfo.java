package com.inqbarna.soundlib.automixer;

/**
 * Container for persistentId, url and initial information to be known about a track
 *
 */
public final class TrackInfo {

    /**
     * Indicates whether this track has already been processed (analyzed)
     */
    private boolean analyzed;

    /**
     * Public and mutable.
     */
    public String dbgTitle;

    /**
     * Optional initial BPM hint
     */
    private double bpmHint = Double.NaN;

    /**
     * Optional first beat hint
     */
    private double firstBeatHint = Double.NaN;

    /**
     * Maximum value of the waveform
     */
    private float maxWaveform = Float.NaN;

    /**
     * Optional values of the waveform
     */
    private float[] waveform = null;

    /**
     * Optional BPM of the track.
     * @see #getBpmHint()
     */
    private double bpm = Double.NaN;

    /**
     * Position of the first beat of the track
     */
    private double firstBeat = Double.NaN;

    /**
     * Optional power of the track
     */
    private double power = Double.NaN;

    /**
     * Optional AutoRange, or play range of the track
     */
    private Track.Range range = null;

    /**
     * Optional duration of a track, at the time of analysis
     */
    private double duration = Double.NaN;

    /**
     * Progress of the analysis of the track
     */
    private double progress = Double.NaN;

    /**
     * Error bit field, there are methods in the class to know specific error types
     */
    private int errors = 0;

    /**
     * The track persistentId, useful for fast equality checks
     */
    public final String persistentId;

    /**
     * The path to the track audio
     */
    public final String path;

    /**
     * -1 marks flags as not yet computed; -1 has every bit set.
     */
    private int flags;
    
    
    public TrackInfo(String persistentId, String path) {
        this.persistentId = persistentId;
        this.path = path;
        // Starts as -1, so the first computeFlags call adopts the track's flags.
        flags=-1;
    }
    
    /**
     * Use this method to provide track information with the persistent and path attributes returned by
     * {@link Track#getPersistentId()} and {@link Track#getURL()} respectively.
     */
    public TrackInfo(String persistentId, String path, int flags) {
        this.persistentId = persistentId;
        this.path = path;
        // Flags given here are ANDed with later computeFlags input, unless they are -1.
        this.flags = flags;
    }
    
    void computeFlags(int trackFlags) {
    	// First call takes trackFlags; later calls keep only common bits: 0b110 then 0b011 gives
    	// 0b010. Since -1 has all bits set, both branches give trackFlags on the first call.
    	if (this.flags == -1) this.flags = trackFlags;
    	else this.flags = trackFlags & this.flags;
    }
    
    public int getFlags() {
    	return this.flags;
    }
    
    void setFlags(int trackFlags) {
    	this.flags = trackFlags;
    }

    /**
     * Sets the initial BPM and FirstBeat hints
     * @param bpmHint bpm hint value
     * @param firstBeatHint first beat hint value
     */
    public void setAnalysisHints(double bpmHint, double firstBeatHint) {
        this.bpmHint = bpmHint;
        this.firstBeatHint = firstBeatHint;
    }
    
    /**
     * Get the version of Waveform algorithm used by the underlying library
     * @return algorithm version
     */
    public int getWaveformAlgorithmVersion() {
    	// Library-wide values, the same for every TrackInfo.
    	return AutoMixer.getWaveformAlgorithmVersion();
    }
    
    /**
     * Get the version of BPM algorithm used by the underlying library
     * @return algorithm version
     */
    public int getBPMAlgorithmVersion() {
    	return AutoMixer.getBPMAlgorithmVersion();
    }
    
    /**
     * Get the version of Range algorithm used by the underlying library
     * @return algorithm version
     */
    public int getRangeAlgorithmVersion() {
    	return AutoMixer.getRangeAlgorithmVersion();
    }

    /**
     * Indicates whether this track has already been processed (analyzed).
     * @return true if the track has been analyzed
     */
    public boolean isAnalyzed() {
        return analyzed;
    }

    double getFirstBeatHint() {
        return firstBeatHint;
    }

    /**
     * NaN until set; test with Double.isNaN, because NaN never equals itself.
     */
    public double getBpm() {
        return bpm;
    }

    double getBpmHint() {
        return bpmHint;
    }

    public float getMaxWaveform() {
        return maxWaveform;
    }

    /**
     * Returns the stored array itself, so changes by the caller are visible here.
     */
    public float[] getWaveform() {
        return waveform;
    }

    public double getFirstBeat() {
        return firstBeat;
    }

    public double getPower() {
        return power;
    }

    public Track.Range getRange() {
        return range;
    }

    public double getProgress() {
        return progress;
    }

    void setProgress(double progress) {
        this.progress = progress;
    }

    void setAnalyzed(boolean analyzed) {
        this.analyzed = analyzed;
    }

    void setMaxWaveform(float maxWaveform) {
        this.maxWaveform = maxWaveform;
    }

    /**
     * Keeps the caller's array reference without copying.
     */
    void setWaveform(float[] waveform) {
        this.waveform = waveform;
    }

    void setBpm(double bpm) {
        this.bpm = bpm;
    }

    void setFirstBeat(double firstBeat) {
        this.firstBeat = firstBeat;
    }

    void setPower(double power) {
        this.power = power;
    }

    void setRange(double start, double end) {
        // No check that start is not after end.
        this.range = new Track.Range(start, end);
    }

    void setError(int error) {
        // Replaces the whole error bit field rather than adding bits.
        this.errors = error;
    }
    
    /**
     * True for any set bit, including bits with no specific accessor such as 4.
     */
    public boolean hasError() {
        return this.errors != 0;
    }
    
    /**
     * Bit 1 is BPM, bit 2 waveform, bit 8 range.
     */
    public boolean hasBPMError() {
        return (this.errors & 1) != 0;
    }

    public boolean hasWaveformError() {
        return (this.errors & 2) != 0;
    }
    
    public boolean hasRangeError() {
    	return (this.errors & 8) != 0;
    }

    public double getDuration() {
        return duration;
    }

    void setDuration(double duration) {
        this.duration = duration;
    }
}
