/*
 * Builds a report screen where the user picks one of four reasons, types a description and
 * attaches up to three pictures before sending a complaint about the user given by the toUid
 * extra. The reason checkboxes act as a single choice through onCheckedChanged. myPhotoList is
 * shared by the grid adapter, the picker callback and submitComplain: picture items have type 0,
 * and an "add" tile of type 1 sits last while fewer than three pictures are chosen. On submit the
 * local paths are uploaded one by one with OssUploader, their full URLs are joined with commas,
 * and everything is posted to the complain endpoint under a loading dialog.
 */
package com.welverex.majiabao.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.oss.OssUploadCallback;
import com.common.sns.utils.OssUploader;
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.moments.adapter.PhotoRvAdapter;
import com.welverex.majiabao.moments.bean.PhotoItemBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.PermissionUtils;
import com.welverex.majiabao.utils.PicAndVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 投诉举报页面
 * */
public class ComplainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


    TextView tvTitle;

    ImageView imgBack;

    CheckBox cbPornographic;

    CheckBox cbInfoError;

    CheckBox cbFraud;

    CheckBox cbBadAttitude;

    EditText edtInput;

    RecyclerView myPhotoRv;

    Button btnSubmit;


    /**
     * Uploads each screenshot in uploadPics and turns the returned object key into the full URL
     * that is sent to the server.
     */
    private OssUploader ossUtil;
    private PermissionUtils permissionUtils;
    private PhotoRvAdapter adapter;

    //页面进来传递的参数
    private String roomType = "";
    private String roomId = "";
    private String toUid = "";
    private String complainType = "";
    private String complainContent = "";
    private boolean isSummitPic;

    /**
     * Caps attached pictures at three; while the add tile is present the list holds at most
     * MAX_SIZE items, for example two pictures plus the tile.
     */
    private static final int MAX_SIZE = 3;


    /**
     * Grid data, where adapter positions are used directly as indices into this list, so every
     * change here is followed by a notifyDataSetChanged call.
     */
    private List<PhotoItemBean> myPhotoList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ossUtil = new OssUploader();
        permissionUtils = new PermissionUtils(this);
    }

    @Override
    public int initContentView() {
        return R.layout.complain_report_activity_mj;
    }


    /**
     * Looks up the views and wires the listeners; it is called from initView before the grid is
     * set up, so the views exist before anything uses them.
     */
    private void bindViews() {
        tvTitle = findViewById(R.id.title_tv);
        imgBack = findViewById(R.id.back_img);


        cbPornographic = findViewById(R.id.pornographic_cb);
        cbInfoError = findViewById(R.id.info_error_cb);
        cbFraud = findViewById(R.id.kite_cb);
        cbBadAttitude = findViewById(R.id.bad_attitude_cb);

        cbPornographic.setOnCheckedChangeListener(this);
        cbInfoError.setOnCheckedChangeListener(this);
        cbFraud.setOnCheckedChangeListener(this);
        cbBadAttitude.setOnCheckedChangeListener(this);

        edtInput = findViewById(R.id.input_edt);
        myPhotoRv = findViewById(R.id.my_photo_rv);
        btnSubmit = findViewById(R.id.submit_btn);


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplain();
            }
        });

    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        roomId = getIntent().getStringExtra("roomId");
        toUid = getIntent().getStringExtra("toUid");
        roomType = getIntent().getStringExtra("roomType");
    }

    @Override
    public void initView() {
        super.initView();

        bindViews();
        // Three columns match MAX_SIZE, so three pictures fill one row once the add tile is
        // dropped.
        myPhotoRv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoRvAdapter(myPhotoList);

        myPhotoRv.addItemDecoration(new GridSpacingItemDecoration(3, DpPxConversion.getInstance().dp2px(getApplicationContext(), 10), true));
        adapter.bindToRecyclerView(myPhotoRv);


        //添加图片的方法
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean data = (PhotoItemBean) adapter.getItem(position);
                Log.d("onItemClick()", "onItemClick()=" + myPhotoList.size());
                // Only the add tile (type 1) opens the picker; taps on picture items do nothing
                // here.
                if (1 == data.getItemType()) {
                    selectPhoto();
                }
            }
        });
        //删除图片
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean data = (PhotoItemBean) adapter.getItem(position);
                // Only the iv_select child of a picture item deletes it.
                if (data.getItemType() == 0 && view.getId() == R.id.iv_select) {
                    myPhotoList.remove(position);
                    adapter.notifyDataSetChanged();
                    //最后一项不是添加按钮时才补上
                    if (myPhotoList.isEmpty() || myPhotoList.get(myPhotoList.size() - 1).getItemType() != 1) {
                        addPicAddItem();
                    }
                }
            }
        });

        addPicAddItem();
    }

    //添加“添加图片”按钮项
    private void addPicAddItem() {
        PhotoItemBean bean = new PhotoItemBean();
        bean.setItemType(1);
        myPhotoList.add(myPhotoList.size(), bean);
    }

    //获取权限，或跳转到图片选择
    private void selectPhoto() {
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                PhotoItemBean data = myPhotoList.get(myPhotoList.size() - 1);
                // The picker limit is MAX_SIZE + 1 - size because size counts the tile: one
                // picture plus the tile gives size 2, so up to 2 more may be picked.
                if (data.getItemType() == 1) {
                    //跳转图库多选
                    PicAndVideoUtils.getInstance().customMultiSelectPic(ComplainActivity.this, MAX_SIZE + 1 - myPhotoList.size(), picAddCallBack);
                }
            }

            @Override
            public void fail() {

            }
        });
    }

    //回调获取选择的图片
    private PicAndVideoUtils.MultiCallBack picAddCallBack = new PicAndVideoUtils.MultiCallBack() {
        // Each pick is inserted at index 0, so the tile stays last and the newest picks come
        // first.
        @Override
        public void callBack(ImageMultipleResultEvent event) {
            List<MediaBean> tmpPicList = event.getResult();
            boolean original = event.isOriginal();
            Log.d("callBack()", (event.getResult().size() + "=event.getResult().size()"));
            for (int i = 0; i < tmpPicList.size(); i++) {
                // The original flag picks which path of the media bean is stored: getOriginalPath()
                // when the original is asked for, getThumbnailBigPath() otherwise.
                String tmpPath = original ? tmpPicList.get(i).getOriginalPath() : tmpPicList.get(i).getThumbnailBigPath();
                PhotoItemBean photoBean = new PhotoItemBean();
                photoBean.setImage_url(tmpPath);
                myPhotoList.add(0, photoBean);
                //最后一张是添加按钮
                if (myPhotoList.size() == MAX_SIZE + 1) {
                    myPhotoList.remove(myPhotoList.size() - 1);
                }
            }
            // One refresh after the loop covers all inserts and the tile removal.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        cbPornographic.setChecked(false);
        cbInfoError.setChecked(false);
        cbFraud.setChecked(false);
        cbBadAttitude.setChecked(false);
        if (isChecked) {
            buttonView.setChecked(true);
        }
    }


    //提交投诉：先上传截图，再提交举报
    public void submitComplain() {
        // Only empty text blocks submitting; the chosen type goes along as the reason.
        if (TextUtils.isEmpty(edtInput.getText())) {
            Toast.makeText(ComplainActivity.this, "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        // Stored in fields so sendComplain, which runs only after the asynchronous uploads finish,
        // can read them.
        complainContent = edtInput.getText().toString();
        complainType = "";
        // If several boxes were checked the last one in this order would win, but the
        // single-choice rule allows at most one; with none checked the reason is an empty string.
        for (CheckBox cb : new CheckBox[]{cbPornographic, cbInfoError, cbFraud, cbBadAttitude}) {
            if (cb.isChecked()) {
                complainType = cb.getText().toString();
            }
        }
        // Only type 0 items carry picture paths, so the add tile is skipped and a complaint with
        // no pictures yields an empty list.
        List<String> paths = new ArrayList<>();
        for (PhotoItemBean bean : myPhotoList) {
            if (bean.getItemType() == 0) {
                paths.add(bean.getImage_url());
            }
        }
        // The dialog stays up across every upload and the final request; each path that ends the
        // flow hides it.
        showLoadingDialog();
        // An empty result list makes uploadPics start at index 0.
        uploadPics(paths, new ArrayList<String>());
    }

    //逐张上传截图，全部完成后提交
    private void uploadPics(final List<String> paths, final List<String> urls) {
        if (urls.size() == paths.size()) {
            sendComplain(TextUtils.join(",", urls));
            return;
        }
        ossUtil.upload(paths.get(urls.size()), new OssUploadCallback() {
            @Override
            public void onSuccess(Object request, Object result, String objectKey) {
                // Adding the URL before recursing advances the index to the next path.
                urls.add(ossUtil.getFullUrl(objectKey));
                uploadPics(paths, urls);
            }

            @Override
            public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                // A failed upload hides the dialog and ends the chain, so no complaint is sent.
                hideLoadingDialog();
            }
        });
    }

    /**
     * A response code of "0" shows a success toast and closes the screen; any other code shows the
     * server's message and leaves the form as it is.
     */
    private void sendComplain(String images) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", toUid);
        params.put("reason", complainType);
        params.put("content", complainContent);
        params.put("images", images);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoadingDialog();
                BaseBean result = new Gson().fromJson((String) response, BaseBean.class);
                if ("0".equals(result.getCode())) {
                    Toast.makeText(ComplainActivity.this, "投诉成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(ComplainActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(Object error) {
                hideLoadingDialog();
            }
        }, "post", params, "api/User.Complain/add");
    }

}
