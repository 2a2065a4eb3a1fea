/*
 * Pairs a database row of audio analysis results (BPM, first beat, automatic and manual ranges,
 * power and waveform, with a failure flag and version per algorithm) with descriptive metadata
 * read lazily from the Android media content resolver by contentResolverId. Title, album, artist,
 * file, duration and cover URI are filled on first access by loadData, while transient fields hold
 * analysis progress and a per-instance drag id. Two comparators order tracks by BPM with unknown
 * values last, and nested Finder classes build ORMLite queries by keyword, playlist, primary key
 * or content resolver id, returning null when preparation fails.
 */
package com.inqbarna.splyce.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.inqbarna.splyce.App;
import com.inqbarna.splyce.model.controller.OrmHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import dagger.Lazy;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.UUID;

import javax.inject.Inject;

import timber.log.Timber;

@DatabaseTable(tableName = "tracks")
public class Track {
    private static final String COLUMN_WAVEFORM = "waveform";
    private static final String COLUMN_CONTENT_RESOLVER_ID = "contentResolverId";
    private static final String COLUMN_TITLE = "columnTitle";

    private static final String COLUMN_BPM = "iBPM";
    private static final String COLUMN_FIRST_BEAT = "iFirstBeat";

    private static final String COLUMN_ARANGE_START = "iAutoRangeStart";
    private static final String COLUMN_ARANGE_END = "iAutoRangeEnd";
    private static final String COLUMN_MRANGE_START = "iManualRangeStart";
    private static final String COLUMN_MRANGE_END = "iManualRangeEnd";
    private static final String COLUMN_POWER = "iPower";

    /**
     * A negative bpm means unknown, and such tracks sort after every known one, while known values
     * rise: 120 vs 128 gives -1, -1.0 vs 100 gives 1, and two unknowns give 0.
     */
    public static final Comparator<Track> BPMComparator = (lhs, rhs) -> {
        if( (lhs.bpm < 0) && (rhs.bpm < 0) ) {
            return 0;
        }
        if( lhs.bpm < 0 ) {
            return 1;
        }
        if( rhs.bpm < 0 ) {
            return -1;
        }
        if( (lhs.bpm - rhs.bpm) < 0 ) {
            return -1;
        }
        if( (lhs.bpm - rhs.bpm) > 0 ) {
            return 1;
        }
        return 0;
    };

    /**
     * Unknown (negative) bpm still sorts last, but known values are reversed: 120 vs 128 gives 1,
     * so the 128 track comes first.
     */
    public static final Comparator<Track> BPMDescendingComparator = (lhs, rhs) -> {
        if( (lhs.bpm < 0) && (rhs.bpm < 0) ) {
            return 0;
        }
        if( lhs.bpm < 0 ) {
            return 1;
        }
        if( rhs.bpm < 0 ) {
            return -1;
        }
        if( (lhs.bpm - rhs.bpm) < 0 ) {
            return 1;
        }
        if( (lhs.bpm - rhs.bpm) > 0 ) {
            return -1;
        }
        return 0;
    };

    @DatabaseField(generatedId = true)
    protected long id;

    /**
     * Without eager, ORMLite fills this collection lazily and queries the entries only when it is
     * iterated.
     */
    @ForeignCollectionField
    ForeignCollection<PlaylistEntry> playlistEntries;

    /**
     * Persisted under columnTitle, which TracksWithKeywordFinder searches; loadData overwrites the
     * in-memory value from the media store on the first metadata access.
     */
    @DatabaseField(columnName = COLUMN_TITLE)
    protected String title;
    /**
     * Not persisted, so every instance read from the database starts unloaded and goes to the
     * content resolver on its first metadata getter.
     */
    protected boolean loaded;
    /**
     * Like loaded, these metadata fields have no database annotation and are filled only by
     * loadData.
     */
    private String album;
    private String artist;
    private String file;
    private long duration;
    private Uri albumCoverUri;

    @DatabaseField(columnName = COLUMN_CONTENT_RESOLVER_ID)
    private long contentResolverId;

    @DatabaseField
    private int transitionMask = 0;

    /**
     * The -1.0 default marks a BPM not yet known; together with the failed flags set to true and
     * versions of -1 below, a new track reads as never analysed.
     */
    @DatabaseField(columnName = COLUMN_BPM)
    private double bpm = -1.0;
    @DatabaseField(columnName = COLUMN_FIRST_BEAT)
    private double beatPosition = -1.0;
    @DatabaseField
    private boolean bpmAlgorithmFailed = true;
    @DatabaseField
    private int bpmAlgorithmVersion = -1;

