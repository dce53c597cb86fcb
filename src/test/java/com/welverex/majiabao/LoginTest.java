/*
 * Drives the phone-login screen under Robolectric against the backend reached through TestSupport.
 * Each test builds LoginActivity and taps the phone-login icon to open the login dialog. submit
 * then fills the dialog's number and code fields and taps save. Results are checked through
 * toasts, the next started intent, and the values saved in PreferenceUtils and AppConfig. One test
 * walks through asking for a code, a wrong code and the right one. The other runs the
 * cancelled-account flow once for each button of the choice dialog.
 */
package com.welverex.majiabao;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.common.sns.utils.AppConfig;
import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs the full setup of LoginActivity, then taps the phone-login icon. Callers then read the
     * dialog this opens with ShadowDialog.getLatestDialog(). TestSupport.backend() is called
     * first, and its return value is ignored.
     */
    private LoginActivity login() {
        TestSupport.backend();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.iv_login_phone).performClick();
        return activity;
    }

    /**
     * Does not wait after the save tap, so each caller waits afterwards for a toast, a code or a
     * started activity.
     */
    private static void submit(Dialog dialog, String phone, String code) {
        ((EditText) dialog.findViewById(R.id.edt_phone_number)).setText(phone);
        ((EditText) dialog.findViewById(R.id.edt_phone_code)).setText(code);
        dialog.findViewById(R.id.tv_save).performClick();
    }

    /** Job 2: code only with a number, the server's message for a wrong code, then sign-in and home, again on a second tap. */
    @Test
    public void phoneLogin() {
        LoginActivity activity = login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tap comes before the number is typed, so the field is still empty. The backend must
        // then hold no code for that number.
        dialog.findViewById(R.id.tv_get_code).performClick();
        ((EditText) dialog.findViewById(R.id.edt_phone_number)).setText("13900000001");
        TestSupport.waitFor(() -> true);
        assertNull(TestSupport.backend().smsCode("13900000001"));

        // The same tap with the number now filled must make the backend store a code, which the
        // test waits for and reads back.
        dialog.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitFor(() -> TestSupport.backend().smsCode("13900000001") != null);
        String code = TestSupport.backend().smsCode("13900000001");

        // Builds a wrong code that always differs from the real one. A real "0000" gives "1111";
        // any other real code, such as "4821", gives "0000".
        submit(dialog, "13900000001", code.equals("0000") ? "1111" : "0000");
        TestSupport.waitForToast("验证码错误");

        // With the real code, the home screen must start, a uid and token must be saved, and
        // AppConfig must hold the loopback host and TestSupport's socket port.
        submit(dialog, "13900000001", code);
        Intent home = TestSupport.nextStarted(activity);
        assertEquals("com.welverex.sns.activity.MainActivity", home.getComponent().getClassName());
        assertNotEquals("", PreferenceUtils.getInstance().getString("user_uid", ""));
        assertNotEquals("", PreferenceUtils.getInstance().getString("user_token", ""));
        assertEquals("127.0.0.1", AppConfig.getInstance().getString("imBackUpDomain", ""));
        assertEquals(String.valueOf(TestSupport.wsPort()), AppConfig.getInstance().getString("backUpPort", ""));

        // A fresh code is requested straight through the API with no account (null), and the login
        // is submitted again in the same dialog. It must start the same component as the first
        // login.
        TestSupport.call(null, "api/User.Account/getphonecode", "phone", "13900000001");
        submit(dialog, "13900000001", TestSupport.backend().smsCode("13900000001"));
        assertEquals(home.getComponent(), TestSupport.nextStarted(activity).getComponent());
    }

    /** Job 2: a cancelled account gets the choice dialog; "new" gives a fresh account, "old" the old one. */
    @Test
    public void cancelledAccountChoosesNewOrOld() {
        for (int choice : new int[]{R.id.tv_msg_dialog_cancel, R.id.tv_msg_dialog_ok}) {
            // The phone's last digit comes from choice % 10, so the two runs use separate accounts
            // as long as the two ids end in different digits.
            String phone = "1390000001" + choice % 10;
            String[] old = TestSupport.account(phone);
            // The account is cancelled on the server with its own credentials, so the login that
            // follows meets a cancelled account.
            TestSupport.call(old, "api/user.account/cancellation");
            LoginActivity activity = login();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TestSupport.call(null, "api/User.Account/getphonecode", "phone", phone);
            submit(dialog, phone, TestSupport.backend().smsCode(phone));
            // A showing dialog other than the login dialog is taken to be the choice dialog.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(choice).performClick();
            TestSupport.nextStarted(activity);
            String uid = PreferenceUtils.getInstance().getString("user_uid", "");
            // The ok button must bring back the old uid, and the cancel button must give a
            // different one.
            assertEquals(choice == R.id.tv_msg_dialog_ok, old[0].equals(uid));
        }
    }
}
