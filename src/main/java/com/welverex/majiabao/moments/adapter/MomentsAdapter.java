package com.welverex.majiabao.moments.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moments feed rows: author, text, pictures, likes and comments. The screen handles the child
 * clicks R.id.iv_head (author), R.id.img_report (delete or report), R.id.tv_love and
 * R.id.tv_comments; a tap on a picture opens the photo viewer here.
 */
public class MomentsAdapter extends BaseQuickAdapter<MomentsListBean.ListBean, BaseViewHolder> {
    /**
     * Picture adapters per moment id, reused when a row is bound again (after a like or a comment).
     */
    private final Map<String, PictureAdapter> pictureAdapters = new HashMap<>();

    /**
     * Each moment row uses this layout; the picture grid inside it gets its own adapter in
     * bindPictures.
     */
    public MomentsAdapter() {
        super(R.layout.vest_item_moments);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean item) {
        CircleImageView head = helper.getView(R.id.iv_head);
        Glide.with(mContext).load(item.getAvatar()).into(head);
        helper.setText(R.id.tv_moment_nickname, item.getNickname());
        // Sex "1" is a man; anything else shows the woman icon, as elsewhere in the app.
        helper.setImageResource(R.id.img_moment_sex, TextUtils.equals(item.getSex(), "1") ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_woman);
        helper.setText(R.id.tv_moment_time, item.getCreate_at());
        helper.setText(R.id.tv_moment_content, item.getContent());
        // setGone shows the view when the second argument is true, so a null or empty text hides
        // the content line.
        helper.setGone(R.id.tv_moment_content, !TextUtils.isEmpty(item.getContent()));

        bindPictures(helper, item);

        // Only "1" counts as liked; null, "0" or any other value shows the empty heart in grey.
        boolean loved = TextUtils.equals(item.getIs_love(), "1");
        // A null or empty count is shown as "0", for example "♡ 0".
        helper.setText(R.id.tv_love, (loved ? "♥ " : "♡ ") + countOf(item.getLove_count()));
        helper.setTextColor(R.id.tv_love, loved ? Color.parseColor("#FC2968") : Color.parseColor("#999999"));
        helper.setText(R.id.tv_comments, "评论 " + countOf(item.getComment_count()));

        LinearLayout commentLayout = helper.getView(R.id.ll_moment_comments);
        // Row views are reused, so the comment lines of the moment bound before are removed first;
        // without this they would pile up on each bind.
        commentLayout.removeAllViews();
        List<MomentsListBean.ListBean.CommentBean> comments = item.getComments();
        if (comments != null) {
            for (MomentsListBean.ListBean.CommentBean comment : comments) {
                TextView line = (TextView) View.inflate(mContext, R.layout.vest_item_moment_comment, null);
                line.setText(comment.getNickname() + "：" + comment.getContent());
                commentLayout.addView(line);
            }
        }
        // The comment block is hidden when comments is null or empty.
        helper.setGone(R.id.ll_moment_comments, comments != null && !comments.isEmpty());

        // These child clicks go to the screen's item-child listener and are registered again on
        // every bind.
        helper.addOnClickListener(R.id.iv_head, R.id.img_report, R.id.tv_love, R.id.tv_comments);
    }

    private void bindPictures(BaseViewHolder helper, MomentsListBean.ListBean item) {
        RecyclerView photos = helper.getView(R.id.rv_moment_photos);
        List<String> imgs = item.getImgs();
        // With no pictures the grid is hidden and its adapter is left as it was.
        if (imgs == null || imgs.isEmpty()) {
            photos.setVisibility(View.GONE);
            return;
        }
        photos.setVisibility(View.VISIBLE);
        // The grid is set up once per row view; the tag marks it as done.
        if (photos.getTag() == null) {
            photos.setTag(Boolean.TRUE);
            photos.setLayoutManager(new GridLayoutManager(mContext, 3));
            // Added only once with the layout manager, because each addItemDecoration call stacks
            // another spacing of 5 dp.
            photos.addItemDecoration(new GridSpacingItemDecoration(3, DpPxConversion.getInstance().dp2px(mContext, 5), false));
        }
        // Keyed by moment id. A kept adapter holds the imgs list it was made with, so a moment
        // keeps the same pictures until setClearMap.
        PictureAdapter adapter = pictureAdapters.get(item.getId());
        if (adapter == null) {
            adapter = new PictureAdapter(imgs);
            pictureAdapters.put(item.getId(), adapter);
        }
        photos.setAdapter(adapter);
    }

