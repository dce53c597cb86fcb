/*
 * On start, getUserInfo asks the server for the signed-in user's profile and fills the form. Save
 * checks that the nickname is not empty, then sends all five fields together, while the save
 * button is disabled and the loading dialog shows. A success code closes the screen. A server
 * error or network failure leaves the form as typed, with the button enabled again for another
 * try.
 */
package com.welverex.majiabao.setting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.chat.bean.UserInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Edits the profile fields the Mine tab shows: nickname, sex ("1" man, "2" woman), age, city and
 * signature. The form is filled from the server, and saving sends them all in one request.
 */
public class VestUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These views are found in initView and are written by getUserInfo and read by save.
     */
    private EditText edtNickname;
    private RadioButton rbMan;
    private RadioButton rbWoman;
    private EditText edtAge;
    private EditText edtCity;
    private EditText edtSign;
    private View tvSave;

    @Override
    public int initContentView() {
        return R.layout.vest_activity_update;
    }

    @Override
    public void initView() {
        super.initView();
        edtNickname = findViewById(R.id.edt_update_nickname);
        rbMan = findViewById(R.id.rb_update_man);
        rbWoman = findViewById(R.id.rb_update_woman);
        edtAge = findViewById(R.id.edt_update_age);
        edtCity = findViewById(R.id.edt_update_city);
        edtSign = findViewById(R.id.edt_update_sign);
        tvSave = findViewById(R.id.tv_update_save);
        tvSave.setOnClickListener(this);
        findViewById(R.id.tv_update_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_back) {
            finish();
        } else if (v.getId() == R.id.tv_update_save) {
            save();
        }
    }

    private void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        // The user id comes from preferences; when none is stored an empty id is sent.
        params.put("to_uid", PreferenceUtils.getInstance().getString("user_uid", ""));
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> baseBean = new Gson().fromJson((String) response, type);
                // The form is filled only when the code is "0" and data is present. Otherwise, and
                // on a network failure, the fields stay blank and neither sex button is checked.
                if ("0".equals(baseBean.getCode()) && baseBean.getData() != null) {
                    UserInfoBean info = baseBean.getData();
                    edtNickname.setText(info.getNickname());
                    // "1" is a man, as on the Mine tab; anything else shows as a woman.
                    if (TextUtils.equals(info.getSex(), "1")) {
                        rbMan.setChecked(true);
                    } else {
                        rbWoman.setChecked(true);
                    }
                    edtAge.setText(info.getAge());
                    edtCity.setText(info.getCity());
                    edtSign.setText(info.getText_signature());
                }
            }

            @Override
            public void onFail(Object error) {
            }
        }, "post", params, "api/User.Info/getInfo");
    }

    /**
     * Only the nickname is required. Age, city and signature are sent trimmed even when empty,
     * which sends empty values for those fields.
     */
    private void save() {
        String nickname = edtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        // Any state other than the man button being checked sends "2". This includes neither
        // button being checked after a failed load, so such a save records a woman.
        params.put("sex", rbMan.isChecked() ? "1" : "2");
        params.put("age", edtAge.getText().toString().trim());
        params.put("city", edtCity.getText().toString().trim());
        params.put("text_signature", edtSign.getText().toString().trim());
        // Disabled only after the nickname check, so a refused input leaves the button usable.
        // Both replies enable it again.
        tvSave.setEnabled(false);
        showLoadingDialog();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoadingDialog();
                tvSave.setEnabled(true);
                BaseBean baseBean = new Gson().fromJson((String) response, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(VestUpdateActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success. Any other code shows the server's message
                    // and keeps the edits.
                    finish();
                } else {
                    Toast.makeText(VestUpdateActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
                hideLoadingDialog();
                tvSave.setEnabled(true);
                Toast.makeText(VestUpdateActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/User.Info/update");
    }
}
