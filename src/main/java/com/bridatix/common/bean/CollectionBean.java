/*
 * Turns one collected template, or one day label, into a row for a sectioned list. The constructor
 * alone decides the row kind from timeSection. After that only filePath and hasDownloaded can
 * change; every other field is fixed when the row is built.
 */
package com.bridatix.common.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the collection list: a day header (timeSection set) or one collected template. The
 * other fields carry the same names as CollectionSqlBean's, so the JSON of one reads as the other.
 */
public class CollectionBean extends SectionEntity<CollectionBean> {
    private String timeSection;
    private Long id;
    private int itemId;
    private int categoryId;
    private String title;
    private String description;
    private int vipLevel;
    private int isNew;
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

    public CollectionBean(String timeSection, Long id, int itemId, int categoryId, String title,
                          String description, int vipLevel, int isNew, int isDynamic, int opertype,
                          String thumbUrl, String sourceUrl, String videoUrl, String smallVideoUrl,
                          String templateFileName, String filePath, boolean hasDownloaded,
                          boolean isVideo, long timestamp) {
        // SectionEntity takes (isHeader, header): a non-null timeSection makes a header row
        // showing that text; null makes an ordinary item row. A header still stores every other
        // argument.
        super(timeSection != null, timeSection);
        this.timeSection = timeSection;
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

    public String getTimeSection() {
        return timeSection;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * filePath and hasDownloaded are the only fields with setters, so they are the only ones that
     * can change once the row exists.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    /**
     * Keeps the getIsVideo name and the isVideo field name used in CollectionSqlBean, so the two
     * classes still line up field for field.
     */
    public boolean getIsVideo() {
        return isVideo;
    }
}
