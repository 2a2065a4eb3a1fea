/*
 * Drives the settings screen, its Transitions and Visual beat sub-screens, the colour theme panel,
 * the tutorial and the about screen through Robolectric, the way a user would. Rows are found by
 * their visible text, and each tap is followed by looper idling. The tests then check stored
 * preferences, the mixer's transition mask and which activity would start next. Each test builds
 * its app through Host and hands it to Host.tearDown afterwards. Purchases are simulated with
 * IabHelper.markOwnedForTesting and only show once the settings controller is paused and resumed.
 */
package com.inqbarna.splyce.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.soundlib.TestWavs;
import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.philipshue.PhilipsHueConfigurationActivity;
import com.inqbarna.splyce.preferences.AboutActivity;
import com.inqbarna.splyce.preferences.MainSettingsActivity;
import com.inqbarna.splyce.preferences.TutorialActivity;
import com.inqbarna.splyce.share.ShareActivity;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.StoreActivity;
import com.inqbarna.splyce.ui.TrackRow;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Settings, transitions, visual beat, colour themes, tutorial and about, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp") // tall enough for every settings row to be laid out
public class SettingsTest {
    /**
     * SKUs handed to IabHelper.markOwnedForTesting. Once FANCIER is owned, the tests expect locked
     * rows to stop opening the store and act as plain toggles.
     */
    private static final String PRO = "com.inqbarna.splyce.pro";
    private static final String FANCIER = "com.inqbarna.splyce.fancier";

    /**
     * Holds the generated click-track folders for withSongs, so every test gets its own music
     * directory and JUnit deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after every test, passing or failing, so what Host set up for one test goes to
     * Host.tearDown before the next test registers again.
     */
    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void mainSettingsReachTheMixerAndGateArtworkAndStore() throws Exception {
        // Three songs are already queued, so the main screen shows a footer whose loop text the
        // settings rows are expected to change.
        MainActivity main = withSongs();
        assertTrue(Host.texts(main).contains(main.getString(R.string.footer_loop_off)));
        shadowOf(main).clickMenuItem(R.id.settings);
        // The settings menu item only queues an intent; open builds the activity from it, and the
        // controller is kept so the screen can be paused and resumed later.
        ActivityController<MainSettingsActivity> settings = open(main);
        Activity screen = settings.get();

        // The settings activity and the main activity are expected to share state. Toggling Repeat
        // on the settings screen changes the footer text read from main, even though main is in
        // the background.
        click(screen, "Repeat");
        assertTrue(Host.texts(main).contains(main.getString(R.string.footer_loop_on)));
        click(screen, "Drop played songs");
        // The check runs on the joined text list, so "Loop" inside any label on main would fail
        // it, not just a whole matching string.
        assertFalse(Host.texts(main).toString().contains("Loop"));

        // A locked feature is expected to start StoreActivity with the product that unlocks it and
        // to stay unchecked. storeProduct consumes that start, so the next check sees a fresh one.
        click(screen, "Artwork on lock screen");
        assertEquals(Product.fancier, storeProduct(screen));
        assertFalse(checked(screen, "Artwork on lock screen"));
        click(screen, "Go Pro");
        assertEquals(Product.pro, storeProduct(screen));
        assertFalse(checked(screen, "Go Pro"));

        // bought in the store, back on the settings
        IabHelper.markOwnedForTesting(FANCIER);
        // The pause/resume cycle is what lets the screen pick up the new ownership. Owning fancier
        // then shows Go Fancier checked and disabled, while Go Pro stays tappable.
        settings.pause().resume();
        Host.idle(500);
        assertTrue(checked(screen, "Go Fancier") && !row(screen, "Go Fancier").isEnabled());
        assertTrue(row(screen, "Go Pro").isEnabled());
        // Now that it is unlocked, the artwork row starts nothing and writes its boolean straight
        // to the default shared preferences.
        click(screen, "Artwork on lock screen");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("pref_song_artwork_lock_screen", false));

