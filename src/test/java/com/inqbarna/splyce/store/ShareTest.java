/*
 * Drives the share-to-unlock path from the Rewind setting. With no network app installed, the
 * share screen keeps its Share button disabled. With Facebook and Twitter installed, a cancelled
 * tweet or a failed Facebook post leaves the screen open and Rewind off. A posted share finishes
 * it with RESULT_OK, which handed back to settings turns Rewind on and moves the colour drawable
 * from level_list_color_6 to level_list_color_7. install registers share targets in Robolectric's
 * package manager, and shareWith drives the chooser. Results are delivered by hand, and Host.idle
 * runs what they post.
 */
package com.inqbarna.splyce.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;

import com.facebook.FacebookException;
import com.facebook.internal.NativeProtocol;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.Screenshots;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Facebook SDK 8.2.0 is the real one: Host creates its FacebookInitProvider as Android does at
 * the process's start, and the app holds INTERNET, granted at install. Its ShareDialog can show a
 * link: it opens the SDK's FacebookActivity with the feed dialog, whose web page needs the network,
 * so the test answers for it with the SDK's own result intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    @After
    public void tearDown() {
        Host.tearDown();
    }

    /** An installed app whose activity takes plain-text shares, as the device lists it. */
    private static void install(String pkg, String activity) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, activity);
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit startActivity only resolves activities whose filter has CATEGORY_DEFAULT, so
        // without it the share intent would not match these apps.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(component, filter);
    }

    /** Taps the share button and picks {@code network}; returns what the share screen started for it. */
    private static IntentForResult shareWith(Activity share, String network) {
        Person.tap(share, "Share");
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser must show its title followed by exactly the two installed networks, in this
        // order; a further text makes this fail.
        assertEquals(List.of("Share with", "Facebook", "Twitter"), Screenshots.visibleTexts(chooser.getWindow().getDecorView()));
        Person.tap(chooser.getWindow().getDecorView(), network);
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so each call
        // returns the next share started.
        return shadowOf(share).getNextStartedActivityForResult();
    }

    private static int colourThemes() {
        ImageView image = Person.main.findViewById(R.id.color).findViewById(R.id.image);
        // The resource id the colour button's drawable was inflated from names the level list in
        // use.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sharingTheAppThroughAnInstalledNetworkUnlocksRewindAndAColourTheme() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Activity settings = Person.settings(Person.startWithQueue(music.getRoot()));
        assertEquals(R.drawable.level_list_color_6, colourThemes());
        Person.tap(settings, "Transitions");
        Person.tap(settings, "Rewind");
        Activity share = Person.open(Person.lastStarted());
        // The screen names both rewards, but Share stays disabled while no installed app takes a
        // text/plain send.
        assertTrue(Host.texts(share).containsAll(List.of("Extra color", "Rewind transition")));
        assertFalse(share.findViewById(R.id.btn_share).isEnabled());
        // Finished so the next tap opens a fresh share screen that sees the apps installed below.
        share.finish();

        install("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
        install("com.twitter.android", "com.twitter.composer.ComposerShareActivity");
        Person.tap(settings, "Rewind");
        // peek leaves the intent queued for Person.lastStarted on the next line. The copy is kept
        // to hand back the share screen's result at the end and to reopen it.
        Intent shareIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        share = Person.open(Person.lastStarted());
        assertTrue(share.findViewById(R.id.btn_share).isEnabled());

        IntentForResult tweet = shareWith(share, "Twitter");
        assertEquals("com.twitter.android", tweet.intent.getComponent().getPackageName());
        assertEquals("I'm mixing my music with Splyce http://app.example", tweet.intent.getStringExtra(Intent.EXTRA_TEXT));
        // A cancelled tweet must not end the share screen; the user can still pick another
        // network.
        shadowOf(share).receiveResult(tweet.intent, Activity.RESULT_CANCELED, null);
        Host.idle(300);
        assertFalse(share.isFinishing());

        IntentForResult post = shareWith(share, "Facebook");
        // The SDK packs the feed dialog's arguments under "params" inside its protocol arguments.
        // Both the link and the quote come from what the app shared.
        Bundle feed = post.intent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle("params");
        assertEquals("http://app.example", feed.getString("link"));
        assertEquals("Splyce", feed.getString("quote"));
        // The error result is built with the SDK's own helper, carrying a FacebookException, as
        // the feed dialog would return it.
        shadowOf(share).receiveResult(post.intent, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(post.intent, null, new FacebookException("no connection")));
        Host.idle(300);
        // A failed post only shows a toast: the screen stays open and Rewind stays off.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        assertEquals("off", Person.setting(settings, "Rewind"));

        post = shareWith(share, "Facebook");
        Bundle posted = new Bundle();
        posted.putString("post_id", "1_2");
        // A result bundle with a post_id is what marks the post as done.
        shadowOf(share).receiveResult(post.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(post.intent, posted, null));
        Host.idle(300);
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // Robolectric does not route one activity's result to another, so the share screen's
        // RESULT_OK is delivered to settings by hand, with the intent that started it.
        shadowOf(settings).receiveResult(shareIntent, Activity.RESULT_OK, null);
        Host.idle(300);
        assertEquals("on", Person.setting(settings, "Rewind"));
        // Besides Rewind, the share moved the colour drawable on by one level list, from 6 to 7.
        assertEquals(R.drawable.level_list_color_7, colourThemes());

        // Opened again after the share, it offers the networks at once; the chosen one's share goes on.
        share = Person.open(shareIntent);
        Dialog chooser = ShadowDialog.getLatestDialog();
        Person.tap(chooser.getWindow().getDecorView(), "Twitter");
        tweet = shadowOf(share).getNextStartedActivityForResult();
        // Picking the network alone does not finish the screen; only the network's RESULT_OK below
        // does.
        assertFalse(share.isFinishing());
        shadowOf(share).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        Host.idle(300);
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }
}
