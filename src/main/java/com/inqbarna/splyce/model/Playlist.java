/*
 * Maps a playlist row with its playback settings (BPM bounds, transition, tempo and style options,
 * last played index, timestamps) and an eagerly read collection of PlaylistEntry rows through
 * ORMLite. Two nested Finder implementations each take the Playlist DAO from an OrmHelper and
 * build a PreparedQuery from it: one with no filter and one matching a single id. Both log a
 * SQLException and return null instead of throwing, so callers must handle a null query.
 */
package com.inqbarna.splyce.model;

import com.inqbarna.splyce.model.controller.OrmHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;

import timber.log.Timber;

public class Playlist {
    /**
     * Set by the database on insert; it stays 0 on an instance that has not yet been created
     * through the DAO.
     */
    @DatabaseField(generatedId = true) private long id;
    @DatabaseField private String name;
    @DatabaseField private double estimatedDuration;
    @DatabaseField private int minBpm;
    @DatabaseField private int maxBpm;
    @DatabaseField private int lastPlayedIndex;
    @DatabaseField private double maxPlaybackTime;
    @DatabaseField private double mixTransitionTime;
    @DatabaseField private Date recordCreated;
    @DatabaseField private Date recordModified;
    @DatabaseField private boolean smartTransitionEnabled;
    @DatabaseField private int styleIndex;
    @DatabaseField private int tempoAdjustMode;
    @DatabaseField private int transitionMask;
    @DatabaseField private boolean visualBeatEnabled;
    /**
     * Because eager is true, the entries are loaded together with the playlist row whenever it is
     * read, not on first iteration.
     */
    @ForeignCollectionField(eager = true, columnName = "playlistentries") ForeignCollection<PlaylistEntry> playlistentries;

    /**
     * Package-private no-argument constructor so ORMLite can build instances by reflection when it
     * reads rows.
     */
    Playlist() {
    }

    public void setEntries(ForeignCollection<PlaylistEntry> entries) {
        this.playlistentries = entries;
    }

    public ForeignCollection<PlaylistEntry> getEntries() {
        return playlistentries;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getEstimatedDuration() {
        return estimatedDuration;
    }

    public void setEstimatedDuration(double estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
    }

    public int getMinBPM() {
        return minBpm;
    }

    public int getMaxBPM() {
        return maxBpm;
    }

    public void setMinBPM(int minBPM) {
        this.minBpm = minBPM;
    }

    public void setMaxBPM(int maxBPM) {
        this.maxBpm = maxBPM;
    }

    // queries

    public static final class PlaylistFirstFinder implements Finder<Playlist> {

        @Override
        public PreparedQuery<Playlist> getQuery(OrmHelper helper) {
            // The builder gets no where clause, so the prepared query selects every playlist row,
            // while isSingleResult returning true tells the caller to use just one of them.
            QueryBuilder<Playlist, Long> qBuilder;
            PreparedQuery<Playlist> preparedQuery = null;
            try {
                Dao<Playlist,Long> playlistDao = helper.getCustomDao(Playlist.class);
                qBuilder = playlistDao.queryBuilder();

                preparedQuery = qBuilder.prepare();
            } catch (SQLException e) {
                // On failure the error is logged and preparedQuery stays null, which is what the
                // caller then receives.
                Timber.tag("SplyceDB").e(e, "Error Preparing query to find playlist(s)");
            }

            return preparedQuery;
        }

        @Override
        public boolean isSingleResult() {
            return true;
        }
    }

    public static final class PlaylistIDFinder implements Finder<Playlist> {

        private final long id;

        public PlaylistIDFinder(long id) {
            this.id = id;
        }

        @Override
        public PreparedQuery<Playlist> getQuery(OrmHelper helper) {
            QueryBuilder<Playlist, Long> qBuilder;
            PreparedQuery<Playlist> preparedQuery = null;
            try {
                Dao<Playlist,Long> playlistDao = helper.getCustomDao(Playlist.class);
                qBuilder = playlistDao.queryBuilder();
                Where<Playlist, Long> qWhere = qBuilder.where();
                // Matches the generated primary key column, whose name comes from the id field.
                qWhere.eq("id", id);

                preparedQuery = qBuilder.prepare();
            } catch (SQLException e) {
                Timber.tag("SplyceDB").e(e, "Error Preparing query to find playlist(s)");
            }

            return preparedQuery;
        }

        @Override
        public boolean isSingleResult() {
            return true;
        }
    }
}
