/*
 * Drives the music chooser end to end. music() writes a small library into a temporary folder:
 * click tracks with known tempos, an empty .mp3 and an .m3u playlist. start() registers that
 * folder and launches the main screen, and addFromEmptyScreen or addFromMenu opens the chooser.
 * Helpers read rows back as title|second|bpm strings and tap rows, tabs, menu items and the up
 * button, idling after each tap. Lists load on other threads, so checks wait through Host.until
 * before asserting, and results reach the main screen by hand through receiveResult.
 */
package com.inqbarna.splyce.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.soundlib.TestWavs;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.menuchooser.MusicChooserActivity;
import com.inqbarna.splyce.menuchooser.MusicPickerFragment;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.utils.Finders;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.StoreActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The music chooser, opened from the main screen's add actions, over a folder of audio files. */
@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so every test starts from
     * the same library.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Host.tearDown();
    }

    /** Two artists with albums, a loose song, an .m4a, an empty .mp3, a WhatsApp audio and a playlist. */
    private File music() throws Exception {
        // newFolder fails if Music already exists, so music() can run only once per test.
        File root = tmp.newFolder("Music");
        File one = new File(root, "Artist A/Album One");
        File two = new File(root, "Artist B/Album Two");
        File whatsapp = new File(root, "Artist C/WhatsApp Audio");
        File four = new File(root, "Artist C/Album Four");
        for (File dir : new File[]{one, two, whatsapp, four}) dir.mkdirs();
        // The third argument is the tempo that the bpm column and the Beats tab later show: 120
        // for Alpha, 100 for Beta, 128 for Gamma, 90 for Delta and 110 for Loose.
        TestWavs.clickTrack(one, "01 Alpha.wav", 120, 3, 0.1);
        TestWavs.clickTrack(one, "02 Beta.wav", 100, 3, 0.1);
        TestWavs.clickTrack(two, "01 Gamma.wav", 128, 3, 0.1);
        TestWavs.clickTrack(two, "02 Delta.m4a", 90, 3, 0.1);
        TestWavs.clickTrack(root, "Loose.wav", 110, 3, 0.1);
        TestWavs.clickTrack(whatsapp, "AUD-0001.wav", 95, 3, 0.1);
        // The zero-byte .mp3 is its folder's only file: the Songs tab leaves it out, yet Album
        // Four still gets an album row.
        new File(four, "Broken.mp3").createNewFile();
        // Paths are relative to the root and list Gamma before Beta; the playlist checks expect
        // this file order, not alphabetical order.
        Files.write(new File(root, "Party.m3u").toPath(), "Artist B/Album Two/01 Gamma.wav\nArtist A/Album One/02 Beta.wav\n".getBytes());
        return root;
    }

    /** The main screen on first start, after the tutorial it opened, once its empty queue has loaded. */
    private Activity start() throws Exception {
        Host.register(music());
        Activity main = Host.launch();
        // Consumes the tutorial intent that a first start queues, so later getNextStartedActivity
        // calls on main see the chooser or the permission request instead.
        shadowOf(main).getNextStartedActivity();
        assertShown(main, "Add songs");
        return main;
    }

    private static Activity addFromEmptyScreen(Activity main) throws Exception {
        main.findViewById(R.id.add).performClick();
        Host.idle(300);
        // The 300 ms idle lets the click's work reach the activity start before Host.follow is
        // asked for the activity main started.
        return Host.follow(main);
    }

    private static Activity addFromMenu(Activity main) throws Exception {
        // The same add action, reached through the options menu; the tests use it once the queue
        // already holds songs.
        shadowOf(main).clickMenuItem(R.id.add);
        Host.idle(300);
        return Host.follow(main);
    }

    /**
     * The index follows the tab order asserted in the first test: 0 Artists, 1 Songs, 2 Albums, 3
     * Playlists, 4 Beats, 5 Folders.
     */
    private static void tab(Activity chooser, int index) {
        ((TabLayout) chooser.findViewById(R.id.tabs)).getTabAt(index).view.performClick();
        Host.idle(500);
    }

    /** The list on screen: the current tab's, or the inner screen's. */
    private static ListView list(Activity chooser) {
        // The fragment in the content frame is either the tabbed picker or an inner screen opened
        // from a row, such as an artist, album, playlist or folder.
        Fragment top = ((AppCompatActivity) chooser).getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (top instanceof MusicPickerFragment) {
            // Several tab pages can exist as child fragments; only a resumed one counts as shown,
            // and if more than one is resumed the last in the list wins.
            for (Fragment page : top.getChildFragmentManager().getFragments()) {
                if (page.isResumed()) top = page;
            }
        }
        // Tab pages and inner screens both keep their list under R.id.list; a fragment without a
        // view would throw here.
        return top.getView().findViewById(R.id.list);
    }

    /** Each shown row as "title|second line|bpm" (those it has), with "*" appended when it is checked. */
    private static List<String> rows(Activity chooser) {
        ListView list = list(chooser);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of the ListView are absent from
        // the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.text1);
            // Children without a text1 view are skipped rather than failing.
            if (title == null) continue;
            TextView second = row.findViewById(R.id.text2);
            TextView bpm = row.findViewById(R.id.bpm);
            String text = title.getText() + (second != null ? "|" + second.getText() : "");
            // A bpm view that is present but hidden reads as analysing; a shown one gives its
            // text, which the checks expect to be - before a song is analysed.
            if (bpm != null) text += "|" + (bpm.getVisibility() == View.VISIBLE ? bpm.getText() : "analysing");
            // isItemChecked takes an adapter position, so the child index is shifted by the first
            // visible position: the third child with first visible position 10 is position 12.
            rows.add(text + (list.isItemChecked(list.getFirstVisiblePosition() + i) ? "*" : ""));
        }
        return rows;
    }

    /** Lists load on their own threads: waits for the shown rows to be these. */
    private static void assertRows(Activity chooser, String... expected) throws InterruptedException {
        // The outcome of the wait is ignored; the assertEquals after it fails with both lists if
        // the rows never matched within 3 s.
        Host.until(() -> rows(chooser).equals(Arrays.asList(expected)), 3000);
        assertEquals(Arrays.asList(expected), rows(chooser));
    }

    private static void assertShown(Activity activity, String... texts) throws InterruptedException {
        // Same wait-then-assert pattern; on failure the message is the activity's whole text list.
        Host.until(() -> Host.texts(activity).containsAll(Arrays.asList(texts)), 3000);
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).containsAll(Arrays.asList(texts)));
    }

    private static void click(Activity chooser, String title) throws InterruptedException {
        // The wait needs a row whose title is followed by |, meaning a loaded row with a second
        // line, so the same word elsewhere on screen does not end it early.
        Host.until(() -> rows(chooser).stream().anyMatch(row -> row.startsWith(title + "|")), 3000);
        ListView list = list(chooser);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text1);
            if (text != null && text.getText().toString().equals(title)) {
                // performItemClick needs the adapter position and its id, so the child index is
                // offset as in rows().
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                Host.idle(500);
                return;
            }
        }
        // Reached when no attached row has exactly this title, for instance when it scrolled away;
        // the message lists the rows that were seen.
        throw new AssertionError(title + " not in " + rows(chooser));
    }

    private static void selectAll(Activity chooser) {
        // The same menu item toggles: the tests show that a second press clears every selection.
        shadowOf(chooser).clickMenuItem(R.id.action_select_all);
        Host.idle(300);
    }

    private static void search(Activity chooser, String keyword) {
        Menu menu = shadowOf(chooser).getOptionsMenu();
        // The search item is expanded first, as tapping its icon would do, then the query is set
        // without submitting; an empty keyword brings the whole list back.
        menu.findItem(R.id.action_search).expandActionView();
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(keyword, false);
        Host.idle(500);
    }

    private static String title(Activity chooser) {
        // String.valueOf turns a missing title into the text null, which then fails the equality
        // checks instead of throwing.
        return String.valueOf(((AppCompatActivity) chooser).getSupportActionBar().getTitle());
    }

    private static String subtitle(Activity chooser) {
        return String.valueOf(((AppCompatActivity) chooser).getSupportActionBar().getSubtitle());
    }

    /** Taps the action bar's up button (close or done); the chooser finishes once its songs are stored. */
    private static void done(Activity chooser) throws Exception {
        up(chooser);
        // The chooser finishes only after its songs are stored, so this waits up to 3 s; the
        // outcome of the wait is not asserted here.
        Host.until(() -> chooser.isFinishing(), 3000);
    }

    private static void up(Activity chooser) {
        ArrayList<View> up = new ArrayList<>();
        // The up button has no text, so it is found by its content description; the first match is
        // tapped, and finding none throws.
        chooser.getWindow().getDecorView().findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
    }

    /** Hands the chooser's result to the main screen and waits until its songs are in the queue. */
    private static void returnTo(Activity main, Activity chooser, String... titles) throws Exception {
        // The chooser's result code and intent are handed to main as the answer to the chooser's
        // own intent, as if it had returned from a start for result.
        shadowOf(main).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // With no titles, containsAll of an empty list is true at once, so returning a cancelled
        // chooser waits for nothing.
        Host.until(() -> Host.texts(main).containsAll(Arrays.asList(titles)), 3000);
    }

    /** The system's permission screen answers the app's request for storage access. */
    private static void answerStorageRequest(Activity main, int answer) {
        // The permission request arrives as a started activity with the request-permissions
        // action; its reply carries the permission names and the grant results as extras.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // The result code is RESULT_OK either way; whether access was granted is only in the
        // results array.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
        Host.idle(300);
    }

    @Test
    public void emptyScreenAddAsksForStorageThenOpensTheTabs() throws Exception {
        Activity main = start();
        // Denied first, so the add click asks for storage instead of opening the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Refused: an explanation that leads to the app's settings.
        main.findViewById(R.id.add).performClick();
        Host.idle(300);
        answerStorageRequest(main, PackageManager.PERMISSION_DENIED);
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(300);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's own package detail page.
        assertEquals("package:com.inqbarna.splyce", settings.getDataString());

        // Granted: the chooser opens on its tabs.
        main.findViewById(R.id.add).performClick();
        Host.idle(300);
        // The grant is in place before the answer is delivered, so any permission check made while
        // handling the answer already succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answerStorageRequest(main, PackageManager.PERMISSION_GRANTED);
        Activity chooser = Host.follow(main);
        assertTrue(chooser instanceof MusicChooserActivity);
        // The first six texts are the tab labels; this order fixes the indexes the tab helper
        // uses.
        assertEquals(Arrays.asList("Artists", "Songs", "Albums", "Playlists", "Beats", "Folders"), Host.texts(chooser).subList(0, 6));
        assertEquals("Songs", title(chooser));
        assertEquals("Select songs", subtitle(chooser));
        // Unknown artist counts Loose, which sits directly under Music. Artist C's count of 2
        // covers the empty .mp3 and the AUD-0001 audio, though the Songs tab leaves both out.
        assertRows(chooser, "Unknown artist|1 song", "Artist A|2 songs", "Artist B|2 songs", "Artist C|2 songs");
    }

    @Test
    public void songsTabListsUsableSongsWithTheirBpmAndSelects() throws Exception {
        Activity main = start();
        Activity chooser = addFromEmptyScreen(main);
        tab(chooser, 1);
        // The empty .mp3, and the WhatsApp audio, are left out.
        assertRows(chooser, "Alpha|Album One - Artist A|-", "Beta|Album One - Artist A|-", "Delta|Album Two - Artist B|-",
                "Gamma|Album Two - Artist B|-", "Loose|Unknown album - Unknown artist|-");
        click(chooser, "Alpha");
        assertEquals("1 song selected", subtitle(chooser));
        click(chooser, "Alpha");
        assertEquals("Select songs", subtitle(chooser));
        // 5 songs: Alpha, Beta, Delta, Gamma and Loose; the two songs that are left out never
        // count.
        selectAll(chooser);
        assertEquals("5 songs selected", subtitle(chooser));
        assertTrue(rows(chooser).stream().allMatch(row -> row.endsWith("*")));
        selectAll(chooser);
        assertEquals("Select songs", subtitle(chooser));
        // A third press selects all again, so done stores all five songs.
        selectAll(chooser);
        done(chooser);
        // The result is delivered without waiting for the queue to show the songs, so analysis is
        // still running when the chooser reopens.
        shadowOf(main).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // Reopened while the new songs are analysed: progress, then each song's BPM.
        shadowOf(main).clickMenuItem(R.id.add);
        // Opened through the menu, since the queue now holds songs.
        chooser = Host.follow(main);
        // A final copy for the lambda, because chooser is reassigned.
        final Activity reopened = chooser;
        assertTrue(Host.until(() -> rows(reopened).stream().anyMatch(row -> row.endsWith("analysing")), 3000));
        // Three seconds for the analysis to finish; the BPMs then match the tempos music() wrote.
        Host.idle(3000);
        assertRows(chooser, "Alpha|Album One - Artist A|120", "Beta|Album One - Artist A|100", "Delta|Album Two - Artist B|90",
                "Gamma|Album Two - Artist B|128", "Loose|Unknown album - Unknown artist|110");
    }

    @Test
    public void artistsAndAlbumsOpenTheirSongsToPickFrom() throws Exception {
        Activity chooser = addFromEmptyScreen(start());
        click(chooser, "Artist B");
        assertEquals("Artist B", title(chooser));
        assertRows(chooser, "Delta|Album Two - Artist B|-", "Gamma|Album Two - Artist B|-");
        click(chooser, "Gamma");
        assertRows(chooser, "Delta|Album Two - Artist B|-", "Gamma|Album Two - Artist B|-*");
        // Back leaves the artist's songs for the artists tab, and the pick of Gamma survives.
        chooser.onBackPressed();
        // The artists are back at once, not an empty list.
        assertFalse(Host.texts(chooser).contains("No artists found"));
        Host.idle(500);
        assertEquals("Songs", title(chooser));
        assertEquals("1 song selected", subtitle(chooser));

        tab(chooser, 2);
        // Unknown album comes first, then the albums by name; Album Four appears although its only
        // file is the empty .mp3.
        assertRows(chooser, "Unknown album|Unknown artist", "Album Four|Artist C", "Album One|Artist A", "Album Two|Artist B",
                "WhatsApp Audio|Artist C");
        click(chooser, "Album One");
        assertEquals("Album One", title(chooser));
        assertRows(chooser, "Alpha|Album One - Artist A|-", "Beta|Album One - Artist A|-");
        click(chooser, "Beta");
        // The count of 2 is Gamma, picked on the artist screen, plus Beta: the selection is kept
        // across tabs and inner screens.
        assertEquals("2 songs selected", subtitle(chooser));
        chooser.onBackPressed();
        assertFalse(Host.texts(chooser).contains("No albums found"));
    }

    @Test
    public void playlistsTabOpensAPlaylistToPickFrom() throws Exception {
        Activity chooser = addFromEmptyScreen(start());
        tab(chooser, 3);
        assertShown(chooser, "Party", "1 playlist");
        click(chooser, "Party");
        assertEquals("Party", title(chooser));
        // Rows keep the playlist's file order, Gamma then Beta.
        assertRows(chooser, "Gamma|Album Two - Artist B|-", "Beta|Album One - Artist A|-");
        click(chooser, "Beta");
        assertRows(chooser, "Gamma|Album Two - Artist B|-", "Beta|Album One - Artist A|-*");
        selectAll(chooser);
        assertEquals("2 songs selected", subtitle(chooser));
    }

    @Test
    public void beatsTabListsAnalysedSongsByBpmOnlyWithProOrFull() throws Exception {
        Activity main = start();
        Activity chooser = addFromEmptyScreen(main);
        tab(chooser, 1);
        for (String song : new String[]{"Alpha", "Beta", "Gamma"}) click(chooser, song);
        done(chooser);
        returnTo(main, chooser, "Alpha", "Beta", "Gamma");
        // Time for the three added songs to be analysed, which the Beats tab needs.
        Host.idle(3000);

        shadowOf(main).clickMenuItem(R.id.add);
        // Built through an ActivityController instead of Host.follow, so the test can pause and
        // resume it after the purchase.
        ActivityController<MusicChooserActivity> opened =
                Robolectric.buildActivity(MusicChooserActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        chooser = opened.get();
        Host.idle(500);
        tab(chooser, 4);
        // Without a purchase the tab shows its pitch and a Buy button instead of songs.
        assertShown(chooser, "Pick songs by their tempo", "Buy");
        chooser.findViewById(R.id.b_buy).performClick();
        Intent store = shadowOf(chooser).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(Product.pro, store.getParcelableExtra("com.inqbarna.splyce.store.EXTRA_PRODUCT"));

        // Bought in the store: back in the chooser the tab lists the analysed songs, slowest first.
        IabHelper.markOwnedForTesting(Product.pro.sku);
        opened.pause().resume();
        Host.idle(500);
        // Slowest first: Beta at 100, Alpha at 120, Gamma at 128. Delta and Loose were never
        // added, so they are not listed, and the second line here is only the artist.
        assertRows(chooser, "Beta|Artist A|100", "Alpha|Artist A|120", "Gamma|Artist B|128");
        click(chooser, "Gamma");
        assertEquals("1 song selected", subtitle(chooser));
        search(chooser, "am");
        // Among the three songs only Gamma contains am, and its check mark survives the filter.
        assertRows(chooser, "Gamma|Artist B|128*");
    }

    @Test
    public void foldersTabPicksFilesAndWholeFolders() throws Exception {
        Activity chooser = addFromEmptyScreen(start());
        tab(chooser, 5);
        // Music holds 5 items: the three artist folders, Loose.wav and Party.m3u.
        assertRows(chooser, "Music|5 items");
        click(chooser, "Music");
        assertTrue(title(chooser).endsWith("/Music"));
        selectAll(chooser);
        // Only the song directly in the folder is picked, and its row is the one checked.
        assertEquals("1 song selected", subtitle(chooser));
        // Party.m3u counts toward Music's 5 items but gets no row. Select all picks only the song
        // file directly in the folder; Artist C's 2 items are its two album folders.
        assertRows(chooser, "Artist A|1 item", "Artist B|1 item", "Artist C|2 items", "Loose.wav|258.4 KB*");
        click(chooser, "Artist B");
        click(chooser, "Album Two");
        click(chooser, "02 Delta.m4a");
        assertRows(chooser, "01 Gamma.wav|258.4 KB", "02 Delta.m4a|258.4 KB*");
        selectAll(chooser);
        // 3 songs: Loose from the Music folder, plus Gamma and Delta here.
        assertEquals("3 songs selected", subtitle(chooser));
        assertRows(chooser, "01 Gamma.wav|258.4 KB*", "02 Delta.m4a|258.4 KB*");
        // Two backs lead from Album Two to Artist B and then to Music, where Loose is still
        // checked.
        chooser.onBackPressed();
        chooser.onBackPressed();
        Host.idle(500);
        assertRows(chooser, "Artist A|1 item", "Artist B|1 item", "Artist C|2 items", "Loose.wav|258.4 KB*");
    }

    @Test
    public void searchFiltersEachListAndAnEmptySearchShowsAllAgain() throws Exception {
        Activity chooser = addFromEmptyScreen(start());
        // Among the artist names only Artist B contains b.
        search(chooser, "b");
        assertRows(chooser, "Artist B|2 songs");
        tab(chooser, 1);
        search(chooser, "am");
        assertRows(chooser, "Gamma|Album Two - Artist B|-");
        // An empty query brings back the full list.
        search(chooser, "");
        assertRows(chooser, "Alpha|Album One - Artist A|-", "Beta|Album One - Artist A|-", "Delta|Album Two - Artist B|-",
                "Gamma|Album Two - Artist B|-", "Loose|Unknown album - Unknown artist|-");
        tab(chooser, 2);
        // two finds Album Two, so matching ignores case.
        search(chooser, "two");
        assertRows(chooser, "Album Two|Artist B");
        tab(chooser, 3);
        // With no match the tab shows its empty text instead of rows.
        search(chooser, "zz");
        assertShown(chooser, "No playlists found");
        search(chooser, "par");
        click(chooser, "Party");
        // The search also filters the playlist's own song screen.
        search(chooser, "bet");
        assertRows(chooser, "Beta|Album One - Artist A|-");
        search(chooser, "");
        assertRows(chooser, "Gamma|Album Two - Artist B|-", "Beta|Album One - Artist A|-");
    }

    @Test
    public void doneAddsTheChosenSongsToTheQueueAndCancelAddsNothing() throws Exception {
        Activity main = start();
        Activity chooser = addFromEmptyScreen(main);
        tab(chooser, 1);
        click(chooser, "Gamma");
        click(chooser, "Alpha");
        done(chooser);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The result extra is a serialized list with one entry per chosen song.
        assertEquals(2, ((List<?>) shadowOf(chooser).getResultIntent().getSerializableExtra(MusicChooserActivity.EXTRA_TRACKS)).size());
        returnTo(main, chooser, "Alpha", "Gamma");
        assertShown(main, "Alpha", "Gamma");

        // Back, and the close icon with nothing picked, return nothing.
        chooser = addFromMenu(main);
        click(chooser, "Beta");
        // Back throws away the pick of Beta: the result is cancelled and carries no tracks.
        chooser.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertFalse(shadowOf(chooser).getResultIntent().hasExtra(MusicChooserActivity.EXTRA_TRACKS));
        returnTo(main, chooser);
        chooser = addFromMenu(main);
        // With nothing picked, the up button also cancels.
        done(chooser);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        returnTo(main, chooser);
        Host.idle(1000);
        // After a second of idling Beta has still not reached the queue.
        assertFalse(Host.texts(main).contains("Beta"));
    }

    @Test
    public void songsBeingAddedStaySelectedWhenTheScreenTurns() throws Exception {
        Activity main = start();
        Activity chooser = addFromEmptyScreen(main);
        tab(chooser, 1);
        click(chooser, "Alpha");
        done(chooser);
        returnTo(main, chooser, "Alpha");

        // Alpha is a known track now, Beta is not; the screen turns while both are being added.
        shadowOf(main).clickMenuItem(R.id.add);
        ActivityController<MusicChooserActivity> opened =
                Robolectric.buildActivity(MusicChooserActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        tab(opened.get(), 1);
        click(opened.get(), "Alpha");
        click(opened.get(), "Beta");
        // Up starts the adding; the loop that follows must not idle the main looper.
        up(opened.get());
        DataFactory data = ((MainActivity) main).getDataFactory();
        // Not Host.until: the main looper must stay still, so the adding has stored the tracks but not finished.
        for (long end = System.currentTimeMillis() + 5000; data.findTracks(new Finders.GetAllItems<>(Track.class)).size() < 2
                && System.currentTimeMillis() < end; ) Thread.sleep(5);
        // The loop polls the data store for up to 5 s until two tracks exist and then lets the
        // test go on regardless; the chooser is recreated while the adding is stored but not
        // finished.
        opened.recreate();
        // The picks survive the recreate, so both songs are still selected.
        assertEquals("2 songs selected", subtitle(opened.get()));
        done(opened.get());
        // Done on the recreated chooser still returns both tracks.
        assertEquals(2, ((List<?>) shadowOf(opened.get()).getResultIntent().getSerializableExtra(MusicChooserActivity.EXTRA_TRACKS)).size());
    }

    @Test
    public void reopeningWithinTwoHoursReturnsWhereThePersonLeft() throws Exception {
        Activity main = start();
        Activity chooser = addFromEmptyScreen(main);
        tab(chooser, 2);
        click(chooser, "Album One");
        // Leaves the chooser inside Album One, which the next opening restores.
        done(chooser);

        chooser = addFromEmptyScreen(main);
        assertEquals("Album One", title(chooser));
        assertRows(chooser, "Alpha|Album One - Artist A|-", "Beta|Album One - Artist A|-");
        chooser.onBackPressed();
        Host.idle(500);
        // Back from the restored album goes to the Albums tab, under the title Songs.
        assertEquals("Songs", title(chooser));
        assertRows(chooser, "Unknown album|Unknown artist", "Album Four|Artist C", "Album One|Artist A", "Album Two|Artist B",
                "WhatsApp Audio|Artist C");
        chooser.onBackPressed();

        // Two hours later the chooser starts over.
        RuntimeEnvironment.getApplication().getSharedPreferences("mch.p", 0).edit()
                .putLong("i", System.currentTimeMillis() - 3 * 3600_000L).commit();
        // The long stored under i in mch.p was moved three hours back, past the two-hour window,
        // so the chooser opens fresh on its Artists tab.
        chooser = addFromEmptyScreen(main);
        assertEquals("Songs", title(chooser));
        assertRows(chooser, "Unknown artist|1 song", "Artist A|2 songs", "Artist B|2 songs", "Artist C|2 songs");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void optionTogglesAndTheBpmHistogramShowTheirValues() throws Exception {
        // Premium is owned before the app starts.
        IabHelper.markOwnedForTesting(Product.premium.sku);
        Activity main = start();
        Activity chooser = addFromEmptyScreen(main);
        tab(chooser, 1);
        click(chooser, "Alpha");
        done(chooser);
        returnTo(main, chooser, "Alpha");
        Host.idle(2000);

        // The options panel: labels under state images, the length over its label.
        assertShown(main, "Mix", "Color", "Order", "Lighting", "60s", "Length");
        ImageView mix = main.findViewById(R.id.mix).findViewById(R.id.image);
        // The toggle's state is the level of the image's drawable; a click must change it.
        int level = mix.getDrawable().getLevel();
        main.findViewById(R.id.mix).performClick();
        assertNotEquals(level, mix.getDrawable().getLevel());
        main.findViewById(R.id.length).performClick();
        Host.idle(100);
        // Tapping Length replaces the 60s label.
        assertFalse(Host.texts(main).contains("60s"));

        // Saved and opened again: the splycelist's BPM histogram has a bar for its one song.
        main.findViewById(R.id.save).performClick();
        Host.idle(300);
        // The save dialog takes the name from its input field.
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.input)).setText("Warm up");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1000);
        main.findViewById(R.id.load).performClick();
        Host.idle(300);
        Activity load = Host.follow(main);
        Host.idle(1000);
        ListView lists = load.findViewById(R.id.list);
        // The first row is the splycelist just saved, the only one in this test.
        lists.performItemClick(lists.getChildAt(0), 0, lists.getItemIdAtPosition(0));
        Host.idle(300);
        Activity playlist = Host.follow(load);
        Host.until(() -> Host.texts(playlist).contains("Warm up"), 3000);
        View graph = playlist.findViewById(R.id.graph);
        // The NATIVE graphics mode set on this test makes drawing rasterise for real, so the
        // pixels can be read back.
        Bitmap drawn = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(drawn));
        int bar = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            // Only the bottom pixel row is read, counting its white pixels.
            if (drawn.getPixel(x, drawn.getHeight() - 1) == Color.WHITE) bar++;
        }
        // More than half of that row must be white: for a 400 px wide graph, over 200 white
        // pixels.
        assertTrue(bar > drawn.getWidth() / 2);
    }
}
