package com.inqbarna.soundlib.automixer;

/**
 * Used by the Automixer library to obtain information about the tracks available for each operation.
 * 
 *
 */
public interface SplyceDataSource {
	/**
	 * Called by the Automixer to obtain information about the next track.
	 * The DataSource should fill in the given track with the next track to play.
	 * @param nextTrack information used in the next track
	 */
	public void fillInNextTrackInfo(Track nextTrack);
	
	/**
	 * 
	 * @return true if there is a next track available for the playlist.
	 */
	public boolean hasNextTrack();
	
	/**
     * Retrieves if the next track is available and ready to be loaded.
	 * <p>
	 * This call may be called often so the implementer should be careful if implementing
	 * a slow call for disk read or other task.
	 * @return true if the next track is ready to be loaded
	 */
	public boolean isNextTrackReadyToLoad();
	
	/**
	 * Whether the application has the pro features enabled.
	 * <p>
	 * This call may be called often so the implementer should be careful if implementing
	 * a slow call for disk read or other task.
	 * @return true if the application has pro features enabled.
	 */
	public boolean hasProFeaturesEnabled();
	
	/**
	 * Checks if the application is running in the background mode.
	 * @return true if the application is currently in the background mode.
	 */
	public boolean isAppCurrentlyInBackground();
}
