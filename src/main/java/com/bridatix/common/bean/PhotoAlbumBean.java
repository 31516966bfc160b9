/*
 * Holds one page of photo-album templates as a list of DataBean rows, each a section entry for a
 * sectioned list adapter. Most template fields have only getters, so they are filled from outside
 * this class. The app then records each row's local file, collection flag, position and ad state
 * through the setters. An ad row is told apart from a template by its isAdvert flag, which the
 * constructor also hands to SectionEntity.
 */
package com.bridatix.common.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * Answer of api/photo-album/template: one page of templates.
 */
public class PhotoAlbumBean {
    /**
     * The page's templates; nothing in this class sets the list, so it is null unless filled from
     * outside.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A template. The server fills the fields up to backgroundUrl; the rest is the app's own state
     * (download, collection, ad rows). An ad row is a section header made with isAdvert true.
     */
    public static class DataBean extends SectionEntity<DataBean> {
        private int id;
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
        private String foregroundUrl;
        private String backgroundUrl;
        private String templateFileName;
        private String filePath;
        /**
         * Row position as set through setIndex; advertIndex has no setter here, so it stays 0
         * unless filled from outside.
         */
        private int index;
        private int advertIndex;
        /**
         * hasDownloaded and filePath are set by separate calls, and nothing in this class ties one
         * to the other.
         */
        private boolean hasDownloaded;
        private boolean isCollection;
        private boolean isAdvert;
        private boolean isCurWatchAdvert;

        /**
         * The flag goes both to SectionEntity as its header flag and to isAdvert, so the two start
         * out equal.
         */
        public DataBean(boolean isAdvert, String header) {
            super(isAdvert, header);
            this.isAdvert = isAdvert;
        }

        public int getId() {
            return id;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * title and sourceUrl are the only server fields with setters, so they are the only ones
         * the app can overwrite after loading.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public int getIsNew() {
            return isNew;
        }

        public int getIsDynamic() {
            return isDynamic;
        }

        public int getOpertype() {
            return opertype;
        }

        public String getThumbUrl() {
            return thumbUrl;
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

        public String getSmallVideoUrl() {
            return smallVideoUrl;
        }

        public String getForegroundUrl() {
            return foregroundUrl;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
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

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getAdvertIndex() {
            return advertIndex;
        }

        public boolean isHasDownloaded() {
            return hasDownloaded;
        }

        public void setHasDownloaded(boolean hasDownloaded) {
            this.hasDownloaded = hasDownloaded;
        }

        public boolean isCollection() {
            return isCollection;
        }

        public void setCollection(boolean isCollection) {
            this.isCollection = isCollection;
        }

        public boolean isAdvert() {
            return isAdvert;
        }

        /**
         * Changes only this field; the header flag that SectionEntity got in the constructor keeps
         * its old value, so layout and isAdvert can disagree after this call.
         */
        public void setAdvert(boolean isAdvert) {
            this.isAdvert = isAdvert;
        }

        public boolean isCurWatchAdvert() {
            return isCurWatchAdvert;
        }

        public void setCurWatchAdvert(boolean isCurWatchAdvert) {
            this.isCurWatchAdvert = isCurWatchAdvert;
        }
    }
}
