/*
 * Queries the external audio media store for track rows, always with the same seven-column
 * projection, either by a single track id or by a caller-supplied selection, and returns the raw
 * cursor.
 */
package com.inqbarna.splyce.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class ContentResolverHelper {
    /**
     * A list of columns we are interested in.
     */
    private static final String[] PROJECTION = {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.ALBUM_ID
    };
	
    /**
     * Column indexes into returned cursors. They follow the order of PROJECTION, so reordering one
     * requires reordering the other.
     */
    public static final int ID = 0;
	public static final int TITLE = 1;
	public static final int ALBUM = 2;
	public static final int ARTIST = 3;
	public static final int FILE = 4;
	public static final int DURATION = 5;
	public static final int ALBUM_ID = 6;

	private final Context context;

	public ContentResolverHelper(final Context context) {
		this.context = context;
	}

	/**
	 * The id goes in as a bound selection argument, so the cursor holds at most the row with that
	 * _ID. As with any ContentResolver query, the result may be null, and the caller owns the
	 * cursor.
	 */
	public Cursor getTrackInformation(final long trackId) {
		return context.getContentResolver().query(
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			PROJECTION,
			MediaStore.Audio.Media._ID + " = ?",
			new String[] { "" + trackId },
			null
		);
	}

	/**
	 * selection is used exactly as given, with no arguments and no sort order, so a null selection
	 * returns every audio row.
	 */
	public Cursor getTrackInformation(String selection) {
		return context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				PROJECTION,
				selection,
				null,
				null
		);
	}
	
}
