/*
 * Holds one row of the works list. Every value is fixed by the constructor; there are no setters,
 * so a changed work needs a new row.
 */
package com.bridatix.common.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the works list: a day header (timeSection set) or one saved work (type 0 video,
 * 1 picture).
 */
public class FileLibraryBean extends SectionEntity<FileLibraryBean> {
    private String timeSection;
    private Long id;
    private String mediaPath;
    private String title;
    private long timestamp;
    private int type;
    private String videoPath;

    public FileLibraryBean(String timeSection, Long id, String mediaPath, String title, long timestamp,
                           int type, String videoPath) {
        // Only timeSection decides the row kind: non-null makes a header with that text, null an
        // item. A header still stores the other arguments as given.
        super(timeSection != null, timeSection);
        this.timeSection = timeSection;
        this.id = id;
        this.mediaPath = mediaPath;
        this.title = title;
        this.timestamp = timestamp;
        this.type = type;
        this.videoPath = videoPath;
    }

    public String getTimeSection() {
        return timeSection;
    }

    public Long getId() {
        return id;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
