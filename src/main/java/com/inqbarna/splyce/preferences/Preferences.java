/*
 * Gives typed access to the app's shared preferences: constants name every stored key, getters
 * supply a fallback for unset keys, and setters write through the SharedPreferencesController
 * base. Some values are derived rather than stored. The theme style also depends on whether the
 * host activity declares a toolbar, and the transition bit mask is built from seven boolean keys.
 * initialize writes first-run transition defaults once, using the owned products, and setShared
 * keeps the rewind transition in step with the shared flag.
 */
package com.inqbarna.splyce.preferences;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.inqbarna.soundlib.automixer.AutoMixerSettings;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.store.Product;

import java.util.Set;

import javax.inject.Inject;

/**
 * No stored value is kept in fields besides useToolbar; each getter asks the base class again, so
 * it reflects the current stored value.
 */
public class Preferences extends SharedPreferencesController {

    public static final String THEME = "pref_color_theme";
    public static final String SCREEN_BRIGHTNESS = "pref_screen_brightness";
    public static final String ORDER = "order";
    public static final String MIX_TYPE = "mixType";
    public static final String PHILIPS_HUE = "pref_philips_hue";
    public static final String PHILIPS_HUE_LIGHT_TYPE = "pref_philips_hue_light_type";
    public static final String PHILIPS_HUE_DELAY = "pref_philips_hue_delay";
    public static final String PHILIPS_HUE_CAT = "pref_philips_hue_cat";

    static final String PLAYLIST_CAT = "pref_key_playlist_settings";
    static final String TRANSITIONS_CAT = "pref_key_transitions";
    static final String VISUAL_BEAT_CAT ="pref_key_visual_beat";
    static final String STORE_CAT = "pref_key_store";

    static final String SMART_TRANS_OPTION = "pref_smart_trans_option";
    static final String SONG_ARTWORK_LOCK_SCREEN = "pref_song_artwork_lock_screen";
    static final String GO_PRO = "pref_go_pro";
    static final String GO_PREMIUM = "pref_go_premium";
    static final String GO_FANCIER = "pref_go_fancier";
    static final String FULL_UPGRADE = "pref_full_upgrade";
    static final String SHAKE_TO_SHUFFLE = "pref_shake_to_shuffle";
    static final String DROP_PLAYED_SONGS = "pref_drop_played_songs";
    static final String REPEAT = "pref_repeat";
    static final String VINYL_STOP = "pref_vinyl_stop";
    static final String MIX = "pref_mix";
    static final String EQUALIZED_FADE = "pref_equalized_fade";
    static final String ECHO_FREEZE = "pref_echo_freeze";
    static final String TRANS_STOP = "pref_trans_stop";
    static final String TRANS_REWIND = "pref_trans_rewind";
    static final String TRANSITION_BREAK = "pref_transition_brake";
    static final String CONSUME = "pref_consume";
    static final String PHILIPS_HUE_CONFIGURATION = "pref_philips_hue_configuration";
    public static final String PHILIPS_HUE_LAST_IP = "pref_philips_hue_last_ip";
    public static final String PHILIPS_HUE_USERNAME = "pref_philips_hue_username";
    static final String CURRENT_PLAYLIST_NAME = "currentPlaylistName";
    static final String TRANSITION_HEADER = "transition_header";

    static final String SHARE = "pref_share";
    /**
     * These private keys are read and written only through the accessors below.
     */
    private static final String MIX_TIME = "mixTime";
    private static final String LIGHT_ON = "lightOn";
    private static final String LENGTH_TIME = "lengthTime";
    static final String SHARED = "pref_shared";
    static final String INITIALIZED = "pref_initialized";
    static final String TUTORIAL_SHOWN = "pref_tutorial_shown";
    static final String ANALYZE_WHEN_IDLE = "pref_analyze_when_idle";
    static final String FIRST_RUN = "pref_first_run";
    static final String FIRST_RUN_BOOL = "pref_first_run_bool";

    /**
     * Chooses between NoActionBar and plain styles in getAppTheme; it is fixed at construction.
     */
    private final boolean useToolbar;

