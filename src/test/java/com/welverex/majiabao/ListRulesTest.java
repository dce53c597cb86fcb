/*
 * Tests list adapters and a chat bean directly, outside any screen. Rows are bound from inline
 * JSON through Gson into a RecyclerView on a bare Activity, then the views of each row are
 * checked: visibility, drawables, text and colours. The chat bean's item-type rule and the picture
 * grid's add cell and cap are checked as well. The current user is set to uid 7 through
 * PreferenceUtils and the customer-service uid to 100 through AppConfig, and these values decide
 * which rows count as one's own or as sent.
 */
package com.welverex.majiabao;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.MyPhotoItemBean;
import com.common.sns.utils.AppConfig;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.chat.adapter.RoomCommentAdapter;
import com.welverex.majiabao.chat.adapter.RoomPersonAdapter;
import com.welverex.majiabao.chat.adapter.VestRoomMemberAdapter;
import com.welverex.majiabao.chat.bean.MyCustomeChatBean;
import com.welverex.majiabao.chat.bean.RoomCommentBean;
import com.welverex.majiabao.chat.bean.RoomPersonBean;
import com.welverex.majiabao.chat.bean.VestRoomMemberBean;
import com.welverex.majiabao.mine.adapter.PersonPhotoTwoAdapter;
import com.welverex.majiabao.mine.adapter.PicAddAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welverex.majiabao.TestSupport.image;
import static org.junit.Assert.assertEquals;

