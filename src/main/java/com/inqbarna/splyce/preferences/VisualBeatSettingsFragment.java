/*
 * Shows the visual beat settings screen: a Philips Hue category whose visibility follows the
 * "pref_philips_hue" switch, a light-type entry that cycles through four modes on each click, and
 * a delay slider. Slider moves are debounced through UpdateHandler, so only the value left
 * unchanged for 500 ms is written to Preferences. While resumed, the fragment listens for
 * shared-preference changes, and on each resume it rechecks purchases. Turning Hue on without the
 * fancier or full product unchecks the switch and opens the store.
 */
package com.inqbarna.splyce.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.philipshue.HueLightingManager;
import com.inqbarna.splyce.philipshue.PhilipsHueConfigurationActivity;
import com.inqbarna.splyce.store.BillingRxJavaKt;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.ProductsHolder;
import com.inqbarna.splyce.store.StoreActivity;
import com.inqbarna.splyce.utils.LifecycleOwnerRx;

import io.reactivex.disposables.SerialDisposable;

import java.lang.ref.WeakReference;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class VisualBeatSettingsFragment extends ThemedPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String TAG = VisualBeatSettingsFragment.class.getSimpleName();

    /**
     * Message code for the debounced delay write; removeMessages uses it to drop a write that is
     * still pending.
     */
    private static final int MSG_UPDATE_DELAY = 0;
    private static final String KEY_DELAY_VALUE = "key_delay_value";
    /**
     * Debounce window in milliseconds.
     */
    private static final int DELAY = 500;
    /**
     * The slider runs from 0 to 1000 and the stored delay is a fraction, so a delay of 0.25 maps
     * to progress 250.
     */
    private static final int SEEK_BAR_MAX = 1000;
    /**
     * Number of light modes; the click handler wraps the stored type modulo this, and
     * initLightType names types 0 to 3.
     */
    private static final int MAX_LIGHT_TYPES = 4;

    /**
     * Built with the fragment, so its messages run on the looper of the thread that constructs the
     * fragment.
     */
    private final UpdateHandler updateHandler = new UpdateHandler(this);

    @Inject
    Preferences preferences;
    @Inject
    HueLightingManager hueLightingManager;

    /**
     * Kept even after being removed from the screen, so the change listener can add it back.
     */
    private PreferenceCategory hueCat;
    private Preference lightTypePref;
    private SliderPreference delayPref;

    /**
     * Assigned only when the purchase check finishes; read when the Hue switch changes.
     */
    private Set<Product> products;

    /**
     * Holds the current purchase-check subscription; setting a new one disposes the previous one.
     */
    private SerialDisposable disposable = LifecycleOwnerRx.setupSerialDisposable(this);

    public static VisualBeatSettingsFragment newInstance()
    {
        return new VisualBeatSettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        addPreferencesFromResource(R.xml.visual_beat_settings);
        // The category's children are looked up before the category may be removed below, since
        // findPreference only searches what is attached to the screen.
        hueCat = (PreferenceCategory) findPreference("pref_philips_hue_cat");
        lightTypePref = findPreference("pref_philips_hue_light_type");
        delayPref = (SliderPreference) findPreference("pref_philips_hue_delay");
        Preference configurePref = findPreference("pref_philips_hue_configuration");

        // Hides the Hue category when the switch is off; hueCat stays referenced so it can be
        // re-added later.
        if (!preferences.optBoolean("pref_philips_hue", false))
        {
            getPreferenceScreen().removePreference(hueCat);
        }

        // Summary and slider are filled from stored values whether or not the category is shown.
        initLightType();
        initDelay();

        lightTypePref.setOnPreferenceClickListener(preference ->
        {
            int lightType = preferences.getPhilipsHueLightType();
            // Cycles 0→1→2→3→0; for example, type 3 becomes (3+1) % 4 = 0. The summary is not
            // updated here; only the listener's light-type case calls initLightType.
            lightType = (lightType + 1) % MAX_LIGHT_TYPES;
            preferences.setPhilipsHueLightType(lightType);
            return true;
        });

        if (configurePref != null)
        {
            configurePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    requireActivity().startActivity(PhilipsHueConfigurationActivity.getCallingIntent(getActivity(), false));
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registered only between onResume and onPause, so changes made while paused get no
        // reaction.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Runs on every resume, so products are reloaded when returning from the store activity
        // opened below.
        requestCheckInventory();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        switch (key)
        {
            case "pref_philips_hue":
                SwitchPreferenceCompat preference = (SwitchPreferenceCompat) findPreference(key);

                if (preference != null)
                {
                    // Philips Hue requires a purchased product; send the user to the store otherwise
                    if (!this.products.contains(Product.fancier) &&
                            !this.products.contains(Product.full) &&
                            preference.isChecked())
                    {
                        // Writing false back re-enters this listener with the same key, which then
                        // takes the last branch: the category is removed and, if lighting is on,
                        // Hue is turned off.
                        preference.setChecked(false);
                        startActivity(StoreActivity.getCallingIntent(getActivity(), Product.fancier));
                    }
                    else if (sharedPreferences.getBoolean(key, false))
                    {
                        // Re-adds the category removed in onCreatePreferences or in the disable
                        // branch.
                        getPreferenceScreen().addPreference(hueCat);

                        // Hue is switched on only when lighting is on; otherwise the user is asked
                        // to enable lighting.
                        if (preferences.isLightOn())
                        {
                            hueLightingManager.turnOn();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), R.string.enabla_lighting, Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        getPreferenceScreen().removePreference(hueCat);

                        if (preferences.isLightOn())
                        {
                            hueLightingManager.turnOff();
                        }

                    }
                }
                break;
            case "pref_screen_brightness":

                // Only warns; the switch keeps the value that was set.
                if (sharedPreferences.getBoolean(key, false) && !preferences.isLightOn())
                {
                    Toast.makeText(getActivity(), R.string.enabla_lighting, Toast.LENGTH_LONG).show();
                }

                break;
            case "pref_philips_hue_light_type":

                initLightType();

                break;
        }
    }

    private void initLightType()
    {
        int value = preferences.getPhilipsHueLightType();

        String text = null;

        // A type outside 0 to 3 leaves text null, so the summary is set to null.
        switch (value)
        {
            case 0:
                text = getString(R.string.hue_mode_random_colors);
                break;
            case 1:
                text = getString(R.string.hue_mode_steps);
                break;
            case 2:
                text = getString(R.string.hue_mode_toggle);
                break;
            case 3:
                text = getString(R.string.hue_mode_cycle);
                break;
        }

        lightTypePref.setSummary(text);
    }

    private void initDelay()
    {
        float delay = preferences.getPhilipsHueDelay();
        delayPref.setMax(SEEK_BAR_MAX);
        // Fraction to progress: a stored 0.25 becomes (int)(0.25 * 1000) = 250; the cast
        // truncates, so 0.2509 also gives 250.
        delayPref.setProgress((int) (delay * SEEK_BAR_MAX));
        delayPref.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Converts progress back to a fraction, for example 250 / 1000 = 0.25. fromUser is
                // not checked, so any progress change is saved. The preference keeps the value, so
                // a later bind shows it instead of the one the screen opened with.
                delayPref.setProgress(progress);
                updateDelayValueWithDelay((float) progress / (float) seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

    }

    /** Debounces delay changes so only the last value is persisted. */
    private void updateDelayValueWithDelay(float value)
    {
        Bundle bundle = new Bundle();
        bundle.putFloat(KEY_DELAY_VALUE, value);

        // The value travels in the message's Bundle because UpdateHandler reads it from there.
        Message message = new Message();
        message.what = MSG_UPDATE_DELAY;
        message.setData(bundle);

        // Dropping the pending write before queueing the new one means a drag whose steps come
        // less than 500 ms apart writes once, with the last value, 500 ms after the final step.
        updateHandler.removeMessages(MSG_UPDATE_DELAY);
        updateHandler.sendMessageDelayed(message, DELAY);
    }

    private void updateDelay(float value)
    {
        Timber.tag(TAG).v("updateDelay in DB: %s", value);

        // Reached only from UpdateHandler, on its looper.
        preferences.setPhilipsHueDelay(value);
    }

    private void requestCheckInventory()
    {
        // set replaces and disposes any check still running from an earlier resume; errors are
        // only logged, leaving products as it was.
        disposable.set(
                BillingRxJavaKt.checkPurchases(requireContext())
                        .subscribe(this::onLoadFinished, _err -> Timber.e(_err, "FAiled to load inventory!")));
    }

    private void onLoadFinished(ProductsHolder holder)
    {
        // products is assigned here and nowhere else; the Hue switch is enabled only after that.
        products = holder.getProducts();
        Timber.tag(TAG).v("onLoadFinished");
        Preference philipsPreference = findPreference("pref_philips_hue");

        if (philipsPreference != null)
        {
            philipsPreference.setEnabled(true);
        }
    }

    @Override
    public String getName()
    {
        return TAG;
    }

    /**
     * Static and holding a weak reference, so a queued delay write does not keep the fragment
     * alive; if the fragment is gone, the message is dropped.
     */
    private static class UpdateHandler extends Handler
    {
        private final WeakReference<VisualBeatSettingsFragment> fragment;

        public UpdateHandler(VisualBeatSettingsFragment fragment)
        {
            super();
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            VisualBeatSettingsFragment fragment = this.fragment.get();

            if (fragment != null)
            {
                switch (msg.what)
                {
                    case MSG_UPDATE_DELAY:
                        fragment.updateDelay(msg.getData().getFloat(KEY_DELAY_VALUE));
                        break;
                }
            }
        }
    }
}
