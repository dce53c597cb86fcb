/*
 * Shows the current user's works in a two-column grid and uploads new photos to them. initRequest
 * loads the grid for the uid saved in preferences, from initData and again on every onStart. To
 * upload, selectPhoto asks for storage permission and opens a multi-picker. callBack then sends
 * each picked image to OSS, and every success adds a PhotoItemBean with the image URL to
 * myPhotoList and posts message 0 to handler. When handler's photoCount reaches the number of
 * images picked, uploadWorks joins the collected URLs into one add request. On a "0" code it
 * clears myPhotoList and reloads the grid. photoCount, mediaList and myPhotoList are state shared
 * by these steps.
 */
package com.welverex.majiabao.mine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.oss.OssUploadCallback;
import com.common.sns.utils.OssUploader;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.home.activity.WanHuiPhotoInfoActivity;
import com.welverex.majiabao.mine.adapter.MyQaAdapter;
import com.welverex.majiabao.mine.bean.WorksBean;
import com.welverex.majiabao.moments.bean.PhotoItemBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.PermissionUtils;
import com.welverex.majiabao.utils.PicAndVideoUtils;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VestMyWorksActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private RecyclerView rcy_works;
    private MyQaAdapter myQaAdapter;
    private TextView tv_upload_photo;
    private BaseDialog dialog;
    private OssUploader ossUtils;
    /**
     * Images of the batch in flight; handler compares photoCount with its size and clears it after
     * submitting.
     */
    private List<MediaBean> mediaList;
    /**
     * Collects uploaded URLs across batches; it is emptied only when the add request returns "0",
     * and its size caps how many images the next pick may take.
     */
    private List<PhotoItemBean> myPhotoList = new ArrayList<>();
    private PermissionUtils permissionUtils;
    private PicAndVideoUtils.MultiCallBack callBack = new PicAndVideoUtils.MultiCallBack() {
        @Override
        public void callBack(ImageMultipleResultEvent result) {
            mediaList = result.getResult();
            // Counts this batch from zero, also after an earlier batch was left short by a failed upload.
            photoCount = 0;
            showLoadingDialog();
            // The flag picks which MediaBean path to upload, getOriginalPath() or getThumbnailBigPath().
            final boolean original = result.isOriginal();
            // Every image starts its own upload, and URLs join myPhotoList in the order the
            // uploads complete, not the order they were picked.
            for (final MediaBean file : mediaList) {
                String imagePath = original ? file.getOriginalPath() : file.getThumbnailBigPath();
                ossUtils.upload(imagePath, new OssUploadCallback() {
                    @Override
                    public void onSuccess(Object request, Object result, String objectKey) {

                        // The public URL is derived from the objectKey the uploader returns,
                        // before switching to the UI thread.
                        final String url = ossUtils.getUrl(objectKey);
                        // The dialog is hidden by the handler once the whole batch is uploaded.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Running on the UI thread keeps the myPhotoList update and the
                                // message on the same thread as handler, so the list and
                                // photoCount move together.
                                PhotoItemBean itemBean = new PhotoItemBean();
                                itemBean.setImage_url(url);
                                myPhotoList.add(itemBean);
                                // Message 0 is the only message handler acts on.
                                Message message = new Message();
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        });

                    }

                    @Override
                    public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                        // A failed upload never sends message 0. photoCount then never reaches
                        // mediaList.size(), so nothing is submitted for this batch; the uploaded
                        // ones go with the next pick.
                        hideLoadingDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VestMyWorksActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            }
        }
    };
    /**
     * Successful uploads counted so far in the current batch; callBack resets it and handler
     * raises it.
     */
    int photoCount = 0;
    /**
     * Created while the activity is being built on the main thread, so it is bound to the main
     * looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {

                case 0:
                    photoCount++;
                    // Example: picking 3 images makes mediaList.size() 3; the third message moves
                    // photoCount from 2 to 3 and only then triggers the submit.
                    if (photoCount == mediaList.size()) {//全部上传完成后提交
                        hideLoadingDialog();
                        uploadWorks(myPhotoList);
                        // Reset after submitting so stale counts don't carry into the next batch.
                        photoCount = 0;
                        mediaList.clear();
                    }
                    break;
            }

        }
    };


    @Override
    public int initContentView() {
        return R.layout.activity_my_qa;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = (ImageView) findViewById(R.id.img_back);
        rcy_works = (RecyclerView) findViewById(R.id.rcy_works);
        tv_upload_photo = (TextView) findViewById(R.id.tv_upload_photo);
    }

    @Override
    public void initData() {
        super.initData();
        permissionUtils = new PermissionUtils(VestMyWorksActivity.this);
        ossUtils = new OssUploader();
        dialog = new BaseDialog(this);
        img_back.setOnClickListener(this);
        tv_upload_photo.setOnClickListener(this);
        myQaAdapter = new MyQaAdapter();
        // Starts empty until initRequest's response fills the grid.
        myQaAdapter.setNewData(null);
        myQaAdapter.bindToRecyclerView(rcy_works);
        rcy_works.setLayoutManager(new GridLayoutManager(this, 2));
        rcy_works.setAdapter(myQaAdapter);
        // The grid is fetched here and again in onStart.
        initRequest();
        ((SimpleItemAnimator) rcy_works.getItemAnimator()).setSupportsChangeAnimations(false);
        // Adds 15dp, converted to pixels, between items; the first argument matches the
        // GridLayoutManager's span count of 2.
        rcy_works.addItemDecoration(new GridSpacingItemDecoration(2, DpPxConversion.getInstance().dp2px(this, 15), false));
        myQaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorksBean worksBean = (WorksBean) adapter.getData().get(position);
               //跳转到作品详情
                Intent photoIntent = new Intent(VestMyWorksActivity.this, WanHuiPhotoInfoActivity.class);
                // Only the item's album value goes to the detail screen, under the "data" key.
                photoIntent.putExtra("data", worksBean.getAlbum());
                startActivity(photoIntent);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        initRequest();
    }

    private void selectPhoto() {
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                // At most 4 images are held: with 1 URL left over from an unsubmitted batch the
                // picker allows 4 - 1 = 3 more, and at 4 it does not open. A denied permission
                // does nothing.
                if (myPhotoList.size() < 4) {
                    PicAndVideoUtils.getInstance().customMultiSelectPic(VestMyWorksActivity.this, 4 - myPhotoList.size(), callBack);
                }

            }

            @Override
            public void fail() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
                finish();
        } else if (view.getId() == R.id.tv_upload_photo) {
                selectPhoto();
        }
    }

    /**
     * 我的作品列表
     */
    private void initRequest() {
        // Uses the uid stored under "user_uid", or an empty string when none is saved.
        String uid = PreferenceUtils.getInstance().getString("user_uid","");
        HashMap<String, String> map = new HashMap<>();
        map.put("_request_id", "0");
        // A single request for up to "100" rows; no further pages are fetched.
        map.put("_rows", "100");
        map.put("to_uid", uid);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
                Gson gson = new Gson();
                //解析
                Type type = new TypeToken<BaseListBean<WorksBean>>() {
                }.getType();
                // A non-"0" code shows the server's message, as on the other screens.
                BaseListBean<WorksBean> status = gson.fromJson(((String) responseInfo), type);
                if ("0".equals(status.getCode())) {
                    List<WorksBean> list = status.getData().getList();
                    myQaAdapter.setNewData(list);
                } else {
                    Toast.makeText(VestMyWorksActivity.this, status.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object msg) {
                Toast.makeText(VestMyWorksActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "post", map, "api/Third.Wanhui/lists");

    }

    //上传作品请求
    private void uploadWorks(final List<PhotoItemBean> myPhotoList) {
        // Called from handler with the myPhotoList field itself, so the clear() on success empties
        // the shared list.
        String urls = "";
        if (myPhotoList != null && myPhotoList.size() > 0) {
            for (int i = 0; i < myPhotoList.size(); i++) {
                // Example: URLs a and b build "a,b,", and the substring below drops the last
                // character to give "a,b".
                urls += myPhotoList.get(i).getImage_url() + ",";
            }
            if (!TextUtils.isEmpty(urls)) {
                urls = urls.substring(0, urls.length() - 1);
            }
        }
        // A null or empty list sends no request.
        if (!TextUtils.isEmpty(urls)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("src", urls);
            HttpClient.getInstance().request(new RequestCallback() {
                @Override
                public void onSuccess(Object responseInfo) {
                    Gson gson = new Gson();
                    //解析
                    BaseBean status = gson.fromJson(((String) responseInfo), BaseBean.class);
                    if ("0".equals(status.getCode())) {
                        Toast.makeText(VestMyWorksActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                        // Clearing lets the next pick take up to 4 images again; on a non-"0" code
                        // or a failure the URLs stay and keep counting toward that limit.
                        myPhotoList.clear();
                        initRequest();
                    } else {
                        Toast.makeText(VestMyWorksActivity.this, status.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(Object msg) {
                    Toast.makeText(VestMyWorksActivity.this, "上传失败，请重试", Toast.LENGTH_LONG).show();
                }
            }, "post", map, "api/Third.Wanhui/add");


        }

    }
}
