/*
 * Keeps one static BaseApplication, handed over through the ApplicationProvider init callback, and
 * exposes it as both a Context and an Application. getAppContext throws until init has run, while
 * getApplication just returns null in that case.
 */
package com.welverex.majiabao;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.common.sns.BaseApplication;
import com.common.sns.app.ApplicationProvider;

public class MjApplication extends MultiDexApplication implements ApplicationProvider {

    private static BaseApplication myApplication;


    public static Context getAppContext() {
        if (myApplication == null) {
            throw new RuntimeException("Please AndroidManifest.XML configuration MyApplication");
        }
        return myApplication;
    }


    @Override
    public void init(BaseApplication application) {
        myApplication = application;
    }

    public Application getApplication() {
        return myApplication;
    }
}
