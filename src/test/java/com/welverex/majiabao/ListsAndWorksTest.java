/*
 * Covers the signed-in user's follow, fans, blacklist, works and photo-wall screens. Each screen
 * is opened through TestSupport.open and checked against server state read back through
 * TestSupport.list and call. Each test uses its own phone numbers, and follows() seeds three
 * accounts: the signed-in user follows one and is followed by the other. rows() waits for lists by
 * child count, and assertOpens checks a started activity's class and its user_uid extra. The works
 * tests drive the gallery picker, then download the uploaded files over HTTP with OkHttp to
 * compare their bytes.
 */
package com.welverex.majiabao;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.MyPhotoItemBean;
import com.google.gson.JsonArray;
import com.welverex.majiabao.home.activity.WanHuiPhotoInfoActivity;
import com.welverex.majiabao.mine.activity.FansAndFollowActivity;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.mine.activity.VestBlankListActivity;
import com.welverex.majiabao.mine.activity.VestMyFansActivity;
import com.welverex.majiabao.mine.activity.VestMyFollowActivity;
import com.welverex.majiabao.mine.activity.VestMyWorksActivity;
import com.welverex.majiabao.mine.activity.VestPhotoWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.welverex.majiabao.TestSupport.image;
import static com.welverex.majiabao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsAndWorksTest {

    /** Waits until the list shows n rows and returns it. */
    private static ViewGroup rows(Activity activity, int listId, int n) {
        ViewGroup list = activity.findViewById(listId);
        // The wait needs an exact count, so a wait for 0 also confirms that a row was removed.
        TestSupport.waitFor(() -> list.getChildCount() == n);
        return list;
    }

    private static void assertOpens(Activity activity, Class<?> type, String uid) {
        Intent intent = TestSupport.nextStarted(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(uid, intent.getStringExtra("user_uid"));
    }

    /** Signs in prefix + "1", which follows prefix + "2" and is followed by prefix + "3" (nicknames 用户0002, 用户0003). */
    private static String[][] follows(String prefix) {
        String[][] users = {TestSupport.signIn(prefix + "1"), TestSupport.account(prefix + "2"), TestSupport.account(prefix + "3")};
        TestSupport.call(users[0], "api/User.Attention/add", "to_uid", users[1][0]);
        TestSupport.call(users[2], "api/User.Attention/add", "to_uid", users[0][0]);
        return users;
    }

    /** Job 15: whom I follow (open profile, unfollow) and my fans (follow back flips the icon). */
    @Test
    public void followsAndFans() {
        String[][] users = follows("1381000000");
        String[] me = users[0];

        VestMyFollowActivity follows = TestSupport.open(VestMyFollowActivity.class);
        // The follow list holds only the followed account, and tapping its row opens that profile.
        View row = rows(follows, R.id.ry_follow, 1).getChildAt(0);
        assertEquals("用户0002", text(row, R.id.tv_name));
        row.performClick();
        assertOpens(follows, PersonDataActivity.class, users[1][0]);
        // Unfollowing from the row shows 取消关注成功, removes the row, and leaves the server's follow
        // list empty.
        row.findViewById(R.id.tv_follow).performClick();
        TestSupport.waitForToast("取消关注成功");
        rows(follows, R.id.ry_follow, 0);
        assertEquals(0, TestSupport.list(me, "api/User.Attention/lists").size());

        VestMyFansActivity fans = TestSupport.open(VestMyFansActivity.class);
        View fanRow = rows(fans, R.id.ry_follow, 1).getChildAt(0);
        assertEquals("用户0003", text(fanRow, R.id.tv_name));
        // The fan starts with the un-follow icon. Following back changes the icon in place, with
        // the row count staying 1, and the server then marks the fan with is_attention '1'.
        assertEquals(R.mipmap.icon_fans_un_follow_vest, image(fanRow, R.id.img_un_follow));
        fanRow.findViewById(R.id.img_un_follow).performClick();
        TestSupport.waitForToast("关注成功");
        ViewGroup list = fans.findViewById(R.id.ry_follow);
        TestSupport.waitFor(() -> list.getChildCount() == 1
                && image(list.getChildAt(0), R.id.img_un_follow) == R.mipmap.icon_fans_follow_vest);
        assertEquals("1", TestSupport.list(me, "api/User.Attention/fans").get(0).getAsJsonObject().get("is_attention").getAsString());
    }

    /** Job 16: the extra picks the tab (fans: follow-back state; follows: unfollow, which reloads the list). */
    @Test
    public void followAndFansTabs() {
        String[][] users = follows("1382000000");
        String[] me = users[0];

        // data_type '1' opens the fans tab: its indicator shows, the follow indicator hides, and
        // the fan's button offers 关注.
        FansAndFollowActivity fansTab = TestSupport.open(FansAndFollowActivity.class, "data_type", "1");
        assertEquals(View.VISIBLE, fansTab.findViewById(R.id.view_fans).getVisibility());
        assertEquals(View.GONE, fansTab.findViewById(R.id.view_follow).getVisibility());
        View row = rows(fansTab, R.id.rv_fans_list, 1).getChildAt(0);
        assertEquals("用户0003", text(row, R.id.tv_name));
        assertEquals("关注", text(row, R.id.tv_follow));
        row.findViewById(R.id.head_img).performClick();
        assertOpens(fansTab, PersonDataActivity.class, users[2][0]);

        // data_type '2' opens the follows tab. Its button reads 取消关注, and unfollowing reloads the
        // list to empty.
        FansAndFollowActivity followTab = TestSupport.open(FansAndFollowActivity.class, "data_type", "2");
        assertEquals(View.VISIBLE, followTab.findViewById(R.id.view_follow).getVisibility());
        row = rows(followTab, R.id.rv_fans_list, 1).getChildAt(0);
        assertEquals("用户0002", text(row, R.id.tv_name));
        assertEquals("取消关注", text(row, R.id.tv_follow));
        row.findViewById(R.id.tv_follow).performClick();
        TestSupport.waitForToast("取消关注成功");
        rows(followTab, R.id.rv_fans_list, 0);
        assertEquals(0, TestSupport.list(me, "api/User.Attention/lists").size());
    }

    /** Job 17: blocked users are listed; the avatar opens the profile; unblock removes the row. */
    @Test
    public void blacklist() {
        String[] me = TestSupport.signIn("13830000001");
        String[] other = TestSupport.account("13830000002");
        // The block is created directly in the backend, so the blacklist screen is the only UI
        // under test.
        TestSupport.backend().blockUser(me[0], other[0]);

        VestBlankListActivity activity = TestSupport.open(VestBlankListActivity.class);
        View row = rows(activity, R.id.ry_blanklist, 1).getChildAt(0);
        assertEquals("用户0002", text(row, R.id.tv_nickname));
        row.findViewById(R.id.img_head).performClick();
        assertOpens(activity, PersonDataActivity.class, other[0]);
        // Unblocking shows 解除拉黑成功, removes the row, and empties the server's blacklist.
        row.findViewById(R.id.tv_remove).performClick();
        TestSupport.waitForToast("解除拉黑成功");
        rows(activity, R.id.ry_blanklist, 0);
        assertEquals(0, TestSupport.list(me, "api/User.Black/lists").size());
    }

    /** Taps "upload" until the picker opens for max pictures (earlier uploads may still be landing). */
    private static MediaActivity picker(VestMyWorksActivity works, int max) {
        // The started intent is kept in a one-slot array because the lambda can only capture
        // effectively final variables.
        Intent[] intent = new Intent[1];
        // The upload tap is repeated until the picker asks for max pictures, because the limit
        // counts pictures uploaded but not yet sent as a work. For example, with one such picture
        // the limit is 4 - 1 = 3.
        TestSupport.waitFor(() -> {
            works.findViewById(R.id.tv_upload_photo).performClick();
            intent[0] = shadowOf(works).getNextStartedActivity();
            return intent[0].getIntExtra(MediaActivity.EXTRA_MAX_SIZE, 0) == max;
        });
        assertEquals(MediaActivity.class.getName(), intent[0].getComponent().getClassName());
        return TestSupport.open(MediaActivity.class, intent[0]);
    }

    private static byte[] fetch(String url) throws IOException {
        // try-with-resources closes the response after the body has been read fully into memory.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /**
     * Job 21: up to 4 picked originals are all uploaded and become one work; a next batch starts afresh
     * (4 again, only its own pictures); a tap opens the work's pictures.
     */
    @Test
    public void works() throws IOException {
        String[] me = TestSupport.signIn("13840000001");
        List<File> files = TestSupport.pictures(3);
        VestMyWorksActivity works = TestSupport.open(VestMyWorksActivity.class);
        // Picking files 0 and 2 as originals makes one work whose album holds two entries.
        TestSupport.choose(picker(works, 4), true, 0, 2);
        View row = rows(works, R.id.rcy_works, 1).getChildAt(0);
        assertEquals("2+", text(row, R.id.tv_photo));
        JsonArray album = TestSupport.list(me, "api/Third.Wanhui/lists").get(0).getAsJsonObject().getAsJsonArray("album");
        assertEquals(2, album.size());
        // The bytes are compared as strings in a set, which ignores upload order but still
        // requires both files' exact content.
        Set<String> sent = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            sent.add(Arrays.toString(fetch(album.get(i).getAsString())));
        }
        assertEquals(new HashSet<>(Arrays.asList(Arrays.toString(Files.readAllBytes(files.get(0).toPath())),
                Arrays.toString(Files.readAllBytes(files.get(2).toPath())))), sent);

        // A second pick (index 1, original flag off) creates a new work listed first with 1+, so
        // the earlier two pictures did not carry over.
        TestSupport.choose(picker(works, 4), false, 1);
        TestSupport.waitFor(() -> ((ViewGroup) works.findViewById(R.id.rcy_works)).getChildCount() == 2);
        row = ((ViewGroup) works.findViewById(R.id.rcy_works)).getChildAt(0);
        assertEquals("1+", text(row, R.id.tv_photo));

        ((ViewGroup) works.findViewById(R.id.rcy_works)).getChildAt(1).performClick();
        Intent intent = TestSupport.nextStarted(works);
        assertEquals(WanHuiPhotoInfoActivity.class.getName(), intent.getComponent().getClassName());
        WanHuiPhotoInfoActivity info = TestSupport.open(WanHuiPhotoInfoActivity.class, intent);
        RecyclerView strip = info.findViewById(R.id.rcy_works_two);
        assertEquals(2, strip.getChildCount());
        List<String> urls = new ArrayList<>();
        album.forEach(url -> urls.add(url.getAsString()));
        assertEquals(urls, ((BaseQuickAdapter) strip.getAdapter()).getData());
        RecyclerView pager = info.findViewById(R.id.rcy_works_one);
        assertEquals(2, pager.getChildCount());
        assertEquals(urls, ((BaseQuickAdapter) pager.getAdapter()).getData());
    }

    /** Job 21: a picture that cannot be uploaded adds no work and says so; the one uploaded is sent with the next pick. */
    @Test
    public void failedUploadGoesWithNextPick() throws IOException {
        String[] me = TestSupport.signIn("13840000002");
        List<File> files = TestSupport.pictures(3);
        VestMyWorksActivity works = TestSupport.open(VestMyWorksActivity.class);
        MediaActivity picker = picker(works, 4);
        // The file is deleted after the picker has listed it, so picking it makes its upload fail.
        assertTrue(files.get(1).delete());
        TestSupport.choose(picker, true, 0, 1);
        TestSupport.waitForToast("上传失败，请重试");
        // File 0 was uploaded but not sent, so the next picker allows only 3. No work exists yet
        // on the server.
        picker = picker(works, 3);
        assertEquals(0, TestSupport.list(me, "api/Third.Wanhui/lists").size());
        TestSupport.choose(picker, true, 1); // p2, now second
        // The new work holds two pictures, the held file 0 and the new pick, so it shows 2+.
        assertEquals("2+", text(rows(works, R.id.rcy_works, 1).getChildAt(0), R.id.tv_photo));
    }

    /** Job 22: a profile's "more photos" opens the wall of that user's album; a tap opens the viewer there. */
    @Test
    public void photoWallAndViewer() {
        TestSupport.signIn("13850000001");
        String[] other = TestSupport.account("13850000002");
        for (int i = 0; i < 3; i++) {
            // The album entries are bare URL strings; the checks below compare only the strings
            // and their positions.
            TestSupport.call(other, "api/User.Album/add", "image_url", "http://127.0.0.1:1/p" + i + ".png");
        }
        PersonDataActivity profile = TestSupport.open(PersonDataActivity.class, "user_uid", other[0]);
        profile.findViewById(R.id.tv_more_photo).performClick();
        Intent intent = TestSupport.nextStarted(profile);
        assertEquals(VestPhotoWallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(other[0], intent.getStringExtra("user_uid"));

        VestPhotoWallActivity wall = TestSupport.open(VestPhotoWallActivity.class, intent);
        // Tapping the second tile starts the viewer, named here by class string, with position 1
        // and all three photo beans in urls.
        rows(wall, R.id.rcy_photo, 3).getChildAt(1).performClick();
        Intent view = TestSupport.nextStarted(wall);
        assertEquals("com.welverex.sns.activity.PhotoViewActivity", view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        List<MyPhotoItemBean> urls = (List<MyPhotoItemBean>) view.getSerializableExtra("urls");
        assertEquals(3, urls.size());
        assertEquals("http://127.0.0.1:1/p1.png", urls.get(1).getImage_url());

        // The viewer lays out all three pages and scrolls to position 1. Its label is one-based,
        // so it reads 2/3.
        Activity viewer = TestSupport.follow(view);
        RecyclerView pages = viewer.findViewById(R.id.rv_photo);
        assertEquals(3, pages.getChildCount());
        TestSupport.waitFor(() -> ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition() == 1);
        assertEquals("2/3", text(viewer, R.id.tv_index));
    }
}
