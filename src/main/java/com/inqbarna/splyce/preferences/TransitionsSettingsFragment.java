/*
 * Shows the transition-mode checkboxes from XML and reacts to their preference changes while the
 * fragment is resumed. For each change it picks a description toast. For the modes gated on
 * purchases (echo freeze, equalized fade, stop) or on sharing (rewind), it unchecks the box and
 * opens the store or share screen when the user lacks access. Every resume starts an Rx purchase
 * check; its result fills products, initializes preferences and unchecks the purchase-gated boxes
 * when neither pro nor full is owned. Store and share results come back through onCustomResult
 * with codes 222 and 223.
 */
package com.inqbarna.splyce.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.share.ShareActivity;
import com.inqbarna.splyce.store.BillingRxJavaKt;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.ProductsHolder;
import com.inqbarna.splyce.store.StoreActivity;
import com.inqbarna.splyce.utils.LifecycleOwnerRx;

import io.reactivex.disposables.SerialDisposable;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class TransitionsSettingsFragment extends ThemedPreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String TAG = "TransitionsSettingsFragment";

	/**
	 * Filled by TransitionsSettingsFragment_MembersInjector; it is read in onLoadFinished and in
	 * the rewind case of onSharedPreferenceChanged.
	 */
	@Inject Preferences preferences;

	/**
	 * Stays null until the first purchase result reaches onLoadFinished; the gated cases in
	 * onSharedPreferenceChanged read it.
	 */
	private Set<Product> products;
	/**
	 * Two toasts are created once and then reused; showToast sets the same text on both and shows
	 * them one after the other.
	 */
	private ArrayList<Toast> toastArray;
	/**
	 * SerialDisposable.set disposes the previous subscription, so repeated resumes keep at most
	 * one purchase check subscribed.
	 */
	private SerialDisposable disposable = LifecycleOwnerRx.setupSerialDisposable(this);

	public static TransitionsSettingsFragment newInstance() {

		return new TransitionsSettingsFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built here rather than in a field initializer because Toast.makeText needs the activity
		// as its context.
		toastArray = new ArrayList<Toast>();
		for (int i = 0; i < 2; i++) {
			toastArray.add(Toast.makeText(getActivity(), "", Toast.LENGTH_LONG));
		}
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.transitions_settings);
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause means preference changes are
		// handled only while the fragment is in the foreground.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// Runs on every resume, so returning from the store screen reloads the owned products.
		requestCheckPurchases();
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		FragmentActivity activity = requireActivity();

		CheckBoxPreference checkBoxPreference = null;
		String toastMessage = null;
		// Keys not listed here leave checkBoxPreference null, so such changes neither gate
		// anything nor show a toast.
		switch (key) {
		case "pref_mix":
			toastMessage = getString(R.string.mode_mix_description);
			checkBoxPreference = (CheckBoxPreference) findPreference("pref_mix");
			break;
		case "pref_echo_freeze":
			toastMessage = getString(R.string.mode_echo_and_fade_in_description);
			checkBoxPreference = (CheckBoxPreference) findPreference("pref_echo_freeze");
			if (checkBoxPreference != null) {
				// A gated mode is unlocked by owning either pro or full; owning neither sends the
				// user to the store for pro.
				if (!products.contains(Product.pro) && !products.contains(Product.full)) {
					if (checkBoxPreference.isChecked()) {
						// Unchecking writes the preference, which re-enters this method for the
						// same key; that pass sees the box unchecked, so it neither opens the
						// store again nor shows a toast.
						checkBoxPreference.setChecked(false);
						// 222 is the request code that onCustomResult treats as a store result.
						activity.startActivityForResult(
								StoreActivity.getCallingIntent(activity, Product.pro),
								222);
					}
				}
			}
			break;
		case "pref_transition_brake":
			toastMessage = getString(R.string.mode_brake_description);
			checkBoxPreference = (CheckBoxPreference) findPreference("pref_transition_brake");
			break;
		case "pref_equalized_fade":
			toastMessage = getString(R.string.mode_mix_with_equalizer_description);
			checkBoxPreference = (CheckBoxPreference) findPreference("pref_equalized_fade");
			if (checkBoxPreference != null) {
				if (!products.contains(Product.pro) && !products.contains(Product.full)) {
					if (checkBoxPreference.isChecked()) {
						checkBoxPreference.setChecked(false);
						activity.startActivityForResult(
								StoreActivity.getCallingIntent(activity, Product.pro),
								222);
					}
				}
			}
			break;
		case "pref_vinyl_stop":
			toastMessage = getString(R.string.mode_scratch_description);
			checkBoxPreference = (CheckBoxPreference) findPreference("pref_vinyl_stop");
			break;
		case "pref_trans_rewind":
			toastMessage = getString(R.string.mode_rewind_description);
			checkBoxPreference = (CheckBoxPreference) findPreference("pref_trans_rewind");
			if (checkBoxPreference != null) {
				// Rewind is gated on the shared flag kept in preferences, not on purchases.
				if (!preferences.isShared()) {
					if (checkBoxPreference.isChecked()) {
						checkBoxPreference.setChecked(false);
						// 223 is the request code that onCustomResult treats as a share result.
						activity.startActivityForResult(
								new Intent(activity, ShareActivity.class),
								223);
					}
				}
			}
			break;
		case "pref_trans_stop":
			toastMessage = getString(R.string.mode_stop_description);
			checkBoxPreference = (CheckBoxPreference) findPreference("pref_trans_stop");
			if (checkBoxPreference != null) {
				if (!products.contains(Product.pro) && !products.contains(Product.full)) {
					if (checkBoxPreference.isChecked()) {
						checkBoxPreference.setChecked(false);
						activity.startActivityForResult(
								StoreActivity.getCallingIntent(activity, Product.pro),
								222);
					}
				}
			}
			break;
		}

		//check toast visibility
		if (checkBoxPreference != null) {
			// The toast shows only when the box ends up checked, so a box that was just unchecked
			// by gating, or was turned off by the user, stays silent.
			if (checkBoxPreference.isChecked()) {
				showToast(toastMessage);
			}
		}

	}

	private void showToast(String message) {
		for (Toast toast : toastArray) {
			toast.setText(message);
			toast.show();
		}
	}

	/**
	 * findPreference returns null for keys missing from the XML, and such keys are skipped.
	 */
	private void safeSetEnabled(String key, boolean isEnabled) {
		Preference preference = findPreference(key);
		if (preference != null) {
			preference.setEnabled(isEnabled);
		}
	}

	private void safeSetChecked(String key, boolean isChecked) {
		Preference preference = findPreference(key);
		// The instanceof test also skips null, so keys that are missing or are not checkboxes are
		// ignored.
		if (preference instanceof CheckBoxPreference) {
			((CheckBoxPreference) preference).setChecked(isChecked);
		}
	}

	private void requestCheckPurchases() {
		// On error the failure is only logged, and products and the checkbox states keep their
		// previous values.
		disposable.set(BillingRxJavaKt.checkPurchases(requireContext())
				.subscribe(this::onLoadFinished, e ->
						Timber.e(e, "Failed to refresh inventory!")
				));
	}

	private void onLoadFinished(ProductsHolder result) {
		// products is assigned before anything else reads it here, and it is the same set that
		// onSharedPreferenceChanged later uses for gating.
		products = result.getProducts();
		preferences.initialize(products);

		Timber.tag(TAG).v("onLoadFinished");
		// The gated boxes are enabled whatever is owned; ownership only controls their checked
		// state below.
		safeSetEnabled("pref_equalized_fade", true);
		safeSetEnabled("pref_echo_freeze", true);
		safeSetEnabled("pref_trans_stop", true);

		// Example: if the loaded set has neither pro nor full, all three purchase-gated boxes are
		// forced unchecked, even ones that onCustomResult checked earlier.
		if (!products.contains(Product.pro) && !products.contains(Product.full)) {
			safeSetChecked("pref_equalized_fade", false);
			safeSetChecked("pref_echo_freeze", false);
			safeSetChecked("pref_trans_stop", false);
		}
	}

	@Override
	public void onCustomResult(int requestCode, int resultCode, Intent data) {
		Timber.tag(TAG).v("onCustomResult: %s", requestCode);
		// A successful store result checks all three purchase-gated boxes, not only the one the
		// user tapped; a later onLoadFinished unchecks them again if the loaded set still has
		// neither pro nor full.
		if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
			safeSetChecked("pref_equalized_fade", true);
			safeSetChecked("pref_echo_freeze", true);
			safeSetChecked("pref_trans_stop", true);
		} else if (requestCode == 223 && resultCode == Activity.RESULT_OK) {
			safeSetChecked("pref_trans_rewind", true);
		}
	}
}