    @DatabaseField(columnName = COLUMN_ARANGE_START)
    private double autoRangeStart = -1.0;
    @DatabaseField(columnName = COLUMN_ARANGE_END)
    private double autoRangeEnd = -1.0;
    @DatabaseField
    private boolean rangeAlgorithmFailed = true;
    @DatabaseField
    private int rangeAlgorithmVersion = -1;

    /**
     * The manual range uses the same -1.0 sentinel but has no failure flag or version of its own.
     */
    @DatabaseField(columnName = COLUMN_MRANGE_START)
    private double manualRangeStart = -1.0;
    @DatabaseField(columnName = COLUMN_MRANGE_END)
    private double manualRangeEnd = -1.0;


    @DatabaseField(columnName = COLUMN_POWER)
    private double power = -1.0;
    @DatabaseField
    private boolean waveformAlgorithmFailed = true;
    @DatabaseField
    private int waveformAlgorithmVersion = -1;

    // transient values
    private double analyzeProgress;
    /**
     * Random per instance and never stored, so two objects for the same row get different values;
     * it identifies this object rather than the row.
     */
    private final long idForDrag;

    @Inject
    Lazy<ContentResolverHelper> contentResolverHelper;

    /**
     * With foreign set and no auto-refresh, a track read from the database gets a Waveform
     * carrying only its id, and its samples need a separate refresh.
     */
    @DatabaseField(columnName = COLUMN_WAVEFORM, foreign = true)
    private Waveform waveform;


    /**
     * loadData appends the album id to this base, so album id 42 adds a final path segment of 42
     * to give the cover URI.
     */
    private static final Uri uri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Requests injection of contentResolverHelper from the application's Android injector; the NaN
     * progress marks the track as not being analysed.
     */
    public Track() {
        App.getInstance().androidInjector().inject(this);
        analyzeProgress = Double.NaN;
        idForDrag = UUID.randomUUID().hashCode();
    }

    /**
     * Skips injection, so contentResolverHelper is not assigned here; the boolean only selects
     * this overload.
     */
    protected Track(boolean unused) {
        analyzeProgress = Double.NaN;
        this.idForDrag = UUID.randomUUID().hashCode();
    }

    public long getIdForDrag() {
        return idForDrag;
    }

    /**
     * Checks loaded outside the lock, and loadData checks it again inside the lock, so concurrent
     * callers that race here trigger only one load.
     */
    private void loadDataIfNecessary() {
        if( !loaded ) {
            synchronized (this) {
                loadData();
            }
        }
    }

    private void loadData() {
        if( loaded ) {
            // protect against multiple synchronization waits
            return;
        }
        // The cursor columns are read below by the index constants of ContentResolverHelper.
        Cursor cursor = contentResolverHelper.get().getTrackInformation(contentResolverId);

        if( (cursor != null) && cursor.moveToFirst() ) {
            this.title = cursor.getString(ContentResolverHelper.TITLE);
            this.album = cursor.getString(ContentResolverHelper.ALBUM);
            this.artist = cursor.getString(ContentResolverHelper.ARTIST);
            this.file = cursor.getString(ContentResolverHelper.FILE);
            // Integer division truncates, so 185999 ms becomes 185 s.
            this.duration = cursor.getLong(ContentResolverHelper.DURATION) / 1000; // this value comes in ms
            long albumId = cursor.getLong(ContentResolverHelper.ALBUM_ID);
            this.albumCoverUri = ContentUris.withAppendedId(uri, albumId);
        } else {
            // A null cursor or an empty result yields empty strings, zero duration and a null
            // cover URI, and loaded is still set below, so a missing track is not queried again by
            // later getters.
            this.title = "";
            this.album = "";
            this.artist = "";
            this.file = "";
            this.duration = 0;
            this.albumCoverUri = null;
        }

        // Closed on both branches, after its values have been copied out.
        if( cursor != null ) {
            cursor.close();
        }
        loaded = true;
    }

    /**
     * Queries the content resolver afresh on every call instead of using the loaded fields;
     * returns true when the cursor is null or has no first row.
     */
    public boolean isNoLongerAvailable() {
        boolean bNotExisting = true;

        Cursor cursor = contentResolverHelper.get().getTrackInformation(contentResolverId);

        int count = 0;
        if( cursor != null ) {
            if( cursor.moveToFirst() ) {
                count = cursor.getCount();
            }
            cursor.close();
        }
        if( count > 0 ) {
            bNotExisting = false;
        }

        return bNotExisting;
    }

