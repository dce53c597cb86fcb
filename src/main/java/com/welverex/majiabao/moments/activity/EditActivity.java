/*
 * Lets the user write a text post, attach images chosen from the gallery, and publish it. Each
 * picked image is uploaded at once. A success appends the returned URL to ossPicList and an image
 * cell just before the trailing add cell in myPhotoList, while pendingUploads counts the uploads
 * still running and drives both the loading dialog and the pick limit. onCreate creates
 * permissionUtils and ossUtils, which the pick and upload callbacks use later. Publishing joins
 * the uploaded URLs with commas and posts them together with the text.
 */
package com.welverex.majiabao.moments.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.moments.adapter.PhotoRvAdapter;
import com.welverex.majiabao.moments.bean.PhotoItemBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.PermissionUtils;
import com.welverex.majiabao.utils.PicAndVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditActivity extends BaseActivity implements View.OnClickListener {
    ImageView tvCancel;
    TextView ivFabu;
    EditText circleEdt;
    RecyclerView myPhotoRv;
    /**
     * Backs the adapter. Its last element is always the add cell of item type 1, and image cells
     * of type 0 sit in front of it.
     */
    private List<PhotoItemBean> myPhotoList = new ArrayList<>();
    private PhotoRvAdapter adapter;
    private PermissionUtils permissionUtils;
    private PicAndVideoUtils.MultiCallBack callBack;
    private OssUploader ossUtils;
    /**
     * Created on the first successful upload and null until then; getImgUrls treats null as having
     * no images.
     */
    private List<String> ossPicList;
    /**
     * Kept equal to ossPicList.size() after every add and remove, and used in the pick limit.
     */
    private int uploadedCount;
    /**
     * Uploads started and not yet finished; the loading dialog stays until none is left.
     */
    private int pendingUploads;

    @Override
    public int initContentView() {
        return R.layout.xinglian_edit_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void bindViews() {
        tvCancel = (ImageView) findViewById(R.id.tv_cancel);
        ivFabu = (TextView) findViewById(R.id.iv_fabu);
        circleEdt = (EditText) findViewById(R.id.circle_edt);
        myPhotoRv = (RecyclerView) findViewById(R.id.my_photo_rv);
        tvCancel.setOnClickListener(this);
        ivFabu.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        callBack = new PicAndVideoUtils.MultiCallBack() {

            @Override
            public void callBack(ImageMultipleResultEvent result) {
                List<MediaBean> list = result.getResult();
                showLoadingDialog();
                // Added for the whole pick up front, so the counter already covers every upload of
                // this pick when the first one reports back.
                pendingUploads += list.size();
                boolean isOriginal = result.isOriginal();
                Log.d("callBack()", result.getResult().size() + "=event.getResult().size()");
                for (MediaBean bean : list) {
                    // result.isOriginal() decides which MediaBean path is uploaded, getOriginalPath() or
                    // getThumbnailBigPath().
                    final String picPath = isOriginal ? bean.getOriginalPath() : bean.getThumbnailBigPath();
                    // Both outcomes post their work to the UI thread before touching the lists,
                    // the adapter or pendingUploads.
                    ossUtils.upload(picPath, new OssUploadCallback() {
                        @Override
                        public void onSuccess(Object request, Object result, final String objectKey) {
                            final String url = ossUtils.getUrl(objectKey);
                            EditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null == ossPicList) {
                                        ossPicList = new ArrayList<>();
                                    }
                                    // The URL and its image cell are added in the same runnable,
                                    // so an image cell's adapter position always equals the URL's
                                    // index in ossPicList. For example, the third upload goes to
                                    // index 2 in both lists.
                                    ossPicList.add(url);
                                    uploadedCount = ossPicList.size();
                                    PhotoItemBean photoItemBean = new PhotoItemBean();
                                    photoItemBean.setImage_url(url);
                                    // Inserting at size - 1 keeps the add cell last. For example,
                                    // with two images plus the add cell (size 3), the new image
                                    // goes to index 2 and the add cell moves to index 3.
                                    myPhotoList.add(myPhotoList.size() - 1, photoItemBean);
                                    adapter.notifyDataSetChanged();
                                    // The dialog is hidden once every upload of the pick is done.
                                    if (--pendingUploads == 0) {
                                        hideLoadingDialog();
                                    }

                                }
                            });


                        }

                        @Override
                        public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                            EditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed image leaves both lists untouched, but it still
                                    // counts down so the dialog can close.
                                    Toast.makeText(EditActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                                    if (--pendingUploads == 0) {
                                        hideLoadingDialog();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        };
        myPhotoRv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoRvAdapter(myPhotoList);
        // The 10dp gap is converted to pixels, and the span of 3 matches the GridLayoutManager
        // columns above.
        myPhotoRv.addItemDecoration(new GridSpacingItemDecoration(3, DpPxConversion.getInstance().dp2px(getApplicationContext(), 10), true));
        adapter.bindToRecyclerView(myPhotoRv);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean photoItemBean = (PhotoItemBean) adapter.getItem(position);
                Log.d("onItemClick()", "onItemClick()=" + myPhotoList.size());
                // item type 1 is the trailing "add photo" cell
                if (1 == photoItemBean.getItemType()) {
                    selectPhoto();
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean photoItemBean = (PhotoItemBean) adapter.getItem(position);
                // Only image cells react, and only to their iv_select child. Because positions
                // match, the same index removes the cell and its URL, and uploadedCount is then
                // resynced.
                if (photoItemBean.getItemType() == 0 && view.getId() == R.id.iv_select) {
                    myPhotoList.remove(position);
                    ossPicList.remove(position);
                    uploadedCount = ossPicList.size();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Seeds the list with the add cell, which is the only entry until an upload succeeds.
        addPicAddItem();
    }

    private void addPicAddItem() {
        PhotoItemBean item = new PhotoItemBean();
        item.setItemType(1);
        myPhotoList.add(item);
    }

    private void selectPhoto() {
        // The picker opens only after storage permission is granted; a denial does nothing.
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                // With the add cell counted, a size below 10 means fewer than 9 images, uploads still
                // under way included. Picking is then capped at the remainder; for example, 4
                // uploaded leaves 5 more.
                if (myPhotoList.size() + pendingUploads < 10) {
                    PicAndVideoUtils.getInstance().customMultiSelectPic(EditActivity.this, 9 - uploadedCount - pendingUploads, callBack);
                }
            }

            @Override
            public void fail() {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * A network failure or a non-zero code re-enables the publish button that onClick disabled,
     * while code "0" shows a toast and closes the screen.
     */
    private void addMoments() {
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object o) {
                ivFabu.setEnabled(true);
            }

            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson((String) o, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(EditActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(EditActivity.this, baseBean.getMsg(), Toast.LENGTH_LONG).show();
                    ivFabu.setEnabled(true);
                }
            }
        }, "post", initParams(), "api/Third.Moments/addMoments");
    }

    private HashMap<String, String> initParams() {
        HashMap<String, String> map = new HashMap<>();
        // The text is read when the request is built, so edits made up to the tap are included.
        map.put("content", circleEdt.getText().toString());
        map.put("imgs", getImgUrls());
        return map;
    }

    /**
     * Joins the URLs with commas and leaves no trailing comma. For example, [a, b, c] gives
     * "a,b,c", and a null or empty list gives an empty string.
     */
    private String getImgUrls() {
        String imgs = "";
        if (ossPicList != null && !ossPicList.isEmpty()) {
            for (int i = 0; i < ossPicList.size(); i++) {
                if (i == ossPicList.size() - 1) {
                    imgs += ossPicList.get(i);
                } else {
                    imgs += ossPicList.get(i) + ",";
                }
            }
        }
        return imgs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are created here and only used later from user actions, so they exist
        // before any pick or upload callback runs.
        permissionUtils = new PermissionUtils(this);
        ossUtils = new OssUploader();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_fabu) {
            // Disabled before validation so repeated taps can't send a second request; each early
            // return below re-enables it.
            ivFabu.setEnabled(false);
            if (TextUtils.isEmpty(circleEdt.getText())) {
                Toast.makeText(EditActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                ivFabu.setEnabled(true);
                return;
            }
            // Only finished uploads count toward this check; images still uploading are not part
            // of the joined string yet.
            if (TextUtils.isEmpty(getImgUrls())) {
                Toast.makeText(EditActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                ivFabu.setEnabled(true);
                return;
            }
            addMoments();
        } else if (view.getId() == R.id.tv_cancel) {
            finish();
        }
    }
}
