package com.welverex.majiabao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.common.sns.utils.ScreenUtils;

import java.util.List;

/**
 * Device facts: screen size, installed clients, whether an activity is in front.
 */
public class SystemUtils {

    /**
     * Screen size in pixels as {width, height}.
     */
    public static int[] getDeviceWh(Context context) {
        // The order is width first, then height.
        return new int[]{ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)};
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        // Either of the two packages counts as the client being installed.
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.qqlite");
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package. On Android 11 and later a
     * package not declared visible to this app also reads as absent.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the activity is the top of the app's task. When the system gives no task
     * information, an activity that is shown and not finishing counts as top.
     */
    public static boolean isTopActivity(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for 1 returns at most the front task. On current Android versions this lists only
        // the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            // Class names are compared, so any instance of the same activity class counts as top.
            return activity.getClass().getName().equals(tasks.get(0).topActivity.getClassName());
        }
        // The fallback is used when there is no manager, an empty list or no top activity.
        return !activity.isFinishing() && activity.getWindow().getDecorView().isShown();
    }
}
