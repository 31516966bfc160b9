/*
 * Carries one saved work to and from its database row. The empty constructor gives a bean to fill
 * through setters, and the full constructor takes every column at once. The type field tells video
 * from image, and videoPath is kept apart from mediaPath.
 */
package com.bridatix.common.bean;

/**
 * A work made in the app (type 0 video, 1 image): a row of the PHOTO_ALBUM_SQL_BEAN table (see com.jk.photoAlbum.PhotoAlbumSqlBeanDao).
 */
public class PhotoAlbumSqlBean {
    /**
     * Boxed, so it can hold null, unlike the primitive timestamp and type.
     */
    private Long id;
    private String mediaPath;
    private String title;
    private long timestamp;
    private int type;
    private String videoPath;

    public PhotoAlbumSqlBean() {
    }

    /**
     * Copies each value as given, with no checks; a null id stays null.
     */
    public PhotoAlbumSqlBean(Long id, String mediaPath, String title, long timestamp, int type, String videoPath) {
        this.id = id;
        this.mediaPath = mediaPath;
        this.title = title;
        this.timestamp = timestamp;
        this.type = type;
        this.videoPath = videoPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
