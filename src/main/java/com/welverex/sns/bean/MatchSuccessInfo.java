package com.welverex.sns.bean;

/**
 * A live room was created for this user; typeCall is the socket type that announced it.
 */
public class MatchSuccessInfo {
    private String typeCall;
    private DataBean data;

    public void setTypeCall(String typeCall) {
        this.typeCall = typeCall;
    }

    /**
     * Null when the message carried no data, so callers check before reading roomId.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String roomId;

        public String getRoomId() {
            return roomId;
        }
    }
}
