/*
 * Wraps one SharedPreferences store with typed accessors in two kinds. The strict get* methods
 * throw KeyNoExistException when the key is absent. The opt* methods instead return a default that
 * the caller supplies. The set* methods and removeKey each open a new editor and commit it with
 * apply(), and listener registration is passed straight through to the wrapped store.
 */
package com.inqbarna.splyce.preferences;

import android.content.SharedPreferences;

public class SharedPreferencesController {

    private final SharedPreferences sharedPreferences;

    public static class KeyNoExistException extends Exception {

        private static final long serialVersionUID = 1L;

        KeyNoExistException(String key) {
            super("The key " + key + " doesn't exist.");
        }
    }

    /**
     * Package-private, so only code in this package can create a controller; the store it is given
     * is used by every accessor for the object's lifetime.
     */
    SharedPreferencesController(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Each strict getter runs this presence check before reading; a key stored with any value type
     * counts as present.
     */
    private void check(String key) throws KeyNoExistException {
        if (!sharedPreferences.contains(key)) {
            throw new KeyNoExistException(key);
        }
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    protected boolean getBoolean(String key) throws KeyNoExistException {
        check(key);
        // Because check has just passed, the fixed fallback of false is not what normally comes
        // back; the stored value is.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Never throws for a missing key: an absent key simply yields defValue, e.g. optBoolean("x",
     * true) returns true until "x" is written.
     */
    boolean optBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    void setBoolean(String key, boolean value) {
        // apply() updates the in-memory map at once, so a read right after sees the new value,
        // while the disk write happens in the background.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    protected int getInt(String key) throws KeyNoExistException {
        check(key);
        return sharedPreferences.getInt(key, 0);
    }

    int optInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    void setInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    protected long getLong(String key) throws KeyNoExistException {
        check(key);
        return sharedPreferences.getLong(key, 0);
    }

    long optLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    void setLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    protected float getFloat(String key) throws KeyNoExistException {
        check(key);
        return sharedPreferences.getFloat(key, 0);
    }

    float optFloat(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    void setFloat(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    protected String getString(String key) throws KeyNoExistException {
        check(key);
        // The null fallback is only the library default here; after check the stored string is
        // returned.
        return sharedPreferences.getString(key, null);
    }

    String optString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * After removal the strict getters throw KeyNoExistException for this key and the opt* getters
     * return their default.
     */
    void removeKey(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
