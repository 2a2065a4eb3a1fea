/*
 * ORMLite entity for the current_tracks table that stores the ordered ids of the current tracks as
 * one serialized column under a fixed row id. updateTracksIds replaces that list from a track list
 * and reports whether it changed. CurrentTracksFinder supplies a query for the single row.
 */
package com.inqbarna.splyce.model;

import com.inqbarna.splyce.model.controller.OrmHelper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Only one instance allowed
 */
@DatabaseTable(tableName = "current_tracks")
public class CurrentTracks {
	/**
	 * Fixed primary key used by create, so each createOrUpdate of such an instance overwrites the
	 * same row.
	 */
	public static final long ID = 123456789;

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<Long> trackIds;

	public static CurrentTracks create() {
		return new CurrentTracks(ID);
	}

	// ORM Constructors
	public CurrentTracks() {
	}

	public CurrentTracks(long id) {
		this.id = id;
		this.trackIds = new ArrayList<>();
	}

	public ArrayList<Long> getTrackIds() {
		return trackIds;
	}

	/**
	 * @return true if new tracks differ from old tracks
     */
	public boolean updateTracksIds(List<Track> tracks) {
		ArrayList<Long> newTrackIds = new ArrayList<>();
		// A null list counts as empty, so it differs only when ids were stored before.
		int size = tracks == null ? 0 : tracks.size();

		boolean differ = size != trackIds.size();

		for(int i = 0; i < size; ++i) {
			// Comparison stops after the first difference, but ids keep being copied. For example,
			// stored [1,2,3] with new ids [1,5,3] sets differ at index 1, and the list becomes
			// [1,5,3].
			if(!differ && (trackIds.size() <= i || tracks.get(i).getId() != trackIds.get(i))) {
				differ = true;
			}

			newTrackIds.add(tracks.get(i).getId());
		}

		trackIds = newTrackIds;

		return differ;
	}

	public static final class CurrentTracksFinder implements Finder<CurrentTracks> {

		@Override
		public PreparedQuery<CurrentTracks> getQuery(OrmHelper helper) {
			try {
				return helper.getCustomDao(CurrentTracks.class).queryBuilder().prepare();
			} catch (SQLException e) {
				Timber.tag("SplyceDB").e(e, "Error Preparing query to find playlist(s)");
				// On failure the error is logged and null is returned instead of a query.
				return null;
			}
		}

		@Override
		public boolean isSingleResult() {
			// Marks this finder for single-row lookups through findSingle.
			return true;
		}
	}
}
