/*
 * Gson-mapped settings bean whose field initializers act as defaults for keys missing from the
 * parsed JSON. Its getters and setters read and write those fields directly, with no checks.
 */
package com.bridatix.common.bean;

import com.google.gson.annotations.SerializedName;

public class ConfigBean extends BaseBean {
    /**
     * NewMediaMakingDialog compares this with the stored "watchAdvertTimes" count plus one; the
     * boxed type means a null value would fail when unboxed there.
     */
    @SerializedName("saveShowAdCount")
    private Integer saveShowAdCount=3;
    @SerializedName("saveAdType")
    private String saveAdType="jili";
    @SerializedName("listAdType")
    private String listAdType="draw";
    @SerializedName("videoAdPreLoad")
    private boolean videoAdPreLoad=false;

      private  boolean  texiao =false;

    public boolean isVideoAdPreLoad() {
        return videoAdPreLoad;
    }

    public void setVideoAdPreLoad(boolean videoAdPreLoad) {
        this.videoAdPreLoad = videoAdPreLoad;
    }

    public boolean isTexiao() {
        return texiao;
    }

    public void setTexiao(boolean texiao) {
        this.texiao = texiao;

    }

    public Integer getSaveShowAdCount() {
        return saveShowAdCount;
    }

    public void setSaveShowAdCount(Integer saveShowAdCount) {
        this.saveShowAdCount = saveShowAdCount;
    }

    public String getSaveAdType() {
        return saveAdType;
    }

    public void setSaveAdType(String saveAdType) {
        this.saveAdType = saveAdType;
    }

    public String getListAdType() {
        return listAdType;
    }

    public void setListAdType(String listAdType) {
        this.listAdType = listAdType;
    }
}
