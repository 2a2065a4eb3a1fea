package com.inqbarna.soundlib.automixer;

/**
 * A Track.  Operations performed over it must be done through
 * the AutoMixer functionality.
 *
 */
public class Track {
    /**
     * Package-private, so instances come from this package; the native state is bound before the
     * constructor returns.
     */
    Track()
    {
    	this.initialize();
    }
    
    /**
     * Called only from the constructor.
     */
    private native void initialize();

    /**
     * Invalidate a Track object passed to the delegate
     */
    native void recycle();

	/**
	 * Sets the identifier to be associated with this track
	 */
	public native void setPersistentId(String persistentId);
	
	/**
	 * Returns the identifier associated with this track
	 * @return persistentId
	 */
	public native String getPersistentId();
	
	/**
	 * Sets string containing path of audio for this track
	 * @param url Location of track audio.
	 */
	public native void setURL(String url);
	
	/**
	 * Sets the BPM associated with this track.
     * @param bpm Beats per minute for this track
	 */
	public native void setBPM(float bpm);
	
	/**
	 * Returns BPM analyzed in the AutoMixer
	 * @return bpm Beats per minute for this track.
	 */
	public native float getBPM();

	/**
	 * Sets power for this Track.
	 * @param power	Power value to assign to this Track
	 */
	public native void setPower(float power);
	
	/**
	 * Returns power associated to track.
     * @return power.
	 */
	public native float getPower();
	
	/**
	 * Sets the time between the beginning of the track and the first beat that corresponds
	 * to the actual musical beginning of the track.
     * @param value for this track
	 */
	public native void setFirstBeat(double value);
	
	/**
	 * Returns first beat analyzed in the AutoMixer.
	 * @see #setFirstBeat(double)
     * @return first beat value
     */
	public native double getFirstBeat();
	
	/**
	 *	Returns true if the Track is the current Track
	 */
	public native boolean isCurrent();

	/**
	 *	Returns true if this Track is playing
	 */
	public native boolean isPlaying();

    /**
	 * Returns track duration
	 * @return duration
	 */
	public native double getDuration();

	/**
	 * Sets track duration.
	 * @param duration to be set as a double
	 */
	public native void setDuration(double duration);

    /**
	 * Position of the current track being played.
	 * @return position
	 */
	public native double getPosition();

	/**
	 * Sets the start position for this track.
     * @param time start position as a double
	 */
	public native void setStartPosition(double time);
	
	/**
	 * Returns start position for this track.
     * @return start position for this track
	 */
	public native double getStartPosition();

	/**
     * Seek position of the current track being played.
     * @return current track seek position
	 */
	public native double getSeekPosition();
	
	/**
	 * Returns the current track position defined as [currentTrackPosition]/[totalTrackLength]
	 * @return track position defined as [currentTrackPosition]/[totalTrackLength]
	 */
	public native float getProgress();
	
	/**
	 * Returns the current track time remaining.
	 * @return the time remaining
	 */
	public native double getTrackRemaining();
	
	/**
	 * Returns whether the decoder of this track did reset.
	 * @return decoderDidReset
	 */
	public native boolean getDecoderDidReset();

	/**
	 * Get an object representing the AutoRange for this track.
	 * @return object representing the range of the track AutoMixer expects to be played by automatic algorithms.
	 * @see #setAutoRange
	 */
	public native Range getAutoRange();
	
	/**
	 * Get an object representing the Manual Range for this track.
	 * @return object representing the manually set range of the track.
	 * @see #setManualRange
	 */
	public native Range getManualRange();

	/**
	 * Returns string containing path of audio for this track
	 * @return url as a string.
	 */
	public native String getURL();

	/**
	 * Indicates whether the track has been analyzed.
	 * @return true if the track has been analyzed, false otherwise
	 */
	public native boolean isAnalyzed();

	/**
	 * Sets the range of the track that the AutoMixer can play automatically.
	 * @param start start time of track value in a double
	 * @param end end time of track value in a double
	 */
	public native void setAutoRange(double start, double end);

	/**
	 * Sets the range of the track that the AutoMixer can play automatically.
	 * @param range object representing the range of the track AutoMixer expects to be played by automatic algorithms
	 */
	public void setAutoRange(Range range) {
		// A null range throws NullPointerException; the range's fields are passed to the native
		// overload.
		this.setAutoRange(range.start, range.end);
	}
	
	/**
	 * Sets the manual range for this track.
     * @param start start time of the range
     * @param end end time of the range
	 */
	public native void setManualRange(double start, double end);
	
	/**
	 * Sets the manual range for this track.
     * @param range range to be set
	 */
	public void setManualRange(Range range) {
		// A null range throws NullPointerException.
		this.setManualRange(range.start, range.end);
	}

	/**
	 * Start and end time of a track range
	 */
	public static class Range { 
	    /**
	     * Fields are final, so a Range never changes after construction and can be shared.
	     */
	    final public double start; 
	    final public double end; 
	    
	    /**
	     * No check that start is not after end.
	     */
	    public Range(double start, double end) { 
	      this.start = start; 
	      this.end = end;
	    }
	    public Range( Range other ) {
	    	this.start = other.start;
	    	this.end = other.end;
	    }
	    
	    /**
	     * Returns a new Range and leaves this one unchanged, so the result must be used:
	     * r.setStart(5) alone has no effect on r.
	     */
	    public Range setStart( double newStart ) {
	    	return new Range(newStart, this.end);
	    }
	    public Range setEnd( double newEnd ) {
	    	return new Range(this.start, newEnd);
	    }
	} 
	
	@Override
	public String toString() {
		// Calls two native getters; a null id or path prints as "null".
		return "<<TRACK ID:"+getPersistentId()+", PATH: "+getURL()+">>";
	}
}
