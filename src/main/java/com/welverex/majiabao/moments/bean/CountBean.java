package com.welverex.majiabao.moments.bean;

/**
 * Reply of Third.Moments/love and /cancellove: the moment's new like count.
 */
public class CountBean {
    /**
     * Kept as text, like the counts in MomentsListBean.
     */
    private String love_count;

    public String getLove_count() {
        return love_count;
    }
}
