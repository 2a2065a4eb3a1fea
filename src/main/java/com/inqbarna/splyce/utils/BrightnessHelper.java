package com.inqbarna.splyce.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class BrightnessHelper {

    private static final FlashRunnable flashRunnable = new FlashRunnable();

    /**
     * Overrides brightness, 0 to 1, for this window only; the system setting is left unchanged.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = brightness;
        // Apply attribute changes to this window
        window.setAttributes(layoutParams);
    }

    public static void restoreScreenBrightness(Activity activity) {
        ContentResolver cResolver = activity.getContentResolver();
        Window window = activity.getWindow();
        int sys_value;
        try {
            sys_value = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The system value runs 0–255, so 128 becomes about 0.50. Under automatic brightness
            // the override is dropped, so the system adapts it again. If the setting can't be
            // read, the window keeps its current override.
            boolean automatic = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            layoutParams.screenBrightness = automatic
                    ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : sys_value / (float) 255;
            window.setAttributes(layoutParams);
        } catch (Settings.SettingNotFoundException e) {
            Timber.tag("Error").e("Cannot access system brightness");
            Timber.e(e, "Auto-captured error log block");
        }
    }

    /**
     * A single shared instance. A second flash() before the first fires replaces the activity, and
     * both posted runs act on the latest one. The activity is held weakly, so a finished one can be
     * freed.
     */
    private static class FlashRunnable implements Runnable {
        private WeakReference<Activity> contextRef;

        public void setContext(Activity context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            Activity context = contextRef != null ? contextRef.get() : null;
            if (context != null && !context.isFinishing()) {
                setScreenBrightness(context, 1);
            }
        }
    }

    /**
     * Darkens the window, then sets full brightness after 1000 ms. new Handler() binds to the
     * calling thread's looper, so call this from a thread that has one.
     */
    public static void flash(Activity activity) {
        setScreenBrightness(activity, 0);
        Handler handler = new Handler();
        flashRunnable.setContext(activity);
        handler.postDelayed(flashRunnable, 1000);
    }
}
