/*
 * Reads and writes an Instant in SharedPreferences as epoch milliseconds for a Kotpref delegate,
 * using the given key or else the property name.
 */
package com.inqbarna.splyce.utils

import android.content.SharedPreferences
import com.chibatching.kotpref.pref.AbstractPref
import org.threeten.bp.Instant
import kotlin.reflect.KProperty

internal class InstantPreference(override val key: String?, private val defaultInstant: Instant) : AbstractPref<Instant>() {

    override fun getFromPreference(property: KProperty<*>, preference: SharedPreferences): Instant {
        // Without a key of its own, the property's name is the key.
        val key = this.key ?: property.name
        // Checking for the key first returns the default when it is missing, rather than the epoch
        // that getLong's fallback of 0 would give.
        return if(preference.contains(key)) {
            Instant.ofEpochMilli(preference.getLong(key, 0))
        } else {
            defaultInstant
        }
    }

    override fun setToEditor(property: KProperty<*>, value: Instant, editor: SharedPreferences.Editor) {
        editor.putLong(key ?: property.name, value.toEpochMilli())
    }
    
    override fun setToPreference(property: KProperty<*>, value: Instant, preference: SharedPreferences) {
        // Saves through its own editor with apply and reuses setToEditor, so the key and stored
        // format match the read side.
        val editor = preference.edit()
        setToEditor(property, value, editor)
        editor.apply()
    }

}
