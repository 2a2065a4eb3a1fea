/*
 * Gives Kotpref models an Instant delegate, and a null key falls back to the property name.
 */
package com.inqbarna.splyce.utils

import com.chibatching.kotpref.KotprefModel
import kotlin.properties.ReadWriteProperty
import org.threeten.bp.Instant

fun instantPref(default: Instant, key: String? = null): ReadWriteProperty<KotprefModel, Instant> {
    return InstantPreference(key, default)
}
