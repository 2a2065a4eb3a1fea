/*
 * Shows the main settings screen and keeps its purchase-gated options in line with what the user
 * owns. On each resume it starts listening to preference changes and asks the billing layer for
 * current purchases. The result is stored, passed to Preferences.initialize for first-run
 * defaults, and mirrored onto the store checkboxes. When the user turns on an option whose product
 * is not owned, the change listener turns it back off and opens the store for that product.
 * Listening stops on pause, so changes made while the screen is hidden are not checked.
 */
package com.inqbarna.splyce.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.store.BillingRxJavaKt;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.ProductsHolder;
import com.inqbarna.splyce.store.StoreActivity;
import com.inqbarna.splyce.utils.LifecycleOwnerRx;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class MainSettingsFragment extends ThemedPreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "MainSettingsFragment";

    @Inject Preferences preferences;

    public static MainSettingsFragment newInstance() {
        return new MainSettingsFragment();
    }


    /**
     * Holds the subscription from every purchase check started in onResume.
     */
    private final CompositeDisposable disposable = LifecycleOwnerRx.setupCompositeDisposable(this);

    /**
     * Last purchase result; null until the first check succeeds.
     */
    private ProductsHolder productsHolder;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The tree must be inflated first. findPreference returns null for any key missing from
        // the inflated XML, hence the null checks below.
        addPreferencesFromResource(R.xml.main_settings);
        PreferenceCategory playlistCat = (PreferenceCategory)findPreference(Preferences.PLAYLIST_CAT);

        PreferenceCategory storeCat = (PreferenceCategory) findPreference(Preferences.STORE_CAT);
        Preference storeConsume = findPreference(Preferences.CONSUME);

        Preference transPref = findPreference(Preferences.TRANSITIONS_CAT);
        Preference visualBeatPref = findPreference(Preferences.VISUAL_BEAT_CAT);

        // Category rows act as links: a click pushes a sub-screen through the host activity, which
        // must be a MainSettingsActivity for the cast to pass. Returning true marks the click as
        // handled.
        if (transPref != null) {
            transPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((MainSettingsActivity)requireActivity())
                            .addToBackStack(TransitionsSettingsFragment.newInstance());
                    return true;
                }
            });
        }

        if( visualBeatPref != null ) {
            visualBeatPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((MainSettingsActivity) requireActivity())
                            .addToBackStack(VisualBeatSettingsFragment.newInstance());
                    return true;
                }
            });
        }

        // Shake to shuffle, the smart transition switch and the consume entry are taken off the
        // screen; removing a row leaves its stored value as it was.
        Preference shakePref = findPreference(Preferences.SHAKE_TO_SHUFFLE);
        if( playlistCat != null && shakePref != null) {
            playlistCat.removePreference(shakePref);
        }

        Preference smartTransPref = findPreference(Preferences.SMART_TRANS_OPTION);
        if(playlistCat != null && smartTransPref != null) {
            playlistCat.removePreference(smartTransPref);
        }

        if (storeCat != null && storeConsume != null) {
            storeCat.removePreference(storeConsume);
        }
    }

    /**
     * Runs on each successful purchase check. The holder is stored before the checkboxes are
     * touched, so any change callback fired by checkProduct already sees the new product set
     * through getProducts.
     */
    private void onPurchasesUpdated(ProductsHolder productsHolder) {
        this.productsHolder = productsHolder;
        final Set<Product> products = productsHolder.getProducts();
        // Applies the one-time transition defaults, which depend on the owned products.
        preferences.initialize(products);

        // Enabled only after a purchase result has arrived.
        final Preference artworkLock = findPreference(Preferences.SONG_ARTWORK_LOCK_SCREEN);
        if (null != artworkLock) {
            artworkLock.setEnabled(true);
        }

        // Full upgrade is mirrored on its own checkbox only. Owning full does not tick the three
        // single-product boxes here, although the change handler treats full as covering them.
        checkProduct(Preferences.GO_PRO, products.contains(Product.pro));
        checkProduct(Preferences.GO_PREMIUM, products.contains(Product.premium));
        checkProduct(Preferences.GO_FANCIER, products.contains(Product.fancier));
        checkProduct(Preferences.FULL_UPGRADE, products.contains(Product.full));
    }

    /**
     * Errors are only logged and the previous holder stays. The screen keeps working with the last
     * known set, or with the empty set before any result.
     */
    private void updatePurchases() {
        disposable.add(BillingRxJavaKt.checkPurchases(requireContext())
                .subscribe(
                        holder -> onPurchasesUpdated(holder),
                        e -> Timber.e(e, "Failed to update purchases")
                ));
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // Registration comes first, so checkbox changes written by onPurchasesUpdated also pass
        // through onSharedPreferenceChanged, which by then reads the new products.
        updatePurchases();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Empty until a purchase result arrives, so before that every gated option counts as not
     * owned. For example, turning on the artwork lock right after opening the screen sends the
     * user to the store.
     */
    private Set<Product> getProducts() {
        return productsHolder == null ? Collections.emptySet() : productsHolder.getProducts();
    }

    /**
     * Purchase-gated keys share one rule: if the option was just turned on and neither its product
     * nor full is owned, it is turned back off and the store opens on that product. Unchecking
     * writes the key again, which can call this method a second time. The store branch needs the
     * box checked, so the store does not open twice.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        final Set<Product> products = getProducts();
        switch (key) {
            case Preferences.SONG_ARTWORK_LOCK_SCREEN:
                final SwitchPreferenceCompat artworkLock =
                        (SwitchPreferenceCompat) findPreference(Preferences.SONG_ARTWORK_LOCK_SCREEN);
                if (null != artworkLock) {
                    if (!products.contains(Product.fancier)
                            && !products.contains(Product.full) && artworkLock.isChecked()) {
                        artworkLock.setChecked(false);
                        startActivity(
                                StoreActivity.getCallingIntent(getActivity(), Product.fancier));
                    } else {
                        // Reached when fancier or full is owned, or when the switch is off,
                        // including the off-write made by the branch above.
                        showToast(getString(R.string.artwork_lockscreen_description));
                    }
                }
                break;
            case Preferences.REPEAT:
                showToast(getString(R.string.repeat_description));
                break;
            case Preferences.DROP_PLAYED_SONGS:
                showToast(getString(R.string.drop_played_songs_description));
                break;
            case Preferences.GO_PRO:
                final CheckBoxPreference goPro = (CheckBoxPreference) findPreference(Preferences.GO_PRO);
                if (goPro != null && !products.contains(Product.pro)
                        && !products.contains(Product.full) && goPro.isChecked()) {
                    goPro.setChecked(false);
                    startActivity(StoreActivity.getCallingIntent(getActivity(), Product.pro));
                }
                break;
            case Preferences.GO_PREMIUM:
                final CheckBoxPreference goPremium = (CheckBoxPreference) findPreference(Preferences.GO_PREMIUM);
                if (goPremium != null && !products.contains(Product.premium)
                        && !products.contains(Product.full) && goPremium.isChecked()) {
                    goPremium.setChecked(false);
                    startActivity(StoreActivity.getCallingIntent(getActivity(), Product.premium));
                }
                break;
            case Preferences.GO_FANCIER:
                final CheckBoxPreference goFancier = (CheckBoxPreference) findPreference(Preferences.GO_FANCIER);
                if (goFancier != null && !products.contains(Product.fancier)
                        && !products.contains(Product.full) && goFancier.isChecked()) {
                    goFancier.setChecked(false);
                    startActivity(StoreActivity.getCallingIntent(getActivity(), Product.fancier));
                }
                break;
            case Preferences.FULL_UPGRADE:
                final CheckBoxPreference fullUpgrade =
                        (CheckBoxPreference) findPreference(Preferences.FULL_UPGRADE);
                // Only full itself unlocks this box; owning single products does not.
                if (!products.contains(Product.full) && fullUpgrade.isChecked()) {
                    fullUpgrade.setChecked(false);
                    startActivity(StoreActivity.getCallingIntent(getActivity(), Product.full));
                }
                break;
            // Smart transitions need premium or full.
            case Preferences.SMART_TRANS_OPTION:
                final SwitchPreferenceCompat smartTransOption =
                        (SwitchPreferenceCompat) findPreference(Preferences.SMART_TRANS_OPTION);
                if (null != smartTransOption) {
                    if (!products.contains(Product.premium)
                            && !products.contains(Product.full) && smartTransOption.isChecked()) {
                        smartTransOption.setChecked(false);
                        startActivity(StoreActivity.getCallingIntent(getActivity(), Product.premium));
                    }
                }
                break;

            default: break;
        }
    }

    /**
     * Owned products are shown ticked and disabled so they cannot be unticked. Products not owned
     * are unticked and left clickable, so ticking one leads to the store through
     * onSharedPreferenceChanged.
     */
    private void checkProduct(String key, boolean owned) {
        final CheckBoxPreference product = (CheckBoxPreference) findPreference(key);
        if (product != null) {
            if (owned) {
                product.setChecked(true);
                product.setEnabled(false);
            } else {
                product.setChecked(false);
                product.setEnabled(true);
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
