/*
 * Calls arrive in lifecycle order. onAttach injects, the subclass then builds its preferences, and
 * onViewCreated paints the finished view. The host calls getName for tags and onCustomResult for
 * forwarded results.
 */
package com.inqbarna.splyce.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

import dagger.android.support.AndroidSupportInjection;

/**
 * Base of the settings screens. It injects the subclass's own fields (the settings fragments get
 * no AndroidInjector of their own, so this is not a DaggerFragment), gives each screen the host's
 * colour theme as an opaque background, and receives the activity results the host forwards.
 */
public abstract class ThemedPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onAttach(Context context) {
        // Before super, so the injected fields are set when onCreatePreferences reads them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preference list is transparent by default; the theme's window background keeps a
        // screen from showing through the one it replaced while the transition runs.
        TypedValue background = new TypedValue();
        // With resolveRefs true, references are followed, so background ends up holding either an
        // inline colour, with its ARGB in data, or a resource id such as a drawable. If the theme
        // has no windowBackground, the view keeps its own background.
        if (requireActivity().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true)) {
            if (background.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && background.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                view.setBackgroundColor(background.data);
            } else if (background.resourceId != 0) {
                view.setBackgroundResource(background.resourceId);
            }
        }
    }

    /**
     * A name that identifies the screen, used as its fragment tag and back stack entry name.
     */
    public abstract String getName();

    /**
     * Results of activities the screen started through its host activity (the store, the share
     * screen). The host forwards them here; screens that start none keep this default.
     */
    public void onCustomResult(int requestCode, int resultCode, Intent data) {
    }
}
