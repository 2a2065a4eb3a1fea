/*
 * With nothing owned, checks that every locked place opens the store on the product that unlocks
 * it. These places are Save, Load, six colour taps, the Beats tab's Buy, the settings purchase
 * entries, the Pro transitions and Hue. It then pages through the store opened from Hue, checking
 * each product's title, price and features. storeOpensOn opens the last started intent, checks its
 * title and finishes it. page reads the pager's shown page at the top and the bottom of its list.
 * The prices come from IabHelper's SkuDetails, which builds them from the SKU.
 */
package com.inqbarna.splyce.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.Screenshots;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    @After
    public void tearDown() {
        Host.tearDown();
    }

    /** Opens the store the last tap asked for, checks the product it opened on, and goes back. */
    private static void storeOpensOn(String product) throws Exception {
        Activity store = Person.open(Person.lastStarted());
        assertEquals(product, Person.text(store, R.id.title));
        // Finished so that the next tap lands on the screen that opened the store.
        store.finish();
    }

    /** The texts of the page the pager shows, its list scrolled from top to bottom. */
    private static Set<String> page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager lays its pages side by side, so the shown page is the child whose left
            // edge equals the pager's horizontal scroll.
            if (page.getLeft() == pager.getScrollX()) {
                // The set keeps first-seen order and merges texts that are visible both before and
                // after scrolling, so its size counts distinct texts only.
                Set<String> texts = new LinkedHashSet<>(Screenshots.visibleTexts(page));
                ListView list = page.findViewById(R.id.list);
                // Selecting the last row scrolls the list to its end, bringing rows below the fold
                // into view; the idle lets the list lay them out before they are read.
                list.setSelection(list.getCount() - 1);
                Host.idle(100);
                texts.addAll(Screenshots.visibleTexts(page));
                return texts;
            }
        }
        // Reached when no child lines up with the scroll offset, for example while a page change
        // is still running.
        throw new AssertionError("no page shown");
    }

    @Test
    public void everyPlaceOpensTheStoreOnItsProductAndItPagesThroughWhatIsNotOwned() throws Exception {
        MainActivity main = Person.startWithQueue(music.getRoot());
        shadowOf(main).clickMenuItem(R.id.panel);
        Person.tap(main, "Save");
        storeOpensOn("Premium");
        Person.tap(main, "Load");
        storeOpensOn("Premium");
        // The first five taps change the colour in place; after the sixth the last started intent
        // is the store, opened on Fancy.
        for (int i = 0; i < 6; i++) {
            Person.main.findViewById(R.id.color).performClick();
            Host.idle(300);
        }
        storeOpensOn("Fancy");

        shadowOf(Person.main).clickMenuItem(R.id.add);
        Activity chooser = Person.open(Person.lastStarted());
        Person.tap(chooser, "Beats");
        Person.tap(chooser, "Buy");
        storeOpensOn("Pro");

        Activity settings = Person.settings(Person.main);
        for (String[] place : new String[][] {{"Go Premium", "Premium"}, {"Go Pro", "Pro"}, {"Go Fancier", "Fancy"},
                {"Full upgrade", "Full upgrade"}, {"Artwork on lock screen", "Fancy"}}) {
            Person.tap(settings, place[0]);
            // Tapping a purchase entry leaves it off; the message names which entry failed.
            assertEquals(place[0], "off", Person.setting(settings, place[0]));
            storeOpensOn(place[1]);
        }
        Person.tap(settings, "Transitions");
        // Mix, Scratch and Brake are on without any purchase, while the three below open the Pro
        // store page.
        for (String mode : new String[] {"Mix", "Scratch", "Brake"}) {
            assertEquals(mode, "on", Person.setting(settings, mode));
        }
        for (String mode : new String[] {"Echo and fade in", "Mix with equalizer", "Stop"}) {
            Person.tap(settings, mode);
            assertEquals(mode, "off", Person.setting(settings, mode));
            storeOpensOn("Pro");
        }
        settings.onBackPressed();
        Host.idle(300);
        Person.tap(settings, "Visual beat");
        Person.tap(settings, "Philips Hue");
        assertEquals("off", Person.setting(settings, "Philips Hue"));

        Activity store = Person.open(Person.lastStarted());
        ViewPager pager = store.findViewById(R.id.pager);
        // Opened from the Hue switch, the store starts on item 2, which is Fancy in products
        // below.
        assertEquals(2, pager.getCurrentItem());
        String[][] products = {
                {"Premium", "Buy for $1.99", "Splycelists"},
                {"Pro", "Buy for $3.99", "Extra transitions", "Beats tab"},
                {"Fancy", "Buy for $4.99", "Extra colors", "Artwork", "Philips Hue"},
                {"Full upgrade", "Buy for $3.99", "Extra colors", "Artwork", "Philips Hue", "Extra transitions", "Beats tab", "Splycelists"}};
        // Starting at 2, the page already shown, and then visiting the other three covers every
        // page once.
        for (int shown : new int[] {2, 3, 1, 0}) {
            pager.setCurrentItem(shown, false);
            Host.idle(300);
            assertEquals(products[shown][0], Person.text(store, R.id.title));
            assertEquals(products[shown][1], Person.text(store, R.id.button));
            Set<String> features = page(pager);
            for (int i = 2; i < products[shown].length; i++) {
                assertTrue(features.toString(), features.contains(products[shown][i]));
            }
            // Every feature accounts for exactly two distinct texts on the page, so the page shows
            // nothing else. Pro's two features give 4 and Full upgrade's six give 12.
            assertEquals(features.toString(), (products[shown].length - 2) * 2, features.size());
        }
    }
}
