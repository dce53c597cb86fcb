/*
 * Runs one text conversation with a single partner. getBundleData fills toUid and toNickname,
 * initView wires the back and send buttons, and initData shows the title and attaches an empty
 * SayHiAdapter. sendMessage writes a "message.send" JSON frame to SocketManager and at once
 * appends the user's own row. onChatMessage, an EventBus subscriber on the main thread, appends
 * incoming rows from the current partner. Nothing is loaded from history, so the list starts empty
 * each time.
 */
package com.welverex.sns.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.sns.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.chat.adapter.SayHiAdapter;
import com.welverex.majiabao.chat.bean.VestRoomMessageBean;
import com.welverex.majiabao.socket.bean.UserBaseBean;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.bean.SocketBaseBean;
import com.welverex.sns.socket.SocketManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Text chat with one user over the socket. Extras: "toUid" (the partner's uid) and "to_nickname"
 * (shown as the title). Sent lines are item type 1, received ones type 2.
 */
public class VestFriendChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are protected so that subclasses can set the partner in their own getBundleData
     * instead of reading the intent.
     */
    protected String toUid;
    protected String toNickname;

    private TextView tvTitle;
    private RecyclerView rvChat;
    private EditText etMessage;
    private SayHiAdapter adapter;

    @Override
    public int initContentView() {
        return R.layout.sns_activity_friend_chat;
    }

    @Override
    protected void getBundleData() {
        toUid = getIntent().getStringExtra("toUid");
        toNickname = getIntent().getStringExtra("to_nickname");
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        rvChat = findViewById(R.id.rv_chat);
        etMessage = findViewById(R.id.et_message);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void initData() {
        tvTitle.setText(toNickname);
        adapter = new SayHiAdapter(new ArrayList<VestRoomMessageBean>());
        rvChat.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvChat);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.btn_send) {
            sendMessage();
        }
    }

    private void sendMessage() {
        // The text is trimmed first, so input made only of spaces counts as empty and is refused
        // with a toast.
        String text = etMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a partner uid nothing is sent and the input is kept.
        if (TextUtils.isEmpty(toUid)) {
            Toast.makeText(this, "对方不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The frame built here is
        // {"type":"message.send","data":{"to_uid":...,"type":"text","msg":...}}.
        JsonObject data = new JsonObject();
        data.addProperty("to_uid", toUid);
        data.addProperty("type", "text");
        data.addProperty("msg", text);
        JsonObject message = new JsonObject();
        message.addProperty("type", "message.send");
        message.add("data", data);
        SocketManager.getInstance().send(message.toString());

        // The own row is shown as soon as send is called, without any reply from the server. Its
        // avatar comes from the "user_avator" preference.
        addRow(1, PreferenceUtils.getInstance().getString("user_avator", ""), text);
        etMessage.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessage(SocketBaseBean<MessageSocketBean> msg) {
        MessageSocketBean bean = msg.getData();
        // Frames without a sender or a message body are dropped silently.
        if (bean == null || bean.getFromUser() == null || bean.getData() == null) {
            return;
        }
        UserBaseBean from = bean.getFromUser();
        // Only messages whose sender uid equals toUid are shown. When toUid is null, no incoming
        // message is shown.
        if (toUid != null && toUid.equals(from.getUid())) {
            addRow(2, from.getAvatar(), bean.getData().getMsg());
        }
    }

    private void addRow(int type, String avatar, String content) {
        VestRoomMessageBean row = new VestRoomMessageBean();
        row.setItemType(type);
        row.setAvatar(avatar);
        row.setContent(content);
        adapter.addData(row);
        // The list scrolls to the last index, for example index 2 after the third row is added.
        rvChat.scrollToPosition(adapter.getData().size() - 1);
    }
}
