/*
 * Album screen for one user's photos: shows them in a three-column grid that ends with an add
 * tile, uploads newly picked images and deletes a multi-selection. myPhotoList is the adapter's
 * backing list; getPhotoList rebuilds it and new uploads are inserted at its front. Picking runs
 * selectPhoto, then the picker callback, then one object storage upload per file, then
 * addPicToServer, while pendingUploads counts open uploads so one loading dialog covers the batch.
 * A long press turns on selection mode, the adapter's selectId list collects ids, and deletePhoto
 * sends them joined by commas before reloading the album.
 */
package com.welverex.majiabao.mine.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.BaseBean;
import com.common.sns.bean.MyPhotoItemBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.oss.OssUploadCallback;
import com.common.sns.utils.OssUploader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.mine.adapter.VestMinePhotoAdapter;
import com.welverex.majiabao.moments.bean.PhotoItemBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.PermissionUtils;
import com.welverex.majiabao.utils.PicAndVideoUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VestMinePhotoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_cancel;
    private TextView tv_del;
    private RecyclerView rcy_photo;
    private VestMinePhotoAdapter photoAdapter;
    /**
     * The adapter is given this same list, so changes made here appear after a notify call. Once
     * loaded, it always ends with exactly one TYPE_ADD item.
     */
    private List<PhotoItemBean> myPhotoList = new ArrayList<>();
    private PermissionUtils permissionUtils;
    private OssUploader ossUtils;
    /**
     * Uploads of the picked batch not yet finished, registration with the server included.
     */
    private int pendingUploads;
    /**
     * Runs once per picker result. Each selected file is uploaded on its own and then registered
     * with the server. One loading dialog is shown for the whole batch and hidden once every
     * upload of it has finished.
     */
    private PicAndVideoUtils.MultiCallBack callBack = new PicAndVideoUtils.MultiCallBack() {
        @Override
        public void callBack(ImageMultipleResultEvent result) {
            List<MediaBean> list = result.getResult();
            showLoadingDialog();
            // The counter grows by the batch size, so a second batch picked while the first is
            // still running adds to the same count. Example: picking 3 files moves it from 0 to 3.
            pendingUploads += list.size();
            // When original is chosen the original file is uploaded, otherwise the larger
            // thumbnail path.
            boolean isOriginal = result.isOriginal();
            for (MediaBean media : list) {
                String path = "";
                if (isOriginal) {
                    path = media.getOriginalPath();
                } else {
                    path = media.getThumbnailBigPath();
                }
                // A storage success does not decrement the counter; addPicToServer's callbacks do
                // that once the server has answered.
                ossUtils.upload(path, new OssUploadCallback() {
                    @Override
                    public void onSuccess(Object request, Object result, String objectKey) {
                        String url = ossUtils.getFullUrl(objectKey);//oss完整路径
                        addPicToServer(url);
                    }

                    @Override
                    public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                        // A failed storage upload ends that file here. Example: with 3 files and
                        // one failure, the counter reaches 0 after that failure plus two server
                        // replies, and the last of these hides the dialog.
                        if (--pendingUploads == 0) {
                            hideLoadingDialog();
                        }
                    }
                });
            }
        }
    };


    @Override
    public int initContentView() {
        return R.layout.activity_release_video_vest;
    }

    @Override
    public void initView() {
        super.initView();
        img_cancel = findViewById(R.id.img_cancel);
        tv_del = findViewById(R.id.tv_del);
        rcy_photo = findViewById(R.id.rcy_photo);

    }

    @Override
    public void initData() {
        super.initData();
        // Whose album is shown; it is sent as to_uid on every list request and is null if the
        // extra is missing.
        uid = getIntent().getStringExtra("user_uid");
        permissionUtils = new PermissionUtils(this);
        ossUtils = new OssUploader();
        img_cancel.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        rcy_photo.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new VestMinePhotoAdapter(myPhotoList);
        photoAdapter.setMine(true);

        // The 10 dp spacing is converted to pixels for the current screen density.
        rcy_photo.addItemDecoration(new GridSpacingItemDecoration(3, DpPxConversion.getInstance().dp2px(this, 10), false));
        photoAdapter.bindToRecyclerView(rcy_photo);
        rcy_photo.setAdapter(photoAdapter);

        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean photoItemBean = (PhotoItemBean) adapter.getItem(position);

                // Any short tap first leaves selection mode and clears the selected ids, so a tap
                // never adds to a pending deletion.
                photoAdapter.setShowSelect(false);
                photoAdapter.getSelectId().clear();
                photoAdapter.notifyDataSetChanged();
                tv_del.setVisibility(View.GONE);

                if (VestMinePhotoAdapter.TYPE_ADD == photoItemBean.getItemType()) {
                    // 添加一张图片
                    selectPhoto();
                } else {
                    // The add tile is always last, so position lines up with the url list that
                    // browserPhoto builds from the items before it.
                    browserPhoto(position, adapter.getData());
                }
            }
        });

        photoAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press only turns selection mode on; it does not select the pressed tile.
                if (!photoAdapter.isShowSelect()) {
                    photoAdapter.setShowSelect(true);
                }
                photoAdapter.notifyDataSetChanged();
                tv_del.setVisibility(View.VISIBLE);

                // Returning true marks the long press as handled.
                return true;
            }
        });

        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean photoItemBean = (PhotoItemBean) adapter.getItem(position);

                // Only photo tiles react to the select toggle; the add tile is ignored.
                if (photoItemBean.getItemType() == VestMinePhotoAdapter.TYPE_PIC) {
                    if (view.getId() == R.id.img_select) {
                        // Works as a toggle: an id not yet selected is added, otherwise the
                        // matching entries are removed from the list.
                        if (!photoAdapter.getSelectId().contains(photoItemBean.getId())) {
                            photoAdapter.getSelectId().add(photoItemBean.getId());
                        } else {
                            for (int i = 0; i < photoAdapter.getSelectId().size(); i++) {
                                if (TextUtils.equals(photoAdapter.getSelectId().get(i), photoItemBean.getId())) {
                                    photoAdapter.getSelectId().remove(i);
                                }
                            }
                        }
                        // Only this tile is redrawn to show its new checked state.
                        photoAdapter.notifyItemChanged(position);
                    }
                }
            }
        });


        getPhotoList();
    }

    private void selectPhoto() {
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                // The picker opens only when the list ends with the add tile, that is, after a
                // list load has succeeded. It allows up to 9 images per pick.
                if (VestMinePhotoAdapter.TYPE_ADD == myPhotoList.get(myPhotoList.size() - 1).getItemType()) {
                    PicAndVideoUtils.getInstance().customMultiSelectPic(VestMinePhotoActivity.this, 9, callBack);
                }
            }

            @Override
            public void fail() {

            }
        });
    }


    /**
     * Registers an uploaded url with the album. The id the server returns is stored so the new
     * tile can later be selected and deleted without a reload.
     */
    private void addPicToServer(final String url) {

        HashMap<String, String> params = new HashMap<>();
        params.put("image_url", url);

        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // The counter drops on both server success and failure, before the reply is
                // parsed, so the dialog closes even when the reply carries an error code.
                if (--pendingUploads == 0) {
                    hideLoadingDialog();
                }
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<MyPhotoItemBean>>() {
                }.getType();
                BaseBean<MyPhotoItemBean> result = gson.fromJson((String) response, type);
                // Code "0" adds the tile locally without reloading. Any other code shows the
                // server message, and the uploaded file never appears in the grid.
                if ("0".equals(result.getCode())) {
                    PhotoItemBean photoItemBean = new PhotoItemBean();
                    photoItemBean.setImage_url(url);
                    photoItemBean.setId(result.getData().getId());
                    // The new photo goes to the front, keeping the placeholder last.
                    myPhotoList.add(0, photoItemBean);
                    photoAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(VestMinePhotoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
                if (--pendingUploads == 0) {
                    hideLoadingDialog();
                }
            }
        }, "post", params, "api/User.Album/add");

    }

    /**
     * Copies only the image urls into MyPhotoItemBean objects for the viewer. Example: four photos
     * plus the add tile give size 5, the loop copies indices 0 to 3, and tapping index 2 opens the
     * third photo.
     */
    private void browserPhoto(int position, List<PhotoItemBean> list) {
        ComponentName component = new ComponentName(this, "com.welverex.sns.activity.PhotoViewActivity");
        Intent intent = new Intent();
        intent.setComponent(component);
        List<MyPhotoItemBean> newList = new ArrayList<>();
        // the last item is the "add photo" placeholder
        for (int i = 0; i < list.size() - 1; i++) {
            MyPhotoItemBean itemBean = new MyPhotoItemBean();
            itemBean.setImage_url(list.get(i).getImage_url());
            newList.add(itemBean);
        }

        // The list goes into the intent as a Serializable extra, which the ArrayList built above
        // satisfies.
        intent.putExtra("urls", (Serializable) newList);
        intent.putExtra("position", position);
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_cancel) {//返回
            finish();
        } else if (view.getId() == R.id.tv_del) {//删除
            // An empty selection returns early; initDeleteParams relies on there being at least
            // one id.
            if (photoAdapter.getSelectId() == null || photoAdapter.getSelectId().size() <= 0) {
                return;
            }
            deletePhoto();
        }
    }

    String uid;

    private void getPhotoList() {
        // Both callbacks hide this dialog, whatever the outcome.
        showLoadingDialog();

        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<MyPhotoItemBean>>() {
                }.getType();
                BaseListBean<MyPhotoItemBean> result = gson.fromJson((String) response, type);
                if ("0".equals(result.getCode())) {
                    // The list is cleared only on code "0". An error keeps the current tiles and
                    // shows the server's message.
                    myPhotoList.clear();
                    // When data or its list is null, the list stays empty without an add tile, so
                    // the grid has nothing to tap.
                    if (result.getData() != null && result.getData().getList() != null) {
                        List<MyPhotoItemBean> list = result.getData().getList();
                        for (int i = 0; i < list.size(); i++) {
                            PhotoItemBean photoItemBean = new PhotoItemBean();
                            photoItemBean.setId(list.get(i).getId());
                            photoItemBean.setImage_url(list.get(i).getImage_url());
                            myPhotoList.add(photoItemBean);
                        }

                        // trailing "add photo" item
                        PhotoItemBean photoItemBean = new PhotoItemBean();
                        photoItemBean.setItemType(VestMinePhotoAdapter.TYPE_ADD);
                        myPhotoList.add(photoItemBean);
                    }

                } else {
                    Toast.makeText(VestMinePhotoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // The adapter is refreshed in both branches, so a cleared list also shows as
                // empty.
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Object error) {
                hideLoadingDialog();

            }
        }, "post", initParams(), "api/User.Album/lists");

    }

    private HashMap<String, String> initParams() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for one page of up to 100 photos starting at request id 0; no further page is
        // requested.
        params.put("to_uid", uid);
        params.put("_request_id", "0");
        params.put("_rows", "100");
        return params;
    }

    /**
     * Sends every selected id in a single request. On success it leaves selection mode and reloads
     * the album instead of removing tiles locally.
     */
    private void deletePhoto() {
        showLoadingDialog();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoadingDialog();

                BaseBean result = new Gson().fromJson((String) response, BaseBean.class);
                // Success here needs both code "0" and a non-null data field; anything else shows
                // the server's message.
                if ("0".equals(result.getCode()) && result.getData() != null) {
                    photoAdapter.setShowSelect(false);
                    photoAdapter.getSelectId().clear();
                    photoAdapter.notifyDataSetChanged();
                    tv_del.setVisibility(View.GONE);
                    // The reload runs 200 ms later on a Handler tied to the looper of the thread
                    // that creates it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPhotoList();
                        }
                    }, 200);
                } else {
                    Toast.makeText(VestMinePhotoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
                hideLoadingDialog();

            }
        }, "post", initDeleteParams(), "api/User.Album/del");
    }

    private HashMap<String, String> initDeleteParams() {
        String ids = "";
        for (String id : photoAdapter.getSelectId()) {
            ids += id + ",";
        }
        // Joins the selected ids with commas and drops the trailing comma. Example: ids 12 and 15
        // give "12,15," and then "12,15". With no ids the string would be empty and substring(0,
        // -1) would throw, which the check in onClick prevents.
        ids = ids.substring(0, ids.length() - 1);


        HashMap<String, String> params = new HashMap<>();
        params.put("id", ids);
        return params;
    }

    /**
     * Back first leaves selection mode, clearing the ids and hiding the delete button; only a Back
     * pressed outside selection mode finishes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (photoAdapter.isShowSelect()) {
                photoAdapter.setShowSelect(false);
                photoAdapter.getSelectId().clear();
                photoAdapter.notifyDataSetChanged();
                tv_del.setVisibility(View.GONE);
                // Returns false here without finishing, so the screen stays open.
                return false;
            }
            finish();
            return true;

        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