    /**
     * NaN is the idle sentinel, so any other value, 0 included, means analysis is running.
     */
    public boolean isAnalyzing() {
        return !Double.isNaN(this.analyzeProgress);
    }

    public double getAnalyzeProgress() {
        return this.analyzeProgress;
    }

    public void setAnalyzeProgress(double progress) {
        this.analyzeProgress = progress;
    }

    /**
     * Restores the NaN sentinel so isAnalyzing turns false.
     */
    public void onAnalysisFinished() {
        this.analyzeProgress = Double.NaN;
    }

    // getters/setters
    public String getTitle() {
        // Each metadata getter first triggers the one-time load, so the first call may block on a
        // content resolver query.
        loadDataIfNecessary();
        return title;
    }

    public String getAlbum() {
        loadDataIfNecessary();
        return album;
    }

    public String getArtist() {
        loadDataIfNecessary();
        return artist;
    }

    public String getFile() {
        loadDataIfNecessary();
        return file;
    }

    public long getDuration() {
        loadDataIfNecessary();
        return duration;
    }

    public Uri getAlbumCoverUri() {
        loadDataIfNecessary();
        return albumCoverUri;
    }

    public long getContentResolverId() {
        return contentResolverId;
    }

    public void setContentResolverId(long contentResolverId) {
        this.contentResolverId = contentResolverId;
    }

    public int getTransitionMask() {
        return transitionMask;
    }

    public void setTransitionMask(int transitionMask) {
        this.transitionMask = transitionMask;
    }

    public double getBpm() {
        return bpm;
    }

    /**
     * Only strictly positive values count, so both the -1.0 sentinel and 0 report no BPM.
     */
    public boolean hasBpm() {
        return (this.bpm > 0.0);
    }

    public void setBpm(double bpm) {
        // NaN is stored as the -1.0 sentinel so hasBpm and the comparators treat it as unknown;
        // every other value, negative ones too, is stored as given.
        if( Double.isNaN(bpm) ) {
            this.bpm = -1.0;
        } else {
            this.bpm = bpm;
        }
    }

    public double getBeatPosition() {
        return beatPosition;
    }

    public void setBeatPosition(double beatPosition) {
        this.beatPosition = beatPosition;
    }

    public boolean isBpmAlgorithmFailed() {
        return bpmAlgorithmFailed;
    }

    public void setBpmAlgorithmFailed(boolean bpmAlgorithmFailed) {
        this.bpmAlgorithmFailed = bpmAlgorithmFailed;
    }

    public int getBpmAlgorithmVersion() {
        return bpmAlgorithmVersion;
    }

    public void setBpmAlgorithmVersion(int bpmAlgorithmVersion) {
        this.bpmAlgorithmVersion = bpmAlgorithmVersion;
    }

    public Waveform getWaveform() {
        return waveform;
    }

