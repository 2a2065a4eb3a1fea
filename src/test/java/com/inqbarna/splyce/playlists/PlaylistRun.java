/*
 * Static helpers shared by the playlist tests. startWithQueue makes three click tracks, registers
 * them with Host, launches the main screen, answers its chooser with three track ids, and waits
 * until all three are queued with a BPM. The other helpers read the queue, the saved playlists and
 * the screen texts, and drive the options panel, the name dialog, the saved-playlists list and a
 * playlist's Load button. Each step idles a little so the UI settles before the caller asserts.
 * MADE fixes both the file titles and the order in which tracks are created, which trackIds and
 * trackTitles rely on.
 */
package com.inqbarna.splyce.playlists;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.soundlib.TestWavs;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.menuchooser.MusicChooserActivity;
import com.inqbarna.splyce.model.Playlist;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.utils.Finders;
import com.inqbarna.splyce.store.Product;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A run of the app with a queue of click tracks, and the steps a person takes on the playlist screens. */
final class PlaylistRun {
    /**
     * Fragment tag that emptyScreen waits for and reads the view of.
     */
    static final String EMPTY = "com.inqbarna.splyce.EmptySongsFragment.TAG";
    /**
     * Titles in creation order; index i pairs with the BPM at bpms[i] and with tracks[i] in
     * trackIds.
     */
    static final String[] MADE = {"Alpha", "Bravo", "Charlie"};

    /**
     * Only static helpers, so no instances.
     */
    private PlaylistRun() {
    }

    /**
     * Starts the app on three 40 s click tracks, Alpha (128 BPM), Bravo (120) and Charlie (124),
     * premium owned or not, and adds them from the empty screen in the order Charlie, Alpha, Bravo,
     * as the chooser hands them back (their database ids run Alpha, Bravo, Charlie; the queue then
     * orders them by BPM); returns once they are queued and analysed.
     */
    static ActivityController<MainActivity> startWithQueue(File music, boolean premium) throws Exception {
        File album = new File(music, "Artist/Album");
        // mkdirs returns false when the folder already exists, so music must be a fresh folder for
        // each call.
        assertTrue(album.mkdirs());
        double[] bpms = {128, 120, 124};
        for (int i = 0; i < 3; i++) TestWavs.clickTrack(album, MADE[i] + ".wav", bpms[i], 40, 0.1);
        // Marked owned before launch, so the main screen already sees premium when it starts.
        if (premium) IabHelper.markOwnedForTesting(Product.premium.sku);
        Host.register(music);
        ActivityController<MainActivity> launched = launch();
        MainActivity main = launched.get();
        // The click goes through the empty screen's own view, because the toolbar holds views with
        // the same ids.
        emptyScreen(main).findViewById(R.id.add).performClick();
        // The chooser is started for a result, so the ids go back through receiveResult with that
        // same intent.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(MusicChooserActivity.EXTRA_TRACKS, trackIds(main, "Charlie", "Alpha", "Bravo")));
        // Waiting for a BPM on all three tracks, not only their count, makes callers start from
        // analysed tracks.
        Host.waitFor(() -> queue(main).size() == 3 && queue(main).stream().allMatch(Track::hasBpm));
        return launched;
    }

