/*
 * Each subclass gets its own private SharedPreferences file; reads return the given default when
 * the key is absent.
 */
package com.common.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String and boolean values in one SharedPreferences file; AppConfig and PreferenceUtils each keep
 * their own file.
 */
abstract class PreferenceStore {

    final SharedPreferences preferences;

    PreferenceStore(Context context, String name) {
        // The application context is used, so the store never keeps an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background; a null value removes
        // the key.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
