package com.inqbarna.soundlib.automixer;

/**
 * A list of settings used to configure the Automixer.
 *
 */
public class AutoMixerSettings {
    // Constants used to configure the supported transitions, combined as a bit mask.
	public static final int TransitionModeFade					= 0x0001<<0;
	/**
	 * Each flag takes its own bit, so flags combine with |: Fade | Mix is 0x01 | 0x04 = 0x05.
	 */
	public static final int TransitionModeScratch				= 0x0001<<1;
	public static final int TransitionModeMix					= 0x0001<<2;
	public static final int TransitionModeMixWithEqualizer		= 0x0001<<3;
	public static final int TransitionModeEchoAndFadeIn			= 0x0001<<4;
	public static final int TransitionModeBrake					= 0x0001<<5;
	public static final int TransitionModeStop					= 0x0001<<6;
	public static final int TransitionModeRewind				= 0x0001<<7;
	public static final int TransitionModeAny					= 0xFF;
    
    // TempoAdjustMode indicates the way in which the tempo of each song should be
    // adjusted so that BPMs match during mixes.
    // The tempoAdjustMode constants are the following:
    // 		AdjustModeOff		: no tempo adjustment will be used (tempo stays at the original BPM)
    // 		AdjustModeDirect	: a constant tempo is used on each song based on the BPM needed to
    //							  match the next song
    // 		AdjustModeProgressive: tempo progressively changes for each song according to the tempoSlope
    public enum TempoAdjustMode {
    	/**
    	 * Native code exchanges this mode as its ordinal, so reordering or inserting constants
    	 * changes what each number means on both sides.
    	 */
    	AdjustModeOff,
    	AdjustModeDirect,
    	AdjustModeProgressive
    }
    
    // Constructor is package-visible only, so that an instance can not be constructed
    // by classes outside this package.
    AutoMixerSettings() {
    	// The field initializer runs before the constructor body, so this assignment is the value
    	// that stays.
    	validInitialization = true;
    }
    
    // Set to true once the instance has been created through the package-visible constructor.
    boolean validInitialization = false;
    
    /**
     * Unset fields keep Java defaults: 0, false, and null for tempoAdjustMode.
     */
    private float maxTempoVariation;
    private float maxTempoSlope;
    private double maxPlaybackTime;
    private double mixTransitionTime;
    private boolean smartTransitionEnabled;
    private boolean visualBeatEnabled;
    private TempoAdjustMode tempoAdjustMode;
    /**
     * Starts at 0 with no flag bits set until setTransitionMask is called.
     */
    private int transitionMask;
    
    /**
     * Returns the maximum tempo adjustment available for each song.
     * This value represents the maximum percentage by which the BPM of a song can
     * be adjusted and matched with the next song.
     * @return      the maximum tempo adjustment
     */
    public float getMaxTempoVariation() {
    	return maxTempoVariation;
    }
    
    /**
     * Sets the maximum tempo adjustment available for each song.
     * This value represents the maximum percentage by which the BPM of a song can
     * be adjusted and matched with the next song.
     * @param maxTempoVariation to be set in the configuration
     */
    public void setMaxTempoVariation(float maxTempoVariation) {
    	// Stored as given with no range check; the same holds for the other numeric setters.
    	this.maxTempoVariation = maxTempoVariation;
    }
    
    /**
     * Returns the maximum progressive tempo adjustment available for each song.
     * This value represents the maximum percentage of tempo change that is applied
     * on each song.
     * Only applies for tempoAdjustMode == AdjustModeProgressive.
     * @return		the maximum progressive tempo adjustment component.
     */
    public float getMaxTempoSlope() {
    	return maxTempoSlope;
    }
    
    /**
     * Sets the maximum progressive tempo adjustment available for each song.
     * This value represents the maximum percentage of tempo change that is applied
     * on each song.  Only applies for tempoAdjustMode == AdjustModeProgressive.
     * @param maxTempoSlope to be set in the configuration
     */
    public void setMaxTempoSlope(float maxTempoSlope) {
    	this.maxTempoSlope = maxTempoSlope;
    }
    
