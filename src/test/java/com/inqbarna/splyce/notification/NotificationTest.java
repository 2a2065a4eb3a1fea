/*
 * Robolectric tests that start the app on three 30 s click tracks, press play, and then drive
 * playback from outside the activity. They use the media notification's actions and content
 * intent, media keys sent to the session and to the broadcast receiver, headset plug broadcasts,
 * and audio focus changes. Every test first calls startPlaying, which builds the music folder,
 * answers the chooser and waits until exactly one notification is posted. The helpers all read the
 * field main, which only startPlaying sets, so it must run before them. playing() checks that the
 * play toggle and the mixer agree each time it is asked.
 */
package com.inqbarna.splyce.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.ToggleButton;

import com.inqbarna.soundlib.TestWavs;
import com.inqbarna.soundlib.automixer.AutoMixer.AutoMixerState;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.music.SplyceService;
import com.inqbarna.stubs.host.ShadowMediaSessionService;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The media notification, media buttons, headset unplug and audio focus, while music plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaSessionService.class)
public class NotificationTest {
    /**
     * A fresh folder per test holds the generated tracks that startPlaying registers with Host.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null until startPlaying runs; every helper below dereferences it.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void theNotificationShowsThePlayingTrackAndItsButtonsDriveTheMixer() throws Exception {
        startPlaying();
        // notification() fails unless exactly one notification is posted, so each call also checks
        // that no stale one is left.
        Notification shown = notification();
        assertEquals("Alpha", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ann", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.getLargeIcon());
        // Action 0 is play/pause and its title follows the state, reading Pause while playing and
        // Play while paused; action 1 is next.
        assertEquals("Pause", shown.actions[0].title);
        assertEquals("Next", shown.actions[1].title);

        // tap sends the action's PendingIntent and hands the resulting service intent to the
        // running service, so the state change happens as if Android had delivered it.
        tap(shown.actions[0]);
        assertFalse(playing());
        assertEquals("Play", notification().actions[0].title);
        tap(notification().actions[0]);
        assertTrue(playing());

        // The content intent is checked only by the activity it starts, read from the
        // application's list of started activities.
        notification().contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Next starts a mix into the following track rather than cutting to it; after the 11000 ms
        // idle the notification names Beta by Bob, so the mix has completed within that span.
        tap(notification().actions[1]);
        assertEquals(AutoMixerState.Mixing, main.getController().getMixerInstance().getCurrentState());
        Host.idle(11000);
        assertEquals("Beta", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bob", notification().extras.getString(Notification.EXTRA_TEXT));

        Host.idle(50000); // Beta mixes into Gamma, which plays to the end of the list
        // Once the list has played out, no notification is left posted.
        assertTrue(notifications().isEmpty());

        // looped and played again: audio focus, given up at the end, is asked for anew
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Kept so the last assertion can tell a newly made focus request from the old one.
        Object before = shadowOf(audio).getLastAudioFocusRequest();
        main.findViewById(R.id.iv_icon).performClick();
        main.findViewById(R.id.playPause).performClick();
        // A single notification again means playback has restarted through the service.
        Host.waitFor(() -> notifications().size() == 1);
        assertTrue(playing());
        // assertNotSame compares identity, so a new request object passes even if its fields match
        // the old one.
        assertNotSame(before, shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void eachMediaButtonPressActsOnceThroughTheSessionAndTheReceiver() throws Exception {
        startPlaying();
        // The token comes from the notification's EXTRA_MEDIA_SESSION extra, so the controller
        // talks to the same session the notification is bound to.
        MediaControllerCompat session = new MediaControllerCompat(main, MediaSessionCompat.Token.fromToken(
                notification().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION)));
        // The same press sequence runs twice, first through the session and then with null through
        // the receiver. Each round ends in one next, so the queue moves Alpha to Beta and then
        // Beta to Gamma, which the check after the loop relies on.
        for (MediaControllerCompat to : Arrays.asList(session, null)) {
            press(to, KeyEvent.KEYCODE_MEDIA_PAUSE);
            assertFalse(playing());
            press(to, KeyEvent.KEYCODE_MEDIA_PLAY);
            assertTrue(playing());
            // Two PLAY_PAUSE presses in a row must toggle twice; press idles 500 ms after each
            // one, so they are not taken as a double tap.
            press(to, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            assertFalse(playing());
            press(to, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            assertTrue(playing());
            // The screen texts become the failure message, so a wrong mixer state shows what was
            // on screen.
            String before = Host.texts(main).toString();
            press(to, KeyEvent.KEYCODE_MEDIA_NEXT);
            // one next starts the mix; a second would end it at once
            assertEquals(before, AutoMixerState.Mixing, main.getController().getMixerInstance().getCurrentState());
            // Lets the mix finish before the next round, so that round's next starts a fresh mix
            // instead of ending this one.
            Host.idle(11000);
        }
        assertEquals("Gamma", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void unpluggingTheHeadsetPausesButItsStateAtStartDoesNot() throws Exception {
        // A state extra of 0 is the unplugged headset and 1 the plugged one.
        Intent unplugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
        // As a sticky broadcast it is delivered to a receiver when that receiver registers, so it
        // reaches the app while playback starts, and playback must still begin.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(unplugged);
        startPlaying();
        assertTrue(playing());
        main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Host.idle(300);
        assertTrue(playing());
        // The same unplugged intent sent while playing must pause.
        main.sendBroadcast(unplugged);
        Host.idle(300);
        assertFalse(playing());
    }

    @Test
    public void losingAudioFocusPausesAndATransientLossResumesOnRegain() throws Exception {
        startPlaying();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the last focus request the shadow recorded, which is the one
        // made when play started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // Both transient kinds, including the one that allows ducking, must pause and then resume
        // on AUDIOFOCUS_GAIN.
        for (int loss : new int[]{AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}) {
            focus.onAudioFocusChange(loss);
            Host.idle(300);
            assertFalse(playing());
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            Host.idle(300);
            assertTrue(playing());
        }
        // A permanent loss pauses, and the app then abandons focus with the same listener object.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Host.idle(300);
        assertFalse(playing());
        assertSame(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    /** Three 30 s tracks chosen in the chooser reach the main screen, then play is tapped. */
    private void startPlaying() throws Exception {
        // Each song path is artist/album/title: the part before the last slash becomes the folder
        // and the rest the file name, so "Ann/One/Alpha" writes Ann/One/Alpha.wav.
        File music = tmp.newFolder("music");
        for (String song : new String[]{"Ann/One/Alpha", "Bob/Two/Beta", "Cid/Three/Gamma"}) {
            File album = new File(music, song.substring(0, song.lastIndexOf('/')));
            album.mkdirs();
            TestWavs.clickTrack(album, song.substring(song.lastIndexOf('/') + 1) + ".wav", 120, 30, 0.1);
        }
        Host.register(music);
        // Android creates the manifest's providers at start; Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class, "com.inqbarna.splyce.com.squareup.picasso");
        main = (MainActivity) Host.launch();
        // Consuming this start makes the next getNextStartedActivity call return the chooser.
        shadowOf(main).getNextStartedActivity(); // the tutorial of the first start
        Host.waitFor(() -> main.findViewById(R.id.add) != null);
        main.findViewById(R.id.add).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        ArrayList<Long> ids = new ArrayList<>();
        // The rows are sorted by TITLE, so the tracks and their ids run Alpha, Beta, Gamma.
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, null, null, MediaStore.Audio.Media.TITLE)) {
            // Tracks are saved before their ids are read, since each id is only taken after
            // saveTracks.
            Track[] tracks = main.getDataFactory().newTracks(c.getCount());
            for (int i = 0; c.moveToNext(); i++) tracks[i].setContentResolverId(c.getLong(0));
            main.getDataFactory().saveTracks(tracks);
            for (Track track : tracks) ids.add(track.getId());
        }
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("com.inqbarna.splyce.EXTRA_TRACKS", ids));
        // Gamma, the last title, appearing on screen means the whole chosen list has arrived.
        Host.waitFor(() -> Host.texts(main).contains("Gamma"));
        Host.idle(2000); // analysis
        main.findViewById(R.id.playPause).performClick();
        Host.waitFor(() -> notifications().size() == 1);
        assertTrue(playing());
    }

    private boolean playing() {
        // Every call also asserts that the toggle and the mixer's paused flag agree, so a mismatch
        // fails at once.
        boolean shown = ((ToggleButton) main.findViewById(R.id.playPause)).isChecked();
        assertEquals(shown, !main.getController().getMixerInstance().isPaused());
        return shown;
    }

    private List<Notification> notifications() {
        // Every notification the shadow NotificationManager still holds; cancelled ones are gone
        // from it.
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification notification() {
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    /** A notification button: its intent reaches the running service, as Android delivers it. */
    private void tap(Notification.Action action) throws Exception {
        action.actionIntent.send();
        // Sending the PendingIntent only records a started-service intent; the test itself hands
        // that intent to the running service.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Host's private static SERVICES list is read by reflection, and its first entry is taken
        // as the running SplyceService.
        Field services = Host.class.getDeclaredField("SERVICES");
        services.setAccessible(true);
        ((List<ServiceController<SplyceService>>) services.get(null)).get(0).withIntent(command).startCommand(0, 2);
        // Lets the command take effect before the caller asserts.
        Host.idle(500);
    }

    /**
     * One press (down, up) of a media key, sent to the session as the system does while it is
     * active; null sends it to the manifest's receiver, as the system does while none is.
     */
    private void press(MediaControllerCompat session, int key) {
        // A down followed by an up makes one press.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, key);
            if (session != null) {
                session.dispatchMediaButtonEvent(event);
            } else {
                // Without a session, the key event travels as EXTRA_KEY_EVENT in a MEDIA_BUTTON
                // broadcast.
                main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
            }
        }
        Host.idle(500); // the session waits out a double tap of play/pause
    }
}
