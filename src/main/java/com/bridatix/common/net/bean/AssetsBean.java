/*
 * Plain holder for one downloadable asset package: text, id, size, duration, shot count, flags,
 * and the urls for its cover, cut-out color image, mask, image, background, video, music, mp3,
 * config json and preview. Each field has a getter and a setter and stays at its Java default
 * (null, false or 0) until set. NetDataBean reads these urls to choose the preview and the files
 * to download.
 */
package com.bridatix.common.net.bean;

/**
 * 文件包
 */
public class AssetsBean {
    /**
     * Package-private, so classes in this package can read the fields without the accessors.
     */
    String text;
    String mp3url;
    String coverurl;
    String colorurl;//抠图彩色
    /**
     * NetDataBean collects maskurl, colorurl, imageurl, mp3url, musicurl, bgurl, videourl and
     * jsonurl when building the download list.
     */
    String maskurl;//掩图
    /**
     * 网络获取到的图片资源,包括gif和png图片
     */
    String imageurl; //包含图片/自定义gif

    /**
     * anim and koutu are the two fields left out of toString.
     */
    boolean anim;
    int duration;

    /**
     * Kept separate from mp3url; both are added to NetDataBean's download list when set.
     */
    String musicurl;//音频

    /**
     * 背景图
     */
    String bgurl;

    /**
     * 视频
     */
    String videourl;

    boolean koutu;

    /**
     * assetid, width and height stay 0 until set.
     */
    int assetid;
    int width;
    int height;
    /**
     * Held as text, not as a flag; nothing here reads its value.
     */
    String notPreview;

    /**
     * 镜头数量一个视频
     */
    int shot;

    /**
     * 配置文件
     */
    String jsonurl;

    /**
     * 预览图
     */
    String previewurl;

    /**
     * Boolean accessors use the is- prefix instead of get-.
     */
    public boolean isAnim() {
        return anim;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public boolean isKoutu() {
        return koutu;
    }

    public void setKoutu(boolean koutu) {
        this.koutu = koutu;
    }

    public String getNotPreview() {
        return notPreview;
    }

    public void setNotPreview(String notPreview) {
        this.notPreview = notPreview;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMp3url() {
        return mp3url;
    }

    public void setMp3url(String mp3url) {
        this.mp3url = mp3url;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getColorurl() {
        return colorurl;
    }

    public void setColorurl(String colorurl) {
        this.colorurl = colorurl;
    }

    public String getMaskurl() {
        return maskurl;
    }

    public void setMaskurl(String maskurl) {
        this.maskurl = maskurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMusicurl() {
        return musicurl;
    }

    public void setMusicurl(String musicurl) {
        this.musicurl = musicurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public int getAssetid() {
        return assetid;
    }

    public void setAssetid(int assetid) {
        this.assetid = assetid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShot() {
        return shot;
    }

    public void setShot(int shot) {
        this.shot = shot;
    }

    public String getJsonurl() {
        return jsonurl;
    }

    public void setJsonurl(String jsonurl) {
        this.jsonurl = jsonurl;
    }

    public String getBgurl() {
        return bgurl;
    }

    public void setBgurl(String bgurl) {
        this.bgurl = bgurl;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public void setPreviewurl(String previewurl) {
        this.previewurl = previewurl;
    }

    /**
     * Each string is wrapped in quotes, so a null field prints as 'null'. That looks the same as
     * the literal text "null", which NetDataBean treats as an absent url.
     */
    @Override
    public String toString() {
        return "AssetsBean{" +
                "text='" + text + '\'' +
                ", mp3url='" + mp3url + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", colorurl='" + colorurl + '\'' +
                ", maskurl='" + maskurl + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", duration=" + duration +
                ", musicurl='" + musicurl + '\'' +
                ", videourl='" + videourl + '\'' +
                ", assetid=" + assetid +
                ", width=" + width +
                ", height=" + height +
                ", shot=" + shot +
                ", jsonurl='" + jsonurl + '\'' +
                ", bgurl='" + bgurl + '\'' +
                ", previewurl='" + previewurl + '\'' +
                ", notPreview='" + notPreview + '\'' +
                '}';
    }
}
