/*
 * Holds one media item, local or remote, with its file details, selection and download flags, and
 * trim range. It can be built empty, from local file attributes, or from an AssetsBean, and the
 * AssetsBean route chooses the URL and scales the duration.
 */
package com.bridatix.common.bean;

import android.graphics.Bitmap;

import com.bridatix.common.net.bean.AssetsBean;

public class MediaEntityBean {

    public String url;//网络 地址
    public String path;// 本地 地址
    public String name;// 名称
    public String resolution;// 分辨率
    public long size = 0;// 文件大小
    public long date = 0; // 添加日期
    public long duration = 0L;// 时长
    public Bitmap bitmap;
    public boolean selected = false;//是否被选中
    /**
     * -1 is the default before any selected position is assigned.
     */
    public int selectedPosition = -1;// 选后的位置
    public boolean added = false;//是否已添加到已选列表

    public String type = "";
    public long id;
    public String author;

    public boolean hasLocal = false; //是否已经下载到本地了。
    public boolean hasDownLoading = false; //是否正在下载 。
    public boolean hasCutDuration = false; //是否剪切过时长
    public float cutStartTime = 0;
    public float cutEndTime = 0;

    // AssetsBean 转换为 MediaEntityBean
    public MediaEntityBean(AssetsBean assetsBean)  {
        // mp3url is used only when it is non-null, non-empty and not the literal text null in any
        // letter case; otherwise musicurl is taken as is, without the same checks.
        if (assetsBean.getMp3url() != null && !assetsBean.getMp3url().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getMp3url())) {
            this.url = assetsBean.getMp3url();
        } else {
            this.url = assetsBean.getMusicurl();
        }
        // The asset duration is multiplied by 1000 here, e.g. 12 becomes 12000, while the
        // six-argument constructor stores its duration unscaled.
        duration = assetsBean.getDuration()*1000;
        // 设置mp3名字
        name = assetsBean.getText();
    }

    public MediaEntityBean() {
    }

    public MediaEntityBean(String path, String name, String resolution, long size, long date, long duration) {
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Includes every field; bitmap is printed through its own toString rather than as pixel
        // data.
        return "MediaEntityBean{" +
                "url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", resolution='" + resolution + '\'' +
                ", size=" + size +
                ", date=" + date +
                ", duration=" + duration +
                ", bitmap=" + bitmap +
                ", selected=" + selected +
                ", selectedPosition=" + selectedPosition +
                ", added=" + added +
                ", type='" + type + '\'' +
                ", id=" + id +
                ", author='" + author + '\'' +
                ", hasLocal=" + hasLocal +
                ", hasDownLoading=" + hasDownLoading +
                ", hasCutDuration=" + hasCutDuration +
                ", cutStartTime=" + cutStartTime +
                ", cutEndTime=" + cutEndTime +
                '}';
    }
}
