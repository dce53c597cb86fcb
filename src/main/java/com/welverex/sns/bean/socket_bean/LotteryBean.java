package com.welverex.sns.bean.socket_bean;

/**
 * A lottery activity; its page URL is kept under "lottery_url".
 */
public class LotteryBean {
    private DataBean data;

    /**
     * Null when the message carried no data.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
