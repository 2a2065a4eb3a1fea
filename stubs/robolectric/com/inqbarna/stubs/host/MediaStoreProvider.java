package com.inqbarna.stubs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Host stand-in for the device's MediaStore (Robolectric has none): serves
 * {@code content://media/external/audio/...} media, albums, artists, playlists and playlist
 * members for the audio files under one folder. A file at {@code <folder>/<artist>/<album>/<title>}
 * gets that artist, album and title (a leading track number is read from the file name); each
 * {@code .m3u} file becomes a playlist of the files it lists. The folder is also the device's
 * primary storage volume, as StorageManager lists it. Register it with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")} after
 * {@link #scan(File)}.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final Set<String> AUDIO = Set.of("mp3", "wav", "m4a", "aac", "ogg", "flac", "opus", "amr", "aif", "aiff", "au", "3gp", "wma");
    private static File folder;
    private SQLiteDatabase db;

    /**
     * The folder whose audio files the next provider serves. Like a device's shared storage, the
     * folder is also the primary storage volume that StorageManager lists.
     */
    public static void scan(File musicFolder) {
        folder = musicFolder;
        if (musicFolder != null) {
            StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
            Shadows.shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", musicFolder, "Internal shared storage",
                    UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, album TEXT, artist TEXT, album_id INTEGER,"
                + " artist_id INTEGER, _data TEXT, _display_name TEXT, duration INTEGER, is_music INTEGER, track INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, artist_id, COUNT(*) AS numsongs"
                + " FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
                + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW playlist_members AS SELECT m._id AS _id, m.playlist_id, m.audio_id, m.play_order, a.title,"
                + " a.album, a.artist, a.album_id, a.artist_id, a._data, a._display_name, a.duration, a.is_music, a.track"
                + " FROM members m JOIN audio a ON a._id = m.audio_id");
        if (folder != null) add(folder);
        return true;
    }

    private void add(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            java.util.Arrays.sort(children);
            for (File child : children) add(child);
            return;
        }
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
        if (ext.equals("m3u")) {
            addPlaylist(file);
        } else if (AUDIO.contains(ext)) {
            File albumDir = file.getParentFile();
            // Artist and album come only from the folder names, and the title and track only from
            // the file name, whereas a device's media scanner reads them from the file's embedded
            // tags.
            boolean tagged = !albumDir.equals(folder) && !albumDir.getParentFile().equals(folder);
            String album = tagged ? albumDir.getName() : "<unknown>";
            String artist = tagged ? albumDir.getParentFile().getName() : "<unknown>";
            String base = name.substring(0, name.length() - ext.length() - (ext.isEmpty() ? 0 : 1));
            String digits = base.replaceAll("^(\\d+).*", "$1");
            ContentValues row = new ContentValues();
            row.put("title", base.replaceFirst("^\\d+[ .-]*", ""));
            row.put("album", album);
            row.put("artist", artist);
            row.put("album_id", idOf("album_id", "album", album));
            row.put("artist_id", idOf("artist_id", "artist", artist));
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            // javax.sound.sampled reads only formats such as WAV, AIFF and AU, so MP3, M4A and the
            // other listed formats get a duration of 0 here, whereas the device's MediaStore
            // reports their real length.
            row.put("duration", durationMillis(file));
            row.put("is_music", 1);
            row.put("track", digits.equals(base) ? 0 : Integer.parseInt(digits));
            // The type is built from the extension, so an .mp3 file gets audio/mp3 here, whereas
            // Android reports audio/mpeg for it.
            row.put("mime_type", "audio/" + ext);
            db.insert("audio", null, row);
        }
    }

    private long idOf(String idColumn, String column, String value) {
        try (Cursor c = db.rawQuery("SELECT " + idColumn + " FROM audio WHERE " + column + " = ?", new String[]{value})) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(" + idColumn + "), 0) + 1 FROM audio", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static long durationMillis(File file) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            return (long) (format.getFrameLength() * 1000.0 / format.getFormat().getFrameRate());
        } catch (Exception e) {
            return 0;
        }
    }

    private void addPlaylist(File m3u) {
        ContentValues playlist = new ContentValues();
        playlist.put("name", m3u.getName().replaceFirst("\\.m3u$", ""));
        playlist.put("_data", m3u.getAbsolutePath());
        long id = db.insert("playlists", null, playlist);
        int order = 0;
        try {
            for (String line : java.nio.file.Files.readAllLines(m3u.toPath())) {
                if (line.isBlank() || line.startsWith("#")) continue;
                File entry = new File(m3u.getParentFile(), line.trim());
                try (Cursor c = db.rawQuery("SELECT _id FROM audio WHERE _data = ?", new String[]{entry.getAbsolutePath()})) {
                    if (!c.moveToFirst()) continue;
                    ContentValues member = new ContentValues();
                    member.put("playlist_id", id);
                    member.put("audio_id", c.getLong(0));
                    member.put("play_order", order++);
                    db.insert("members", null, member);
                }
            }
        } catch (java.io.IOException e) {
            // an unreadable playlist stays empty
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments(); // external, audio, <kind>[, id[, members]]
        if (path.size() < 3 || !path.get(1).equals("audio")) return null;
        String table;
        String where = selection;
        String[] args = selectionArgs;
        switch (path.get(2)) {
            case "media": table = "audio"; break;
            case "albums": table = "albums"; break;
            case "artists": table = "artists"; break;
            case "playlists":
                if (path.size() == 5 && path.get(4).equals("members")) {
                    table = "playlist_members";
                    where = "playlist_id = " + Long.parseLong(path.get(3)) + (selection == null ? "" : " AND (" + selection + ")");
                } else {
                    table = "playlists";
                }
                break;
            default: return null;
        }
        if (path.size() == 4) {
            where = "_id = " + Long.parseLong(path.get(3)) + (selection == null ? "" : " AND (" + selection + ")");
        }
        Cursor cursor = db.query(table, projection, where, args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI, whereas MediaStore answers with the directory or
        // item type of its audio URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are ignored: insert gives null, and delete and update report 0 rows, whereas the
        // device's MediaStore stores the change.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
