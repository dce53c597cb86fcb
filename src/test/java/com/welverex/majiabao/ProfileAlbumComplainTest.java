/*
 * Drives the profile, album and complaint screens end to end under Robolectric. Each test sets up
 * server data through TestSupport calls, then checks both the views and what the server stored.
 * Small helpers read rows out of RecyclerViews by child index and view id. pick runs the picture
 * chooser that the album and complaint screens both open from their add cell. Each test signs in
 * its own phone number, and most checks wait on a condition rather than asserting at once, because
 * server replies reach the views asynchronously.
 */
package com.welverex.majiabao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.welverex.majiabao.mine.activity.ComplainActivity;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.mine.activity.VestMinePhotoActivity;
import com.welverex.majiabao.mine.activity.VestPhotoWallActivity;
import com.welverex.majiabao.moments.bean.PhotoItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.stream.IntStream;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

import static com.welverex.majiabao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileAlbumComplainTest {

    /**
     * Looks up a view inside the child at the given index of the list. The index counts laid-out
     * child views, so only rows already bound on screen can be reached; an out-of-range index
     * makes getChildAt return null and the call throw.
     */
    private static View row(Activity activity, int list, int index, int id) {
        return ((ViewGroup) activity.findViewById(list)).getChildAt(index).findViewById(id);
    }

    /**
     * Counts the RecyclerView's attached child views, not its adapter items, so on the album and
     * complaint screens the add cell is counted too: two uploaded pictures give three rows.
     */
    private static int rows(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getChildCount();
    }

    /**
     * Fetches the user's album list from the server, which the album test compares with what the
     * screen shows.
     */
    private static JsonArray album(String[] user) {
        return TestSupport.list(user, "api/User.Album/lists");
    }

    /** Taps the add cell; in the picker checks the first count pictures and "原图", then confirms. */
    private static void pick(Activity activity, View addCell, int count) throws IOException {
        // Prepares count pictures before the tap so the picker has something to list. The picker
        // is opened from the intent the add cell started, and indexes 0 to count-1 are chosen,
        // e.g. {0, 1} for a count of 2.
        TestSupport.pictures(count);
        addCell.performClick();
        MediaActivity media = TestSupport.open(MediaActivity.class, TestSupport.nextStarted(activity));
        TestSupport.choose(media, true, IntStream.range(0, count).toArray());
    }

    /** Job 13: another account's profile: info, 6 of 7 photos, follow toggle, like, comment, report, chat, more photos. */
    @Test
    public void otherProfile() {
        // me is the signed-in viewer; other is a second account whose data is set up directly on
        // the server and whose profile is opened.
        String[] me = TestSupport.signIn("13911000001");
        String[] other = TestSupport.account("13911000002");
        TestSupport.call(other, "api/User.Info/update", "text_signature", "你好呀", "city", "杭州");
        // Seven photos are stored, yet the wait below expects six photo rows, so the profile is
        // checked to show no more than six.
        for (int i = 0; i < 7; i++) {
            TestSupport.call(other, "api/User.Album/add", "image_url", "http://127.0.0.1:1/p" + i + ".png");
        }
        TestSupport.call(other, "api/Third.Moments/addMoments", "content", "今天天气好");
        PersonDataActivity a = TestSupport.open(PersonDataActivity.class, "user_uid", other[0]);
        // 用户0002 is the default nickname, which ends in the last four digits of the phone number
        // 13911000002.
        TestSupport.waitFor(() -> rows(a, R.id.rcy_photo) == 6 && rows(a, R.id.rcy_moments) == 1
                && "用户0002".equals(text(a, R.id.tv_nickname)));
        assertEquals("杭州", text(a, R.id.tv_city));
        assertEquals("你好呀", text(a, R.id.tv_sign));

        // The same follow button toggles. After the first tap the server reports
        // relation_attention 1 to the viewer, and after the second it reports 0.
        a.findViewById(R.id.img_follow).performClick();
        TestSupport.waitForToast("关注成功");
        assertEquals("1", TestSupport.call(me, "api/User.Info/getInfo", "to_uid", other[0]).getAsJsonObject("data").get("relation_attention").getAsString());
        a.findViewById(R.id.img_follow).performClick();
        TestSupport.waitForToast("取消关注成功");
        assertEquals("0", TestSupport.call(me, "api/User.Info/getInfo", "to_uid", other[0]).getAsJsonObject("data").get("relation_attention").getAsString());

        // Liking also toggles on one label that carries both the heart state and the count: a full
        // heart with 1, then back to an empty heart with 0.
        row(a, R.id.rcy_moments, 0, R.id.tv_love).performClick();
        TestSupport.waitFor(() -> "♥ 1".contentEquals(((TextView) row(a, R.id.rcy_moments, 0, R.id.tv_love)).getText()));
        row(a, R.id.rcy_moments, 0, R.id.tv_love).performClick();
        TestSupport.waitFor(() -> "♡ 0".contentEquals(((TextView) row(a, R.id.rcy_moments, 0, R.id.tv_love)).getText()));

        row(a, R.id.rcy_moments, 0, R.id.tv_comments).performClick();
        // The comment box is the latest dialog after the tap, so it must be read before anything
        // else opens a dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edt_pop_comment)).setText("真好");
        popup.findViewById(R.id.tv_pop_comment_send).performClick();
        TestSupport.waitFor(() -> "评论 1".contentEquals(((TextView) row(a, R.id.rcy_moments, 0, R.id.tv_comments)).getText()));
        // The first line under the moment holds the new comment; only its ending, the full-width
        // colon and the text, is checked.
        TextView comment = (TextView) ((ViewGroup) row(a, R.id.rcy_moments, 0, R.id.ll_moment_comments)).getChildAt(0);
        assertTrue(comment.getText().toString().endsWith("：真好"));

        // Both the moment's report icon and the page's report icon are checked. On another user's
        // content the dialog action reads 举报 and leads to ComplainActivity with the owner's uid as
        // toUid. Each started intent is taken before the next tap, so the two do not mix.
        for (View report : new View[]{row(a, R.id.rcy_moments, 0, R.id.img_report), a.findViewById(R.id.img_report)}) {
            report.performClick();
            TextView action = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_report);
            assertEquals("举报", action.getText().toString());
            action.performClick();
            Intent complain = TestSupport.nextStarted(a);
            assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
            assertEquals(other[0], complain.getStringExtra("toUid"));
        }

        // The chat screen's class name must be VestFriendChatActivity in the sns package, and the
        // intent carries the owner's uid and nickname.
        a.findViewById(R.id.img_chat).performClick();
        Intent chat = TestSupport.nextStarted(a);
        assertEquals("com.welverex.sns.activity.VestFriendChatActivity", chat.getComponent().getClassName());
        assertEquals(other[0], chat.getStringExtra("toUid"));
        assertEquals("用户0002", chat.getStringExtra("to_nickname"));
        // The more-photos link opens the full photo wall for the same uid.
        a.findViewById(R.id.tv_more_photo).performClick();
        Intent wall = TestSupport.nextStarted(a);
        assertEquals(VestPhotoWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(other[0], wall.getStringExtra("user_uid"));
    }

    /** Job 13: on one's own profile a moment offers delete, and following oneself is refused by the server. */
    @Test
    public void ownProfileDeletesMoment() {
        String[] me = TestSupport.signIn("13911000003");
        TestSupport.call(me, "api/Third.Moments/addMoments", "content", "我的动态");
        // Opening the signed-in user's own uid gives the owner's view of the profile.
        PersonDataActivity a = TestSupport.open(PersonDataActivity.class, "user_uid", me[0]);
        TestSupport.waitFor(() -> rows(a, R.id.rcy_moments) == 1);
        // Following oneself is refused with a toast from the server.
        a.findViewById(R.id.img_follow).performClick();
        TestSupport.waitForToast("不能关注自己");

        // On one's own moment the same report icon offers 删除 instead of 举报, and confirming it
        // removes the row once the server answers.
        row(a, R.id.rcy_moments, 0, R.id.img_report).performClick();
        TextView action = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_report);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        TestSupport.waitForToast("删除成功");
        TestSupport.waitFor(() -> rows(a, R.id.rcy_moments) == 0);
    }

    /** Job 14: pick and upload two pictures; long press, select one just added, delete it; back leaves select mode first. */
    @Test
    public void album() throws IOException {
        String[] me = TestSupport.signIn("13911000004");
        VestMinePhotoActivity a = TestSupport.open(VestMinePhotoActivity.class, "user_uid", me[0]);
        // The album starts empty, so its one row is the add cell.
        TestSupport.waitFor(() -> rows(a, R.id.rcy_photo) == 1);
        // Two pictures picked from the add cell give two photo rows plus the add cell.
        pick(a, ((ViewGroup) a.findViewById(R.id.rcy_photo)).getChildAt(0), 2);
        TestSupport.waitFor(() -> rows(a, R.id.rcy_photo) == 3);
        JsonArray stored = album(me);
        assertEquals(2, stored.size());
        // Stored URLs contain the server's upload path, which shows the picked files were uploaded
        // rather than kept as local paths.
        assertTrue(stored.get(0).getAsJsonObject().get("image_url").getAsString().contains("/upload/"));

        ((ViewGroup) a.findViewById(R.id.rcy_photo)).getChildAt(0).performLongClick();
        // A long press enters select mode, which shows the delete action.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_del).getVisibility());
        // Row 0 is one of the two pictures just added.
        row(a, R.id.rcy_photo, 0, R.id.img_select).performClick();
        a.findViewById(R.id.tv_del).performClick();
        // Select mode ends when the delete action hides. The 200 ms of simulated time let work
        // posted after the delete run before the rows are counted.
        TestSupport.waitFor(() -> a.findViewById(R.id.tv_del).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.waitFor(() -> rows(a, R.id.rcy_photo) == 2);
        // One photo row and the add cell remain, and the server keeps exactly the picture the
        // adapter still shows first.
        assertEquals(1, album(me).size());
        PhotoItemBean left = (PhotoItemBean) ((BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.rcy_photo)).getAdapter()).getItem(0);
        assertEquals(left.getImage_url(), album(me).get(0).getAsJsonObject().get("image_url").getAsString());

        ((ViewGroup) a.findViewById(R.id.rcy_photo)).getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_del).getVisibility());
        // The first back press only leaves select mode: the delete action and each row's check
        // mark hide and the screen stays. The second back press finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, a.findViewById(R.id.tv_del).getVisibility());
        assertEquals(View.GONE, row(a, R.id.rcy_photo, 0, R.id.img_select).getVisibility());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** Job 20: reasons are a single choice; empty text refused; the complaint with both photos reaches the server. */
    @Test
    public void complain() throws IOException {
        TestSupport.signIn("13911000005");
        String[] other = TestSupport.account("13911000006");
        ComplainActivity a = TestSupport.open(ComplainActivity.class, "toUid", other[0]);
        // The reason boxes act as a single choice: ticking kite after porn unticks porn.
        CheckBox porn = a.findViewById(R.id.pornographic_cb);
        CheckBox kite = a.findViewById(R.id.kite_cb);
        porn.performClick();
        kite.performClick();
        assertFalse(porn.isChecked());
        assertTrue(kite.isChecked());

        // With empty text the submit is refused by a toast and the screen stays open; this happens
        // before any picture is picked.
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // The complaint screen also starts with just the add cell.
        TestSupport.waitFor(() -> rows(a, R.id.my_photo_rv) == 1);
        pick(a, ((ViewGroup) a.findViewById(R.id.my_photo_rv)).getChildAt(0), 2);
        TestSupport.waitFor(() -> rows(a, R.id.my_photo_rv) == 3);
        ((EditText) a.findViewById(R.id.input_edt)).setText("他骗我钱");
        a.findViewById(R.id.submit_btn).performClick();
        // A successful submit finishes the screen and toasts; the backend then holds exactly one
        // complaint.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.backend().complaints().size());
        Map<String, String> sent = TestSupport.backend().complaints().get(0);
        assertEquals(other[0], sent.get("to_uid"));
        // The reason sent is the label of the ticked box, not an id.
        assertEquals("骗子、诈骗", sent.get("reason"));
        assertEquals("他骗我钱", sent.get("content"));
        // Images travel as one comma-joined string; two distinct upload URLs show that both
        // pictures were uploaded separately.
        String[] images = sent.get("images").split(",");
        assertEquals(2, images.length);
        assertTrue(images[0].contains("/upload/") && images[1].contains("/upload/") && !images[0].equals(images[1]));
    }
}
