/*
 * Walks one purchase flow through the store, with the analytics agent replaced by a Robolectric
 * shadow that records each logged event with its product parameter. The store is opened from
 * settings through Person and the buy button is tapped twice: once unowned, and once after
 * IabHelper.markOwnedForTesting. Settings are then resumed, and the store is reopened as more
 * products are marked owned, to check what it still offers.
 */
package com.inqbarna.splyce.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.splyce.Host;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BuyTest.Analytics.class)
public class BuyTest {
    /** Flurry, as far as the app reaches it: the events it is handed. */
    @Implements(FlurryAgent.class)
    public static class Analytics {
        /**
         * Static list shared by every test in the class, so tearDown clears it. Each entry is the
         * event name, a space, and the "product" parameter.
         */
        static final List<String> EVENTS = new ArrayList<>();

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> params) {
            EVENTS.add(event + " " + params.get("product"));
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }

    @After
    public void tearDown() {
        Host.tearDown();
        Analytics.EVENTS.clear();
    }

    private static int pages(Activity store) {
        // Page count of the store's pager, used to tell which product bundle the store was opened
        // on.
        return ((ViewPager) store.findViewById(R.id.pager)).getAdapter().getCount();
    }

    @Test
    public void buyingIsCancelledUnpaidAndAnOwnedProductIsRecordedAndLeavesTheStore() throws Exception {
        Host.register(null);
        Activity settings = Person.settings((MainActivity) Host.launch());
        Person.tap(settings, "Go Pro");
        Activity store = Person.open(Person.lastStarted());
        assertEquals("Pro", Person.text(store, R.id.title));
        // Before ownership is marked, buying ends cancelled: a toast shows and the store stays
        // open on its four pages.
        Person.tap(store, "Buy for $3.99");
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(store.isFinishing());
        assertEquals(4, pages(store));

        // Once the pro SKU is marked owned, the same tap counts as a purchase. It sets RESULT_OK,
        // finishes the store and logs "First purchase" with the SKU.
        IabHelper.markOwnedForTesting(Product.pro.sku);
        Person.tap(store, "Buy for $3.99");
        assertEquals("Pro upgrade purchased. Thank you!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertTrue(store.isFinishing());
        assertTrue(Analytics.EVENTS.toString(), Analytics.EVENTS.contains("First purchase " + Product.pro.sku));

        // returnTo drives settings through restart and resume, which is when Go Pro must show
        // checked and locked.
        Person.returnTo(settings);
        assertEquals("on, locked", Person.setting(settings, "Go Pro"));
        Person.tap(settings, "Transitions");
        assertEquals("on", Person.setting(settings, "Echo and fade in"));
        settings.onBackPressed();
        Host.idle(300);
        // The premium store offers fewer pages than the pro store (three against four).
        Person.tap(settings, "Go Premium");
        store = Person.open(Person.lastStarted());
        assertEquals("Premium", Person.text(store, R.id.title));
        assertEquals(3, pages(store));
        store.finish();

        // Bought on another device while the settings were open: the store offers what is left.
        IabHelper.markOwnedForTesting(Product.premium.sku);
        Person.tap(settings, "Go Premium");
        store = Person.open(Person.lastStarted());
        assertEquals("Fancy", Person.text(store, R.id.title));
        assertEquals("Buy for $4.99", Person.text(store, R.id.button));
        store.finish();
        // With all three SKUs owned, the store shows a closing title and hides its buy button.
        IabHelper.markOwnedForTesting(Product.fancier.sku);
        Person.tap(settings, "Go Fancier");
        store = Person.open(Person.lastStarted());
        assertEquals("You own every product", Person.text(store, R.id.title));
        assertEquals(View.GONE, store.findViewById(R.id.button).getVisibility());
    }
}
