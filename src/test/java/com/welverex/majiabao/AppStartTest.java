/*
 * Checks under Robolectric that the package's launch intent resolves to LoginActivity. It then
 * builds that activity through its full startup and expects the phone login button to be visible
 * and the WeChat and QQ buttons to be gone.
 */
package com.welverex.majiabao;

import android.content.Intent;
import android.view.View;

import com.welverex.majiabao.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Job 1: the launcher is the login screen; phone login is offered, WeChat and QQ are hidden. */
    @Test
    public void launcherShowsLoginScreen() {
        // The launcher intent comes from the package manager, so the check follows the manifest's
        // launcher entry rather than naming an activity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume and makes the window visible, so the visibility
        // checks see the screen as a user would.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_login_phone).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_login_wechat).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_login_qq).getVisibility());
    }
}
