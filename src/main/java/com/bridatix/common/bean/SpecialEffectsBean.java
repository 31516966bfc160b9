/*
 * Describes one special effect: icon, JSON, cover, mask and color paths, mv and download flags,
 * plus a start time kept private behind accessors.
 */
package com.bridatix.common.bean;

public class SpecialEffectsBean {

    public int iconID;
    public String jsonPath;
    public String name;
    public String coverPath;
    public String maskPath;
    public String colorPath;
    public boolean isMv = false; //是否为mv特效
    public boolean hasLocal = false; //是否已经下载到本地了。
    public boolean hasDownLoading = false; //是否正在下载 。

    private long startTimeOfUs = 0;

    public SpecialEffectsBean() {
    }

    /**
     * @param iconID   图标资源id
     * @param jsonPath 特效json文件路径
     */
    public SpecialEffectsBean(int iconID, String jsonPath) {

        // Only the icon id and JSON path are set; other fields keep their defaults.
        this.iconID = iconID;
        this.jsonPath = jsonPath;
    }

    public void setStartTimeOfUs(long startTimeOfUs) {
        this.startTimeOfUs = startTimeOfUs;
    }

    public long getStartTimeOfUs() {
        return this.startTimeOfUs;
    }

}
