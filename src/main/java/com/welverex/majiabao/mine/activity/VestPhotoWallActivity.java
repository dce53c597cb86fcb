/*
 * Shows the album photos of the user whose uid arrives in the "user_uid" intent extra, in a
 * two-column grid, and opens a photo viewer when one is tapped. initData reads that uid, and
 * initParams sends it as to_uid when getPhotoList posts to the album list endpoint. getPhotoList
 * shows the loading dialog, hides it on both outcomes, and fills VestPhotoWallAdapter on a "0"
 * code. A tap hands the adapter's current data and the tapped position to browserPhoto. The list
 * is loaded only once, from initData.
 */
package com.welverex.majiabao.mine.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.MyPhotoItemBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.mine.adapter.VestPhotoWallAdapter;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VestPhotoWallActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_set_back;
    private RecyclerView rcy_photo;
    private VestPhotoWallAdapter wallAdapter;
    /**
     * Assigned in initData before getPhotoList runs; initParams reads it when building the
     * request.
     */
    private String uid;
    @Override
    public int initContentView() {
        return R.layout.activity_help_mj;
    }

    @Override
    public void initView() {
        super.initView();
        img_set_back=(ImageView)findViewById(R.id.img_set_back);
        rcy_photo=(RecyclerView)findViewById(R.id.rcy_photo) ;
    }

    @Override
    public void initData() {
        super.initData();
        uid = getIntent().getStringExtra("user_uid");
        img_set_back.setOnClickListener(VestPhotoWallActivity.this);
        rcy_photo.setLayoutManager(new GridLayoutManager(this,2));
        wallAdapter = new VestPhotoWallAdapter();
        // Adds 10dp, converted to pixels, between items; the first argument matches the 2-column
        // span count.
        rcy_photo.addItemDecoration(new GridSpacingItemDecoration(2, DpPxConversion.getInstance().dp2px(VestPhotoWallActivity.this,10),false));
        wallAdapter.bindToRecyclerView(rcy_photo);
        rcy_photo.setAdapter(wallAdapter);
        wallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //浏览相册
                List<MyPhotoItemBean> data = adapter.getData();
                browserPhoto(position,data);
            }
        });
        getPhotoList();
    }
    /**
     * 浏览相册
     */
    private void browserPhoto(int position, List<MyPhotoItemBean> list) {

        // The viewer is addressed only by class name; this ComponentName constructor pairs that
        // name with this app's package name, so the activity has to be declared in this app's
        // manifest.
        ComponentName componentName = new ComponentName(this, "com.welverex.sns.activity.PhotoViewActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        ArrayList<MyPhotoItemBean> hisPhotos = new ArrayList<>();
        // Copies only image_url into fresh beans, so the extra carries just the URLs; tapping the
        // third of 5 photos sends 5 URLs and position 2.
        for (int i=0;i<list.size();i++){
            MyPhotoItemBean photo = new MyPhotoItemBean();
            photo.setImage_url(list.get(i).getImage_url());
            hisPhotos.add(photo);
        }
        // ArrayList is Serializable, so this uses the Serializable putExtra overload, and the bean
        // type must be serializable too for the intent to be delivered.
        intent.putExtra("urls", hisPhotos);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_set_back) {
                finish();
        }
    }
    /**
     * 获取用户相册列表
     */
    private void getPhotoList() {
        showLoadingDialog();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object msg) {
                // A failure only hides the dialog; no message is shown.
                hideLoadingDialog();
            }
            @Override
            public void onSuccess(Object responseInfo) {
                hideLoadingDialog();
                Gson gson = new Gson();
                //解析
                Type type = new TypeToken<BaseListBean<MyPhotoItemBean>>() {
                }.getType();
                BaseListBean<MyPhotoItemBean> status = gson.fromJson(((String) responseInfo), type);
                if ("0".equals(status.getCode())) {
                    // Missing data or a null list leaves the adapter's current contents unchanged.
                    if (status.getData() != null && status.getData().getList() != null) {
                        List<MyPhotoItemBean> list = status.getData().getList();
                        wallAdapter.setNewData(list);
                    }
                } else {
                    Toast.makeText(VestPhotoWallActivity.this, status.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        }, "post", initParams(), "api/User.Album/lists");
    }
    private HashMap<String, String> initParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", uid);
        map.put("_request_id", "0");
        map.put("_rows", "100");
        return map;
    }
}
