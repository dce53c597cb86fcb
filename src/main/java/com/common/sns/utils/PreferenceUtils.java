package com.common.sns.utils;

import android.content.Context;

/**
 * The signed-in user's data ("user_uid", "user_token", profile fields, "auto_login"), kept in the
 * "user_data" preferences and wiped by clearUserData on logout.
 */
public class PreferenceUtils extends PreferenceStore {

    private static PreferenceUtils instance;

    private PreferenceUtils(Context context) {
        super(context, "user_data");
    }

    public static void init(Context context) {
        // getInstance() is null until this runs in BaseApplication.onCreate.
        instance = new PreferenceUtils(context);
    }

    public static PreferenceUtils getInstance() {
        return instance;
    }

    /** Signs the user out locally: removes everything stored for the signed-in user. */
    public void clearUserData(Context context) {
        // Clears the whole user_data file, auto_login included; the app_config file is untouched.
        preferences.edit().clear().apply();
    }
}
