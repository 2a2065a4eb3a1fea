/*
 * Hosts the tutorial full screen. onCreate hides the action bar and, on a fresh start, adds a new
 * TutorialFragment under a fixed tag to the content container.
 */
package com.inqbarna.splyce.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.inqbarna.splyce.FancyActivity;

/**
 * Hosts the tutorial. Its last page's start button finishes this activity.
 */
public class TutorialActivity extends FancyActivity {

    /**
     * The tag under which the restored tutorial fragment can be found after recreation.
     */
    private static final String TAG_FRAGMENT_TUTORIAL = "com.inqbarna.splyce.preferences.TAG_FRAGMENT_TUTORIAL";

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, TutorialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tutorial paints the whole screen and the status bar itself.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // After recreation the FragmentManager restores the tagged fragment.
        if (null == savedInstanceState) {
            // add is used with no back stack entry, so back leaves the activity rather than
            // removing the tutorial.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, TutorialFragment.newInstance(), TAG_FRAGMENT_TUTORIAL)
                    .commit();
        }
    }
}
