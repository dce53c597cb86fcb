package com.common.sns.bean;

import java.io.Serializable;

/**
 * One album photo; a list of them is passed to the photo viewer as the "urls" extra.
 */
public class MyPhotoItemBean implements Serializable {
    /**
     * Serializable so a list can travel as an Intent extra; every field must stay serializable
     * too.
     */
    private String id;
    private String image_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
