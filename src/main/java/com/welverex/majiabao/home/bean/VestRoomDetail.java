package com.welverex.majiabao.home.bean;

/**
 * A room as Third.Nangua/room_detail gives it; is_creator is "1" for the room's creator.
 */
public class VestRoomDetail {
    private String title;
    private String desc;
    /**
     * Compare with "1"; a missing value reads as null, i.e. not the creator.
     */
    private String is_creator;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIs_creator() {
        return is_creator;
    }
}
