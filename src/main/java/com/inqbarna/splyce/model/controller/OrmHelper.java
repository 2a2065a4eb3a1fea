/*
 * Opens the app's SQLite database through ORMLite and defines its schema as the tables of five
 * model classes. On first creation onCreate builds each table. On an upgrade from a stored version
 * below 8, onUpgrade drops and rebuilds the same five tables, so earlier rows are discarded rather
 * than migrated. getCustomDao is how other code gets a Long-keyed DAO for a model class, and it
 * returns null when ORMLite cannot build one.
 */
package com.inqbarna.splyce.model.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.model.CurrentTracks;
import com.inqbarna.splyce.model.Playlist;
import com.inqbarna.splyce.model.PlaylistEntry;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.Waveform;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import timber.log.Timber;

/**
 * Database helper class used to manage the creation and upgrading of your database.
 */
public class OrmHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Schema version handed to the open helper; raising it makes Android call onUpgrade with the
     * stored value as oldVersion.
     */
    private static final int VERSION = 8;

    public OrmHelper(Context context, String databaseName) {
        // The null is the cursor factory argument, and the raw resource is the ORMLite table
        // configuration file.
        super(context, databaseName, null, VERSION, R.raw.ormlite_config);

    }

    /**
     * Creates all the tables of the database.
     * @param database Database
     * @param connectionSource Source to fill
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Waveform.class);
            TableUtils.createTable(connectionSource, Playlist.class);
            TableUtils.createTable(connectionSource, PlaylistEntry.class);
            TableUtils.createTable(connectionSource, Track.class);
            TableUtils.createTable(connectionSource, CurrentTracks.class);
        } catch (SQLException e) {
            // A failed table creation is rethrown unchecked, so opening the database fails instead
            // of going on with a partial schema.
            throw new RuntimeException(e);
        }
    }

    /**
     * Upgrades your database tables as the version changes.
     * @param oldVersion Database old version
     * @param newVersion Current Database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only stored versions below 8 are rebuilt; if VERSION is raised above 8, an older
        // database at version 8 reaches this method and nothing changes unless another branch is
        // added.
        if (oldVersion < 8) {
            try {
                // The true flag tells ORMLite to ignore errors such as a missing table, so a
                // partly created schema can still be reset.
                TableUtils.dropTable(connectionSource, Waveform.class, true);
                TableUtils.dropTable(connectionSource, Track.class, true);
                TableUtils.dropTable(connectionSource, Playlist.class, true);
                TableUtils.dropTable(connectionSource, PlaylistEntry.class, true);
                TableUtils.dropTable(connectionSource, CurrentTracks.class, true);

                TableUtils.createTable(connectionSource, Waveform.class);
                TableUtils.createTable(connectionSource, Playlist.class);
                TableUtils.createTable(connectionSource, PlaylistEntry.class);
                TableUtils.createTable(connectionSource, Track.class);
                TableUtils.createTable(connectionSource, CurrentTracks.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The key type is fixed to Long, so this fits models with a long id; if getDao throws, the
     * error is logged and null is returned.
     */
    public <T> Dao<T, Long> getCustomDao(Class<T> modelClass) {
        try {
            return getDao(modelClass);
        } catch (SQLException e) {
            Timber.e(e , "Auto-captured error log block");
            return null;
        }
    }

    @Override
    public void close() {
        super.close();
    }

}
