/*
 * Robolectric tests of saving, loading, renaming and deleting playlists and of the premium gate,
 * each starting from PlaylistRun.startWithQueue in a fresh temporary folder. A loaded playlist's
 * intent is handed to a live main screen with callActivityOnNewIntent, or followed into a new main
 * screen when the old one was destroyed. An opened playlist's return to the list is played by
 * receiveResult with that playlist's intent. The h1000dp qualifier sets the screen height in which
 * the list rows reached through getChildAt are laid out.
 */
package com.inqbarna.splyce.playlists;

import static com.inqbarna.splyce.playlists.PlaylistRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.model.Playlist;
import com.inqbarna.splyce.songslist.LoadPlaylistActivity;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.StoreActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PlaylistsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void savesTheQueueUnderAGivenNameInOrderAndOverwritesTheCurrentPlaylist() throws Exception {
        MainActivity main = startWithQueue(tmp.newFolder(), true).get();
        List<String> queued = titles(queue(main));
        panel(main, R.id.save);
        AlertDialog dialog = dialog();
        Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        EditText name = dialog.findViewById(R.id.input);
        assertEquals("Save", save.getText().toString());
        // With an empty name the Save button is disabled.
        assertFalse("nothing typed yet", save.isEnabled());
        // A name of spaces only also keeps it disabled.
        name.setText("  ");
        assertFalse(save.isEnabled());
        // IME Done with a blank name neither closes the dialog nor saves anything.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(dialog.isShowing());
        assertTrue(playlists(main).isEmpty());

        name.setText("Mix");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse("Done saves and closes, as the button does", dialog.isShowing());
        // After the name dialog closes, the latest dialog is the saving one; the playlist is read
        // only once it has closed.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Playlist mix = playlists(main).get(0);
        assertEquals("Mix", mix.getName());
        // The saved tracks keep the queue's order.
        assertEquals(queued, savedTracks(main, mix));

        panel(main, R.id.save);
        AlertDialog again = dialog();
        // With a current playlist the button reads Overwrite and its name is filled in, so Save is
        // enabled at once.
        assertEquals("Overwrite", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("the current name is offered", "Mix", ((EditText) again.findViewById(R.id.input)).getText().toString());
        assertTrue(again.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        saveQueue(main, "Mix");
        List<Playlist> all = playlists(main);
        assertEquals(1, all.size());
        // One playlist with the same id means the save replaced it rather than adding a second.
        assertEquals(mix.getId(), all.get(0).getId());
        assertEquals(queued, savedTracks(main, all.get(0)));
    }

    @Test
    public void loadsASavedPlaylistFromTheOptionsPanelIntoTheQueue() throws Exception {
        MainActivity main = startWithQueue(tmp.newFolder(), true).get();
        List<String> queued = titles(queue(main));
        // Computed before saving, so the list's row can be compared with the queue as it was.
        String info = info(queue(main));
        saveQueue(main, "Mix");

        panel(main, R.id.load);
        Activity list = Host.follow(main);
        assertTrue(list instanceof LoadPlaylistActivity);
        List<String> rows = Host.texts(list);
        assertTrue(rows.toString(), rows.contains("Mix") && rows.contains(info));

        Activity playlist = openPlaylist(list, 0);
        List<String> shown = Host.texts(playlist);
        // Splitting on " | " gives "3 songs", "2 min" and "120 - 128 BPM", each expected as its
        // own text on the playlist screen.
        String[] parts = info.split(" \\| ");
        assertTrue(shown.toString(), shown.containsAll(List.of("Mix", parts[0], parts[1], parts[2])));
        // trackTitles keeps screen order, so this checks the saved order as shown.
        assertEquals(queued, trackTitles(shown));

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, load(playlist));
        Host.idle(1000);
        Host.waitFor(() -> main.findViewById(R.id.playPause) != null); // the load runs on a background thread
        assertEquals("the playlist replaces the queue", queued, titles(queue(main)));

        // The second load happens during playback, when the queue must wait for the playing song.
        main.findViewById(R.id.playPause).performClick();
        View player = main.findViewById(R.id.playerContainer);
        Host.waitFor(() -> player.getVisibility() == View.VISIBLE && main.getController().getCurrentPlaying() != null);
        panel(main, R.id.load);
        playlist = openPlaylist(Host.follow(main), 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, load(playlist));
        // The player view hides only once the playing song has mixed out; the queue is compared
        // after that.
        Host.waitFor(() -> player.getVisibility() == View.GONE); // once the playing song has mixed out
        assertEquals(queued, titles(queue(main)));
    }

    @Test
    public void loadsFromTheEmptyScreenIntoAMainScreenCreatedAnew() throws Exception {
        ActivityController<MainActivity> first = startWithQueue(tmp.newFolder(), true);
        List<String> queued = titles(queue(first.get()));
        saveQueue(first.get(), "Mix");
        // Clearing the queue makes the next launch open on the empty screen.
        panel(first.get(), R.id.clear);
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = launch();
        emptyScreen(second.get()).findViewById(R.id.splycelist).performClick();
        Activity list = Host.follow(second.get());
        Activity playlist = openPlaylist(list, 0);
        // With both main screens destroyed, Load has to start a new one, which Host.follow picks
        // up from the playlist.
        second.pause().stop().destroy();

        load(playlist);
        MainActivity fresh = (MainActivity) Host.follow(playlist);
        Host.waitFor(() -> queue(fresh).size() == 3);
        Host.idle(500);
        assertEquals(queued, titles(queue(fresh)));
        // The new screen shows the loaded titles in saved order.
        assertEquals(queued, trackTitles(Host.texts(fresh)));
    }

    @Test
    public void renamesAPlaylistAlsoToItsOwnNameKeepingItsTracks() throws Exception {
        MainActivity main = startWithQueue(tmp.newFolder(), true).get();
        List<String> queued = titles(queue(main));
        String info = info(queue(main));
        saveQueue(main, "Mix");
        panel(main, R.id.load);
        Activity list = Host.follow(main);
        Activity playlist = openPlaylist(list, 0);

        shadowOf(playlist).clickMenuItem(R.id.edit_name);
        // Renaming to the playlist's current name must be accepted and keep its tracks.
        name("Mix");
        assertTrue(Host.texts(playlist).contains("Mix"));
        assertEquals(queued, savedTracks(main, playlists(main).get(0)));

        shadowOf(playlist).clickMenuItem(R.id.edit_name);
        name("Party");
        assertTrue(Host.texts(playlist).contains("Party"));
        // Returning from the playlist screen is what makes the list show the new name in place of
        // the old.
        shadowOf(list).receiveResult(playlist.getIntent(), Activity.RESULT_CANCELED, null);
        Host.idle(100);
        List<String> rows = Host.texts(list);
        // The info text still matching shows that the renamed playlist kept its three tracks.
        assertTrue(rows.toString(), rows.contains("Party") && rows.contains(info) && !rows.contains("Mix"));
    }

    @Test
    public void deletedPlaylistIsGoneFromEveryList() throws Exception {
        MainActivity main = startWithQueue(tmp.newFolder(), true).get();
        saveQueue(main, "Mix");
        panel(main, R.id.load);
        Activity list = Host.follow(main);
        Activity playlist = openPlaylist(list, 0);

        playlist.findViewById(R.id.delete_btn).performClick();
        Host.idle(100);
        // Confirms the deletion dialog.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue(playlist.isFinishing());
        shadowOf(list).receiveResult(playlist.getIntent(), Activity.RESULT_CANCELED, null);
        Host.idle(100);
        assertFalse(Host.texts(list).contains("Mix"));
        // The list's empty view shows once its only playlist is gone.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        assertTrue(playlists(main).isEmpty());

        panel(main, R.id.save);
        // With no current playlist, saving offers Save again instead of Overwrite.
        assertEquals("Save", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void saveAndLoadLeadToTheStoreUntilPremiumIsOwned() throws Exception {
        ActivityController<MainActivity> launched = startWithQueue(tmp.newFolder(), false);
        MainActivity main = launched.get();
        panel(main, R.id.save);
        // Without premium, Save opens the store and shows no name dialog.
        assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        panel(main, R.id.load);
        assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        IabHelper.markOwnedForTesting(Product.premium.sku);
        // The test relies on a pause and resume to let the newly owned premium take effect.
        launched.pause().resume();
        Host.idle(500);
        panel(main, R.id.save);
        assertTrue(dialog().isShowing());
        // Dismissed before Load so only the store or the playlist list is started next.
        dialog().dismiss();
        panel(main, R.id.load);
        // With premium owned, Load opens the saved-playlists list instead of the store.
        assertEquals(LoadPlaylistActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
