/*
 * getBundleData reads and clamps the extras. initView binds the back button, and initData builds a
 * horizontal RecyclerView with one full-width page per photo. A PagerSnapHelper makes swipes stop
 * on whole pages. A scroll listener on the view tree keeps the "n/total" label on the first
 * visible page, and initData relies on urls and position already being set.
 */
package com.welverex.sns.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo viewer. Callers pass "urls" (an ArrayList of MyPhotoItemBean, only image_url
 * set) and "position" (the photo shown first). One photo per page, with an "n/total" index.
 */
public class PhotoViewActivity extends BaseActivity {

    private RecyclerView rvPhoto;
    private TextView tvIndex;
    private LinearLayoutManager layoutManager;
    private List<MyPhotoItemBean> urls;
    private int position;

    @Override
    public int initContentView() {
        return R.layout.sns_activity_photo_view;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void getBundleData() {
        urls = (List<MyPhotoItemBean>) getIntent().getSerializableExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // Clamps the start to a valid index. With 5 photos a position of 9 becomes 4 and -2
        // becomes 0. With an empty list, min gives -1 and max lifts it to 0.
        position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), urls.size() - 1));
    }

    @Override
    public void initView() {
        rvPhoto = findViewById(R.id.rv_photo);
        tvIndex = findViewById(R.id.tv_index);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPhoto.setLayoutManager(layoutManager);
        rvPhoto.setAdapter(new PhotoAdapter());
        // The snap helper settles each fling on a single page, so the first visible item is the
        // page being shown.
        new PagerSnapHelper().attachToRecyclerView(rvPhoto);
        // The list jumps to the requested photo, and the label is set at once because no scroll
        // has fired yet.
        rvPhoto.scrollToPosition(position);
        showIndex(position);
        // The listener fires on every scroll step. Mid-swipe the first visible item is the
        // left-hand page, so the label changes once that page leaves the screen.
        rvPhoto.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int first = layoutManager.findFirstVisibleItemPosition();
                if (first != RecyclerView.NO_POSITION) {
                    showIndex(first);
                }
            }
        });
    }

    private void showIndex(int index) {
        // An empty list shows "0/0" instead of "1/0".
        tvIndex.setText(urls.isEmpty() ? "0/0" : (index + 1) + "/" + urls.size());
    }

    private class PhotoAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(PhotoViewActivity.this);
            // MATCH_PARENT in both directions makes each page as wide as the RecyclerView, giving
            // one photo per screen.
            imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new BaseViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Only image_url is read from each item, and Glide loads it straight into the holder's
            // root ImageView.
            Glide.with(PhotoViewActivity.this).load(urls.get(position).getImage_url()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }
}
