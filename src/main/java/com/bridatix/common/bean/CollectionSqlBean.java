/*
 * Plain mutable record of one collected template, with a getter and a setter for every field and
 * no checks on any value. Rows are built either empty and filled through setters, or all at once
 * through the full constructor. CollectionBean repeats these fields after its own timeSection, so
 * data copied between the two depends on both lists staying in the same order.
 */
package com.bridatix.common.bean;

/**
 * A collected template: a row of the COLLECTION_SQL_BEAN table (see com.jk.photoAlbum.CollectionSqlBeanDao).
 */
public class CollectionSqlBean {
    /**
     * Boxed Long, so it can be null; the empty constructor leaves it null.
     */
    private Long id;
    private int itemId;
    private int categoryId;
    private String title;
    private String description;
    private int vipLevel;
    private int isNew;
    /**
     * isNew and isDynamic are int flags, not booleans; they keep whatever value they were given,
     * with no range check.
     */
    private int isDynamic;
    private int opertype;
    private String thumbUrl;
    private String sourceUrl;
    private String videoUrl;
    private String smallVideoUrl;
    private String templateFileName;
    private String filePath;
    private boolean hasDownloaded;
    private boolean isVideo;
    private long timestamp;

    /**
     * Leaves id, the strings and the URLs null, every number 0 and both flags false until the
     * setters fill them.
     */
    public CollectionSqlBean() {
    }

    /**
     * Arguments follow the field declaration order; several neighbours share a type (vipLevel,
     * isNew, isDynamic, opertype, and the four URL strings), so a swapped pair still compiles and
     * stores data in the wrong field.
     */
    public CollectionSqlBean(Long id, int itemId, int categoryId, String title, String description, int vipLevel, int isNew, int isDynamic, int opertype, String thumbUrl, String sourceUrl, String videoUrl, String smallVideoUrl, String templateFileName, String filePath, boolean hasDownloaded, boolean isVideo, long timestamp) {
        this.id = id;
        this.itemId = itemId;
        this.categoryId = categoryId;
        this.title = title;
        this.description = description;
        this.vipLevel = vipLevel;
        this.isNew = isNew;
        this.isDynamic = isDynamic;
        this.opertype = opertype;
        this.thumbUrl = thumbUrl;
        this.sourceUrl = sourceUrl;
        this.videoUrl = videoUrl;
        this.smallVideoUrl = smallVideoUrl;
        this.templateFileName = templateFileName;
        this.filePath = filePath;
        this.hasDownloaded = hasDownloaded;
        this.isVideo = isVideo;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsDynamic() {
        return isDynamic;
    }

    public void setIsDynamic(int isDynamic) {
        this.isDynamic = isDynamic;
    }

    public int getOpertype() {
        return opertype;
    }

    public void setOpertype(int opertype) {
        this.opertype = opertype;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSmallVideoUrl() {
        return smallVideoUrl;
    }

    public void setSmallVideoUrl(String smallVideoUrl) {
        this.smallVideoUrl = smallVideoUrl;
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The get prefix on a boolean makes the bean property name hasDownloaded, and getIsVideo below
     * gives isVideo, matching the field names rather than the shorter is-style names.
     */
    public boolean getHasDownloaded() {
        return hasDownloaded;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Any long is accepted, negative or zero included.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
