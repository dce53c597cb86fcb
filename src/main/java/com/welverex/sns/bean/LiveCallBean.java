package com.welverex.sns.bean;

/**
 * An incoming call; liveCall is the socket type that carried it ("live.call" or "home.call").
 */
public class LiveCallBean {
    private String liveCall;

    /**
     * Only written here. The class itself never reads it.
     */
    public void setLiveCall(String liveCall) {
        this.liveCall = liveCall;
    }
}
