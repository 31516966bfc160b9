package com.bridatix.common.bean;

/**
 * Answer of the face effect endpoints (age, gender, cartoon): the URL of the result image.
 */
public class FaceCartoonPicBean {
    private String resultUrl;

    public String getResultUrl() {
        return resultUrl;
    }
}
