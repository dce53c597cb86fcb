package com.common.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data ("user_uid", "user_token", profile fields, "auto_login"), kept in the
 * "user_data" preferences and wiped by clearUserData on logout.
 */
public class PreferenceUtils {

    private static final String NAME = "user_data";
    private static PreferenceUtils instance;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PreferenceUtils(context);
    }

    public static PreferenceUtils getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** Signs the user out locally: removes everything stored for the signed-in user. */
    public void clearUserData(Context context) {
        context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
