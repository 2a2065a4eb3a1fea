/*
 * Fills a fixed screen with the app name and the version read from the package manager, and closes
 * when the up arrow is pressed.
 */
package com.inqbarna.splyce.preferences;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.inqbarna.splyce.FancyActivity;
import com.inqbarna.splyce.R;

import timber.log.Timber;

/**
 * Shows the app name and the installed version.
 */
public class AboutActivity extends FancyActivity {

    private static final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar actionBar = getSupportActionBar();
        // The bar is absent when the theme provides none, so the up arrow is set only if it
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView name = findViewById(R.id.title);
        TextView version = findViewById(R.id.version);
        // The title comes from the app name resource, not from the layout.
        name.setText(R.string.app_name);
        version.setText(getVersionName());
    }

    /**
     * The versionName of this package as installed; empty if the package manager cannot say.
     */
    private String getVersionName() {
        try {
            // Flags 0 ask for no extra package data; only versionName is read.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.tag(TAG).e(e, "Own package not found");
            return "";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to whichever screen started this one, instead of navigating to a
            // declared parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
