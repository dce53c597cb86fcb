package com.common.sns.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide settings (the server config and local flags), kept in the "app_config" preferences.
 * They survive logout. Lists and maps are stored as JSON.
 */
public class AppConfig extends PreferenceStore {

    private static AppConfig instance;
    private final Gson gson = new Gson();

    private AppConfig(Context context) {
        super(context, "app_config");
    }

    public static void init(Context context) {
        // Each call replaces the instance; getInstance() is null until the first call.
        instance = new AppConfig(context);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public void putList(String key, List<?> list) {
        putString(key, gson.toJson(list));
    }

    public void putMap(String key, Map<String, String> map) {
        putString(key, gson.toJson(map));
    }

    /** The stored map, or an empty one when nothing is stored under the key. */
    public Map<String, String> getMap(String key) {
        // A null default tells a missing key apart from a stored empty map ("{}").
        String json = getString(key, null);
        if (json == null) {
            return new HashMap<>();
        }
        // A stored JSON "null" (from putMap with null) comes back as null, not as an empty map.
        return gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