    /**
     * Reads the boolean use_toolbar meta-data from the activity's manifest entry. A context that
     * is not an Activity, an entry without meta-data, or a failed lookup all yield false.
     */
    private static boolean getUsesToolbar(Context context) {
        if (context instanceof Activity) {
            final ComponentName name = ((Activity) context).getComponentName();
            try {
                final PackageManager packageManager = context.getPackageManager();
                ActivityInfo activityInfo =
                        packageManager.getActivityInfo(name, PackageManager.GET_META_DATA);
                Bundle metaData =
                        activityInfo.metaData == null ? new Bundle() : activityInfo.metaData;
                return metaData.getBoolean("use_toolbar", false);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the default shared preferences for the context. Unlike the injected constructor, this
     * one can pick toolbar themes when it is built from an Activity.
     */
    public Preferences(Context context) {
        this(PreferenceManager.getDefaultSharedPreferences(context), getUsesToolbar(context));
    }

    public Preferences(SharedPreferences preferences, boolean useToolbar) {
        super(preferences);
        this.useToolbar = useToolbar;
    }

    /**
     * This is the constructor Dagger uses. It always passes false for useToolbar, so injected
     * instances return the plain theme styles.
     */
    @Inject
    public Preferences(SharedPreferences preferences) {
        this(preferences, false);
    }

    public int getAppTheme() {
        // Stored values outside 1 to 10, such as 0 or 11, fall to the default label and get theme
        // 01A, the same as an unset key.
        switch (optInt(THEME, 1)) {
            default:
            case 1: return useToolbar ? R.style.Theme_01A_NoActionBar : R.style.Theme_01A;
            case 2: return useToolbar ? R.style.Theme_02A_NoActionBar : R.style.Theme_02A;
            case 3: return useToolbar ? R.style.Theme_03A_NoActionBar : R.style.Theme_03A;
            case 4: return useToolbar ? R.style.Theme_04A_NoActionBar : R.style.Theme_04A;
            case 5: return useToolbar ? R.style.Theme_05A_NoActionBar : R.style.Theme_05A;
            case 6: return useToolbar ? R.style.Theme_06A_NoActionBar : R.style.Theme_06A;
            case 7: return useToolbar ? R.style.Theme_07A_NoActionBar : R.style.Theme_07A;
            case 8: return useToolbar ? R.style.Theme_08A_NoActionBar : R.style.Theme_08A;
            case 9: return useToolbar ? R.style.Theme_09A_NoActionBar : R.style.Theme_09A;
            case 10: return useToolbar ? R.style.Theme_10A_NoActionBar : R.style.Theme_10A;
        }
    }

    /**
     * Returns the raw stored number, not a style. Unlike getAppTheme, it returns out-of-range
     * values as they are.
     */
    public int getAppThemePosition() {
        return optInt(THEME, 1);
    }

    public void setAppTheme(int theme) {
        setInt(THEME, theme);
    }

    public boolean shakeToShuffle() {
        return optBoolean(SHAKE_TO_SHUFFLE, true);
    }

    public boolean dropPlayedSongs() {
        return optBoolean(DROP_PLAYED_SONGS, false);
    }

    public boolean repeat() {
        return optBoolean(REPEAT, false);
    }

    public void setRepeat(boolean repeat) {
        setBoolean(REPEAT, repeat);
    }

    /**
     * Example: after initialize with no products, the three default keys give 1|2|4|32 = 39.
     * Owning pro or full adds 8, 16 and 64 for 127, and a shared install also sets 128, giving
     * 255.
     */
    public int getTransitionMask() {
        // bit 1 is always set; the others follow the enabled transition settings
        int mask = 1;
        mask |= getFlag(VINYL_STOP, 2);
        mask |= getFlag(MIX, 4);
        mask |= getFlag(TRANSITION_BREAK, 32);
        mask |= getFlag(EQUALIZED_FADE, 8);
        mask |= getFlag(ECHO_FREEZE, 16);
        mask |= getFlag(TRANS_STOP, 64);
        mask |= getFlag(TRANS_REWIND, 128);

        return mask;
    }

    /**
     * A key that is unset or false contributes no bit.
     */
    private int getFlag(String pref, int flag) {
        return optBoolean(pref, false) ? flag : 0;
    }

    public boolean prefSmartTransitionOption() {
        return optBoolean(SMART_TRANS_OPTION, true);
    }

    public boolean analyzeWhenIdle() {
        return optBoolean(ANALYZE_WHEN_IDLE, true);
    }

    public boolean isSongArtworkLockScreen() {
        return optBoolean(SONG_ARTWORK_LOCK_SCREEN, false);
    }

    public boolean screenBrightness() {
        return optBoolean(SCREEN_BRIGHTNESS, true);
    }

    public boolean philipsHue() {
        return optBoolean(PHILIPS_HUE, false);
    }

    public int getPhilipsHueLightType() {
        return optInt(PHILIPS_HUE_LIGHT_TYPE, 0);
    }

    public void setPhilipsHueLightType(int type) {
        setInt(PHILIPS_HUE_LIGHT_TYPE, type);
    }

    public float getPhilipsHueDelay() {
        return optFloat(PHILIPS_HUE_DELAY, 0.0f);
    }

    public void setPhilipsHueDelay(float delay) {
        setFloat(PHILIPS_HUE_DELAY, delay);
    }

    public void setLightOn(boolean val) {
        setBoolean(LIGHT_ON, val);
    }

    public boolean isLightOn() {
        return optBoolean(LIGHT_ON, false);
    }

    public void setMixTime(int val) {
        setInt(MIX_TIME, val);

    }

    public int getMixTime() {
        // Falls back to 10 when unset.
        return optInt(MIX_TIME, 10);
    }

    public void setLengthTime(int val) {
        setInt(LENGTH_TIME, val);

    }

    public int getLengthTime() {
        // Falls back to 60 when unset.
        return optInt(LENGTH_TIME, 60);
    }

    public void setMixType(AutoMixerSettings.TempoAdjustMode mixType) {
        setInt(MIX_TYPE, mixType.ordinal());

    }

    public AutoMixerSettings.TempoAdjustMode getMixType() {
        // Stores the enum ordinal, so reordering TempoAdjustMode changes what saved values mean. A
        // stored number outside the enum's range makes the array index throw. When unset, the
        // constant at index 2 is returned.
        return AutoMixerSettings.TempoAdjustMode.values()[optInt(MIX_TYPE, 2)];
    }

    public void setOrder(int val) {
        setInt(ORDER, val);

    }

    public int getOrder() {
        return optInt(ORDER, 0);
    }

    /**
     * Turning sharing on also turns the rewind transition on; turning it off removes the rewind
     * key, so it reads as false again. The shared flag itself is written last.
     */
    public void setShared(boolean val) {
        if (val && !optBoolean(TRANS_REWIND, false)) {
            setBoolean(TRANS_REWIND, true);
        } else if (!val && optBoolean(TRANS_REWIND, false)){
            removeKey(TRANS_REWIND);
        }
        setBoolean(SHARED, val);
    }

    public boolean isShared() {
        return optBoolean(SHARED, false);
    }

    private boolean isInitialized() {
        return optBoolean(INITIALIZED, false);
    }

    private void setInitialized() {
        setBoolean(INITIALIZED, true);
    }

    /**
     * Synchronized so two concurrent callers on one instance cannot both see the flag unset and
     * write the defaults twice. Defaults are written only on the first call: vinyl stop, mix and
     * break always, rewind when shared, and the three pro transitions when full or pro is owned.
     * Later calls change nothing, so a product bought afterwards reaches these keys only through
     * purchaseTransitions.
     */
    public synchronized void initialize(Set<Product> products) {
        if (!isInitialized()) {
            setBoolean(VINYL_STOP, true);
            setBoolean(MIX, true);
            setBoolean(TRANSITION_BREAK, true);
            if (isShared()) {
                setBoolean(TRANS_REWIND, true);
            }

            if (products.contains(Product.full)
                    || products.contains(Product.pro))  {
                enableProdTransitions();
            }
        }
        setInitialized();
    }

    private void enableProdTransitions() {
        setBoolean(EQUALIZED_FADE, true);
        setBoolean(ECHO_FREEZE, true);
        setBoolean(TRANS_STOP, true);
    }

    /**
     * Turns on equalized fade, echo freeze and trans stop whatever the initialized flag says;
     * rewind and the base transitions are left untouched.
     */
    public void purchaseTransitions() {
        enableProdTransitions();
    }

    /**
     * Null when no bridge address has been stored yet.
     */
    public String getPhilipsHueLastConnectedIpAddress() {
        return optString(PHILIPS_HUE_LAST_IP, null);
    }

    public void setPhilipsHueLastConnectedIpAddress(String ipAddress) {
        setString(PHILIPS_HUE_LAST_IP, ipAddress);
    }

    public String getPhilipsHueUsername() {
        return optString(PHILIPS_HUE_USERNAME, null);
    }

    public void setPhilipsHueUsername(String username) {
        setString(PHILIPS_HUE_USERNAME, username);
    }

    public String getCurrentPlaylistName() {
        return optString(CURRENT_PLAYLIST_NAME, "");
    }

    public void setCurrentPlaylistName(String name) {
        setString(CURRENT_PLAYLIST_NAME, name);
    }

    /**
     * The event name is used directly as a preference key, so it must not collide with any key
     * constant above.
     */
    public boolean analyticsEventSent(String event) {
        return optBoolean(event, false);
    }

    public void setAnalyticsEventSent(String event, boolean value) {
        setBoolean(event, value);
    }

    /**
     * True only once all four events have been marked sent through setAnalyticsEventSent under
     * exactly these names.
     */
    public boolean completedFunnel() {
        return optBoolean("GEnterTrackPicker", false)
                && optBoolean("GAddTracksToPlaylist", false)
                && optBoolean("GPlayTrack", false)
                && optBoolean("GNextTrack", false);
    }

    /**
     * Returns -1 when no first-run date has been saved.
     */
    public long getFirstRunDate() {
        return optLong(FIRST_RUN, -1L);
    }

    public void setFirstRunDate(long firstRunDate) {
        setLong(FIRST_RUN, firstRunDate);
    }

    public boolean tutorialShown() {
        return optBoolean(TUTORIAL_SHOWN, false);
    }

    public void setTutorialShown(boolean tutorialShown) {
        setBoolean(TUTORIAL_SHOWN, tutorialShown);
    }

    /**
     * Reads true until setFirstRun(false) has been written.
     */
    public boolean isFirstRun() {
        return optBoolean(FIRST_RUN_BOOL, true);
    }

    public void setFirstRun(boolean firstRun) {
        setBoolean(FIRST_RUN_BOOL, firstRun);
    }
}
