/*
 * Drives the main screen under Robolectric from end to end. Each test writes click-track WAV files
 * into a temporary music folder and launches the activity through Host. It then acts as a person
 * would, clicking, touching and stepping lifecycle methods by reflection, and idles the main
 * looper so the app's threads and animations run. The helpers read the screen back by view id:
 * queue rows, their titles, BPM text and colours, and the mixer settings reached through the
 * activity's controller. The field main must be reassigned whenever the screen is recreated, and
 * seconds must be set before start writes the tracks.
 */
package com.inqbarna.splyce.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.inqbarna.soundlib.TestWavs;
import com.inqbarna.soundlib.automixer.AutoMixerSettings;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.LoadingFragment;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.model.CurrentTracks;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.music.SplyceService;
import com.inqbarna.splyce.songslist.SongsListFragment;
import com.inqbarna.splyce.ui.TrackRow;
import com.inqbarna.splyce.ui.WaveformLightView;
import com.inqbarna.stubs.host.MediaStoreProvider;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/** The main screen, its queue, player and options, run from the launcher on click tracks. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Its root holds music/Band/Album with the generated tracks; deleting a file there makes that
     * track vanish from the media store.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;
    /**
     * Background Rx tasks wait on this once a test installs the blocking schedule handler;
     * counting it down releases them all at once.
     */
    private final CountDownLatch background = new CountDownLatch(1);
    /**
     * Length of every track that start writes, read only while start runs, so a test must change
     * it before calling start.
     */
    private double seconds = 20;

    /**
     * Frame callbacks then fire on fixed 16 ms ticks of the shadowed clock, which both Host.idle
     * and the frames helper rely on to move animations forward.
     */
    @Before
    public void frames() {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)); // 60 frames a second, as on a device
    }

    @After
    public void tearDown() throws InterruptedException {
        // Releases any task still blocked on the latch so no worker thread stays stuck in await;
        // counting down a latch already at zero does nothing.
        background.countDown();
        // Gives the released worker threads a moment to post their results to the main looper
        // before it is drained.
        Thread.sleep(50);
        Host.idle(0); // what the app's own threads handed to the main thread, before the service goes
        // Drops any schedule handler a test installed, so Rx work in the next test runs unwrapped.
        RxJavaPlugins.reset();
        Host.tearDown();
    }

    @Test
    public void screenStatesFollowTheQueueAndTheMenuActs() throws Exception {
        // Two tracks exist but nothing is queued yet, so the first start shows the empty screen
        // with only the add action and a hidden toolbar.
        start(90, 120);
        List<String> texts = Host.texts(main);
        assertTrue(texts.toString(), texts.contains("Add songs") && !texts.contains("Settings"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.toolbar).getVisibility());

        restart(); // a later start still empty: the settings row is offered
        assertTrue(Host.texts(main).contains("Settings"));
        main.findViewById(R.id.settings).performClick();
        // opened consumes the next started intent, so each call sees only what was started since
        // the previous call.
        assertEquals("com.inqbarna.splyce.preferences.MainSettingsActivity", opened());

        // Every Rx task is wrapped: work running off the main thread blocks on the latch, so
        // loading stays on screen until the test counts it down, while main-thread tasks run at
        // once.
        RxJavaPlugins.setScheduleHandler(r -> () -> {
            if (Looper.myLooper() != Looper.getMainLooper()) awaitQuietly(background);
            r.run();
        });
        addAll();
        Host.idle(300);
        assertTrue(shown() instanceof LoadingFragment);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        background.countDown();
        // Releasing the latch lets the held work finish, and the list fragment then replaces the
        // loading one.
        Host.waitFor(() -> shown() instanceof SongsListFragment && Host.texts(main).contains("SongB"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());

        shadowOf(main).clickMenuItem(R.id.add);
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.inqbarna.splyce.menuchooser.MusicChooserActivity", chooser.intent.getComponent().getClassName());
        // The chooser is opened for a result with request code 444, the same code that addAll
        // checks.
        assertEquals(444, chooser.requestCode);
        shadowOf(main).clickMenuItem(R.id.settings);
        assertEquals("com.inqbarna.splyce.preferences.MainSettingsActivity", opened());

        View panel = main.findViewById(R.id.panelOptionsContainer);
        // The options panel starts fully shown, with a top margin of zero.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin);
        shadowOf(main).clickMenuItem(R.id.panel);
        Host.idle(1000);
        // Once the first toggle's animation settles, the margin equals the negative panel height,
        // which moves the panel up out of view; the second toggle brings it back to zero.
        assertEquals(-panel.getHeight(), ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin);
        shadowOf(main).clickMenuItem(R.id.panel);
        Host.idle(1000);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin);
    }

    @Test
    public void chosenTracksJoinTheQueueAndShowTheirAnalysis() throws Exception {
        // The tracks are written as SongA at 150, SongB at 90 and SongC at 120 BPM, so the
        // ascending tempo order reads SongB, SongC, SongA.
        start(150, 90, 120);
        addAll();
        // Waits until at least one row is still analysing, so the loop below sees a row in that
        // state.
        Host.waitFor(() -> rows().size() == 3 && rows().stream().anyMatch(r -> r.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE));
        for (TrackRow row : rows()) {
            boolean analysing = row.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE;
            // A row never shows its progress bar and its tempo together: rows still being analysed
            // hide the BPM.
            assertEquals(analysing ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.bpm).getVisibility());
        }
        Host.waitFor(() -> rows().stream().allMatch(r -> !text(r, R.id.bpm).isEmpty()));
        List<String> titles = new ArrayList<>();
        for (TrackRow row : rows()) {
            titles.add(text(row, R.id.title));
            assertEquals(View.INVISIBLE, row.findViewById(R.id.progressBar).getVisibility());
        }
        assertEquals(List.of("SongB", "SongC", "SongA"), titles); // ascending BPM, the default order
        // Detected tempos may differ slightly from the written ones, so assertBpm accepts 2 BPM
        // either way.
        assertBpm(90, text(rows().get(0), R.id.bpm));
        assertBpm(120, text(rows().get(1), R.id.bpm));
        assertBpm(150, text(rows().get(2), R.id.bpm));
    }

    @Test
    public void queueRowsReorderRemoveRepeatAndClear() throws Exception {
        // The tempos rise with the letters, so the default order is SongA, SongB, SongC.
        start(90, 120, 150);
        addAll();
        Host.waitFor(() -> rows().size() == 3 && rows().stream().allMatch(r -> !text(r, R.id.bpm).isEmpty()));
        Set<Integer> colours = rowColours();
        // Each of the three rows has its own non-zero background colour.
        assertEquals(3, colours.size());
        assertFalse(colours.contains(0));

        RecyclerView list = list();
        View firstRow = rows().get(0);
        // The touch point is the centre of the first row, in the list's coordinates.
        float x = firstRow.getWidth() / 2f, y = firstRow.getTop() + firstRow.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        frames(600); // held: a long press starts the drag
        for (int step = 1; step <= 10; step++) {
            // Ten moves carry the row down 2.5 row heights, a quarter height per step. frames is
            // used instead of idle because the drag asks for every frame.
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + step * firstRow.getHeight() * 2.5f / 10);
            frames(50);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, y + firstRow.getHeight() * 2.5f);
        Host.idle(1000);
        // Dropping SongA below the third row gives SongB, SongC, SongA.
        assertEquals(List.of("SongB", "SongC", "SongA"), titles());

        TrackRow middle = rows().get(1);
        float my = middle.getTop() + middle.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        // A leftward swipe from 90% of the row width, 8% per step, ending at 10% on release (0.9 -
        // 10 * 0.08 = 0.1), removes the middle row, SongC.
        touch(list, down, MotionEvent.ACTION_DOWN, middle.getWidth() * 0.9f, my);
        for (int step = 1; step <= 10; step++) {
            Host.idle(10);
            touch(list, down, MotionEvent.ACTION_MOVE, middle.getWidth() * (0.9f - step * 0.08f), my);
        }
        touch(list, down, MotionEvent.ACTION_UP, middle.getWidth() * 0.1f, my);
        Host.idle(1000);
        assertEquals(List.of("SongB", "SongA"), titles());

        List<String> texts = Host.texts(main);
        // Repeat starts off; tapping iv_icon switches the footer text to its on string.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.footer_loop_off)));
        main.findViewById(R.id.iv_icon).performClick();
        Host.idle(100);
        assertTrue(Host.texts(main).contains(main.getString(R.string.footer_loop_on)));

        main.findViewById(R.id.clear).performClick();
        Host.idle(500);
        // Clear empties both the adapter and the visible rows.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(rows().isEmpty());
    }

    @Test
    @Config(qualifiers = "h800dp") // room for the queue below the opened waveforms
    public void playerPlaysPausesSkipsAndFollowsTheMix() throws Exception {
        seconds = 30; // each track plays on a while after the 10 s mix that brought it in
        start(90, 120, 150);
        addAll();
        Host.waitFor(() -> rows().size() == 3 && rows().stream().allMatch(r -> !text(r, R.id.bpm).isEmpty()));
        assertEquals(View.GONE, main.findViewById(R.id.playerContainer).getVisibility());

        main.findViewById(R.id.playPause).performClick();
        // Play starts the first queued track, SongA, which leaves the queue and leaves SongB and
        // SongC in it.
        Host.waitFor(() -> main.findViewById(R.id.playerContainer).getVisibility() == View.VISIBLE && holds(R.id.title, "SongA"));
        assertEquals(List.of("SongB", "SongC"), titles());
        // The bpms text carries a " BPM" suffix, which is stripped before parsing.
        assertBpm(90, shownText(R.id.bpms).replace(" BPM", ""));
        Host.idle(3000);
        assertEquals("00:03", shownText(R.id.timeLeft));
        // With 30 s tracks, 3 s played leaves 27 s, shown with a leading "- ".
        assertEquals("- 00:27", shownText(R.id.timeRight));
        WaveformLightView left = main.findViewById(R.id.waveform_left), right = main.findViewById(R.id.waveform_right);
        WaveformLightView current = left.getVisibility() == View.VISIBLE ? left : right; // the two swap roles
        assertEquals(View.VISIBLE, current.getVisibility());
        assertTrue(current.getProgress() > 0);
        View waveforms = main.findViewById(R.id.waveforms_container);
        // The waveforms area is collapsed to zero height until the player is tapped.
        assertEquals(0, waveforms.getHeight());
        ((ViewGroup) waveforms.getParent()).performClick(); // a tap on the player opens its waveforms
        Host.idle(1000);
        // The opened height is 176 dp converted to pixels by the display density, allowed to be
        // off by one pixel.
        assertEquals(176 * main.getResources().getDisplayMetrics().density, waveforms.getHeight(), 1);

        main.findViewById(R.id.playPause).performClick(); // pause
        Host.idle(2000);
        // Pausing leaves the toggle unchecked.
        assertFalse(((android.widget.ToggleButton) main.findViewById(R.id.playPause)).isChecked());
        assertEquals("00:04", shownText(R.id.timeLeft)); // 3 s, and 1 s while the waveforms opened
        main.findViewById(R.id.playPause).performClick(); // play on
        Host.idle(1000);
        // One more second of play moves the counter from 4 to 5.
        assertEquals("00:05", shownText(R.id.timeLeft));

        main.findViewById(R.id.forward).performClick(); // next: mixes into SongB
        // During a mix the transition icon shows, and the incoming track's name appears in the
        // secondary text.
        Host.waitFor(() -> main.findViewById(R.id.transition_icon).getVisibility() == View.VISIBLE && holds(R.id.secondaryText, "SongB"));
        // The waveform view that SongA did not use becomes visible for the incoming track.
        assertEquals(View.VISIBLE, (current == left ? right : left).getVisibility());
        lifecycle("performPause"); // the screen goes away mid-mix and comes back
        // lifecycle passes false as a primitive boolean and "back" as a String to Activity's
        // performResume.
        lifecycle("performResume", false, "back");
        Host.idle(1000);
        assertTrue(shownText(R.id.timeLeft).startsWith("- ")); // the mix's time left
        assertTrue(shownText(R.id.timeRight).matches("00:0\\d")); // SongB's time played
        // The mix is over once the transition icon hides again.
        Host.waitFor(() -> main.findViewById(R.id.transition_icon).getVisibility() == View.INVISIBLE);
        assertTrue(holds(R.id.title, "SongB"));
        // The played track SongA goes to the end of the queue, behind SongC.
        assertEquals(List.of("SongC", "SongA"), titles());

        Host.waitFor(() -> holds(R.id.title, "SongC")); // the engine mixes on by itself
        // SongB has likewise moved behind SongA.
        assertEquals(List.of("SongA", "SongB"), titles());
    }

    @Test
    public void optionsPanelSettingsReachTheEngine() throws Exception {
        start(90, 120);
        addAll();
        Host.waitFor(() -> rows().size() == 2);
        // The default transition is 10 s; one tap on mix_time makes it 20 s and shows the label
        // "20s".
        assertEquals(10, engineSettings().getMixTransitionTime(), 0);
        main.findViewById(R.id.mix_time).performClick();
        Host.idle(100);
        assertEquals(20, engineSettings().getMixTransitionTime(), 0);
        assertTrue(Host.texts(main).contains("20s"));

        AutoMixerSettings.TempoAdjustMode before = engineSettings().getTempoAdjustMode();
        main.findViewById(R.id.mix).performClick();
        Host.idle(100);
        // Each tap moves the tempo adjust mode to the next of three values and wraps from the last
        // back to the first.
        assertEquals(AutoMixerSettings.TempoAdjustMode.values()[(before.ordinal() + 1) % 3], engineSettings().getTempoAdjustMode());

        // Visual beat starts off; the lighting button turns it on.
        assertFalse(engineSettings().isVisualBeatEnabled());
        main.findViewById(R.id.lighting).performClick();
        Host.idle(100);
        assertTrue(engineSettings().isVisualBeatEnabled());

        main.findViewById(R.id.save).performClick(); // unpaid: the store
        assertEquals("com.inqbarna.splyce.store.StoreActivity", opened());
        // The idle spaces this click from the previous one, as the pause in addAll does.
        Host.idle(100);
        main.findViewById(R.id.load).performClick();
        assertEquals("com.inqbarna.splyce.store.StoreActivity", opened());

        Host.waitFor(() -> rows().stream().allMatch(r -> !text(r, R.id.bpm).isEmpty()));
        // Tracks at 90 and 120 BPM ascend in letter order.
        assertEquals(List.of("SongA", "SongB"), titles());
        main.findViewById(R.id.order).performClick(); // descending, saved after a second
        Host.idle(100);
        main.findViewById(R.id.mix_time).performClick(); // another setting within that second
        // 1500 ms runs past the one-second save delay, and the order change must survive the
        // second setting change made within that second.
        Host.idle(1500);
        assertEquals(List.of("SongB", "SongA"), titles());

        Set<Integer> colours = rowColours();
        main.findViewById(R.id.color).performClick(); // the next theme: the screen is made again in it
        Host.idle(500);
        // The theme change recreates the activity, so main is pointed at the one now resumed; the
        // old reference would read views that are no longer shown.
        main = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        Host.waitFor(() -> rows().size() == 2);
        assertEquals(R.style.Theme_02A_NoActionBar, main.getThemeResId());
        // The new theme gives the rows different colours.
        assertNotEquals(colours, rowColours());
    }

    @Test
    public void serviceHoldsTheMixerAndStopsWhenIdleInTheBackground() throws Exception {
        start(90, 120);
        addAll();
        Host.waitFor(() -> rows().size() == 2 && rows().stream().allMatch(r -> !text(r, R.id.bpm).isEmpty()));
        SplyceService service = null;
        // Host keeps the controllers of the services it started in its static list SERVICES; the
        // loop keeps the one running a SplyceService.
        for (Object controller : (List<?>) ReflectionHelpers.getStaticField(Host.class, "SERVICES")) {
            Object running = ((org.robolectric.android.controller.ServiceController<?>) controller).get();
            if (running instanceof SplyceService) service = (SplyceService) running;
        }
        assertTrue(main.getController().isValid());
        main.findViewById(R.id.playPause).performClick();
        Host.idle(1000);
        main.findViewById(R.id.playPause).performClick(); // paused, then the person leaves the app
        leave();
        // The mixer's shadow has a boolean field named background, which the next line polls by
        // reflection.
        Object engine = Shadow.extract(main.getController().getMixerInstance());
        Host.waitFor(() -> ReflectionHelpers.<Boolean>getField(engine, "background")); // after the controller's 1 s
        // Fourteen minutes after the mixer is in the background the service is still running;
        // after one more minute it has stopped itself.
        Host.idle(14 * 60_000);
        assertFalse(shadowOf(service).isStoppedBySelf());
        Host.idle(60_000);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Android ends the service; the person comes back and turns lighting on
        List<?> services = (List<?>) ReflectionHelpers.getStaticField(Host.class, "SERVICES");
        // The loop iterates over a copy because matching controllers are removed from the live
        // list inside it.
        for (Object controller : new ArrayList<>(services)) {
            if (((org.robolectric.android.controller.ServiceController<?>) controller).get() == service) {
                ((org.robolectric.android.controller.ServiceController<?>) controller).destroy();
                services.remove(controller);
            }
        }
        // performRestart with true, followed by resume, brings the stopped screen back.
        lifecycle("performRestart", true);
        lifecycle("performResume", false, "back");
        main.findViewById(R.id.lighting).performClick();
        Host.idle(100);
        // Drawable level 1 on the lighting image shows the tap took effect after the service was
        // ended.
        assertEquals(1, ((android.widget.ImageView) main.findViewById(R.id.lighting).findViewById(R.id.image)).getDrawable().getLevel());
    }

    @Test
    public void queuePersistsAndVanishedFilesAreDropped() throws Exception {
        start(90, 120, 150);
        addAll();
        Host.waitFor(() -> rows().size() == 3 && rows().stream().allMatch(r -> !text(r, R.id.bpm).isEmpty()));
        Host.waitFor(() -> savedIds() == 4); // three tracks and the repeat marker

        assertTrue(new File(tmp.getRoot(), "music/Band/Album/SongC.wav").delete()); // gone while the app runs
        // Rescanning the folder and registering the provider again leaves the media store without
        // SongC.
        MediaStoreProvider.scan(new File(tmp.getRoot(), "music"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        lifecycle("performPause"); // the person comes back to the screen
        lifecycle("performResume", false, "back");
        // On resume the vanished track leaves both the rows and the saved ids, which drop from 4
        // to 3.
        Host.waitFor(() -> rows().size() == 2 && savedIds() == 3);
        assertEquals(List.of("SongA", "SongB"), titles());

        assertTrue(new File(tmp.getRoot(), "music/Band/Album/SongB.wav").delete()); // gone between runs
        // restart keeps the same files and database but starts with a fresh component.
        restart();
        Host.waitFor(() -> rows().size() == 1);
        assertEquals(List.of("SongA"), titles());
        assertBpm(90, text(rows().get(0), R.id.bpm)); // as analysed in the first run
    }

    private int savedIds() {
        // Reads the single saved CurrentTracks record; before anything is saved it is null, which
        // counts as zero ids.
        CurrentTracks saved = main.getDataFactory().findSingle(CurrentTracks.class, new CurrentTracks.CurrentTracksFinder());
        return saved == null ? 0 : saved.getTrackIds().size();
    }

    @Test
    public void visualBeatFlashesWithTheBeatWhenScreenBrightnessIsOn() throws Exception {
        start(120);
        addAll();
        Host.waitFor(() -> rows().size() == 1 && !text(rows().get(0), R.id.bpm).isEmpty());
        main.findViewById(R.id.lighting).performClick();
        View beat = main.findViewById(R.id.visualBeat);
        // commit writes the preference synchronously, so the resume that follows reads the new
        // value.
        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_screen_brightness", false).commit();
        lifecycle("performPause"); // as when the settings screen is opened and closed
        lifecycle("performResume", false, "back");
        main.findViewById(R.id.playPause).performClick();
        Host.idle(2000);
        // With the brightness preference off, the beat view stays gone during playback.
        assertEquals(View.GONE, beat.getVisibility());

        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_screen_brightness", true).commit();
        lifecycle("performPause");
        lifecycle("performResume", false, "back");
        Set<Float> seen = new HashSet<>();
        // 100 samples 10 ms apart cover one second, which is two beats at 120 BPM.
        for (int i = 0; i < 100; i++) {
            Host.idle(10);
            assertEquals(View.VISIBLE, beat.getVisibility());
            seen.add(beat.getAlpha());
        }
        // The alpha only ever takes the values 0 and 0.6, the flash being off or on.
        assertEquals(Set.of(0f, 0.6f), seen);
        lifecycle("performPause");
        // Pausing the screen hides the beat view again.
        assertEquals(View.GONE, beat.getVisibility());
    }

    /**
     * Runs the main looper's tasks for the given time. While a row is dragged the drag manager
     * asks for every frame and Robolectric's clock moves with each, so an idle would never end.
     */
    private static void frames(long millis) {
        // The end time is measured on the shadowed clock, which runOneTask moves forward.
        long end = SystemClock.uptimeMillis() + millis;
        // The 1000-task cap also ends the loop if the clock stops advancing.
        for (int i = 0; i < 1000 && SystemClock.uptimeMillis() < end; i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Every event of one gesture shares the down time, and each is stamped with the current
        // clock; recycle returns the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- helpers ----

    /** Click tracks SongA, SongB... of 20 s (or seconds) at the given tempos; the app starts on them, tutorial closed. */
    private void start(double... bpms) throws Exception {
        // The path sits under the music folder that launch registers with Host.
        File album = new File(tmp.getRoot(), "music/Band/Album");
        album.mkdirs();
        // Names come from 'A' plus the index, so the tracks are SongA, SongB and so on, each
        // seconds long.
        for (int i = 0; i < bpms.length; i++) TestWavs.clickTrack(album, "Song" + (char) ('A' + i) + ".wav", bpms[i], seconds, 0.5);
        launch();
    }

    private void launch() throws Exception {
        // The music folder is registered before launch so the app finds the tracks from its first
        // start.
        Host.register(new File(tmp.getRoot(), "music"));
        main = (MainActivity) Host.launch();
        // Throws away whatever was started during launch, so later calls to opened see only
        // intents the test caused.
        opened();
        Host.waitFor(() -> shown() != null && !(shown() instanceof LoadingFragment)); // the saved queue is read
    }

    /**
     * A next start, as after the process ended: the service stops, the screen closes, the App
     * builds a fresh component (a new MixerController) over the same files and database, and the
     * launcher opens again.
     */
    private void restart() throws Exception {
        // leave pauses and stops the screen first, so it is destroyed from the stopped state.
        leave();
        main.finish();
        lifecycle("performDestroy");
        // Host.tearDown and the application's onCreate build a new component over the same files
        // and database.
        Host.tearDown();
        RuntimeEnvironment.getApplication().onCreate();
        launch();
    }

    /** The person leaves the screen: it is paused and stopped. */
    private void leave() {
        lifecycle("performPause");
        lifecycle("performStop", false, "left");
    }

    /** Drives the screen's lifecycle as Android's activity thread does. */
    private void lifecycle(String step, Object... args) {
        // Booleans become primitive boolean parameters and anything else becomes a String, so only
        // those two types can be passed, in the order the Activity method declares them.
        ReflectionHelpers.ClassParameter<?>[] params = new ReflectionHelpers.ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = ReflectionHelpers.ClassParameter.from(args[i] instanceof Boolean ? boolean.class : String.class, args[i]);
        }
        // The method is looked up on Activity itself, where the framework's lifecycle entry points
        // are declared.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, step, params);
    }

    /** The person picks every song in the chooser, which hands back their Track ids. */
    private void addAll() {
        Host.idle(100); // a click right after another is dropped (ButterKnife's debouncing)
        // On the list screen add is a menu item; on the empty screen it is a view with the same
        // id.
        if (shown() instanceof SongsListFragment) shadowOf(main).clickMenuItem(R.id.add);
        else main.findViewById(R.id.add).performClick();
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(444, chooser.requestCode);
        ArrayList<Long> ids = new ArrayList<>();
        // Every audio row in the media store is picked, in cursor order; newTracks is sized to the
        // row count, so the index i stays in range.
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            Track[] tracks = main.getDataFactory().newTracks(c.getCount());
            for (int i = 0; c.moveToNext(); i++) tracks[i].setContentResolverId(c.getLong(0));
            // Saving gives each track its id, which the next loop collects.
            main.getDataFactory().saveTracks(tracks);
            for (Track t : tracks) ids.add(t.getId());
        }
        // Hands the ids back as the chooser's OK result, under the extra key the screen reads.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("com.inqbarna.splyce.EXTRA_TRACKS", ids));
    }

    /** The activity the screen opened last, if any. */
    private String opened() {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        return started == null ? null : started.intent.getComponent().getClassName();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView list() {
        ViewGroup container = main.findViewById(R.id.listContainer);
        // The list is the first child of listContainer; it is null when the container is absent or
        // empty, which rows treats as no rows.
        return container == null || container.getChildCount() == 0 ? null : (RecyclerView) container.getChildAt(0);
    }

    private List<TrackRow> rows() {
        List<TrackRow> rows = new ArrayList<>();
        RecyclerView list = list();
        // Only attached children are read, so rows scrolled off screen are not counted and
        // children that are not TrackRows are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TrackRow) rows.add((TrackRow) list.getChildAt(i));
        }
        return rows;
    }

    private Set<Integer> rowColours() {
        Set<Integer> colours = new HashSet<>();
        // Each row's background is cast to ColorDrawable; the set collapses duplicate colours.
        for (TrackRow row : rows()) colours.add(((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        return colours;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (TrackRow row : rows()) titles.add(text(row, R.id.title));
        return titles;
    }

    private String shownText(int id) {
        // The search starts at the decor view, so any view in the window can be found.
        return text(main.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private AutoMixerSettings engineSettings() {
        return main.getController().getMixerInstance().getSettingsInstance();
    }

    /** Whether a TextSwitcher holds the text in one of its views (Robolectric's ViewAnimator shadow does not keep which one shows). */
    private boolean holds(int switcher, String text) {
        ViewGroup group = main.findViewById(switcher);
        // Every child is checked because the shadow does not track which one is shown.
        for (int i = 0; i < group.getChildCount(); i++) if (text.equals(((TextView) group.getChildAt(i)).getText().toString())) return true;
        return false;
    }

    private static void assertBpm(double expected, String shown) {
        // The shown text is parsed as an integer and compared with a tolerance of 2, so 92 passes
        // for 90.
        assertEquals(expected, Integer.parseInt(shown), 2);
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            // Blocks until the latch is counted down; on interrupt the flag is restored and the
            // wrapped task runs anyway.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