    /**
     * Null or empty gives "0"; any other text is returned unchanged.
     */
    private static String countOf(String count) {
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    /**
     * Whether the moment at the data position is the one with this id.
     */
    public boolean holdsMoment(int position, String momentsId) {
        // False for a position outside the data or a row with another id, so an old position
        // cannot change a different moment.
        return position >= 0 && position < getData().size()
                && TextUtils.equals(getData().get(position).getId(), momentsId);
    }

    /**
     * Appends a newly written comment to the moment at the data position and redraws its row.
     */
    public void setUpdateItemComment(int position, MomentsListBean.ListBean.CommentBean comment) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= getData().size()) {
            return;
        }
        MomentsListBean.ListBean item = getData().get(position);
        List<MomentsListBean.ListBean.CommentBean> comments = item.getComments();
        // A moment that had no comments gets a new list here, and the bean keeps it.
        if (comments == null) {
            comments = new ArrayList<>();
            item.setComments(comments);
        }
        comments.add(comment);
        // The position is a data position; headers shift the adapter position, so the header count
        // is added.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /**
     * Adds one to the comment count of the moment at the data position.
     */
    public void setUpdateItemCommentNum(MomentsAdapter adapter, int position) {
        // Works on the adapter passed in, not on this one.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        MomentsListBean.ListBean item = adapter.getData().get(position);
        // Null or empty counts as 0, so "" becomes "1" and "4" becomes "5"; text that is not a
        // number throws NumberFormatException.
        int count = TextUtils.isEmpty(item.getComment_count()) ? 0 : Integer.parseInt(item.getComment_count());
        item.setComment_count(String.valueOf(count + 1));
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }

    /**
     * Sets the like state ("1" liked, "0" not) and the server's like count of one moment.
     */
    public void setIsLoveChange(MomentsAdapter adapter, int position, String isLove, String loveCount) {
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        MomentsListBean.ListBean item = adapter.getData().get(position);
        // Both values are stored as given; nothing here recomputes the count.
        item.setIs_love(isLove);
        item.setLove_count(loveCount);
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }

    /**
     * Drops the kept picture adapters, when the screen goes away.
     */
    public void setClearMap() {
        pictureAdapters.clear();
    }

    /**
     * The pictures of one moment; a tap opens the viewer at that picture.
     */
    private static class PictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        PictureAdapter(List<String> urls) {
            super(R.layout.vest_item_moment_photo, urls);
            // A tap on any cell opens the viewer at that cell's position.
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    openViewer(position);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, String url) {
            ImageView imageView = helper.getView(R.id.iv_moment_photo);
            Glide.with(mContext).load(url).into(imageView);
        }

        private void openViewer(int position) {
            // The viewer gets every picture of the moment, each wrapped in a MyPhotoItemBean, plus
            // the index of the tapped one.
            ArrayList<MyPhotoItemBean> urls = new ArrayList<>();
            for (String url : getData()) {
                MyPhotoItemBean bean = new MyPhotoItemBean();
                bean.setImage_url(url);
                urls.add(bean);
            }
            Intent intent = new Intent();
            // The activity is named by a string, so the compiler cannot check it; if no such
            // activity exists, startActivity throws ActivityNotFoundException.
            intent.setComponent(new ComponentName(mContext, "com.welverex.sns.activity.PhotoViewActivity"));
            intent.putExtra("urls", urls);
            intent.putExtra("position", position);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android refuses the start.
            if (!(mContext instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
