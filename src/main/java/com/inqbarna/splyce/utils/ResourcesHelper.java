/*
 * Looks up a theme colour with a fallback: one resolveAttribute call, after which the value is
 * read as an inline colour, a colour resource, or neither.
 */
package com.inqbarna.splyce.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;

public class ResourcesHelper {

    private ResourcesHelper() {}

    /**
     * Resolves a colour attribute in the context's theme, such as colorPrimary. defaultColor is
     * returned when the theme does not define the attribute or it is not a colour.
     */
    public static int getThemeColor(Context context, @AttrRes int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows ?attr and @color references until a final value is reached.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultColor;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        // A colour given as a resource, such as a selector file, arrives as a resourceId and is
        // read through ContextCompat.
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return defaultColor;
    }
}
