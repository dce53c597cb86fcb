package com.welverex.majiabao.utils;

import android.text.TextUtils;

import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.chat.bean.UserInfoBean;

/**
 * Keeps the signed-in user's info in the preferences: "user_uid" and "user_token" (only when the
 * reply carries them, as login does and getInfo does not), "user_avator" and "user_nickname".
 */
public class UserInfoUtils {
    private static final UserInfoUtils INSTANCE = new UserInfoUtils();

    public static UserInfoUtils getInstance() {
        return INSTANCE;
    }

    public void saveUserInfo(UserInfoBean info) {
        // A null reply is ignored and changes nothing stored.
        if (info == null) {
            return;
        }
        PreferenceUtils preferences = PreferenceUtils.getInstance();
        // An empty uid or token keeps the stored value, so a reply without them does not log the
        // user out.
        if (!TextUtils.isEmpty(info.getUid())) {
            preferences.putString("user_uid", info.getUid());
        }
        if (!TextUtils.isEmpty(info.getToken())) {
            preferences.putString("user_token", info.getToken());
        }
        // Avatar and nickname are always overwritten, with null stored as an empty string.
        preferences.putString("user_avator", info.getAvatar() == null ? "" : info.getAvatar());
        preferences.putString("user_nickname", info.getNickname() == null ? "" : info.getNickname());
    }
}
