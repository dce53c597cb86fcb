package com.welverex.sns.activity;

import com.common.sns.utils.AppConfig;

/**
 * The chat with customer service: the partner is the "customeService" uid from the config.
 */
public class CustomeChatActivity extends VestFriendChatActivity {

    @Override
    protected void getBundleData() {
        // With no "customeService" entry the uid is empty, and sendMessage refuses to send.
        toUid = AppConfig.getInstance().getString("customeService", "");
        toNickname = "客服";
    }
}
