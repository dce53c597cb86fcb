package com.common.sns.utils;

import com.common.sns.bean.SystemConfigurationBean;
import com.google.gson.Gson;

/**
 * Saves the server config into AppConfig, where the rest of the app reads it.
 */
public class ConfigStore {

    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    /** True while the app store reviews the app (the config said review_mode "1"). */
    public static boolean isReviewMode() {
        // False until a config has been saved; setSystemConfiguration writes this key every time.
        return AppConfig.getInstance().getBoolean("review_mode", false);
    }

    public void setUpgrade(SystemConfigurationBean.UpgradeBean upgrade) {
        // Stored as JSON of version, url and content; a null upgrade is stored as the text "null".
        AppConfig.getInstance().putString("upgrade", new Gson().toJson(upgrade));
    }

    /** A value the config leaves out is removed, so its readers fall back to their defaults. */
    public void setSystemConfiguration(SystemConfigurationBean config) {
        AppConfig appConfig = AppConfig.getInstance();
        // SharedPreferences treats putString(key, null) as remove(key).
        appConfig.putString("imBackUpDomain", config.getImBackUpDomain());
        appConfig.putString("backUpPort", config.getBackUpPort());
        appConfig.putString("webImBackUpDomain", config.getWebImBackUpDomain());
        appConfig.putString("customeService", config.getCustomeService());
        appConfig.putString("weixin_appid", config.getWeixin_appid());
        appConfig.putString("weixin_key", config.getWeixin_key());
        appConfig.putString("qq_appid", config.getQq_appid());
        appConfig.putString("qq_key", config.getQq_key());
        // Only exactly "1" counts; "true", " 1" or null all store false.
        appConfig.putBoolean("review_mode", "1".equals(config.getReview_mode()));
    }
}
