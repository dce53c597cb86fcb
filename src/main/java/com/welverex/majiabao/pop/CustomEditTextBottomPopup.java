/*
 * Shows a comment box tied to one moment. The send button trims and checks the text, then disables
 * itself for the request and enables itself again on either reply. On success the parsed comment
 * is stamped with the moment's id, posted, and the popup closes. On a server error its message
 * shows and the typed text stays for another try.
 */
package com.welverex.majiabao.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BottomPopupView;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.MomentsListBean;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Bottom input for commenting on a moment. The comment is sent to Third.Moments/comment
 * (moments_id, content); the server answers the saved comment, which is posted on EventBus as a
 * CommentBean carrying its moments_id, for each screen whose remembered row is that moment.
 */
public class CustomEditTextBottomPopup extends BottomPopupView {
    /**
     * Fixed for the life of the popup; only its id is read, both for the request and for the
     * posted comment.
     */
    private final MomentsListBean.ListBean moment;
    private EditText edtComment;
    private View tvSend;

    public CustomEditTextBottomPopup(Context context, MomentsListBean.ListBean moment) {
        super(context);
        this.moment = moment;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.vest_pop_comment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        edtComment = findViewById(R.id.edt_pop_comment);
        tvSend = findViewById(R.id.tv_pop_comment_send);
        // Set in onCreate, where the popup's layout views can first be found.
        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimmed first, so text of only spaces is refused like empty text.
        String content = edtComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept disabled while the request is pending so a second tap cannot send the same comment
        // twice.
        tvSend.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("moments_id", moment.getId());
        params.put("content", content);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                tvSend.setEnabled(true);
                Type type = new TypeToken<BaseBean<MomentsListBean.ListBean.CommentBean>>() {
                }.getType();
                BaseBean<MomentsListBean.ListBean.CommentBean> baseBean = new Gson().fromJson((String) response, type);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    // Stamped from the moment rather than taken from the reply, so listeners that
                    // match by moments_id always find the row the popup was opened for.
                    baseBean.getData().setMoments_id(moment.getId());
                    EventBus.getDefault().post(baseBean.getData());
                    dismiss();
                } else {
                    Toast.makeText(getContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
                tvSend.setEnabled(true);
                Toast.makeText(getContext(), "评论失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/Third.Moments/comment");
    }
}
