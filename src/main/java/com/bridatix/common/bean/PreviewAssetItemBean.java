/*
 * Describes one previewable asset with its size, duration, online preview and cover paths, and
 * download state.
 */
package com.bridatix.common.bean;

public class PreviewAssetItemBean {
    public int width=0;//分辨率
    public int height=0;

    public float duration;//时间
    public int resCount;
    public String title;
    public String previewPath; //线上预览视频地址
    public String coverPath; //线上封面地址


    public boolean hasDownLoaded = false; // 是否已下载
    public boolean isDownLoading = false; // 是否正在下载
    public boolean notPreview = false; //是否不能在线预览
    public boolean anim = false;
    public boolean koutu = false;

    /**
     * Strictly greater, so square sizes and the default 0 by 0 report false.
     */
    public boolean isLandscape() {
        return width > height;
    }
}
