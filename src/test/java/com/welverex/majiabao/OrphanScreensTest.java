/*
 * Starts screens by intent with Robolectric, passing the one extra each screen reads, against the
 * TestSupport backend. The tests cover the meet screen, the users-by-category list, a room, and
 * MsgFragment's pages hosted in a plain Activity. find() walks a view tree for a shown TextView
 * with exact text, and row() finds a list row by nickname. Private fields read through
 * ReflectionHelpers show that a server answer has arrived. Timed behaviour is driven by idling the
 * main looper for set durations.
 */
package com.welverex.majiabao;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.activity.MeetHomeActivity;
import com.welverex.majiabao.home.activity.MomentsInfoActivity;
import com.welverex.majiabao.home.activity.RapMJActivity;
import com.welverex.majiabao.home.fragment.MsgFragment;
import com.welverex.majiabao.mine.activity.PersonDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.welverex.majiabao.TestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23-26: screens nothing opens yet, started by intent with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {
    /**
     * Kept as a string and compared with the component's class name.
     */
    private static final String CHAT = "com.welverex.sns.activity.VestFriendChatActivity";

    /**
     * Calls TestSupport.backend() before building. It returns the controller without running any
     * lifecycle step, so each caller chooses between setup() and create() alone.
     */
    private static <T extends Activity> ActivityController<T> build(Class<T> cls, String key, String value) {
        TestSupport.backend();
        return Robolectric.buildActivity(cls, new Intent().putExtra(key, value));
    }

    /** The shown TextView under root with exactly this text, or null. */
    static TextView find(View root, String text) {
        // Searches depth-first and returns the first match in child order. A view must pass
        // isShown, so text in a gone view, or under a hidden parent, is never matched.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows this nickname, or null. */
    private static View row(RecyclerView list, String nickname) {
        // Matches the nickname against the tv_nickname view of each row through TestSupport.row.
        return TestSupport.row(list, R.id.tv_nickname, nickname);
    }

    /** Job 23: the face of type 1; after 3 s a chat with a user of the list opens and the screen closes; leaving earlier opens none. */
    @Test
    public void meetHomeOpensChatWithListedUser() {
        String[] me = TestSupport.signIn("13800230001");
        TestSupport.account("13800230002");
        MeetHomeActivity activity = build(MeetHomeActivity.class, "type", "1").setup().get();
        // A type of "1" must show the unhappy face.
        assertEquals(R.mipmap.icon_unhappy_meet_vest, image(activity.getWindow().getDecorView(), R.id.img_face));
        TestSupport.waitFor(() -> ReflectionHelpers.getField(activity, "list") != null); // the list has come
        // Moving the main looper's clock three seconds must start a chat.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CHAT, chat.getComponent().getClassName());
        // Maps uid to nickname over the first 100 entries of the city list. The chat's uid must be
        // in that map, and its nickname must match.
        Map<String, String> listed = new HashMap<>();
        for (JsonElement user : TestSupport.call(me, "api/Home.Citywide/lists", "_request_id", "0", "_rows", "100")
                .getAsJsonObject("data").getAsJsonArray("list")) {
            listed.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject().get("nickname").getAsString());
        }
        assertNotNull(listed.get(chat.getStringExtra("toUid")));
        assertEquals(listed.get(chat.getStringExtra("toUid")), chat.getStringExtra("to_nickname"));
        // The screen must be finishing once it has started the chat.
        assertTrue(activity.isFinishing());

        // With animations off, as a device may have them, the face does not run the 3 s down.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        ActivityController<MeetHomeActivity> left = build(MeetHomeActivity.class, "type", "1").setup();
        TestSupport.waitFor(() -> ReflectionHelpers.getField(left.get(), "list") != null);
        // Back, pause, stop and destroy all happen before the clock moves. No chat may start even
        // once three seconds have passed.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** Job 23: any other type shows the happy face; a refused list shows the server's message and no chat opens. */
    @Test
    public void meetHomeStaysWhenListRefused() {
        String[] me = TestSupport.signIn("13800230003");
        TestSupport.account("13800230004");
        // Logging out on the server makes the list request fail.
        TestSupport.call(me, "api/User.Account/logout");
        // Any type other than "1", here "2", must show the happy face.
        MeetHomeActivity activity = build(MeetHomeActivity.class, "type", "2").setup().get();
        assertEquals(R.mipmap.icon_happy_meet_vest, image(activity.getWindow().getDecorView(), R.id.img_face));
        TestSupport.waitForToast("请先登录");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the list refused, the screen neither opens a chat nor finishes.
        assertFalse(activity.isFinishing());
    }

    /** Job 24: title per category; follow and unfollow flip the icon; chat; profile; a refused follow keeps it. */
    @Test
    public void usersByCategory() {
        String[] me = TestSupport.signIn("13800240001");
        String[] other = TestSupport.account("13800240002");
        String[] titles = {"全部", "推荐", "热门", "新人"};
        // data_type 0 to 3 map in order to these titles. create() alone is enough for the title to
        // be set.
        for (int i = 0; i < titles.length; i++) {
            TextView title = build(MomentsInfoActivity.class, "data_type", "" + i).create().get().findViewById(R.id.tv_title);
            assertEquals(titles[i], title.getText().toString());
        }
        // Only created, so the load checked first is the one started during create. The list
        // object is kept for comparison.
        ActivityController<MomentsInfoActivity> controller = build(MomentsInfoActivity.class, "data_type", "3").create();
        MomentsInfoActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rcy_content);
        TestSupport.waitFor(() -> row(list, "用户0002") != null);
        List<?> first = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        controller.start().resume().visible(); // onStart loads the list again
        // Compares by reference. A new data list shows that the start step's reload replaced the
        // first one.
        TestSupport.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData() != first);

        row(list, "用户0002").findViewById(R.id.img_follow).performClick();
        TestSupport.waitForToast("喜欢成功");
        assertEquals(R.mipmap.icon_follow_pond_vest, image(row(list, "用户0002"), R.id.img_follow));
        JsonObject info = TestSupport.call(me, "api/User.Info/getInfo", "to_uid", other[0]).getAsJsonObject("data");
        // After the follow, the server must report relation_attention as "1".
        assertEquals("1", info.get("relation_attention").getAsString());
        // A second tap on the same icon unfollows, with its own toast and icon.
        row(list, "用户0002").findViewById(R.id.img_follow).performClick();
        TestSupport.waitForToast("取消喜欢成功");
        assertEquals(R.mipmap.icon_unfollow_pond_vest, image(row(list, "用户0002"), R.id.img_follow));

        row(list, "用户0002").findViewById(R.id.img_chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CHAT, chat.getComponent().getClassName());
        assertEquals(other[0], chat.getStringExtra("toUid"));
        assertEquals("用户0002", chat.getStringExtra("to_nickname"));
        // Tapping the row itself, rather than an icon, opens the profile with that user's uid.
        row(list, "用户0002").performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other[0], profile.getStringExtra("user_uid"));

        // Logged out, the follow tap is refused and the icon stays on unfollow.
        TestSupport.call(me, "api/User.Account/logout");
        row(list, "用户0002").findViewById(R.id.img_follow).performClick();
        TestSupport.waitForToast("请先登录");
        assertEquals(R.mipmap.icon_unfollow_pond_vest, image(row(list, "用户0002"), R.id.img_follow));
    }

    /** Job 25: a member sees the room without the dissolve control; the creator sees members and dissolves it. */
    @Test
    public void roomShowsMembersAndCreatorDissolves() {
        String[] owner = TestSupport.account("13800250001");
        String[] member = TestSupport.signIn("13800250002");
        // The room's owner is owner, and member is its other member.
        String room = TestSupport.backend().createRoom(owner[0], "周末徒步", "一起去爬山", member[0]);
        // member is the account signed in, so the dissolve control must be gone.
        RapMJActivity seen = build(RapMJActivity.class, "roomId", room).setup().get();
        TestSupport.waitFor(() -> find(seen.getWindow().getDecorView(), "周末徒步") != null);
        assertEquals(View.GONE, seen.findViewById(R.id.tv_config).getVisibility());

        // Signing in as owner switches the app's account before the second build.
        TestSupport.signIn("13800250001");
        RapMJActivity activity = build(RapMJActivity.class, "roomId", room).setup().get();
        RecyclerView members = activity.findViewById(R.id.moments_rv);
        TestSupport.waitFor(() -> find(activity.getWindow().getDecorView(), "一起去爬山") != null
                && find(activity.getWindow().getDecorView(), "周末徒步") != null && members.getChildCount() == 2);
        // The creator's row comes first and is the only one showing the creator mark.
        assertEquals(View.VISIBLE, members.getChildAt(0).findViewById(R.id.tv_is_create).getVisibility());
        assertEquals(View.GONE, members.getChildAt(1).findViewById(R.id.tv_is_create).getVisibility());
        members.getChildAt(0).performClick(); // own avatar: no profile
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The other member's row opens a profile carrying that member's uid.
        members.getChildAt(1).performClick();
        assertEquals(member[0], shadowOf(activity).getNextStartedActivity().getStringExtra("user_uid"));

        // Dissolving shows the server's message, finishes the screen and starts MainActivity.
        activity.findViewById(R.id.tv_config).performClick();
        TestSupport.waitForToast("解散成功");
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 26: three titled pages: the messages list first, then whom I follow, then my fans. */
    @Test
    public void messagePages() {
        String[] me = TestSupport.signIn("13800260001");
        String[] liked = TestSupport.account("13800260002");
        String[] fan = TestSupport.account("13800260003");
        TestSupport.call(me, "api/User.Attention/add", "to_uid", liked[0]);
        TestSupport.call(fan, "api/User.Attention/add", "to_uid", me[0]);
        // A plain Activity hosts the fragment. commitNow adds it at once, so getView is set on the
        // next line.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MsgFragment fragment = new MsgFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // The messages list is the first page shown, under its "消息" title.
        TestSupport.waitFor(() -> root.findViewById(R.id.greeter_rv) != null && root.findViewById(R.id.greeter_rv).isShown());
        assertNotNull(find(root, "消息"));

        // Tapping a page title switches pages and hides the messages list. Because find() skips
        // views that are not shown, the followed account's name must be absent on the fans page.
        find(root, "我喜欢的").performClick();
        TestSupport.waitFor(() -> find(root, "用户0002") != null);
        assertFalse(root.findViewById(R.id.greeter_rv).isShown());
        find(root, "喜欢我的").performClick();
        TestSupport.waitFor(() -> find(root, "用户0003") != null);
        assertNull(find(root, "用户0002"));
    }
}