    /**
     * Returns the current tempo adjust mode.
     * @return			the tempo adjust mode
     */
    public TempoAdjustMode getTempoAdjustMode() {
    	return this.tempoAdjustMode;
    }
    
    // Used from native code.
    @SuppressWarnings("unused")
    private int fromJNITempoAdjustMode()
    { 
    	// Throws NullPointerException if no mode has been set yet, since tempoAdjustMode starts
    	// null.
    	return this.tempoAdjustMode.ordinal(); 
    }
    
    // Used from native code.
    @SuppressWarnings("unused")
    private void _setTempoAdjutModeInt(int mode) 
    { 
    	// mode must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
    	this.tempoAdjustMode = TempoAdjustMode.values()[mode]; 
    }
    
    /**
     * Sets the current tempo adjust mode.
     * Valid modes are AdjustModeOff, AdjustModeDirect and AdjustModeProgressive.
     * @param adjustMode			adjust mode to be set
     */
    public void setTempoAdjustMode(TempoAdjustMode adjustMode) {
    	// Accepts null, which makes the native ordinal accessor throw later.
    	this.tempoAdjustMode = adjustMode;
    }
    
    /**
     * Returns the maximum time that a song can be played without interruption.
     * @return	the maximum time that a song can be played without interruption
     */
    public double getMaxPlaybackTime() {
    	return maxPlaybackTime;
    }
    
    /**
     * Sets the maximum time that a song can be played without interruption.
     * @param maxPlaybackTime time to be set in the configuration
     */
    public void setMaxPlaybackTime(double maxPlaybackTime) {
    	this.maxPlaybackTime = maxPlaybackTime;
    }
    
    /**
     * Returns the time used for the Mix transition.
     * @return		mix transition time
     */
    public double getMixTransitionTime() {
    	return mixTransitionTime;
    }
    
    /**
     * Sets the time used for the Mix transition.
     * @param mixTransTime mix transition time
     */
    public void setMixTransitionTime(double mixTransTime) {
    	this.mixTransitionTime = mixTransTime;
    }

    /**
     * Checks if the Smart transition algorithm is enabled or not.
     * @return	true if Smart transition algorithm is enabled and false otherwise
     */
    public boolean isSmartTransitionEnabled() {
    	return smartTransitionEnabled;
    }
    
    /**
     * Sets whether the Smart transition algorithm is enabled or not
     * @param enabled if you want to enable it
     */
    public void setSmartTransitionEnabled(boolean enabled) {
    	this.smartTransitionEnabled = enabled;
    }
    
    /**
     * Returns the list of transitions selected for use by the AutoMixer.
     * The returned value is represented as a bit mask combining the different
     * possible transitions.  Possible flags are TransitionModeFade, TransitionModeScratch,
     * TransitionModeMix, TransitionModeMixWithEqualizer, TransitionModeEchoAndFadeIn,
     * TransitionModeBrake, TransitionModeStop, TransitionModeRewind and TransitionModeAny.
     * @return the selected transitions
     */
    public int getTransitionMask() {
    	return transitionMask;
    }
    
    /**
     * Sets the list of transitions selected for use by the AutoMixer.
     * The expected value is represented as a bit mask combining the different
     * possible transitions.  Possible flags are TransitionModeFade, TransitionModeScratch,
     * TransitionModeMix, TransitionModeMixWithEqualizer, TransitionModeEchoAndFadeIn,
     * TransitionModeBrake, TransitionModeStop, TransitionModeRewind and TransitionModeAny.
     * @param transitionMask transition mask value to be configured
     */
    public void setTransitionMask(int transitionMask) {
    	// Stored as given; bits outside the defined flags are kept.
    	this.transitionMask = transitionMask;
    }

    /**
	 * @return the visualBeatEnabled
	 */
	public boolean isVisualBeatEnabled() {
		return visualBeatEnabled;
	}

	/**
	 * @param visualBeatEnabled the visualBeatEnabled to set
	 */
	public void setVisualBeatEnabled(boolean visualBeatEnabled) {
		this.visualBeatEnabled = visualBeatEnabled;
	}
    
}
