/*
 * Drives MainActivity's bottom tabs, and the screens they open, under Robolectric. TestSupport
 * helpers sign users in, create accounts and call API paths that return JSON, so each test can
 * seed data before the UI loads and read server state back after a tap. home() selects a tab and
 * keeps its ActivityController in main, so later steps can pause, resume or destroy the page.
 * Started activities are read back from Robolectric's shadows and checked by class name and
 * extras. Dialogs and toasts are read through ShadowDialog and ShadowToast, and asynchronous
 * replies are awaited with TestSupport.waitFor.
 */
package com.welverex.majiabao;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.skyfishjy.library.RippleBackground;
import com.welverex.majiabao.chat.activity.ChatRoomActivity;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.activity.MeetActivity;
import com.welverex.majiabao.mine.activity.ComplainActivity;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.moments.activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

import static android.os.Looper.getMainLooper;
import static com.welverex.majiabao.TestSupport.image;
import static com.welverex.majiabao.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Controller of the MainActivity from the latest home() call. Tests pause and resume it to
     * make the feed reload, or destroy it to leave the page. It is null until home() runs.
     */
    private ActivityController<MainActivity> main;

    /** MainActivity of the signed-in user (picture permission granted) on the given bottom tab. */
    private MainActivity home(int tab) {
        // The grant is made on the application shadow before the activity is built, so no
        // permission request interrupts the tab or the picture picker later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // tab is the id of a bottom radio button, such as R.id.rbt_one for the meet tab.
        main = TestSupport.mainTab(tab);
        return main.get();
    }

    /**
     * Takes the next activity that activity started and fails unless it targets the given class.
     * The intent is returned so callers can read its extras.
     */
    private static Intent started(Activity activity, Class<?> target) {
        Intent intent = TestSupport.nextStarted(activity);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The feed row showing this text, or null. */
    private static View row(RecyclerView rows, String content) {
        // Callers rely on the null result to check that a deleted moment has left the feed.
        return TestSupport.row(rows, R.id.tv_moment_content, content);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    /**
     * Returns the drawable resource id shown on the first row's follow button; callers compare it
     * with the follow and unfollow mipmaps.
     */
    private static int followIcon(RecyclerView rows) {
        return image(rows.getChildAt(0), R.id.img_follow);
    }

    /**
     * A tag counts as selected only when its label is drawn in the white colour resource. A change
     * to how selected tags are styled breaks every check that uses this.
     */
    private static boolean selected(RecyclerView tags, int i) {
        return ((TextView) tags.getChildAt(i).findViewById(R.id.txt_content)).getCurrentTextColor()
                == tags.getContext().getColor(R.color.white);
    }

    /**
     * Clicks the single option of the newest dialog and returns its label, so callers learn
     * whether the menu offered delete (删除) or report (举报).
     */
    private static String dialogChoice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView choice = dialog.findViewById(R.id.tv_dialog_report);
        choice.performClick();
        return choice.getText().toString();
    }

    /**
     * Creates a moment as user directly on the server and returns its id from data.id. This seeds
     * the feed without going through the edit screen.
     */
    private static String post(String[] user, String content) {
        return TestSupport.call(user, "api/Third.Moments/addMoments", "content", content)
                .getAsJsonObject("data").get("id").getAsString();
    }

    /** Job 6: tag rows and folding, "more" opens the hobby dialog, meet → 5 s → chat room with the gender; back or the back key cancels; report. */
    @Test
    public void meetTab() {
        TestSupport.signIn("13700000601");
        MainActivity activity = home(R.id.rbt_one);
        RecyclerView sex = activity.findViewById(R.id.rcy_sex);
        // Four children appear: child 0 holds the fold header, and child 1 is the tag selected at
        // start.
        assertEquals(4, sex.getChildCount());
        assertTrue(selected(sex, 1));
        // Picking child 3 clears child 1, so the gender tags allow a single choice.
        sex.getChildAt(3).performClick();
        assertTrue(selected(sex, 3) && !selected(sex, 1));
        View header = ((ViewGroup) sex.getChildAt(0)).getChildAt(0);
        // The first header click folds the list to one child. The second click unfolds it, and the
        // earlier choice of child 3 is still selected.
        header.performClick();
        assertEquals(1, sex.getChildCount());
        header.performClick();
        assertTrue(sex.getChildCount() == 4 && selected(sex, 3));

        ((RecyclerView) activity.findViewById(R.id.rcy_hobby)).getChildAt(3).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        assertEquals(6, ((RecyclerView) more.findViewById(R.id.rcy_text)).getChildCount());

        activity.findViewById(R.id.img_meet).performClick();
        Intent meet = started(activity, MeetActivity.class);
        // "2" is the gender the test expects after child 3 was picked above; reordering the tags
        // changes the expected value.
        assertEquals("2", meet.getStringExtra("gender"));
        // The ripple repeats forever: its frames wait for the clock instead of advancing it while idling.
        ShadowChoreographer.setPaused(true);
        MeetActivity waiting = Robolectric.buildActivity(MeetActivity.class, meet).setup().get();
        RippleBackground ripple = waiting.findViewById(R.id.pipplebg);
        assertTrue(ripple.isRippleAnimationRunning());
        // Idling 4 s starts nothing. One more second, 5 s in all, starts ChatRoomActivity with the
        // same gender extra, finishes the waiting page and stops its ripple.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(waiting).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chat = started(waiting, ChatRoomActivity.class);
        assertEquals("2", chat.getStringExtra("gender"));
        assertTrue(waiting.isFinishing() && !ripple.isRippleAnimationRunning());

        // Two more waiting pages test cancelling: one is left through the back button, the other
        // through the back key.
        MeetActivity left = Robolectric.buildActivity(MeetActivity.class, meet).setup().get();
        left.findViewById(R.id.img_back).performClick();
        ActivityController<MeetActivity> keyed = Robolectric.buildActivity(MeetActivity.class, meet).setup();
        keyed.get().onBackPressed();
        keyed.pause().stop().destroy(); // as the system does after the back key's finish
        // Six seconds is past the 5 s delay, so a timer that survived either cancel would have
        // started the chat room by now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(left.isFinishing() && keyed.get().isFinishing());
        assertNull(shadowOf(left).getNextStartedActivity());
        assertNull(shadowOf(keyed.get()).getNextStartedActivity());

        // In the chat room, the report button's menu offers only 举报, and that choice opens
        // ComplainActivity.
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, chat).setup().get();
        room.findViewById(R.id.img_report).performClick();
        assertEquals("举报", dialogChoice());
        started(room, ComplainActivity.class);
    }

    /** Job 7: others per category; follow/unfollow flips the icon and reaches the server; a refusal leaves it; tap opens the profile. */
    @Test
    public void pondTab() throws InterruptedException {
        String[] me = TestSupport.signIn("13700000701");
        String[] a = TestSupport.account("13700000702");
        String[] b = TestSupport.account("13700000703");
        // b follows a before the tab loads. The waits below expect 用户0703 first on the default
        // category and 用户0702 first on the second (tv_cate_two).
        TestSupport.call(b, "api/User.Attention/add", "to_uid", a[0]);
        MainActivity activity = home(R.id.rbt_two);
        RecyclerView rows = activity.findViewById(R.id.rcy_nearby);
        TestSupport.waitFor(() -> rows.getChildCount() > 1 && "用户0703".equals(text(rows.getChildAt(0), R.id.tv_nickname)));
        activity.findViewById(R.id.tv_cate_two).performClick();
        TestSupport.waitFor(() -> "用户0702".equals(text(rows.getChildAt(0), R.id.tv_nickname)));

        // Each icon change is awaited because it follows a server reply. The follow list, fetched
        // straight from the server, must then contain a's uid and later lose it.
        assertEquals(R.mipmap.icon_unfollow_pond_vest, followIcon(rows));
        click(rows.getChildAt(0), R.id.img_follow);
        TestSupport.waitFor(() -> followIcon(rows) == R.mipmap.icon_follow_pond_vest);
        String follows = "api/User.Attention/lists";
        assertTrue(TestSupport.call(me, follows).toString().contains(a[0]));
        click(rows.getChildAt(0), R.id.img_follow);
        TestSupport.waitFor(() -> followIcon(rows) == R.mipmap.icon_unfollow_pond_vest);
        assertFalse(TestSupport.call(me, follows).toString().contains(a[0]));

        rows.getChildAt(0).performClick();
        // Tapping the row itself, not the follow button, opens a's profile with the uid in
        // user_uid.
        assertEquals(a[0], started(activity, PersonDataActivity.class).getStringExtra("user_uid"));

        // With the session logged out on the server, the follow request is refused: 请先登录 is
        // toasted and the icon stays on unfollowed.
        TestSupport.call(me, "api/User.Account/logout");
        click(rows.getChildAt(0), R.id.img_follow);
        TestSupport.waitForToast("请先登录");
        assertEquals(R.mipmap.icon_unfollow_pond_vest, followIcon(rows));

        // The reply reaches a page already left.
        click(rows.getChildAt(0), R.id.img_follow);
        // The page is destroyed right after the request. The 500 ms sleep gives the reply time to
        // arrive, and idling the main looper delivers it, so any exception thrown while handling
        // it on the dead page surfaces in this test.
        main.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    /** Job 8: paging, own moment deleted, others reported, avatar, like with the server's count, comment, "following", refresh. */
    @Test
    public void momentsFeed() {
        String[] me = TestSupport.signIn("13700000801");
        String[] o = TestSupport.account("13700000802");
        String[] p = TestSupport.account("13700000803");
        // The 21 moments by o, plus p's and mine, make at least 23, which is more than one 20-row
        // page.
        for (int i = 1; i <= 21; i++) {
            post(o, "o" + i);
        }
        String pid = post(p, "p");
        post(me, "mine");
        // o likes p's moment, so it starts with one like. The like checks below then expect 2
        // after my like and 1 after undoing it.
        TestSupport.call(o, "api/Third.Moments/love", "moments_id", pid);
        // all is the server's full count, fetched with a page size of 1000 so one reply holds
        // every moment. Loading more in the feed must end at this count.
        int all = TestSupport.call(me, "api/Third.Moments/listMoments", "_rows", "1000")
                .getAsJsonObject("data").getAsJsonArray("list").size();

        MainActivity activity = home(R.id.rbt_three);
        RecyclerView rows = activity.findViewById(R.id.moments_rv);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The first page holds 20 rows, with my moment, the newest, on top.
        TestSupport.waitFor(() -> rows.getChildCount() == 20);
        assertEquals("mine", text(rows.getChildAt(0), R.id.tv_moment_content));
        // Loading more reaches all rows. Pausing and resuming the activity reloads from the first
        // page, so the count drops back to 20.
        refresh.autoLoadMore();
        TestSupport.waitFor(() -> rows.getChildCount() == all);
        main.pause().resume();
        TestSupport.waitFor(() -> rows.getChildCount() == 20);

        // On my own moment the menu offers 删除. After the delete, the feed still shows 20 rows and
        // none of them reads "mine".
        click(row(rows, "mine"), R.id.img_report);
        assertEquals("删除", dialogChoice());
        TestSupport.waitFor(() -> rows.getChildCount() == 20 && row(rows, "mine") == null);

        // On another user's moment the menu offers 举报, which opens ComplainActivity with p's uid
        // in toUid. The avatar opens p's profile.
        click(row(rows, "p"), R.id.img_report);
        assertEquals("举报", dialogChoice());
        assertEquals(p[0], started(activity, ComplainActivity.class).getStringExtra("toUid"));
        click(row(rows, "p"), R.id.iv_head);
        assertEquals(p[0], started(activity, PersonDataActivity.class).getStringExtra("user_uid"));

        // The like label carries the server's count: one tap turns ♡ 1 into ♥ 2, and a second tap
        // goes back to ♡ 1.
        click(row(rows, "p"), R.id.tv_love);
        TestSupport.waitFor(() -> "♥ 2".equals(text(row(rows, "p"), R.id.tv_love)));
        click(row(rows, "p"), R.id.tv_love);
        TestSupport.waitFor(() -> "♡ 1".equals(text(row(rows, "p"), R.id.tv_love)));

        // Sending with an empty field only toasts 请输入评论内容. The same popup is then reused for the
        // real comment.
        click(row(rows, "p"), R.id.tv_comments);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.tv_pop_comment_send).performClick();
        assertEquals("请输入评论内容", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) popup.findViewById(R.id.edt_pop_comment)).setText("好看");
        popup.findViewById(R.id.tv_pop_comment_send).performClick();
        // A sent comment raises the label to 评论 1, adds "nickname：text" as the first comment line
        // and closes the popup.
        TestSupport.waitFor(() -> "评论 1".equals(text(row(rows, "p"), R.id.tv_comments)));
        ViewGroup comments = row(rows, "p").findViewById(R.id.ll_moment_comments);
        assertEquals("用户0801：好看", ((TextView) comments.getChildAt(0)).getText().toString());
        assertFalse(popup.isShowing());
        // A comment written on another moment, in a profile opened over the feed, stays off the feed.
        PersonDataActivity profile = TestSupport.open(PersonDataActivity.class, "user_uid", o[0]);
        RecyclerView profileRows = profile.findViewById(R.id.rcy_moments);
        TestSupport.waitFor(() -> profileRows.getChildCount() > 0);
        click(profileRows.getChildAt(0), R.id.tv_comments);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_pop_comment)).setText("不错");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_comment_send).performClick();
        TestSupport.waitFor(() -> "评论 1".equals(text(profileRows.getChildAt(0), R.id.tv_comments)));
        // The p row in the feed still reads 评论 1, so the comment made in the profile did not reach
        // the feed's rows.
        assertEquals("评论 1", text(row(rows, "p"), R.id.tv_comments));

        // Loading more now ends at all - 1, because my moment was deleted.
        refresh.autoLoadMore();
        TestSupport.waitFor(() -> rows.getChildCount() == all - 1);
        // After following p on the server, the second category shows p's moment as its only row.
        TestSupport.call(me, "api/User.Attention/add", "to_uid", p[0]);
        activity.findViewById(R.id.tv_cate_two).performClick();
        TestSupport.waitFor(() -> rows.getChildCount() == 1 && row(rows, "p") != null);
        // A new moment by p appears on top after a refresh, which makes two rows.
        post(p, "p2");
        refresh.autoRefresh();
        TestSupport.waitFor(() -> rows.getChildCount() == 2 && "p2".equals(text(rows.getChildAt(0), R.id.tv_moment_content)));
    }

    /** Job 9: empty text, then no picture, refused; two picked originals upload to the backend; the moment shows in the feed. */
    @Test
    public void postMoment() throws Exception {
        String[] me = TestSupport.signIn("13700000901");
        MainActivity activity = home(R.id.rbt_three);
        activity.findViewById(R.id.tv_add).performClick();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started(activity, EditActivity.class)).setup().get();
        View publish = edit.findViewById(R.id.iv_fabu);
        // Publishing is refused first for empty text, then for having no picture, and the button
        // stays enabled after both refusals.
        publish.performClick();
        assertEquals("请输入内容", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) edit.findViewById(R.id.circle_edt)).setText("今天去爬山");
        publish.performClick();
        assertEquals("请选择图片", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(publish.isEnabled());

        // Two identical 4×4 PNGs are written to the app's external Pictures folder, where the test
        // expects the picker to list them. Their bytes are kept to compare with the uploads.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (String name : new String[]{"a.png", "b.png"}) {
            Files.write(new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).toPath(), png.toByteArray());
        }
        RecyclerView photos = edit.findViewById(R.id.my_photo_rv);
        // Cell 0 of the photo grid opens the picker.
        photos.getChildAt(0).performClick();
        MediaActivity picker = Robolectric.buildActivity(MediaActivity.class, started(edit, MediaActivity.class)).setup().get();
        // Picking items 0 and 1 with the original flag set gives three cells: the two pictures
        // plus the add cell.
        TestSupport.choose(picker, true, 0, 1);
        TestSupport.waitFor(() -> photos.getChildCount() == 3);
        publish.performClick();
        // The edit screen finishes only after publishing succeeds, and 发布成功 is then the latest
        // toast.
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("发布成功", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // The server's newest moment for me has two image URLs, and each one serves exactly the
        // PNG bytes written above, so the pictures were uploaded unchanged.
        JsonObject moment = TestSupport.call(me, "api/Third.Moments/listMoments", "to_uid", me[0])
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, moment.getAsJsonArray("imgs").size());
        for (JsonElement url : moment.getAsJsonArray("imgs")) {
            try (InputStream in = new URL(url.getAsString()).openStream()) {
                assertArrayEquals(png.toByteArray(), in.readAllBytes());
            }
        }
        // Pausing and resuming reloads the feed, and the new moment's row shows both pictures.
        main.pause().resume();
        RecyclerView rows = activity.findViewById(R.id.moments_rv);
        TestSupport.waitFor(() -> row(rows, "今天去爬山") != null);
        assertEquals(2, ((RecyclerView) row(rows, "今天去爬山").findViewById(R.id.rv_moment_photos)).getChildCount());
    }
}
