/*
 * Holds two nearby-user records, a first and a second, through plain accessors; nothing here fills
 * them or requires either one to be non-null.
 */
package com.welverex.majiabao.home.bean;

public class VestHomeListBean {
    private NearbyBean nearbyBeanOne;
    private NearbyBean nearbyBeanTwo;

    public NearbyBean getNearbyBeanOne() {
        return nearbyBeanOne;
    }

    public void setNearbyBeanOne(NearbyBean nearbyBeanOne) {
        this.nearbyBeanOne = nearbyBeanOne;
    }

    public NearbyBean getNearbyBeanTwo() {
        return nearbyBeanTwo;
    }

    public void setNearbyBeanTwo(NearbyBean nearbyBeanTwo) {
        this.nearbyBeanTwo = nearbyBeanTwo;
    }
}
