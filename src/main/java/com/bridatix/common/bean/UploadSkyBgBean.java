package com.bridatix.common.bean;

/**
 * Answer of the sky segmentation endpoint: the photo with its sky cut out (transparent), in base64.
 */
public class UploadSkyBgBean {
    private String imageBase64;

    public String getImageBase64() {
        return imageBase64;
    }
}
