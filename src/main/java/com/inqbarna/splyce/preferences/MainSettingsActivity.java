/*
 * Builds the settings UI from fragments in the content container. onCreate adds the main screen
 * once, addToBackStack swaps in sub-screens, Up is turned into back, and onActivityResult hands
 * results to whichever ThemedPreferenceFragment fills the container. Each screen's getName() is
 * both its fragment tag and its back stack name.
 */
package com.inqbarna.splyce.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.inqbarna.splyce.FancyActivity;

/**
 * Hosts the settings screens: the main one on start, the transitions and visual beat screens on
 * the back stack. Results of activities a screen started through this activity (the store, 222;
 * the share screen, 223) are passed to the screen on top.
 */
public class MainSettingsActivity extends FancyActivity {

    /**
     * The intent carries no extras, because the activity always opens on the main screen.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, MainSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // After recreation the FragmentManager restores the screens and their back stack. Adding
        // the main screen again here would create a duplicate.
        if (null == savedInstanceState) {
            MainSettingsFragment fragment = MainSettingsFragment.newInstance();
            // The main screen is added with no back stack entry, so back from it finishes the
            // activity instead of leaving an empty container.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment, fragment.getName())
                    .commit();
        }
    }

    /**
     * Shows a sub-screen over the current one; back returns to the previous screen.
     */
    public void addToBackStack(ThemedPreferenceFragment fragment) {
        // replace removes the current screen's view, and the back stack entry records the
        // transaction, so popping it brings the previous screen back.
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(android.R.id.content, fragment, fragment.getName())
                .addToBackStack(fragment.getName())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves as back: it leaves a sub-screen first, and the activity from the main one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen that started the activity is the one on top, so it gets the result.
        Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // When the container is empty or holds another kind of fragment, the result is dropped.
        if (current instanceof ThemedPreferenceFragment) {
            ((ThemedPreferenceFragment) current).onCustomResult(requestCode, resultCode, data);
        }
    }
}
