/*
 * Checks that when the premium, pro and fancier SKUs are owned, no locked place sends the user to
 * the store. Save opens its dialog, Load opens the playlist loader and the Beats tab shows no Buy.
 * Every purchase entry in settings reads "on, locked", and the extra transitions and Hue switch on
 * in place. StoreTest walks the same places with nothing owned and expects the store each time.
 */
package com.inqbarna.splyce.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.songslist.LoadPlaylistActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseChecksTest {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void premiumProAndFancierOwnedCountAsFullAndEveryCheckLetsThrough() throws Exception {
        // Marked before startWithQueue, so every inventory query the app makes after that already
        // lists all three purchases.
        IabHelper.markOwnedForTesting(Product.premium.sku);
        IabHelper.markOwnedForTesting(Product.pro.sku);
        IabHelper.markOwnedForTesting(Product.fancier.sku);
        Person.startWithQueue(music.getRoot());
        shadowOf(Person.main).clickMenuItem(R.id.panel);
        ImageView colours = Person.main.findViewById(R.id.color).findViewById(R.id.image);
        // getCreatedFromResId gives the resource the colour button's drawable was built from. Here
        // it is level_list_color_10, where ShareTest sees level_list_color_6 with nothing owned.
        assertEquals(R.drawable.level_list_color_10, shadowOf(colours.getDrawable()).getCreatedFromResId());
        Person.tap(Person.main, "Save");
        // With nothing owned, this same tap opens the store on Premium (StoreTest). Here no
        // activity starts and a dialog shows in the main screen instead.
        assertNull(Person.lastStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Person.tap(Person.main, "Load");
        assertEquals(LoadPlaylistActivity.class.getName(), Person.lastStarted().getComponent().getClassName());

        shadowOf(Person.main).clickMenuItem(R.id.add);
        Activity chooser = Person.open(Person.lastStarted());
        Person.tap(chooser, "Beats");
        assertTrue(Host.texts(chooser).contains("Select all"));
        assertFalse(Host.texts(chooser).contains("Buy"));

        Activity settings = Person.settings(Person.main);
        for (String product : new String[] {"Go Premium", "Go Pro", "Go Fancier", "Full upgrade"}) {
            // The message names the failing entry. In StoreTest, tapping these entries with
            // nothing owned leaves them "off" and opens the store.
            assertEquals(product, "on, locked", Person.setting(settings, product));
        }
        Person.tap(settings, "Artwork on lock screen");
        assertEquals("on", Person.setting(settings, "Artwork on lock screen"));
        Person.tap(settings, "Transitions");
        for (String mode : new String[] {"Mix", "Scratch", "Brake", "Mix with equalizer", "Echo and fade in", "Stop"}) {
            assertEquals(mode, "on", Person.setting(settings, mode));
        }
        // Rewind stays off even with every product owned: ShareTest turns it on only through a
        // completed share, never through a purchase.
        assertEquals("off", Person.setting(settings, "Rewind"));
        settings.onBackPressed();
        Host.idle(300);
        Person.tap(settings, "Visual beat");
        Person.tap(settings, "Philips Hue");
        assertEquals("on", Person.setting(settings, "Philips Hue"));
        assertTrue(Host.texts(settings).contains("Light mode"));
        // Turning Hue on started no activity, so the store was not opened from this place either.
        assertNull(Person.lastStarted());
    }
}
