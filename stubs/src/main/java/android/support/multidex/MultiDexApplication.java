/* Stand-in for the Android Support Library's MultiDexApplication (not served on Maven Central):
 * the code here fits one dex, so it is a plain Application. */
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library's class, attachBaseContext here does not call MultiDex.install.
 */
public class MultiDexApplication extends Application {
}
