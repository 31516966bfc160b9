package com.bridatix.common.bean;

/**
 * Answer of the matting and cartoon-avatar endpoints: the result image as Base64.
 */
public class UploadingPicBean {
    private String imageBase64;

    public String getImageBase64() {
        return imageBase64;
    }
}