        // Transitions and Visual beat open as sub-screens inside the same activity, recognised by
        // one of their rows. The back press and idle return to the top list before Visual beat can
        // be found.
        click(screen, "Transitions");
        assertTrue(Host.texts(screen).contains("Echo and fade in"));
        screen.onBackPressed();
        Host.idle(500);
        click(screen, "Visual beat");
        assertTrue(Host.texts(screen).contains("Screen brightness"));
    }

    @Test
    public void transitionsSetTheEngineMaskBehindPurchaseAndSharing() throws Exception {
        ActivityController<MainSettingsActivity> settings = settingsFromTheEmptyScreen();
        Activity screen = settings.get();
        click(screen, "Transitions");
        // Default mask before any change is 1|2|4|32 = 39.
        assertEquals(1 | 2 | 4 | 32, mask(screen));

        // Unchecking Mix is expected to clear 4, so 39 becomes 35 (1|2|32).
        click(screen, "Mix");
        assertEquals(1 | 2 | 32, mask(screen));
        // Stop is locked behind pro: the tap starts the store for result with request code 222 and
        // Product.pro, and the row stays unchecked. Rewind instead needs a share, started for
        // result with code 223.
        click(screen, "Stop");
        ShadowActivity.IntentForResult store = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(222, store.requestCode);
        assertEquals(Product.pro, store.intent.getParcelableExtra("com.inqbarna.splyce.store.EXTRA_PRODUCT"));
        assertFalse(checked(screen, "Stop"));
        click(screen, "Rewind");
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(223, share.requestCode);
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertFalse(checked(screen, "Rewind"));
        // Neither locked tap may touch the mask; it stays 35.
        assertEquals(1 | 2 | 32, mask(screen));

        // pro bought in the store, then a share done
        IabHelper.markOwnedForTesting(PRO);
        // Both results are delivered while the screen is paused, as when coming back from the
        // store and share screens. Only after resume are all four rows expected checked.
        settings.pause();
        shadowOf(screen).receiveResult(store.intent, Activity.RESULT_OK, null);
        shadowOf(screen).receiveResult(share.intent, Activity.RESULT_OK, null);
        settings.resume();
        Host.idle(500);
        assertTrue(checked(screen, "Mix with equalizer") && checked(screen, "Echo and fade in")
                && checked(screen, "Stop") && checked(screen, "Rewind"));
        // After both unlocks the mask is 1|2|8|16|32|64|128 = 251. Unchecking Stop then clears 64,
        // leaving 187. The 4 cleared by Mix earlier stays off throughout.
        assertEquals(1 | 2 | 8 | 16 | 32 | 64 | 128, mask(screen));
        click(screen, "Stop");
        assertEquals(1 | 2 | 8 | 16 | 32 | 128, mask(screen));
    }

    @Test
    public void visualBeatFlashHueLightTypeDelayAndConfiguration() throws Exception {
        ActivityController<MainSettingsActivity> settings = settingsFromTheEmptyScreen();
        Activity screen = settings.get();
        click(screen, "Visual beat");

        // The brightness preference starts true, since one tap stores false. The second tap stores
        // true again and raises the enabla_lighting toast.
        click(screen, "Screen brightness");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("pref_screen_brightness", true));
        click(screen, "Screen brightness");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("pref_screen_brightness", false));
        assertEquals(screen.getString(R.string.enabla_lighting), ShadowToast.getTextOfLatestToast());

        // The light row is locked behind fancier. While it is unchecked, its dependent Light mode
        // row is not laid out at all.
        click(screen, "Philips Hue");
        assertEquals(Product.fancier, storeProduct(screen));
        assertFalse(checked(screen, "Philips Hue"));
        assertFalse(Host.texts(screen).contains("Light mode"));

        IabHelper.markOwnedForTesting(FANCIER);
        settings.pause().resume();
        Host.idle(500);
        // Once fancier is owned, checking the light row reveals Light mode starting at "Random
        // colors".
        click(screen, "Philips Hue");
        assertTrue(checked(screen, "Philips Hue"));
        assertTrue(Host.texts(screen).contains("Random colors"));
        // Each tap advances the mode one step: Steps, Toggle, Cycle and back to Random colors. The
        // assertion message names the mode that was expected.
        for (String mode : new String[]{"Steps", "Toggle", "Cycle", "Random colors"}) {
            click(screen, "Light mode");
            assertTrue(mode, Host.texts(screen).contains(mode));
        }

        // Dragging to 30% of the track should store about 0.3 as a float; the 0.02 tolerance
        // absorbs pixel rounding of the thumb position.
        drag(screen.findViewById(R.id.seek_bar), 0.3f);
        Host.idle(600);
        float delay = PreferenceManager.getDefaultSharedPreferences(screen).getFloat("pref_philips_hue_delay", 0);
        assertEquals(0.3f, delay, 0.02f);
        // Hue off and on again shows the same delay and keeps it
        click(screen, "Philips Hue");
        click(screen, "Philips Hue");
        Host.idle(600);
        assertEquals(300, ((SeekBar) screen.findViewById(R.id.seek_bar)).getProgress(), 20);
        assertEquals(delay, PreferenceManager.getDefaultSharedPreferences(screen).getFloat("pref_philips_hue_delay", 0), 0f);

        // The configuration row is a plain link that starts the configuration activity rather than
        // toggling anything.
        click(screen, "Bridge and lights");
        assertEquals(PhilipsHueConfigurationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void colourThemeOfTheOptionsPanelChangesEveryActivityAndTheBpmRamp() throws Exception {
        MainActivity main = withSongs();
        // Colour of the lowest-tempo row before any theme change, kept to prove the change
        // repaints it.
        int firstRow = rowColour(main, "Alpha");
        List<Activity> created = new ArrayList<>();
        // Only activities created after this point are collected. created.get(0) is therefore the
        // main screen recreated by the theme change, not the one already open.
        main.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });

        shadowOf(main).clickMenuItem(R.id.panel);
        Host.idle(500);
        // The colour button in the options panel triggers the recreation; the longer idle lets the
        // new activity finish setting up.
        main.findViewById(R.id.color).performClick();
        Host.idle(1000);
        MainActivity themed = (MainActivity) created.get(0);
        int red = themed.getColor(R.color.theme_02_primary);
        // attr resolves against the recreated activity's theme, so the primary colour must equal
        // the second theme's colour resource.
        assertEquals(red, attr(themed, R.attr.colorPrimary));
        // Boolean attributes resolve to data 0 for false and a non-zero value for true. Main
        // expects false because its toolbar acts as the support action bar, while settings at the
        // end expects true (-1).
        assertEquals(0, attr(themed, R.attr.windowActionBar)); // its own toolbar is the action bar
        assertTrue(themed.getSupportActionBar() != null && themed.findViewById(R.id.toolbar).isShown());

        // Rows are expected to take their colour from the theme's swatch ramp by tempo. Alpha at
        // 120 BPM takes ramp[0], and Gamma at 128 BPM takes ramp[99].
        int[] ramp = ramp("themes/02A_splice.png");
        assertNotEquals(firstRow, rowColour(themed, "Alpha"));
        assertEquals(ramp[0], rowColour(themed, "Alpha"));     // lowest BPM
        assertEquals(ramp[99], rowColour(themed, "Gamma"));    // highest BPM

        // Settings opened from the themed main screen must carry the same primary colour, showing
        // the theme reaches every activity.
        shadowOf(themed).clickMenuItem(R.id.settings);
        Activity settings = open(themed).get();
        assertEquals(red, attr(settings, R.attr.colorPrimary));
        assertEquals(-1, attr(settings, R.attr.windowActionBar));
    }

    @Test
    public void tutorialShownOnceAdvancesBySelfAndSwipeAndCloses() throws Exception {
        // Registering no music folder means the first launch has nothing queued and shows the
        // tutorial.
        Host.register(null);
        Activity main = Host.launch();
        Activity tutorial = Host.follow(main);
        assertTrue(tutorial instanceof TutorialActivity);
        TextView title = tutorial.findViewById(R.id.title);
        assertEquals("Welcome to Splyce", title.getText().toString());
        // The tutorial pages forward by itself: 11 s of idle time moves it from the first page to
        // "Add songs".
        Host.idle(11000);
        assertEquals("Add songs", title.getText().toString());
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // swipe feeds real touch sequences to the pager, forward then back, so each hand gesture
        // moves exactly one page.
        swipe(pager, true);
        assertEquals("Swipe to sort", title.getText().toString());
        swipe(pager, false);
        assertEquals("Add songs", title.getText().toString());
        // Another 30 s of self-advance reaches the last page, whose Start button finishes the
        // tutorial.
        Host.idle(30000);
        assertEquals("Ready?", title.getText().toString());
        click(tutorial, "Start");
        assertTrue(tutorial.isFinishing());

        // A second launch in the same test must start no activity, which shows the tutorial is
        // remembered after one showing.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(500);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        Host.register(null);
        Host.launch();
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<String> texts = Host.texts(about);
        assertTrue(texts.toString(), texts.contains("Splyce") && texts.contains("1.0"));
    }

    // ---- a person's hands and eyes

    /** Starts, with three analysed songs in the play list, as picked in the chooser. */
    private MainActivity withSongs() throws Exception {
        // Each song gets its own nested folder. The third column is parsed as the click track's
        // tempo, so tempos of 120, 124 and 128 order Alpha, Beta and Gamma from lowest to highest.
        File music = tmp.newFolder("music");
        String[][] songs = {{"Ann/One", "01 Alpha.wav", "120"}, {"Bob/Two", "01 Beta.wav", "124"}, {"Cid/Three", "01 Gamma.wav", "128"}};
        for (String[] song : songs) {
            File dir = new File(music, song[0]);
            dir.mkdirs();
            TestWavs.clickTrack(dir, song[1], Double.parseDouble(song[2]), 10, 0.1);
        }
        // The folder has to be registered before launch so the app's media queries can see the
        // generated files.
        Host.register(music);
        MainActivity main = (MainActivity) Host.launch();
        // The first launch opens the tutorial; following it leaves main in front.
        Host.follow(main); // the tutorial
        // The Add button only starts the chooser. The test plays the chooser's part by querying
        // the media store sorted by title, creating and saving one Track per row, and returning
        // their ids.
        main.findViewById(R.id.add).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, null, null, "title")) {
            Track[] tracks = main.getDataFactory().newTracks(c.getCount());
            // The array is sized from the cursor count, so index i stays aligned with the cursor
            // position while moveToNext walks it.
            for (int i = 0; c.moveToNext(); i++) tracks[i].setContentResolverId(c.getLong(0));
            main.getDataFactory().saveTracks(tracks);
            for (Track t : tracks) ids.add(t.getId());
        }
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("com.inqbarna.splyce.EXTRA_TRACKS", ids));
        // Thirty rounds of 100 ms looper time plus 20 ms real sleep (about 3 s simulated, 0.6 s
        // wall time) let the background reading thread make progress while posted work on the main
        // looper runs.
        for (int i = 0; i < 30; i++) {
            Host.idle(100);
            Thread.sleep(20); // tracks are read on a background thread
        }
        return main;
    }

    /** On the second start (the first shows the tutorial), the empty screen's Settings. */
    private static ActivityController<MainSettingsActivity> settingsFromTheEmptyScreen() throws Exception {
        // On the first launch the tutorial is followed; the second launch lands on the empty main
        // screen, whose own Settings button must be visible.
        Host.register(null);
        Host.follow(Host.launch());
        Activity main = Host.launch();
        View button = main.findViewById(R.id.settings);
        assertTrue(button.isShown());
        button.performClick();
        return open(main);
    }

    /** Opens the settings activity {@code from} started, keeping its lifecycle at hand. */
    private static ActivityController<MainSettingsActivity> open(Activity from) {
        // Takes the intent from the started-activity queue of from and checks it targets the
        // settings screen. setup() then takes the activity through create, start and resume with
        // that same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainSettingsActivity> controller = Robolectric.buildActivity(MainSettingsActivity.class, intent).setup();
        Host.idle(500);
        return controller;
    }

    private static Product storeProduct(Activity from) {
        // Consumes the next started intent, so a store start left unchecked would be picked up by
        // the following call instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("com.inqbarna.splyce.store.EXTRA_PRODUCT");
    }

    private static int mask(Activity activity) {
        // Reads the transition mask from the AutoMixer singleton's settings, so the assertions
        // check what the engine holds, not just what the checkboxes show.
        return AutoMixer.getInstance(activity).getSettingsInstance().getTransitionMask();
    }

    /** The tappable row that shows {@code text}. */
    private static View row(Activity activity, String text) {
        // Settings labels are usually not clickable themselves; the first clickable ancestor is
        // the row that takes the tap.
        View view = Host.find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    private static void click(Activity activity, String text) {
        row(activity, text).performClick();
        // The 300 ms idle lets work posted by the click, such as preference writes and sub-screen
        // changes, run before the caller asserts.
        Host.idle(300);
    }

    private static boolean checked(Activity activity, String text) {
        return check(row(activity, text)).isChecked();
    }

    /**
     * Depth-first search returning the first CompoundButton under view, or null when the subtree
     * has none.
     */
    private static CompoundButton check(View view) {
        if (view instanceof CompoundButton) return (CompoundButton) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = check(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static int rowColour(Activity activity, String title) {
        View view = Host.find(activity.getWindow().getDecorView(), title);
        while (!(view instanceof TrackRow)) view = (View) view.getParent();
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int attr(Activity activity, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a colour attribute resolves to the final colour int and a
        // boolean attribute to its 0 or non-zero data.
        activity.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** The first pixel column of a theme's swatch image. */
    private static int[] ramp(String asset) throws Exception {
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int[] column = new int[bitmap.getHeight()];
            // With width 1 and stride 1, getPixels writes one pixel per bitmap row, so column[i]
            // is the pixel at x 0, y i.
            bitmap.getPixels(column, 0, 1, 0, 0, 1, bitmap.getHeight());
            return column;
        }
    }

    private static void touch(View view, int action, long down, long at, float x, float y) {
        // Events are created with meta state 0. Passing the same down time for every event makes
        // the view treat them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    /** Moves the slider's thumb to {@code fraction} of its track. */
    private static void drag(View bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        // x is measured inside the padding. For example, a bar 400 px wide with 20 px padding on
        // each side and fraction 0.3 gives 20 + 0.3 × 360 = 128.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(bar, MotionEvent.ACTION_MOVE, t, t + 50, x, y);
        touch(bar, MotionEvent.ACTION_UP, t, t + 100, x, y);
    }

    private static void swipe(View pager, boolean forward) {
        // The host draws no frames, so a page scroll (the timer's too) moves on only as each drawn
        // frame would move it.
        for (int i = 0; i < 60; i++) {
            Host.idle(16);
            pager.computeScroll();
        }
        // The finger goes down only after the loop above has let any running page scroll settle,
        // so the drag starts from a still page.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Forward drags from 80% to 20% of the width, which moves the finger leftwards to the next
        // page. On a 400 px pager that is 320 to 80 in ten 24 px moves, 10 ms apart.
        float from = pager.getWidth() * (forward ? 0.8f : 0.2f), to = pager.getWidth() * (forward ? 0.2f : 0.8f);
        touch(pager, MotionEvent.ACTION_DOWN, t, t, from, y);
        for (int i = 1; i <= 10; i++) touch(pager, MotionEvent.ACTION_MOVE, t, t + i * 10, from + (to - from) * i / 10, y);
        touch(pager, MotionEvent.ACTION_UP, t, t + 110, to, y);
        // The long idle lets the pager finish its settling scroll before the title is read.
        Host.idle(1000);
    }
}
