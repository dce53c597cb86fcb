/*
 * Tests sign-in by phone code, the login screen's web links, the home screen's tabs and back
 * handling, and the socket connection's status, ping, room heartbeat and refused login. Every
 * activity is started through start, which keeps its controller so tearDown destroys it. An Events
 * subscriber on the default EventBus records whatever the app posts, so tests can wait on socket
 * statuses and messages. started scans the application's queue of started activities for a
 * matching intent. tip and shownFragment read the socket tip row and the visible tab fragment out
 * of a screen.
 */
package com.welverex.majiabao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.common.sns.utils.AppConfig;
import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.chat.fragment.XlMessageListFragment;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.fragment.HomeFragment;
import com.welverex.majiabao.home.fragment.MeetFragment;
import com.welverex.majiabao.home.fragment.PondFragment;
import com.welverex.majiabao.login.LoginActivity;
import com.welverex.majiabao.login.LoginPhoneActivity;
import com.welverex.majiabao.login.WebViewActivity;
import com.welverex.majiabao.mine.fragment.MineFragment;
import com.welverex.majiabao.view.VerifyCodeView;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.bean.SendRoomHeartFailEvent;
import com.welverex.sns.bean.SocketBaseBean;
import com.welverex.sns.bean.SocketStatus;
import com.welverex.sns.socket.SocketManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import okhttp3.WebSocket;