    public void setWaveform(Waveform waveform) {
        this.waveform = waveform;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public boolean isWaveformAlgorithmFailed() {
        return waveformAlgorithmFailed;
    }

    public void setWaveformAlgorithmFailed(boolean waveformAlgorithmFailed) {
        this.waveformAlgorithmFailed = waveformAlgorithmFailed;
    }

    public int getWaveformAlgorithmVersion() {
        return waveformAlgorithmVersion;
    }

    public void setWaveformAlgorithmVersion(int waveformAlgorithmVersion) {
        this.waveformAlgorithmVersion = waveformAlgorithmVersion;
    }

    public long getId() {
        return id;
    }

    public static final class TracksWithKeywordFinder implements Finder<Track> {

        private final String keyword;

        public TracksWithKeywordFinder(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public PreparedQuery<Track> getQuery(OrmHelper helper) {
            QueryBuilder<Track, Long> qBuilder;
            PreparedQuery<Track> preparedQuery = null;
            try {
                Dao<Track,Long> trackDao = helper.getCustomDao(Track.class);
                qBuilder = trackDao.queryBuilder();
                Where<Track, Long> qWhere = qBuilder.where();
                // The pattern is bound through SelectArg instead of being spliced into the SQL,
                // and the % on each side makes it a substring match, so the keyword love becomes
                // %love%; any % or _ inside the keyword still acts as a LIKE wildcard.
                qWhere.like(COLUMN_TITLE, new SelectArg("%" + keyword + "%"));

                preparedQuery = qBuilder.prepare();

            } catch (SQLException e) {
                // Logged and swallowed; the null preparedQuery is returned.
                Timber.tag("SplyceDB").e(e, "Error Preparing query to find track(s)");
            }

            return preparedQuery;
        }

        @Override
        public boolean isSingleResult() {
            return false;
        }
    }

    public static final class PlaylistTracksFinder implements Finder<Track> {

        private final long playlistId;

        public PlaylistTracksFinder(long id) {
            this.playlistId = id;
        }

        @Override
        public PreparedQuery<Track> getQuery(OrmHelper helper) {
            QueryBuilder<PlaylistEntry, Long> qBuilderEntries;
            QueryBuilder<Track, Long> qBuilderTracks;
            PreparedQuery<Track> preparedQuery = null;
            try {
                Dao<PlaylistEntry, Long> entryDao = helper.getCustomDao(PlaylistEntry.class);
                qBuilderEntries = entryDao.queryBuilder();
                // This playlist's entries, in their stored order.
                Where<PlaylistEntry, Long> qWhere = qBuilderEntries.where();
                qWhere.eq("playlist_id", playlistId);
                qBuilderEntries.orderBy("position", true);

                Dao<Track, Long> trackDao = helper.getCustomDao(Track.class);
                qBuilderTracks = trackDao.queryBuilder();
                // The join returns one track per entry, in entry order, so a track listed twice
                // comes back twice.
                qBuilderTracks.join(qBuilderEntries);

                preparedQuery = qBuilderTracks.prepare();
            } catch (SQLException e) {
                Timber.tag("SplyceDB").e(e, "Error Preparing query to find track(s)");
            }

            return preparedQuery;
        }

        @Override
        public boolean isSingleResult() {
            return false;
        }
    }

    /**
     * Base for finders that match one column of the tracks table against ids; subclasses only
     * supply the column name.
     */
    private static abstract class TrackIdFinder implements Finder<Track> {

        private final ArrayList<Long> ids;
        private final boolean singleResult;

        public TrackIdFinder(long id) {
            this.ids = new ArrayList<>();
            this.ids.add(id);
            singleResult = true;
        }

        public TrackIdFinder(Collection<Long> ids) {
            // Copies the caller's collection, so later changes to it do not alter the query.
            this.ids = new ArrayList<>(ids);
            // singleResult follows the constructor used, not the count: a one-element collection
            // still gives an IN query and a multi-result finder.
            singleResult = false;
        }

        @Override
        public PreparedQuery<Track> getQuery(OrmHelper helper) {
            QueryBuilder<Track, Long> qBuilder;
            PreparedQuery<Track> preparedQuery = null;
            try {
                Dao<Track,Long> trackDao = helper.getCustomDao(Track.class);
                qBuilder = trackDao.queryBuilder();
                Where<Track, Long> qWhere = qBuilder.where();
                // A single id is matched with eq and a collection with in, both on the subclass's
                // column.
                if( singleResult ) {
                    qWhere.eq(getColumnName(), ids.get(0));
                } else {
                    qWhere.in(getColumnName(), ids);
                }
                preparedQuery = qBuilder.prepare();

            } catch (SQLException e) {
                Timber.tag("SplyceDB").e(e, "Error Preparing query to find track(s)");
            }

            return preparedQuery;
        }

        @Override
        public boolean isSingleResult() {
            return singleResult;
        }

        protected abstract String getColumnName();
    }

    public static final class ContentResolverIdFinder extends TrackIdFinder {

        public ContentResolverIdFinder(long contentResolverId) {
            super(contentResolverId);
        }

        public ContentResolverIdFinder(Collection<Long> contentResolverIds) {
            super(contentResolverIds);
        }

        @Override
        protected String getColumnName() {
            // Matches the media store id column rather than the primary key.
            return Track.COLUMN_CONTENT_RESOLVER_ID;
        }
    }

    public static final class TrackIdxFinder extends TrackIdFinder {
        public TrackIdxFinder(Collection<Long> trackIds) {
            super(trackIds);
        }

        public TrackIdxFinder(long trackId) {
            super(trackId);
        }

        @Override
        protected String getColumnName() {
            // Matches the generated primary key column.
            return "id";
        }
    }


}
