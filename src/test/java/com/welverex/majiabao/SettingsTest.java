/*
 * Covers the settings screen, the profile update and feedback screens reached from the Mine tab,
 * and the class-name strings that route to screens. mine signs a number in and opens the Mine tab;
 * it keeps the home controller in main and the sign-in result in user for later steps of the same
 * test. settings goes one step further, into the settings screen. Screens are reached by taking
 * the intent a tap started and following it. Results are checked in the views, in stored
 * preferences and in the test backend.
 */
package com.welverex.majiabao;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.common.sns.utils.AppConfig;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.login.LoginActivity;
import com.welverex.majiabao.login.WebViewActivity;
import com.welverex.majiabao.mine.activity.SettingActivityMj;
import com.welverex.majiabao.setting.activity.VestFeedbackActivity;
import com.welverex.majiabao.setting.activity.VestUpdateActivity;
import com.welverex.sns.activity.CustomeChatActivity;
import com.welverex.sns.activity.PhotoViewActivity;
import com.welverex.sns.activity.VestFriendChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.welverex.majiabao.TestSupport.image;
import static com.welverex.majiabao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by mine; updatedProfileShowsOnMineTab pauses and resumes it before the Mine tab is
     * expected to show saved changes.
     */
    private ActivityController<MainActivity> main;
    /**
     * The sign-in result of the current test; index 0 is the uid, compared with the uid the
     * backend recorded for feedback.
     */
    private String[] user;

    /** Signs the phone in and opens the Mine tab of the home screen once it shows the user. */
    private MainActivity mine(String phone) {
        user = TestSupport.signIn(phone);
        // The permission is granted before the home screen opens, so it is already held when the
        // tab starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        main = TestSupport.mainTab(R.id.rbt_five);
        MainActivity activity = main.get();
        // The null check comes first so text is not read before the Mine layout exists. Default
        // nicknames start with 用户, so a match means the user's info has loaded.
        TestSupport.waitFor(() -> activity.findViewById(R.id.tv_nickname) != null
                && text(activity, R.id.tv_nickname).startsWith("用户"));
        return activity;
    }

    private SettingActivityMj settings(String phone) {
        MainActivity activity = mine(phone);
        activity.findViewById(R.id.rl_mine_setting).performClick();
        // The settings screen is the activity started by tapping the settings row, followed to get
        // the running instance.
        return TestSupport.follow(TestSupport.nextStarted(activity));
    }

    private static String code(JsonObject reply) {
        // Reads the reply's code field as a string. A reply without that field fails with a
        // NullPointerException, because Gson's get returns null for a missing member.
        return reply.get("code").getAsString();
    }

    /** Job 18: logout asks the server, clears the stored user and restarts the task at the login screen. */
    @Test
    public void logoutReturnsToLogin() {
        SettingActivityMj settings = settings("13900000201");
        // Logout must start the login screen with FLAG_ACTIVITY_CLEAR_TASK set.
        settings.findViewById(R.id.tv_logout).performClick();
        Intent login = TestSupport.nextStarted(settings);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(TestSupport.follow(login) instanceof LoginActivity);
        // Cleared means both stored keys read as empty strings, the same value the getters return
        // when a key is absent.
        assertEquals("", PreferenceUtils.getInstance().getString("user_uid", ""));
        assertEquals("", PreferenceUtils.getInstance().getString("user_token", ""));
        // The old credentials, still held in user, no longer get code 0 from the server.
        assertNotEquals("0", code(TestSupport.call(user, "api/User.Info/getInfo")));
    }

    /** Job 18: cancellation asks first, then signs out through the CancellationActivity name; that number's next login answers 1028. */
    @Test
    public void cancellationSignsOutAndNextLoginAnswers1028() {
        SettingActivityMj settings = settings("13900000202");
        settings.findViewById(R.id.ll_mine_cancellation).performClick();
        // The dialog's cancel button must change nothing: no activity starts and the uid stays
        // stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_dialog_cancel).performClick();
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNotEquals("", PreferenceUtils.getInstance().getString("user_uid", ""));
        settings.findViewById(R.id.ll_mine_cancellation).performClick();
        // Confirming starts the activity named CancellationActivity in the sns package. That name
        // resolves to LoginActivity, and the uid is left cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_dialog_ok).performClick();
        Intent intent = TestSupport.nextStarted(settings);
        assertEquals("com.welverex.sns.activity.CancellationActivity", intent.getComponent().getClassName());
        assertTrue(TestSupport.follow(intent) instanceof LoginActivity);
        assertEquals("", PreferenceUtils.getInstance().getString("user_uid", ""));

        // A fresh code is requested with no signed-in user; a phone login with that code then
        // answers 1028 for the cancelled number.
        TestSupport.call(null, "api/User.Account/getphonecode", "phone", "13900000202");
        assertEquals("1028", code(TestSupport.call(null, "api/User.Account/loginByPhone",
                "phone", "13900000202", "code", TestSupport.backend().smsCode("13900000202"))));
    }

    /** Job 18: feedback opens through the FeedbackActivity name; protocol and privacy open the web page. */
    @Test
    public void settingsLinksOpenTheirScreens() {
        SettingActivityMj settings = settings("13900000203");
        // The feedback row starts FeedbackActivity by name, which resolves to
        // VestFeedbackActivity.
        settings.findViewById(R.id.ll_mine_feedbank).performClick();
        Intent feedback = TestSupport.nextStarted(settings);
        assertEquals("com.welverex.sns.activity.FeedbackActivity", feedback.getComponent().getClassName());
        assertTrue(TestSupport.follow(feedback) instanceof VestFeedbackActivity);

        String appName = settings.getString(R.string.app_name);
        settings.findViewById(R.id.ll_mine_xieyi).performClick();
        // The protocol URL is built from the stored webImBackUpDomain config, while the privacy
        // URL uses a fixed host. Both carry the app name in the appName query.
        assertWebPage(TestSupport.nextStarted(settings), "注册协议",
                AppConfig.getInstance().getString("webImBackUpDomain", "") + "/protocol/android_register.php?appName=" + appName);
        settings.findViewById(R.id.ll_mine_zhengce).performClick();
        assertWebPage(TestSupport.nextStarted(settings), settings.getString(R.string.login_privacy_policy_text),
                "http://web.app.example/protocol/android_privacy.php?appName=" + appName);
    }

    private static void assertWebPage(Intent intent, String title, String url) {
        // Opens the page from the intent and checks its title view and the URL the WebView last
        // loaded, as recorded by Robolectric's shadow.
        WebViewActivity page = TestSupport.follow(intent);
        assertEquals(title, text(page, R.id.tv_web_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Job 19: the update screen shows the profile, refuses an empty nickname, saves, and the Mine tab shows it. */
    @Test
    public void updatedProfileShowsOnMineTab() {
        MainActivity activity = mine("13900000204");
        activity.findViewById(R.id.ll_update).performClick();
        VestUpdateActivity update = TestSupport.follow(TestSupport.nextStarted(activity));
        EditText nickname = update.findViewById(R.id.edt_update_nickname);
        // The edit field first fills with the stored nickname: 用户0204 for phone 13900000204, the
        // last four digits after 用户.
        TestSupport.waitFor(() -> nickname.getText().toString().equals("用户0204"));
        // A nickname of only a space is refused as empty.
        nickname.setText(" ");
        update.findViewById(R.id.tv_update_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        nickname.setText("小雨");
        update.findViewById(R.id.rb_update_man).performClick();
        ((EditText) update.findViewById(R.id.edt_update_age)).setText("25");
        ((EditText) update.findViewById(R.id.edt_update_city)).setText("杭州");
        ((EditText) update.findViewById(R.id.edt_update_sign)).setText("你好");
        // Saving finishes the update screen.
        update.findViewById(R.id.tv_update_save).performClick();
        TestSupport.waitFor(update::isFinishing);

        // The home screen is paused and resumed before the Mine tab is expected to show the new
        // values. The sex icon must be the man icon chosen by the radio button.
        main.pause().resume();
        TestSupport.waitFor(() -> text(activity, R.id.tv_nickname).equals("小雨"));
        assertEquals("25", text(activity, R.id.tv_age));
        assertEquals("杭州", text(activity, R.id.tv_city));
        assertEquals("你好", text(activity, R.id.tv_sign));
        assertEquals(R.mipmap.icon_sex_man, image(activity.getWindow().getDecorView(), R.id.img_sex));
    }

    /** Job 19: feedback from the Mine tab refuses empty text, then sends the text and closes. */
    @Test
    public void feedbackIsSentAndEmptyRefused() {
        MainActivity activity = mine("13900000205");
        activity.findViewById(R.id.rl_mine_feedback).performClick();
        VestFeedbackActivity feedback = TestSupport.follow(TestSupport.nextStarted(activity));
        EditText content = feedback.findViewById(R.id.edt_feedback_content);
        // Whitespace-only text is refused like empty text.
        content.setText("  ");
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        content.setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        TestSupport.waitFor(feedback::isFinishing);
        // The backend records each feedback with its content and the sender's uid. Exactly one
        // entry shows the refused attempt sent nothing.
        List<Map<String, String>> sent = TestSupport.backend().feedbacks();
        assertEquals(1, sent.size());
        assertEquals("希望增加夜间模式", sent.get(0).get("content"));
        assertEquals(user[0], sent.get(0).get("uid"));
    }

    /** PLAN 5: every class-name string of the first commit resolves to a declared screen that opens. */
    @Test
    public void classNameStringsResolveToScreens() {
        TestSupport.signIn("13900000206");
        // Each row pairs a class name in the sns activity package with the class that must
        // actually open. CancellationActivity lands on LoginActivity and FeedbackActivity on
        // VestFeedbackActivity; the rest land on a class with the same simple name.
        Object[][] names = {
                {"CancellationActivity", LoginActivity.class},
                {"CustomeChatActivity", CustomeChatActivity.class},
                {"FeedbackActivity", VestFeedbackActivity.class},
                {"MainActivity", MainActivity.class},
                {"PhotoViewActivity", PhotoViewActivity.class},
                {"VestFriendChatActivity", VestFriendChatActivity.class}};
        for (Object[] name : names) {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    "com.welverex.sns.activity." + name[0]);
            // The name is the failure message, so a failing row shows which string broke.
            assertEquals(name[0].toString(), name[1], TestSupport.follow(intent).getClass());
        }
    }
}