/** Job 28: the rules of the list pieces no screen uses yet, as their comments state them. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /** Binds the rows (JSON array) through the adapter into a new list and returns it. */
    private static <T> RecyclerView bind(Activity activity, BaseQuickAdapter<T, ?> adapter, Class<T> bean, String rows) {
        // The JSON below uses unquoted keys and single quotes, which Gson's lenient parsing in
        // fromJson(String) accepts. TypeToken.getParameterized builds List<bean> so the adapter
        // receives typed beans.
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        adapter.setNewData(new Gson().fromJson(rows, TypeToken.getParameterized(List.class, bean).getType()));
        return list;
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** Creator badges, sex styling, follow icons and their flip, the highlighted photo, own comments, tile width. */
    @Test
    public void adapterRowRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The comment rows below expect uid 7 to be treated as the current user.
        PreferenceUtils.getInstance().putString("user_uid", "7");

        // Member rows: is_creator '1' shows the creator badge; sex '1' shows the man icon, while a
        // missing sex shows the woman icon; is_attention '1' or '0' picks the follow or unfollow
        // icon.
        VestRoomMemberAdapter members = new VestRoomMemberAdapter();
        RecyclerView list = bind(activity, members, VestRoomMemberBean.class,
                "[{uid:'7',is_creator:'1',sex:'1',is_attention:'1'},{uid:'8',is_creator:'0',is_attention:'0'}]");
        assertEquals(View.VISIBLE, shown(list.getChildAt(0), R.id.tv_is_create));
        assertEquals(View.GONE, shown(list.getChildAt(1), R.id.tv_is_create));
        assertEquals(R.mipmap.icon_sex_man, image(list.getChildAt(0), R.id.img_sex));
        assertEquals(R.mipmap.icon_sex_woman, image(list.getChildAt(1), R.id.img_sex));
        assertEquals(R.mipmap.icon_follow_pond_vest, image(list.getChildAt(0), R.id.img_follow));
        assertEquals(R.mipmap.icon_unfollow_pond_vest, image(list.getChildAt(1), R.id.img_follow));
        // setAttention(adapter, "1", 1) marks row 1 as followed, and the bound row's icon changes
        // without rebinding the list.
        members.setAttention(members, "1", 1);
        assertEquals(R.mipmap.icon_follow_pond_vest, image(list.getChildAt(1), R.id.img_follow));

        RoomPersonAdapter persons = new RoomPersonAdapter();
        // A missing is_attention reads as not followed. setUpdateItemFollow(adapter, "0", 0) then
        // turns row 0 back to unfollowed.
        list = bind(activity, persons, RoomPersonBean.class, "[{nickname:'a',is_attention:'1'},{nickname:'b'}]");
        assertEquals(R.mipmap.icon_chat_room_follow, image(list.getChildAt(0), R.id.img_follow));
        assertEquals(R.mipmap.icon_chat_room_un_follow, image(list.getChildAt(1), R.id.img_follow));
        persons.setUpdateItemFollow(persons, "0", 0);
        assertEquals(R.mipmap.icon_chat_room_un_follow, image(list.getChildAt(0), R.id.img_follow));
        // Each tile is a third of the screen width minus 30 dp, where dp is rounded as 30 *
        // density + 0.5. For example, at density 2.0 and 720 px: (720 - 60) / 3 = 220 px.
        float density = activity.getResources().getDisplayMetrics().density;
        int width = activity.getResources().getDisplayMetrics().widthPixels - (int) (30 * density + 0.5f);
        assertEquals(width / 3, list.getChildAt(1).findViewById(R.id.rl_bottom).getLayoutParams().width);

        PersonPhotoTwoAdapter photos = new PersonPhotoTwoAdapter();
        // Only the row at the current index shows rl_photo: row 0 at first, and only row 2 after
        // setIndex(2).
        list = bind(activity, photos, MyPhotoItemBean.class, "[{id:'1'},{id:'2'},{id:'3'}]");
        assertEquals(View.VISIBLE, shown(list.getChildAt(0), R.id.rl_photo));
        photos.setIndex(2);
        assertEquals(View.GONE, shown(list.getChildAt(0), R.id.rl_photo));
        assertEquals(View.GONE, shown(list.getChildAt(1), R.id.rl_photo));
        assertEquals(View.VISIBLE, shown(list.getChildAt(2), R.id.rl_photo));

        // A comment from uid 7 is labelled 我： in 0xFFFF4636. Others show their nickname followed
        // by a full-width colon, in 0xFF999999.
        list = bind(activity, new RoomCommentAdapter(), RoomCommentBean.class,
                "[{uid:'7',nickname:'me',content:'x'},{uid:'8',nickname:'Ann',content:'y'}]");
        TextView mine = list.getChildAt(0).findViewById(R.id.tv_name);
        TextView theirs = list.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("我：", mine.getText().toString());
        assertEquals(0xFFFF4636, mine.getCurrentTextColor());
        assertEquals("Ann：", theirs.getText().toString());
        assertEquals(0xFF999999, theirs.getCurrentTextColor());
    }

    /**
     * Builds a chat bean from fromUser, toUid and data.type, presets its type to -1 and reads it
     * back. As the last case below shows, -1 is still returned when neither side of the pair is
     * the customer service.
     */
    private static int itemType(String type, String from, String to) {
        String json = "{fromUser:{uid:'" + from + "'},toUser:{uid:'" + to + "'},data:{type:'" + type + "'}}";
        MyCustomeChatBean<?> bean = new Gson().fromJson(json, MyCustomeChatBean.class);
        bean.setItemType(-1);
        return bean.getItemType();
    }

    /** Chat item types by who of the pair is the customer service; the picture grid's add cell and cap. */
    @Test
    public void chatItemTypesAndAddCell() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With customer service uid 100, a message from 100 counts as received and one to 100 as
        // sent. call_video and call_voice map to the call-result types, and a message from 100 to
        // 100 counts as received.
        AppConfig.getInstance().putString("customeService", "100");
        assertEquals(MyCustomeChatBean.ITEM_TYPE_TEXT_RECEIVE, itemType("text", "100", "7"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_TEXT_SEND, itemType("text", "7", "100"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_GIFT_SEND, itemType("gift", "7", "100"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_GIFT_RECEIVE, itemType("gift", "100", "7"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_VOICE_SEND, itemType("voice", "7", "100"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_VIDEO_RESULT_RECEIVE, itemType("call_video", "100", "7"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_VOICE_RESULT_SEND, itemType("call_voice", "7", "100"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_BURN_IMAGE_RECEIVE, itemType("burn", "100", "7"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_IMAGE_RECEIVE, itemType("image", "100", "100"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_PRIVATE_IMAGE_SEND, itemType("private_image", "7", "100"));
        assertEquals(MyCustomeChatBean.ITEM_TYPE_PRIVATE_IMAGE_RECEIVE, itemType("private_image", "100", "7"));
        assertEquals(-1, itemType("text", "7", "8"));

        // A null picture list gives zero cells.
        assertEquals(0, new PicAddAdapter(activity, null).getCount());
        List<String> pictures = new ArrayList<>(Arrays.asList("a.png", "b.png"));
        PicAddAdapter grid = new PicAddAdapter(activity, pictures);
        int[] clicks = new int[2];
        grid.setClickListener(new PicAddAdapter.OnClickListener() {
            @Override
            public void add() {
                clicks[0]++;
            }

            @Override
            public void delete(int position) {
                clicks[1] = position;
            }
        });
        FrameLayout parent = new FrameLayout(activity);
        // Two pictures give three cells: the two pictures plus a trailing add cell at position 2.
        assertEquals(3, grid.getCount());
        View add = grid.getView(2, null, parent);
        assertEquals(View.VISIBLE, shown(add, R.id.add_img));
        assertEquals(View.GONE, shown(add, R.id.pic_img));
        View picture = grid.getView(1, add, parent); // a recycled cell becomes a picture again
        assertEquals(View.GONE, shown(picture, R.id.add_img));
        assertEquals(View.VISIBLE, shown(picture, R.id.delete_img));
        // The delete click reports the cell position (1), and the add cell calls add() exactly
        // once.
        picture.findViewById(R.id.delete_img).performClick();
        grid.getView(2, null, parent).findViewById(R.id.add_img).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);

        // The adapter reads the list it was given. With four pictures the count stays 3 under the
        // default cap, and position 2 shows a picture instead of the add cell. Raising the cap to
        // 5 gives four pictures plus the add cell.
        pictures.addAll(Arrays.asList("c.png", "d.png"));
        assertEquals(3, grid.getCount());
        assertEquals(View.GONE, shown(grid.getView(2, null, parent), R.id.add_img));
        grid.setMaxCount(5);
        assertEquals(5, grid.getCount());
        assertEquals(View.VISIBLE, shown(grid.getView(4, null, parent), R.id.add_img));
    }
}
