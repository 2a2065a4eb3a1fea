/*
 * Helpers that act as a user across the store and share screens. They start the app with one
 * queued track, open whatever was started last through a controller kept in OPENED, and tap or
 * read rows by visible text, scrolling lists to reach them. open must run before returnTo for the
 * same activity, because returnTo drives the controller that open stored. The static main is kept
 * current by a lifecycle callback, so callers still reach the main screen after it recreates.
 */
package com.inqbarna.splyce.store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inqbarna.soundlib.TestWavs;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.menuchooser.MusicChooserActivity;
import com.inqbarna.splyce.model.Track;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** What a person does on the screens the store and share jobs pass through. */
final class Person {
    private Person() {
    }

    /** The main screen (it recreates itself on a theme change, as a new object). */
    static MainActivity main;

    /** Starts the app on one click track and puts it in the queue, as the chooser hands it back. */
    static MainActivity startWithQueue(File music) throws Exception {
        // Each call registers another callback on the application. Every one assigns the same
        // field, so the latest created main screen always wins.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof MainActivity) main = (MainActivity) activity;
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        File album = new File(music, "Artist/Album");
        album.mkdirs();
        TestWavs.clickTrack(album, "Song.wav", 120, 40, 0.1);
        Host.register(music);
        MainActivity main = (MainActivity) Host.launch();
        // The "Add songs" label may appear only after asynchronous setup, so the tap waits for it
        // instead of failing to find it.
        Host.waitFor(() -> Host.texts(main).contains("Add songs"));
        tap(main, "Add songs");
        Intent chooser = lastStarted();
        long mediaId;
        // The test plays the chooser: it takes the first media-store row's id, saves a Track for
        // it, and returns that track's id as the chooser's result.
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID}, null, null, null)) {
            c.moveToFirst();
            mediaId = c.getLong(0);
        }
        Track track = main.getDataFactory().newTracks(1)[0];
        track.setContentResolverId(mediaId);
        main.getDataFactory().saveTracks(new Track[] {track});
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(track.getId());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(MusicChooserActivity.EXTRA_TRACKS, ids));
        // The queue fills asynchronously. The wait ends once the controller lists a track, and the
        // extra second of idle lets dependent UI settle.
        Host.waitFor(() -> !main.getController().getAllTracks(false).isEmpty());
        Host.idle(1000);
        return main;
    }

    /** The settings screen, opened from the main screen's menu. */
    static Activity settings(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.settings);
        return open(lastStarted());
    }

    /** The activity started last (Robolectric hands the newest first; earlier ones are dropped), or null. */
    static Intent lastStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent last = app.getNextStartedActivity();
        // Draining the rest of the queue matters: otherwise an older start would be returned by
        // the next call as if it were new.
        while (app.getNextStartedActivity() != null) {
        }
        return last;
    }

    /**
     * Keeps each opened activity's controller so returnTo can drive its lifecycle. Entries are
     * never removed.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> OPENED = new HashMap<>();

    /** Opens the activity of {@code intent}, as Android does. */
    static Activity open(Intent intent) throws Exception {
        assertNotNull("nothing was opened", intent);
        // The target class comes from the intent's component. asSubclass throws if the name is not
        // an Activity, and controller.get() keys the map.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.put(controller.get(), controller);
        Host.idle(500);
        return controller.get();
    }

    /** Comes back to {@code activity} from one it opened: it was paused and stopped, and resumes. */
    static void returnTo(Activity activity) {
        // Replays the order Android uses when the user comes back: pause, stop, restart, start,
        // resume. This is where screens re-read state changed elsewhere.
        OPENED.get(activity).pause().stop().restart().start().resume();
        Host.idle(500);
    }

    /** Taps the view showing {@code text} (scrolling lists to it), or the list row holding it. */
    static void tap(View root, String text) {
        View v = row(root, text);
        // Rows inside an AdapterView take item clicks, not view clicks, so the list's item
        // listener is triggered through performItemClick with the row's position.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        Host.idle(300);
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Whether the setting titled {@code title} shows checked and can be changed: "on"/"off", "on, locked"/"off, locked". */
    static String setting(Activity activity, String title) {
        View row = row(activity.getWindow().getDecorView(), title);
        // The first CompoundButton under the row gives on or off. A disabled row adds ", locked",
        // so a bought product reads "on, locked".
        boolean on = ((CompoundButton) Host.find(row, CompoundButton.class)).isChecked();
        return (on ? "on" : "off") + (row.isEnabled() ? "" : ", locked");
    }

    /** The clickable view (or list row) that shows {@code text}, scrolled to. */
    private static View row(View root, String text) {
        View v = Host.find(root, text);
        // Up to 20 searches in all: the first 8 scroll lists 300 px down, and the next 12 scroll
        // back up, reaching content above where the list started. A missing label then fails with
        // its text as the message.
        for (int i = 0; v == null && i < 20; i++) {
            scroll(root, i < 8 ? 300 : -300);
            v = Host.find(root, text);
        }
        assertNotNull(text, v);
        // Stops at the first clickable ancestor, or at a direct child of an AdapterView, which tap
        // then clicks as a list item.
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void scroll(View v, int dy) {
        // Every RecyclerView in the tree scrolls by dy. The idle runs after each visited view, so
        // deep trees idle many times per scroll.
        if (v instanceof RecyclerView) v.scrollBy(0, dy);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i), dy);
        }
        Host.idle(50);
    }
}
