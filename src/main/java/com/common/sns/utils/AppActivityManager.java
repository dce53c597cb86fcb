package com.common.sns.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities opened so far, so they can all be closed at once (e.g. when the login
 * screen comes back after logout).
 */
public class AppActivityManager {

    private static final AppActivityManager INSTANCE = new AppActivityManager();
    /**
     * Activities stay listed until finishAllActivity clears them; nothing here removes a single
     * one.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            // Skips ones already finishing, so finish() is not called twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
