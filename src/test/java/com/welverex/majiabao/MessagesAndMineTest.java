/*
 * Tests the messages tab, the one-to-one and customer-service chats, and the mine tab against the
 * TestSupport backend. Other accounts talk over WebSocket clients from TestSupport.socketClient.
 * These clients are kept in a list and closed after each test, together with the app's
 * SocketManager connection. Each client writes the frames it receives into a list, which got()
 * searches. Server state is read directly from the API, for example the address book through
 * book(). Screen state is read from views after TestSupport.waitFor. started() taps a view and
 * returns the intent it launched.
 */
package com.welverex.majiabao;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.sns.bean.MyPhotoItemBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.mine.activity.SettingActivityMj;
import com.welverex.majiabao.mine.activity.VestMinePhotoActivity;
import com.welverex.majiabao.mine.activity.VestMyFansActivity;
import com.welverex.majiabao.mine.activity.VestMyFollowActivity;
import com.welverex.majiabao.setting.activity.VestFeedbackActivity;
import com.welverex.majiabao.setting.activity.VestUpdateActivity;
import com.welverex.sns.activity.CustomeChatActivity;
import com.welverex.sns.activity.VestFriendChatActivity;
import com.welverex.sns.socket.SocketManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;

import static com.welverex.majiabao.TestSupport.image;
import static com.welverex.majiabao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndMineTest {
    /**
     * Holds every socket client this test opened, so closeSockets can close each one with the
     * normal-closure code 1000.
     */
    private final List<WebSocket> clients = new ArrayList<>();

    @After
    public void closeSockets() {
        SocketManager.getInstance().disconnect();
        clients.forEach(c -> c.close(1000, null));
    }

    /** TestSupport's socket client for another account, closed after the test. */
    private WebSocket client(String[] user, List<JsonObject> received) {
        WebSocket ws = TestSupport.socketClient(user, received);
        clients.add(ws);
        return ws;
    }

    /** True when a delivered message.send from fromUid with this text is among received. */
    private static boolean got(List<JsonObject> received, String fromUid, String text) {
        // Expects frames shaped {type, data:{fromUser:{uid}, data:{msg}}}. Because &&
        // short-circuits, frames of any other type are rejected before their nested fields are
        // read.
        return received.stream().anyMatch(m -> m.get("type").getAsString().equals("message.send")
                && m.getAsJsonObject("data").getAsJsonObject("fromUser").get("uid").getAsString().equals(fromUid)
                && m.getAsJsonObject("data").getAsJsonObject("data").get("msg").getAsString().equals(text));
    }

    /** The uids of the user's address book, as the server answers it. */
    private static List<String> book(String[] user) {
        List<String> uids = new ArrayList<>();
        // Keeps the server's order of data.list. The messages tests treat element 0 as the newest
        // chat.
        for (JsonElement e : TestSupport.call(user, "api/User.Addressbook/lists").getAsJsonObject("data").getAsJsonArray("list")) {
            uids.add(e.getAsJsonObject().get("uid").getAsString());
        }
        return uids;
    }

    /** A and the other accounts; each other account sends A one message and A's address book lists them all. */
    private String[] chattedWith(String phoneA, String... others) {
        // A is signed in inside the app. Each other account exists only on the server and sends A
        // one message over its own client.
        String[] a = TestSupport.signIn(phoneA);
        for (String phone : others) {
            String[] o = TestSupport.account(phone);
            TestSupport.send(client(o, new CopyOnWriteArrayList<>()), a[0], "你好");
        }
        // Waiting for the exact count means the server has settled before a screen is opened. With
        // no other accounts, it waits for an empty book.
        TestSupport.waitFor(() -> book(a).size() == others.length);
        return a;
    }

    private static Intent started(MainActivity main, View tapped) {
        tapped.performClick();
        // getNextStartedActivity removes the intent it returns, so each tap must be followed by
        // exactly one read.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails if no activity declared in the manifest resolves the intent, so a screen name that
        // is not registered fails the test here.
        assertNotNull("declared in the manifest", main.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /** Job 10: chats listed newest first; delete removes the row here and at the server; a row opens its chat. */
    @Test
    public void messagesTab() {
        // The account ending 0002 writes first and the one ending 0003 second. The list must
        // therefore show 0003 at position 0.
        String[] a = chattedWith("13910000001", "13910000002", "13910000003");
        MainActivity main = TestSupport.mainTab(R.id.rbt_four).get();
        RecyclerView list = main.findViewById(R.id.greeter_rv);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("(2)", text(main, R.id.tv_msg_count));
        assertEquals("用户0003", text(list.getChildAt(0), R.id.tv_greet_nickname));
        assertEquals("用户0002", text(list.getChildAt(1), R.id.tv_greet_nickname));

        // Each row's first child is its content and its second child is the delete button. The
        // test relies on that order.
        TextView delete = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("用户0002", text(list.getChildAt(0), R.id.tv_greet_nickname));

        Intent chat = started(main, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
        assertEquals(VestFriendChatActivity.class.getName(), chat.getComponent().getClassName());
        // The book must now hold only the remaining partner, which shows the delete reached the
        // server. That partner is also the chat intent's toUid.
        assertEquals(List.of(chat.getStringExtra("toUid")), book(a));
        assertEquals("用户0002", chat.getStringExtra("to_nickname"));
        // Both the customer-service row and the service icon must open CustomeChatActivity.
        for (int id : new int[]{R.id.rl_chat_customer, R.id.iv_custom}) {
            assertEquals(CustomeChatActivity.class.getName(), started(main, main.findViewById(id)).getComponent().getClassName());
        }
    }

    /** Job 10: no chats shows the tip; refresh brings new ones; more loads the next page; a refused delete keeps the row, shows the message. */
    @Test
    public void messagesEmptyRefreshAndRefusal() {
        // With no other accounts, the book is empty. The tab then shows "(0)" and the empty-list
        // tip.
        String[] a = chattedWith("13920000001");
        MainActivity main = TestSupport.mainTab(R.id.rbt_four).get();
        RecyclerView list = main.findViewById(R.id.greeter_rv);
        TestSupport.waitFor(() -> "(0)".equals(text(main, R.id.tv_msg_count)));
        assertEquals("你尚未收到消息，快去打招呼吧", text(list, R.id.empty_tips_tv));

        // This message arrives after the tab has loaded. It appears only after autoRefresh, not by
        // itself.
        TestSupport.send(client(TestSupport.account("13920000002"), new CopyOnWriteArrayList<>()), a[0], "在吗");
        TestSupport.waitFor(() -> book(a).size() == 1);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        TestSupport.waitFor(() -> "(1)".equals(text(main, R.id.tv_msg_count)));
        assertEquals("用户0002", text(list.getChildAt(0), R.id.tv_greet_nickname));

        // A's own client sends to 20 new accounts, phones 13920000010 to 13920000029. With the
        // earlier chat, that makes 21 entries, and last ends up holding the newest uid.
        WebSocket mine = client(a, new CopyOnWriteArrayList<>());
        String last = null;
        for (int i = 10; i < 30; i++) {
            TestSupport.send(mine, last = TestSupport.account("139200000" + i)[0], "你好");
        }
        // A final copy of last, so the lambda below can read it.
        String newest = last;
        TestSupport.waitFor(() -> book(a).get(0).equals(newest));
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // The main looper's clock is moved one second before each refresh trigger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        refresh.autoRefresh();
        // A refresh shows 20 of the 21 chats, and load-more adds the 21st. That makes one page 20
        // rows.
        TestSupport.waitFor(() -> "(20)".equals(text(main, R.id.tv_msg_count)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        refresh.autoLoadMore();
        TestSupport.waitFor(() -> "(21)".equals(text(main, R.id.tv_msg_count)));
        assertEquals(21, list.getAdapter().getItemCount());
        String shown = text(list.getChildAt(0), R.id.tv_greet_nickname);

        // Once A is logged out on the server, deleting the top row is refused. The row stays and
        // the server's message is shown as a toast.
        TestSupport.call(a, "api/User.Account/logout");
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        TestSupport.waitForToast("请先登录");
        assertEquals(shown, text(list.getChildAt(0), R.id.tv_greet_nickname));
    }

    /** Job 11: B's message shows on A's screen, A's reply reaches B, each lists the other; customer service too. */
    @Test
    public void chatBothWays() {
        // B exists only on the server, with its own client. A is the account signed in inside the
        // app.
        String[] b = TestSupport.account("13930000002");
        String[] a = TestSupport.signIn("13930000001");
        List<JsonObject> atB = new CopyOnWriteArrayList<>();
        WebSocket bSocket = client(b, atB);
        // MainActivity is set up but not kept. The chat screen is then built directly with the two
        // extras it reads.
        Robolectric.buildActivity(MainActivity.class).setup();
        VestFriendChatActivity chat = Robolectric.buildActivity(VestFriendChatActivity.class,
                new Intent().putExtra("toUid", b[0]).putExtra("to_nickname", "用户0002")).setup().get();
        assertEquals("用户0002", text(chat, R.id.tv_title));
        RecyclerView rows = chat.findViewById(R.id.rv_chat);

        TestSupport.send(bSocket, a[0], "晚上好");
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        // In this adapter, view type 2 is the row for B's received message and type 1 is the row
        // for A's sent message.
        assertEquals(2, rows.getAdapter().getItemViewType(0));
        assertEquals("晚上好", text(rows.getChildAt(0), R.id.content));

        ((EditText) chat.findViewById(R.id.et_message)).setText("你好呀");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent row and the cleared input are checked right after the tap, with no wait.
        // Delivery to B is awaited after that.
        assertEquals(1, rows.getAdapter().getItemViewType(1));
        assertEquals("你好呀", text(rows.getChildAt(1), R.id.content));
        assertEquals("", text(chat, R.id.et_message));
        TestSupport.waitFor(() -> got(atB, a[0], "你好呀"));
        // After the exchange, each side's address book lists exactly the other side.
        assertEquals(List.of(b[0]), book(a));
        assertEquals(List.of(a[0]), book(b));

        CustomeChatActivity service = Robolectric.buildActivity(CustomeChatActivity.class).setup().get();
        assertEquals("客服", text(service, R.id.tv_title));
        ((EditText) service.findViewById(R.id.et_message)).setText("请问怎么改头像");
        service.findViewById(R.id.btn_send).performClick();
        // The service message must add the backend's service account to A's address book.
        TestSupport.waitFor(() -> book(a).contains(TestSupport.backend().serviceUid()));
    }

    /** Job 11: empty input is refused; a message from someone else stays out of the chat with B. */
    @Test
    public void chatRefusesEmptyAndKeepsOthersOut() {
        String[] b = TestSupport.account("13940000002");
        String[] c = TestSupport.account("13940000003");
        String[] a = TestSupport.signIn("13940000001");
        List<JsonObject> atC = new CopyOnWriteArrayList<>();
        Robolectric.buildActivity(MainActivity.class).setup();
        VestFriendChatActivity chat = Robolectric.buildActivity(VestFriendChatActivity.class,
                new Intent().putExtra("toUid", b[0]).putExtra("to_nickname", "用户0002")).setup().get();
        RecyclerView rows = chat.findViewById(R.id.rv_chat);
        // Tapping send with empty input shows a toast and adds no row.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getChildCount());

        // C's client seeing its own message.send is taken as proof that C's message went through.
        // B sends only after that, so any stray row would already be there.
        TestSupport.send(client(c, atC), a[0], "我是C");
        TestSupport.waitFor(() -> got(atC, c[0], "我是C"));
        TestSupport.send(client(b, new CopyOnWriteArrayList<>()), a[0], "我是B");
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        // The wait stops at the first row. Requiring exactly one row then shows that C's message
        // was kept out.
        assertEquals(1, rows.getChildCount());
        assertEquals("我是B", text(rows.getChildAt(0), R.id.content));
    }

    /** Job 12: own info and counts, "no photo" then the strip after an album add, and every link to its screen. */
    @Test
    public void mineTab() {
        String[] a = TestSupport.signIn("13950000001");
        // A follows two accounts and one account follows A, which gives a follow count of 2 and a
        // fan count of 1.
        TestSupport.call(a, "api/User.Info/update", "nickname", "小明", "sex", "1", "age", "25", "city", "杭州",
                "text_signature", "爱旅行");
        for (String phone : new String[]{"13950000002", "13950000003"}) {
            TestSupport.call(a, "api/User.Attention/add", "to_uid", TestSupport.account(phone)[0]);
        }
        TestSupport.call(TestSupport.account("13950000004"), "api/User.Attention/add", "to_uid", a[0]);

        ActivityController<MainActivity> controller = TestSupport.mainTab(R.id.rbt_five);
        MainActivity main = controller.get();
        TestSupport.waitFor(() -> "小明".equals(text(main, R.id.tv_nickname)));
        assertEquals("25", text(main, R.id.tv_age));
        assertEquals("杭州", text(main, R.id.tv_city));
        assertEquals("爱旅行", text(main, R.id.tv_sign));
        assertEquals("2", text(main, R.id.tv_follow));
        assertEquals("1", text(main, R.id.tv_fans));
        // A sex value of "1" shows the man icon.
        assertEquals(R.mipmap.icon_sex_man, image(main.getWindow().getDecorView(), R.id.img_sex));
        View strip = main.findViewById(R.id.rcy_photo);
        View noPhoto = main.findViewById(R.id.img_no_photo);
        // With an empty album, the placeholder is visible and the photo strip is gone.
        TestSupport.waitFor(() -> noPhoto.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, strip.getVisibility());

        // Back from another screen the album is read again (four at most, newest first); back on the tab, the counts.
        String url = "http://127.0.0.1:" + TestSupport.httpPort() + "/upload/";
        // Adds photos 1 to 5. The strip must show four of them.
        for (int i = 1; i <= 5; i++) {
            TestSupport.call(a, "api/User.Album/add", "image_url", url + i + ".png");
        }
        // Pausing and resuming stands in for coming back from another screen.
        controller.pause().resume();
        TestSupport.waitFor(() -> strip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noPhoto.getVisibility());
        assertEquals(4, ((ViewGroup) strip).getChildCount());
        // The new fan is added only on the server. The count becomes 2 only after switching to the
        // first tab and back.
        TestSupport.call(TestSupport.account("13950000005"), "api/User.Attention/add", "to_uid", a[0]);
        main.findViewById(R.id.rbt_one).performClick();
        TestSupport.waitFor(() -> true);
        main.findViewById(R.id.rbt_five).performClick();
        TestSupport.waitFor(() -> "2".equals(text(main, R.id.tv_fans)));

        // Newest first means the strip holds photos 5, 4, 3 and 2. So the second item, at position
        // 1, is 4.png, and the intent carries all four.
        Intent photo = started(main, ((ViewGroup) strip).getChildAt(1));
        assertEquals("com.welverex.sns.activity.PhotoViewActivity", photo.getComponent().getClassName());
        assertEquals(1, photo.getIntExtra("position", -1));
        List<MyPhotoItemBean> urls = (List<MyPhotoItemBean>) photo.getSerializableExtra("urls");
        assertEquals(4, urls.size());
        assertEquals(url + "4.png", urls.get(1).getImage_url());
        // Each pair is a view id and the screen it must open.
        Object[][] links = {{R.id.rl_mine_setting, SettingActivityMj.class}, {R.id.ll_update, VestUpdateActivity.class},
                {R.id.ll_all_photo, VestMinePhotoActivity.class}, {R.id.rl_mine_moment, PersonDataActivity.class},
                {R.id.rl_mine_feedback, VestFeedbackActivity.class}, {R.id.tv_follow, VestMyFollowActivity.class},
                {R.id.tv_follow_label, VestMyFollowActivity.class}, {R.id.tv_fans, VestMyFansActivity.class},
                {R.id.tv_fans_label, VestMyFansActivity.class}};
        for (Object[] link : links) {
            Intent intent = started(main, main.findViewById((Integer) link[0]));
            assertEquals(((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
            // Only the album and profile screens must carry A's uid as user_uid. The other screens
            // must carry none.
            boolean own = link[1] == VestMinePhotoActivity.class || link[1] == PersonDataActivity.class;
            assertEquals(own ? a[0] : null, intent.getStringExtra("user_uid"));
        }
    }
}
