/*
 * Common base for the app's activities. attachBaseContext wraps the context for Calligraphy before
 * any view exists. onCreate injects fields, sets the stored theme and builds the swatches, all
 * ahead of the framework's onCreate. setContentView binds ButterKnife views after inflation and
 * may install the toolbar as the support action bar. Only the layout-resource overload is
 * overridden, so subclasses must use it to get the toolbar handling.
 */
package com.inqbarna.splyce;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.ColorSwatches;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every activity. It injects the activity, applies the theme chosen in the settings,
 * builds the BPM colour swatches of that theme, wraps the context for Calligraphy fonts, and makes
 * the layout's toolbar the action bar when the layout has one.
 */
public class FancyActivity extends AppCompatActivity {

    @Inject ColorSwatches colorSwatches;

    /**
     * Null when the layout has no R.id.toolbar.
     */
    @Nullable @BindView(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so every view inflated later goes through the wrapped
        // context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection and the theme both come before super.onCreate: the injected fields are used
        // below, and the theme must be set before any view is inflated.
        AndroidInjection.inject(this);
        setTheme(new Preferences(this).getAppTheme());
        // The swatch images are keyed on the action bar theme of each pair, so the colours are the
        // same whether or not this activity uses the _NoActionBar variant.
        colorSwatches.createSwatches(
                new Preferences(PreferenceManager.getDefaultSharedPreferences(this), false).getAppTheme());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after inflation is what fills toolbar. It stays null until a layout has been
        // set.
        ButterKnife.bind(this);
        // A theme with a window action bar already supplies one, and then the toolbar stays a plain
        // view of the layout.
        if (toolbar != null && getSupportActionBar() == null) {
            // The null check on getSupportActionBar also means a later setContentView call never
            // replaces a toolbar installed by an earlier one.
            setSupportActionBar(toolbar);
        }
    }
}
