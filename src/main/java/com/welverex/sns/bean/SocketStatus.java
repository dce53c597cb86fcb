package com.welverex.sns.bean;

/**
 * Socket connection state posted on EventBus: "1" connected, "2" reconnecting.
 */
public class SocketStatus {
    /**
     * Kept as a String, so compare it with "1" or "2" using equals.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
