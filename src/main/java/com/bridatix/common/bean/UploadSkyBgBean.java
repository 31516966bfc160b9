package com.bridatix.common.bean;

/**
 * Answer of the sky segmentation endpoint; no field of it is read.
 */
public class UploadSkyBgBean {
}
