package com.common.sns.bean;

import java.util.List;

/**
 * The reply of User.Info/getConfig. The socket server (imBackUpDomain, backUpPort), the web pages'
 * host (webImBackUpDomain), the customer service uid (customeService), the third-party sign-in
 * keys and review_mode ("1" = store review) are saved by ConfigStore under the same names.
 */
public class SystemConfigurationBean {
    private List<String> professions;
    private List<String> hobbys;
    private String reply_time_limit;
    private UpgradeBean upgrade;
    private String imBackUpDomain;
    /**
     * The port comes as text; ConfigStore stores it unparsed.
     */
    private String backUpPort;
    private String webImBackUpDomain;
    private String customeService;
    private String weixin_appid;
    private String weixin_key;
    private String qq_appid;
    private String qq_key;
    /**
     * Only "1" turns review mode on; any other value, null included, is stored as false.
     */
    private String review_mode;

    public List<String> getProfessions() {
        return professions;
    }

    public List<String> getHobbys() {
        return hobbys;
    }

    public String getReply_time_limit() {
        return reply_time_limit;
    }

    public UpgradeBean getUpgrade() {
        return upgrade;
    }

    public String getImBackUpDomain() {
        return imBackUpDomain;
    }

    public String getBackUpPort() {
        return backUpPort;
    }

    public String getWebImBackUpDomain() {
        return webImBackUpDomain;
    }

    public String getCustomeService() {
        return customeService;
    }

    public String getWeixin_appid() {
        return weixin_appid;
    }

    public String getWeixin_key() {
        return weixin_key;
    }

    public String getQq_appid() {
        return qq_appid;
    }

    public String getQq_key() {
        return qq_key;
    }

    public String getReview_mode() {
        return review_mode;
    }

    /** The newest app version on offer; ConfigStore keeps it as JSON. */
    public static class UpgradeBean {
        /**
         * These names become the keys of the JSON that ConfigStore.setUpgrade stores; renaming one
         * changes what is saved.
         */
        private String version;
        private String url;
        private String content;
    }
}
