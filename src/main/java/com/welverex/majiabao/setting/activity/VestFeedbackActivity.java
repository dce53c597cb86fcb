/*
 * Back closes the screen. Submit trims the text, refuses it when empty, then disables the button,
 * shows the loading dialog and posts the content. Either reply hides the dialog and enables the
 * button again. Only a success code closes the screen; an error keeps the text so it can be sent
 * again.
 */
package com.welverex.majiabao.setting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;

import java.util.HashMap;

/**
 * Sends the text the user writes as feedback; an empty text is refused.
 */
public class VestFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText edtContent;
    private View tvSubmit;

    @Override
    public int initContentView() {
        return R.layout.vest_activity_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        edtContent = findViewById(R.id.edt_feedback_content);
        tvSubmit = findViewById(R.id.tv_feedback_submit);
        tvSubmit.setOnClickListener(this);
        findViewById(R.id.tv_feedback_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_feedback_back) {
            finish();
        } else if (v.getId() == R.id.tv_feedback_submit) {
            submit();
        }
    }

    private void submit() {
        // Trimmed, so text of only spaces is refused as empty.
        String content = edtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while the request runs so one tap sends one feedback.
        tvSubmit.setEnabled(false);
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoadingDialog();
                // Enabled again before the reply is checked, so after a server error the same text
                // can be sent without retyping.
                tvSubmit.setEnabled(true);
                BaseBean baseBean = new Gson().fromJson((String) response, BaseBean.class);
                // "0" is the success code; any other code shows the server's message and leaves
                // the screen open.
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(VestFeedbackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(VestFeedbackActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
                hideLoadingDialog();
                tvSubmit.setEnabled(true);
                // A network failure keeps the typed text, as a server error does.
                Toast.makeText(VestFeedbackActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/User.Feedback/add");
    }
}
