/*
 * Tests the Philips Hue lighting through the app's real screens. Helpers start the app, either
 * with no music or with one click track added straight through the data factory; they open the
 * Visual beat settings and buy products through IabHelper's testing hook. Connecting runs in
 * order: bridge search, bridge pick, push-link, lights screen, with fixed idles for the background
 * steps. Light states are read from the lights list's adapter, and taps go through click, which
 * climbs to a clickable view or its AdapterView row. tearDown puts the bridge back on the network
 * and resets Host.
 */
package com.inqbarna.splyce.hue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.soundlib.TestWavs;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.Screenshots;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.philipshue.PhilipsHueConfigurationActivity;
import com.inqbarna.splyce.philipshue.PhilipsHueLightsActivity;
import com.inqbarna.splyce.philipshue.PhilipsHuePushlinkActivity;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.StoreActivity;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Philips Hue lighting, run from the app's start against the Hue SDK stand-in's bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // every settings row on screen
public class HueTest {
    /**
     * The address the bridge search reports; tests tap the row showing it and expect it to be
     * remembered after connecting.
     */
    private static final String BRIDGE_IP = "127.0.0.1";
    /**
     * The three lights present from the start; Hallway lamp appears only after a light search, and
     * the beat checks cover just these three.
     */
    private static final List<String> LAMPS = List.of("Living room lamp", "Kitchen lamp", "Desk lamp");

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Whether the bridge is on the network is static SDK state, so it is reset even after a
        // test that turned it off has failed.
        PHHueSDK.setBridgeOnNetworkForTesting(true);
        Host.tearDown();
    }

    @Test
    public void hueSwitchNeedsThePurchaseAndShowsItsSettingsAndTheLightingToggleFollowsIt() throws Exception {
        MainActivity main = startWithSongs();
        Activity settings = visualBeatSettings(main);
        // Screen brightness is switched off first, so that with Hue off the Lighting toggle has
        // nothing to drive and warns.
        click(settings, "Screen brightness");
        // Unpaid: the switch stays off and leads to the store.
        click(settings, "Philips Hue");
        assertEquals(StoreActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(hueSwitch(settings).isChecked());
        assertFalse(texts(settings).contains("Light mode"));
        // Lighting on with neither the screen nor Hue: the panel warns.
        click(main, "Lighting");
        assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_visual_beat_disabled)));
        // The second tap turns Lighting off again, so a later tap turns it on.
        click(main, "Lighting");

        // Fancier is what the switch needs; backing out and opening Visual beat again rebuilds the
        // screen with it owned.
        IabHelper.markOwnedForTesting(Product.fancier.sku);
        settings.onBackPressed();
        Host.idle(500);
        click(settings, "Visual beat");
        click(settings, "Philips Hue");
        assertTrue(hueSwitch(settings).isChecked());
        assertTrue(texts(settings).toString(), texts(settings).containsAll(List.of("Light mode", "Random colors", "Light delay", "Bridge and lights")));
        // Hue turned on while Lighting is off ends with a toast about enabling lighting.
        assertEquals(main.getString(R.string.enabla_lighting), ShadowToast.getTextOfLatestToast());
        click(settings, "Light mode");
        // Each tap on Light mode moves it on; after the default comes Steps, then Toggle, then
        // Cycle.
        assertTrue(texts(settings).contains("Steps"));

        int toasts = ShadowToast.shownToastCount();
        click(main, "Lighting");
        assertEquals("no warning with Hue on", toasts, ShadowToast.shownToastCount());
        assertTrue(new Preferences(main).isLightOn());

        // Switching Hue off hides its rows again.
        click(settings, "Philips Hue");
        assertFalse(texts(settings).contains("Light mode"));
        // On again while lighting is on, with no bridge chosen yet.
        click(settings, "Philips Hue");
        assertTrue(texts(settings).contains("Light mode"));
        // The hint carries the Hue title in front, which hue() adds.
        assertEquals(hue(R.string.hue_select_bridge_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeSearchListsTheBridgeAndSaysSoWhenThereIsNone() throws Exception {
        Activity settings = hueSettings();
        // Off the network before the configuration screen opens, so the first search finds
        // nothing.
        PHHueSDK.setBridgeOnNetworkForTesting(false);
        click(settings, "Bridge and lights");
        Activity config = Host.follow(settings);
        assertTrue(texts(config).contains(config.getString(R.string.hue_searching_bridges)));
        // 1.5 s for the search to end.
        Host.idle(1500);
        assertTrue(texts(config).toString(), texts(config).contains(config.getString(R.string.hue_no_bridges)));
        assertFalse(texts(config).contains(BRIDGE_IP));

        PHHueSDK.setBridgeOnNetworkForTesting(true);
        click(config, "Refresh");
        assertEquals(hue(R.string.toast_hue_searching), ShadowToast.getTextOfLatestToast());
        Host.idle(1500);
        // The row shows the bridge's address and its identifier.
        assertTrue(texts(config).containsAll(List.of(BRIDGE_IP, "02:00:7f:00:00:01")));
        assertFalse(texts(config).contains(config.getString(R.string.hue_no_bridges)));
    }

    @Test
    public void pushLinkConnectsRemembersTheBridgeAndTheNextStartReconnectsWithoutAsking() throws Exception {
        Activity settings = hueSettings();
        // First try: the dialog is cancelled and the screen left before the button is pressed.
        ActivityController<?> config = openConfiguration(settings);
        click(config.get(), BRIDGE_IP);
        ActivityController<?> pushlink = pushlink();
        // Cancel is looked up in the dialog's own window, not the activity's.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        assertTrue(pushlink.get().isFinishing());
        // Both controllers are driven to destroy, ending their lifecycles as leaving the screens
        // would.
        pushlink.pause().stop().destroy();
        config.get().onBackPressed();
        config.pause().stop().destroy();
        Host.idle(5000);

        // Second try: the dialog shows until the bridge accepts, then the lights screen opens.
        config = openConfiguration(settings);
        click(config.get(), BRIDGE_IP);
        assertEquals(hue(R.string.toast_hue_connecting), ShadowToast.getTextOfLatestToast());
        pushlink = pushlink();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screenshots.visibleTexts(dialog).contains(settings.getString(R.string.hue_pushlink_title)));
        // After 2 s the bridge has not accepted yet: the screen stays, and no connection-lost
        // toast has appeared.
        Host.idle(2000);
        assertFalse(pushlink.get().isFinishing());
        assertFalse("push-link waiting is no lost connection",
                ShadowToast.showedToast(hue(R.string.alert_hue_connection_lost_message)));
        // Another 2 s and the link is accepted: the push-link screen finishes and the
        // configuration screen starts the lights screen.
        Host.idle(2000);
        assertTrue(pushlink.get().isFinishing());
        assertEquals(PhilipsHueLightsActivity.class.getName(),
                shadowOf(config.get()).getNextStartedActivity().getComponent().getClassName());
        Preferences preferences = new Preferences(settings);
        assertEquals(BRIDGE_IP, preferences.getPhilipsHueLastConnectedIpAddress());
        // A username is stored with the address, and the next start relies on both.
        assertNotNull(preferences.getPhilipsHueUsername());

        // Next start: the remembered bridge connects without push-link.
        Host.tearDown();
        Host.register(null);
        settings = visualBeatSettings((MainActivity) Host.launch());
        click(settings, "Bridge and lights");
        Activity reopened = Host.follow(settings);
        Host.idle(1000);
        assertEquals(PhilipsHueLightsActivity.class.getName(),
                shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
        // Drains every intent the application started, checking that none of them opened the
        // push-link screen.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(PhilipsHuePushlinkActivity.class.getName(), started.getComponent().getClassName());
        }
        assertEquals(hue(R.string.toast_hue_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lightsScreenListsTogglesFindsAndTestsLightsAndChangesTheBridge() throws Exception {
        Activity lights = connect(hueSettings());
        assertTrue(texts(lights).containsAll(List.of(BRIDGE_IP, "Living room lamp", "Kitchen lamp", "Desk lamp", "LCT-STANDIN")));
        ListView list = lights.findViewById(R.id.list);
        // Kitchen lamp starts switched on.
        assertTrue(((Checkable) row(list, "Kitchen lamp").findViewById(R.id.switch_on_of)).isChecked());

        // Tapping the row switches the light off, both in its last known state and in the row's
        // switch.
        click(lights, "Kitchen lamp");
        assertFalse(state(list, "Kitchen lamp").isOn());
        assertFalse(((Checkable) row(list, "Kitchen lamp").findViewById(R.id.switch_on_of)).isChecked());

        // The test flashes the lights that are on.
        click(lights, "Test");
        // The test leaves the switched-off Kitchen lamp at 200 and raises the two lit lamps to
        // 254.
        assertEquals(200, (int) state(list, "Kitchen lamp").getBrightness());
        assertEquals(254, (int) state(list, "Living room lamp").getBrightness());
        assertEquals(254, (int) state(list, "Desk lamp").getBrightness());

        click(lights, "Refresh");
        assertEquals(lights.getString(R.string.toast_hue_searching_lights), ShadowToast.getTextOfLatestToast());
        // 2.5 s for the light search, which finds Hallway lamp.
        Host.idle(2500);
        assertTrue(texts(lights).contains("Hallway lamp"));

        // The connected-bridge row opens the configuration screen again to change the bridge.
        click(lights, lights.getString(R.string.hue_connected_bridge));
        Intent change = shadowOf(lights).getNextStartedActivity();
        // Built by hand from the started intent, so it can be set up and run to its finish here.
        Activity config = Robolectric.buildActivity(PhilipsHueConfigurationActivity.class, change).setup().get();
        Host.idle(1500);
        click(config, BRIDGE_IP);
        Host.idle(1000);
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The result is handed back by hand; the lights screen then shows the bridge and the
        // Hallway lamp again.
        shadowOf(lights).receiveResult(change, Activity.RESULT_OK, null);
        Host.idle(100);
        assertTrue(texts(lights).containsAll(List.of(BRIDGE_IP, "Hallway lamp")));
    }

    @Test
    public void lightsFollowTheBeatInTheChosenModeAndDelayWhileMusicPlays() throws Exception {
        // Full is owned, so Hue can be switched on.
        IabHelper.markOwnedForTesting(Product.full.sku);
        MainActivity main = startWithSongs();
        Activity settings = visualBeatSettings(main);
        // Hue and Lighting are both on, but no bridge has been chosen yet.
        click(settings, "Philips Hue");
        click(main, "Lighting");
        // No bridge chosen yet: one hint, not one per beat.
        int toasts = ShadowToast.shownToastCount();
        playPause(main);
        Host.idle(2000);
        assertEquals(hue(R.string.hue_select_bridge_hint), ShadowToast.getTextOfLatestToast());
        // Exactly one toast over 2 s of beats.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        playPause(main);

        Activity lights = connect(settings);
        ListView list = lights.findViewById(R.id.list);
        playPause(main);
        Host.idle(2000);
        // The default mode gives all three lamps random colours at saturation 254.
        for (String lamp : LAMPS) assertEquals("random colours, full saturation", 254, (int) state(list, lamp).getSaturation());

        // Steps, half a beat late: a light that changes gets 254 - 24 x the beat at (position - delay).
        click(settings, "Light mode");
        assertTrue(texts(settings).contains("Steps"));
        ((SeekBar) settings.findViewById(R.id.seek_bar)).setProgress(500);
        // Progress 500 gives the half-beat delay the checks subtract; 600 ms lets it take effect.
        Host.idle(600);
        int changes = 0;
        Map<String, String> before = snapshot(list);
        for (int i = 0; i < 300; i++) {
            // Beat position before and after each 10 ms step; a lamp change may have been computed
            // at either end.
            double from = main.getController().getCurrentPlaying().getCurrentBeatPosition();
            Host.idle(10);
            double to = main.getController().getCurrentPlaying().getCurrentBeatPosition();
            Map<String, String> now = snapshot(list);
            for (String lamp : LAMPS) {
                if (now.get(lamp).equals(before.get(lamp))) continue;
                // Brightness encodes the beat as 254 - 24 × beat: brightness 206 gives (254 - 206)
                // / 24 = 2.
                int beat = (254 - state(list, lamp).getBrightness()) / 24;
                // Either end of the step is accepted after removing the half-beat delay: a
                // position of 3.7 gives beat(3.2) = 3.
                assertTrue(beat + " at " + from + ".." + to, beat == beat(from - 0.5) || beat == beat(to - 0.5));
                changes++;
            }
            before = now;
        }
        // At least four changes over the 300 steps, so the lights did follow the beat.
        assertTrue(changes >= 4);

        click(settings, "Steps");
        assertTrue(texts(settings).contains("Toggle"));
        Set<Integer> brightness = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            Host.idle(50);
            for (String lamp : LAMPS) brightness.add(state(list, lamp).getBrightness());
        }
        // Toggle switches between brightness 25 and 254, and both must appear within about 2 s of
        // sampling.
        assertTrue(brightness.toString(), brightness.contains(25) && brightness.contains(254));

        click(settings, "Toggle");
        assertTrue(texts(settings).contains("Cycle"));
        before = snapshot(list);
        Host.idle(1500);
        // Cycle keeps changing the lights within 1.5 s.
        assertNotEquals(before, snapshot(list));

        // Stopping disconnects: playing again connects anew.
        playPause(main);
        before = snapshot(list);
        Host.idle(1500);
        // Paused, nothing changes for 1.5 s.
        assertEquals(before, snapshot(list));
        playPause(main);
        // Playing again connects anew, as the connecting toast shows.
        assertEquals(hue(R.string.toast_hue_connecting), ShadowToast.getTextOfLatestToast());
    }

    // ---- the way there ----

    /** The app started on a folder of songs, with the songs added to the list. */
    private MainActivity startWithSongs() throws Exception {
        // The album folder is music/Ann/One; the registered root is the music folder two levels
        // up.
        File album = new File(tmp.newFolder("music"), "Ann/One");
        assertTrue(album.mkdirs());
        // One song, Alpha, at tempo 120.
        TestWavs.clickTrack(album, "01 Alpha.wav", 120, 20, 0.1);
        Host.register(album.getParentFile().getParentFile());
        MainActivity main = (MainActivity) Host.launch();
        main.findViewById(R.id.add).performClick();
        // A first start may queue the tutorial before the chooser; the loop below skips such
        // intents.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        while (chooser.getComponent().getClassName().endsWith("TutorialActivity")) chooser = shadowOf(main).getNextStartedActivity();
        ArrayList<Long> ids = new ArrayList<>();
        // One track is made per media store row and saved directly; their ids become the chooser's
        // result instead of picks made on screen.
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, null, null, null)) {
            Track[] tracks = main.getDataFactory().newTracks(c.getCount());
            // moveToNext drives the loop, so tracks[i] follows the cursor's row order.
            for (int i = 0; c.moveToNext(); i++) tracks[i].setContentResolverId(c.getLong(0));
            main.getDataFactory().saveTracks(tracks);
            for (Track t : tracks) ids.add(t.getId());
        }
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("com.inqbarna.splyce.EXTRA_TRACKS", ids));
        // The list is loaded off the main thread: wait for the song and its options panel.
        Host.until(() -> texts(main).containsAll(List.of("Alpha", "Lighting")), 20_000);
        // A further second after both texts appear.
        Host.idle(1000);
        return main;
    }

    private static Activity visualBeatSettings(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.settings); // the overflow menu's "Settings"
        Activity settings = Host.follow(main);
        // Settings then opens its Visual beat section, where the Hue rows are.
        click(settings, "Visual beat");
        return settings;
    }

    /** Hue bought and switched on; its settings shown. */
    private static Activity hueSettings() throws Exception {
        // Full is owned before launch, so tapping the switch turns Hue on straight away.
        IabHelper.markOwnedForTesting(Product.full.sku);
        Host.register(null);
        Activity settings = visualBeatSettings((MainActivity) Host.launch());
        click(settings, "Philips Hue");
        return settings;
    }

    private static ActivityController<?> openConfiguration(Activity settings) {
        click(settings, "Bridge and lights");
        ActivityController<?> config = Robolectric.buildActivity(PhilipsHueConfigurationActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        // 1.5 s for the configuration screen's first bridge search.
        Host.idle(1500);
        return config;
    }

    /** The push-link screen the app opened (from its application context). */
    private static ActivityController<?> pushlink() {
        // Read from the application, not from the configuration activity, because the push-link
        // screen is started from the application context.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhilipsHuePushlinkActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhilipsHuePushlinkActivity.class, intent).setup();
    }

    /** Search, pick the bridge, press its link button: the lights screen. */
    static Activity connect(Activity settings) throws Exception {
        ActivityController<?> config = openConfiguration(settings);
        click(config.get(), BRIDGE_IP);
        pushlink();
        // 4 s covers the bridge's delay in accepting the link, which the push-link test sees as
        // between 2 and 4 s.
        Host.idle(4000);
        return Host.follow(config.get());
    }

    // ---- reading and touching the screen ----

    static String hue(int message) {
        // Hue toasts are the Hue title, a newline, then the message; expected texts are built the
        // same way.
        return RuntimeEnvironment.getApplication().getString(R.string.toast_title_philips_hue) + "\n"
                + RuntimeEnvironment.getApplication().getString(message);
    }

    static List<String> texts(Activity activity) {
        return Host.texts(activity);
    }

    private static Checkable hueSwitch(Activity settings) {
        View title = Host.find(settings.getWindow().getDecorView(), "Philips Hue");
        // Two parents up from the title is the preference row, whose widget frame holds the
        // switch.
        ViewGroup row = (ViewGroup) title.getParent().getParent();
        return (Checkable) row.findViewById(android.R.id.widget_frame).findViewById(R.id.switchWidget);
    }

    private static void playPause(MainActivity main) {
        main.findViewById(R.id.playPause).performClick();
        Host.idle(300);
    }

    /** The beat (0..7) of a beat position. */
    private static int beat(double position) {
        // floorMod keeps the result in 0..7 for negative positions too: -0.5 floors to -1 and
        // gives 7, while 9.2 gives 1.
        return Math.floorMod((int) Math.floor(position), 8);
    }

    private static Map<String, String> snapshot(ListView list) {
        Map<String, String> states = new HashMap<>();
        // Each light state's string form is compared as a whole; equal maps mean no lamp changed.
        for (String lamp : LAMPS) states.put(lamp, String.valueOf(state(list, lamp)));
        return states;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row that shows the name anywhere in its subtree.
            if (Host.find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** The state the stand-in bridge keeps for the light (the lights screen lists its cached lights). */
    static PHLightState state(ListView list, String name) {
        // Iterates the adapter rather than the children, so lights outside the visible rows are
        // found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PHLight light = (PHLight) list.getAdapter().getItem(i);
            if (light.getName().equals(name)) return light.getLastKnownLightState();
        }
        throw new AssertionError("no light " + name);
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view showing {@code text} (a list row through its list), then lets 0.5 s pass. */
    static void click(View root, String text) {
        View view = Host.find(root, text);
        // When Host.find returns null, the failure lists the texts visible under root.
        if (view == null) throw new AssertionError("no " + text + " in " + Screenshots.visibleTexts(root));
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        // Climbing stops at a clickable view or at a direct child of an AdapterView. Such a row is
        // clicked through its list so the item listener runs.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Every tap is followed by half a second of idling, which the tests' checks count on.
        Host.idle(500);
    }
}
