/* Stand-in for Umeng analytics' MobclickAgent (not served on Maven Central). The analytics
 * service is not rebuilt here: every call is accepted and nothing is recorded. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onProfileSignOff() {
    }
}
