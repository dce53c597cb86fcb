package com.common.sns;

import android.support.multidex.MultiDexApplication;

import com.common.sns.utils.AppConfig;
import com.common.sns.utils.PreferenceUtils;

/**
 * Application base of the common library: sets up the stored settings (AppConfig) and the
 * signed-in user's data (PreferenceUtils) before anything else runs.
 */
public class BaseApplication extends MultiDexApplication {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Order matters: HttpClient and OssUploader read these stores, whose getInstance() stays
        // null until init runs here.
        AppConfig.init(this);
        PreferenceUtils.init(this);
    }
}
