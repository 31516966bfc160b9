/*
 * Holds a resource either as a plain path object or as an mp4 URL, with a flag telling which one
 * applies.
 */
package com.bridatix.common.bean;

public class SpecialBean {
    private Object normalPath;//普通资源路径
    private String transfromUrl;//mp4路径
    private boolean isTransfrom;//普通路径||mp4

    public Object getNormalPath() {
        return normalPath;
    }

    public void setNormalPath(Object normalPath) {
        this.normalPath = normalPath;
    }

    public String getTransfromUrl() {
        return transfromUrl;
    }

    /**
     * The parameter name differs, but the value is stored in transfromUrl.
     */
    public void setTransfromUrl(String saveMp4Path) {
        this.transfromUrl = saveMp4Path;
    }

    public boolean isTransfrom() {
        return isTransfrom;
    }

    public void setTransfrom(boolean transfrom) {
        isTransfrom = transfrom;
    }
}