import static com.welverex.majiabao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInAndSocketTest {

    /** Hears what the app posts on EventBus; a socket status is kept as "status N" (its object is reused). */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        /**
         * A subscriber for Object receives every event posted on the default bus, because EventBus
         * by default also delivers events to subscribers of their supertypes.
         */
        @Subscribe
        public void on(Object event) {
            seen.add(event instanceof SocketStatus ? "status " + ((SocketStatus) event).getStatus() : event);
        }

        /**
         * Counts the recorded events the predicate accepts; tests use it to demand an exact number
         * of messages or heartbeat failures.
         */
        long count(Predicate<Object> p) {
            return seen.stream().filter(p).count();
        }
    }

    private final Events events = new Events();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // The backend is obtained before the subscriber is registered and before any screen
        // starts.
        TestSupport.backend();
        // Registration is undone in tearDown, since the default bus is shared beyond a single
        // test.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        controllers.forEach(ActivityController::destroy); // closes their sockets
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() brings the activity to resumed. The controller is kept so tearDown can destroy
        // it and homeScreen can recreate the first one.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Waits for a started activity the predicate accepts, skipping others. */
    private static Intent started(Predicate<Intent> p) {
        // A one-slot array carries the match out of the lambda, which may only capture effectively
        // final locals.
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            // Each poll drains the started-activity queue and drops the intents the predicate
            // rejects, so those are gone for later checks.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (p.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Predicate<Intent> named(String className) {
        // Intents without a component, such as the implicit home intent, are rejected instead of
        // throwing.
        return i -> i.getComponent() != null && className.equals(i.getComponent().getClassName());
    }

    /** The socket tip's text: the last child over the content is the tip row (icon, text). */
    private static TextView tip(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The tip row must be the last child over android.R.id.content, with its text at index 1;
        // another overlay added later would break this lookup.
        return (TextView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1);
    }

    private static android.app.Fragment shownFragment(Activity a) {
        // Idling first commits pending fragment transactions. The first visible fragment in the
        // content container is returned, and get throws if none is visible.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.content && !f.isHidden()).findFirst().get();
    }

    /** Job 3: masked number, code requested at once and again by 重新发送 after the countdown, a wrong code shows the server's message, the right one signs in. */
    @Test
    public void codeScreenSignsIn() {
        String phone = "13800001234";
        LoginPhoneActivity screen = start(LoginPhoneActivity.class,
                new Intent(app(), LoginPhoneActivity.class).putExtra("telephone_number", phone));
        // The number is shown with +86 and its middle four digits masked: 13800001234 becomes
        // 138****1234.
        assertEquals("+86 138****1234", text(screen, R.id.tv_number));
        TextView resend = screen.findViewById(R.id.tv_time);
        // A code is requested as the screen opens, so the countdown starts at 59 seconds with
        // resend disabled. After 60 simulated seconds resend is enabled and labelled for
        // resending.
        TestSupport.waitFor(() -> "59秒".contentEquals(resend.getText()) && !resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled() && "重新发送".contentEquals(resend.getText()));
        resend.performClick();
        TestSupport.waitFor(() -> "59秒".contentEquals(resend.getText()) && !resend.isEnabled());
        String code = TestSupport.backend().smsCode(phone);
        EditText input = ((VerifyCodeView) screen.findViewById(R.id.verify_code_view)).getEditText();

        // The wrong code is whichever of 0000 and 1111 differs from the real one, so it can never
        // match by chance. Entering it shows the server's error and stores no token.
        input.setText(code.equals("0000") ? "1111" : "0000");
        TestSupport.waitForToast("验证码错误");
        assertEquals("", PreferenceUtils.getInstance().getString("user_token", ""));

        input.setText(code);
        // Typing the full right code signs in without a button tap. It starts the activity named
        // MainActivity in the sns package, stores uid and token, and finishes the code screen.
        started(named("com.welverex.sns.activity.MainActivity"));
        assertNotEquals("", PreferenceUtils.getInstance().getString("user_uid", ""));
        assertNotEquals("", PreferenceUtils.getInstance().getString("user_token", ""));
        assertTrue(screen.isFinishing());
    }

    /** Job 4: the login screen's links open WebViewActivity with their title and URL; it shows and loads them. */
    @Test
    public void protocolAndPrivacyPages() {
        TestSupport.signIn("13800002001"); // the config (web host) is saved as after any sign-in
        LoginActivity login = start(LoginActivity.class, null);
        String query = "?appName=" + login.getString(R.string.app_name);
        String[][] links = {
                {"《注册协议》", "注册协议", AppConfig.getInstance().getString("webImBackUpDomain", "") + "/protocol/android_register.php" + query},
                {"《隐私政策》", login.getString(R.string.login_privacy_policy_text), "http://web.app.example/protocol/android_privacy.php" + query}};
        for (String[] link : links) {
            ArrayList<View> found = new ArrayList<>();
            // Each link is found by its visible text, and the first match is clicked.
            login.getWindow().getDecorView().findViewsWithText(found, link[0], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            Intent intent = started(named(WebViewActivity.class.getName()));
            assertEquals(link[1], intent.getStringExtra("title"));
            assertEquals(link[2], intent.getStringExtra("url"));

            // The page is started from the very intent the link sent, and its back button must
            // finish it.
            WebViewActivity page = start(WebViewActivity.class, intent);
            assertEquals(link[1], text(page, R.id.tv_web_title));
            assertEquals(link[2], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
            page.findViewById(R.id.tv_web_back).performClick();
            assertTrue(page.isFinishing());
        }
    }

    /** Job 5: five tabs keep their fragments; own info fetched; the socket logs in and delivers; back twice goes home. */
    @Test
    public void homeScreen() {
        String[] me = TestSupport.signIn("13800003001");
        String[] other = TestSupport.account("13800003002");
        MainActivity main = start(MainActivity.class, null);
        android.app.Fragment meet = shownFragment(main);
        assertTrue(meet instanceof MeetFragment);
        // Tabs are visited in the order two, three, four, five, one, two. Landing on one and two a
        // second time must show the same fragment instances as before, which assertSame checks.
        int[] tabs = {R.id.rbt_two, R.id.rbt_three, R.id.rbt_four, R.id.rbt_five, R.id.rbt_one, R.id.rbt_two};
        Class<?>[] shown = {PondFragment.class, HomeFragment.class, XlMessageListFragment.class, MineFragment.class, MeetFragment.class, PondFragment.class};
        List<android.app.Fragment> seen = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            seen.add(shownFragment(main));
            assertEquals(shown[i], seen.get(i).getClass());
        }
        assertSame(meet, seen.get(4));
        assertSame(seen.get(0), seen.get(5));

        // The stored nickname 用户3001 for phone 13800003001 shows that the user's own info was
        // fetched and saved. At status 1, once the socket is up, the tip is hidden.
        TestSupport.waitFor(() -> "用户3001".equals(PreferenceUtils.getInstance().getString("user_nickname", "")));
        TestSupport.waitFor(() -> events.seen.contains("status 1"));
        assertEquals(View.GONE, tip(main).getVisibility());

        // A second client, signed in as other, sends hello to me. Exactly one message event must
        // arrive carrying that sender's uid and text.
        WebSocket socket = TestSupport.socketClient(other, null);
        TestSupport.send(socket, me[0], "hello");
        TestSupport.waitFor(() -> events.count(e -> e instanceof SocketBaseBean && ((SocketBaseBean<?>) e).getData() instanceof MessageSocketBean
                && other[0].equals(((MessageSocketBean) ((SocketBaseBean<?>) e).getData()).getFromUser().getUid())
                && "hello".equals(((MessageSocketBean) ((SocketBaseBean<?>) e).getData()).getData().getMsg())) == 1);
        // 1000 is the WebSocket normal-closure code.
        socket.close(1000, null);

        Predicate<Intent> home = i -> Intent.ACTION_MAIN.equals(i.getAction()) && i.hasCategory(Intent.CATEGORY_HOME);
        // Earlier intents are drained so the next checks see only what the back presses start.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        // The first back press only shows a hint toast and starts nothing. The second starts the
        // home intent while the activity itself stays alive.
        main.onBackPressed();
        assertEquals("再按一次将回到桌面", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        main.onBackPressed();
        assertTrue(home.test(shadowOf(app()).getNextStartedActivity()));
        assertFalse(main.isFinishing());

        // controllers.get(0) is the home screen, the first activity this test started. After
        // recreation the last chosen tab, Pond, must be the visible one.
        MainActivity recreated = (MainActivity) controllers.get(0).recreate().get();
        // The restored tab is shown, over no restored copies of the others.
        assertEquals(List.of(MeetFragment.class, PondFragment.class), recreated.getFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.content).map(Object::getClass).collect(Collectors.toList()));
        assertTrue(shownFragment(recreated) instanceof PondFragment);
    }

    /** Job 27: the tip shows while the socket is down and hides once it opens; ping answered; room heartbeat. */
    @Test
    public void socketStatusPingAndRoomHeartbeat() throws Exception {
        String[] me = TestSupport.signIn("13800004001");
        int closed;
        // Binding port 0 gets a free port, which is closed again so nothing listens there.
        // Pointing backUpPort at it makes the connection fail and post status 2, with the tip
        // shown.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        AppConfig.getInstance().putString("backUpPort", String.valueOf(closed));
        MainActivity main = start(MainActivity.class, null);
        TestSupport.waitFor(() -> events.seen.contains("status 2"));
        assertEquals(View.VISIBLE, tip(main).getVisibility());
        assertEquals(main.getString(R.string.socket_status_tips), tip(main).getText().toString());

        // The socket is reconnected to the test server's port, after which status 1 hides the tip.
        SocketManager.getInstance().disconnect();
        AppConfig.getInstance().putString("backUpPort", String.valueOf(TestSupport.wsPort()));
        SocketManager.getInstance().connect(main);
        TestSupport.waitFor(() -> events.seen.contains("status 1"));
        assertEquals(View.GONE, tip(main).getVisibility());

        // Logs are cleared first, so the pong seen within 10 simulated seconds comes from this
        // connection.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestSupport.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("connect.pong")));

        // A heartbeat for a real room is started and stopped. Later counts total exactly one
        // failure before the 404 loop beats again, so this room posts no failure event.
        String room = TestSupport.backend().createRoom(me[0], "room", "desc");
        SocketManager.getInstance().startRoomHeartbeat(room);
        shadowOf(Looper.getMainLooper()).idle();
        SocketManager.getInstance().stopRoomHeartbeat(room);
        // Room 404 does not exist, so each beat fails. Starting it twice must still run a single
        // loop, checked by exactly one failure after half a second of real time.
        SocketManager.getInstance().startRoomHeartbeat("404");
        SocketManager.getInstance().startRoomHeartbeat("404"); // a second room message: still one loop
        TestSupport.waitFor(() -> events.count(e -> e instanceof SendRoomHeartFailEvent) >= 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.count(e -> e instanceof SendRoomHeartFailEvent));
        // Five more simulated seconds bring a second failure. After stopRoomHeartbeat, another
        // five seconds add none, so the count stays at two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.waitFor(() -> events.count(e -> e instanceof SendRoomHeartFailEvent) == 2);
        SocketManager.getInstance().stopRoomHeartbeat("404");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, events.count(e -> e instanceof SendRoomHeartFailEvent));
    }

    /** Job 27: a socket login refused with 400 clears the user and opens the login screen. */
    @Test
    public void socketLoginErrorSignsOut() {
        TestSupport.signIn("13800005001");
        // A bad token replaces the signed-in one, so the socket login is refused once the home
        // screen connects.
        PreferenceUtils.getInstance().putString("user_token", "bad-token");
        start(MainActivity.class, null);
        Intent login = started(named(LoginActivity.class.getName()));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", PreferenceUtils.getInstance().getString("user_uid", ""));
        assertEquals("", PreferenceUtils.getInstance().getString("user_token", ""));
    }
}
