package com.welverex.sns;

import android.content.Context;

import com.common.sns.BaseApplication;
import com.common.sns.app.ApplicationProvider;
import com.welverex.majiabao.MjApplication;

/**
 * The app's Application: the common library is set up by BaseApplication, then the vest module
 * (MjApplication) is handed this application.
 */
public class MyApplication extends BaseApplication {

    private static MyApplication instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationProvider provider = new MjApplication();
        provider.init(this);
    }
}
