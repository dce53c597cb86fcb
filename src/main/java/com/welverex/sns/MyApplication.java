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

    public static Context getContext() {
        return getInstance();
    }

    @Override
    public void onCreate() {
        // super runs first so the common library is set up before the vest module's init.
        super.onCreate();
        // onCreate runs once per process, so the provider is initialised once.
        ApplicationProvider provider = new MjApplication();
        provider.init(this);
    }
}