    /** Opens the launcher screen as Host.launch does, keeping its controller. */
    static ActivityController<MainActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through creation, start and resume before the started
        // services are drained.
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // An outside SDK's call to a Play service (none here) is not the app's to run.
        List<Intent> asked = new ArrayList<>();
        // All intents are collected before any is started, so the loop never reads back the
        // intents that startService records again.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) if (next.getComponent() != null) asked.add(next);
        for (Intent intent : asked) app.startService(intent);
        Host.runStartedServices();
        while (shadowOf(launched.get()).getNextStartedActivity() != null) ; // the tutorial
        // Gives the launch a second to settle before callers act.
        Host.idle(1000);
        return launched;
    }

    /** Database ids of the named tracks, made through the app's DataFactory as the chooser does. */
    private static ArrayList<Long> trackIds(MainActivity main, String... titles) {
        // Maps each MediaStore title to its _ID; on a repeated title the later row wins.
        Map<String, Long> mediaIds = new HashMap<>();
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE}, null, null, null)) {
            while (c.moveToNext()) mediaIds.put(c.getString(1), c.getLong(0));
        }
        // The tracks are created in MADE order, so their database ids run Alpha, Bravo, Charlie
        // whatever order the ids are returned in.
        Track[] tracks = main.getDataFactory().newTracks(3);
        for (int i = 0; i < 3; i++) tracks[i].setContentResolverId(mediaIds.get(MADE[i]));
        main.getDataFactory().saveTracks(tracks);
        ArrayList<Long> ids = new ArrayList<>();
        // The ids follow the asked order; an unknown title gives index -1, which throws.
        for (String title : titles) ids.add(tracks[List.of(MADE).indexOf(title)].getId());
        return ids;
    }

    /** The empty screen's view (the toolbar, hidden over it, holds views of the same ids). */
    static View emptyScreen(MainActivity main) throws InterruptedException {
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(EMPTY) != null);
        // requireView throws if the fragment has no view yet.
        return main.getSupportFragmentManager().findFragmentByTag(EMPTY).requireView();
    }

    static List<Track> queue(MainActivity main) {
        return main.getController().getAllTracks(false);
    }

    static List<String> titles(List<Track> tracks) {
        List<String> titles = new ArrayList<>();
        for (Track track : tracks) titles.add(track.getTitle());
        return titles;
    }

    /** The made track titles among the texts, in screen order. */
    static List<String> trackTitles(List<String> texts) {
        List<String> titles = new ArrayList<>(texts);
        // retainAll keeps the screen order and any repeats of a title.
        titles.retainAll(List.of(MADE));
        return titles;
    }

    static List<Playlist> playlists(MainActivity main) {
        return main.getDataFactory().findMany(Playlist.class, new Finders.GetAllItems<>(Playlist.class));
    }

    static List<String> savedTracks(MainActivity main, Playlist playlist) {
        return titles(main.getDataFactory().findTracks(new Track.PlaylistTracksFinder(playlist.getId())));
    }

    /** The "n songs | m min | min - max BPM" line the saved-playlists list shows for the queue. */
    static String info(List<Track> tracks) {
        // With an empty list, min stays at Integer.MAX_VALUE and max at 0.
        int min = Integer.MAX_VALUE, max = 0;
        long seconds = 0;
        for (Track track : tracks) {
            min = Math.min(min, (int) track.getBpm());
            max = Math.max(max, (int) track.getBpm());
            seconds += track.getDuration();
        }
        // BPMs are cut to int and durations summed and then divided by 60: three 40 s tracks at
        // 128, 120 and 124 give 120 s, so "3 songs | 2 min | 120 - 128 BPM".
        return tracks.size() + " songs | " + seconds / 60 + " min | " + min + " - " + max + " BPM";
    }

    /** Clicks a button of the options panel. */
    static void panel(MainActivity main, int button) {
        main.findViewById(button).performClick();
        Host.idle(100);
    }

    static AlertDialog dialog() {
        // The cast throws if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types {@code name} into the shown name dialog and taps its positive button. */
    static void name(String name) {
        // Idles first so the dialog opened by the previous click is the latest one.
        Host.idle(100);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
    }

    /** Saves the queue from the options panel under {@code name}; waits until the "saving" dialog closes. */
    static void saveQueue(MainActivity main, String name) throws InterruptedException {
        panel(main, R.id.save);
        name(name);
        // After confirming, the latest dialog is the saving dialog the wait watches.
        Dialog saving = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !saving.isShowing());
    }

    /** Taps row {@code row} of the saved-playlists list and waits until the opened playlist shows. */
    static Activity openPlaylist(Activity list, int row) throws Exception {
        ListView rows = list.findViewById(R.id.list);
        // getChildAt indexes laid-out children, so the row must be on screen.
        rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
        // Host.follow yields the activity the list started, that is, the opened playlist.
        Activity playlist = Host.follow(list);
        Host.waitFor(() -> playlist.findViewById(R.id.container_list).getVisibility() == View.VISIBLE);
        Host.idle(100);
        return playlist;
    }

    /** Taps Load on an opened playlist and confirms; returns the intent it hands to the main screen. */
    static Intent load(Activity playlist) {
        playlist.findViewById(R.id.load_btn).performClick();
        Host.idle(100);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        // Confirming Load finishes the playlist screen.
        assertTrue(playlist.isFinishing());
        // Peeking leaves the intent in place, so Host.follow(playlist) can still take it
        // afterwards.
        return shadowOf(playlist).peekNextStartedActivity();
    }
}
