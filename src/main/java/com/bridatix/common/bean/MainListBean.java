/*
 * Plain mutable data holder for one entry of a listing: its text, image and template-file
 * references, version bounds, placement within a category, and download and collection state.
 * Every field is private and is reached only through a getter and setter pair that assigns or
 * returns the value with no checks or conversion, so callers keep related fields consistent
 * themselves. Wrapper-typed fields start as null until set; only hasDownloaded and filePath have
 * initial values.
 */
package com.bridatix.common.bean;

public class MainListBean {
    private Integer id;
    private String title;
    private String description;
    private String smallImage;
    private String thumbImage;
    private String foregroundImage;
    private String templateFile;
    private String templateFileName;
    /**
     * Stored as text rather than a number, so any size formatting is whatever the setter received.
     */
    private String templateFileSize;
    private Integer highLevel;
    private String recommend;
    /**
     * useVersionS and useVersionE are stored as independent strings; nothing here compares or
     * parses them.
     */
    private String useVersionS;
    private String useVersionE;
    private String remark;
    /**
     * Wrapper Boolean, so it can be null as well as true or false; callers unboxing it into a
     * boolean must handle the null case.
     */
    private Boolean isEnable;
    private Integer fileVersion;
    private Integer bgType;

    /**
     * These four fields describe placement within a category and are set separately; changing
     * currentCategoryId does not update the name, location or row number.
     */
    private Integer currentCategoryId;
    private String currentCategoryName;
    private Integer locationInCurrentCategory;
    private Integer rownum;

    private Integer downloadCount;
    private Boolean collect;
    private Integer totalCount;
    /**
     * Held apart from downloadCount; setting either leaves the other unchanged, so both must be
     * updated together to stay in step.
     */
    private String formattedDownloadCount;

    /**
     * Primitive with an explicit false default, unlike the wrapper-typed fields, so it is never
     * null.
     */
    private boolean hasDownloaded=false;
    /**
     * Starts as an empty string rather than null, so getFilePath returns a non-null value until a
     * caller sets null.
     */
    private String filePath="";




    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getForegroundImage() {
        return foregroundImage;
    }

    public void setForegroundImage(String foregroundImage) {
        this.foregroundImage = foregroundImage;
    }

    public String getTemplateFile() {
        return templateFile;
    }

    public void setTemplateFile(String templateFile) {
        this.templateFile = templateFile;
    }

    public Integer getHighLevel() {
        return highLevel;
    }

    public void setHighLevel(Integer highLevel) {
        this.highLevel = highLevel;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getUseVersionS() {
        return useVersionS;
    }

    public void setUseVersionS(String useVersionS) {
        this.useVersionS = useVersionS;
    }

    public String getUseVersionE() {
        return useVersionE;
    }

    public void setUseVersionE(String useVersionE) {
        this.useVersionE = useVersionE;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Named getEnable and setEnable rather than after the field, so bean tools that map accessors
     * to properties see the property as enable, not isEnable.
     */
    public Boolean getEnable() {
        return isEnable;
    }

    public void setEnable(Boolean enable) {
        isEnable = enable;
    }

    public Integer getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(Integer fileVersion) {
        this.fileVersion = fileVersion;
    }

    public Integer getBgType() {
        return bgType;
    }

    public void setBgType(Integer bgType) {
        this.bgType = bgType;
    }

    public Integer getCurrentCategoryId() {
        return currentCategoryId;
    }

    public void setCurrentCategoryId(Integer currentCategoryId) {
        this.currentCategoryId = currentCategoryId;
    }

    public String getCurrentCategoryName() {
        return currentCategoryName;
    }

    public void setCurrentCategoryName(String currentCategoryName) {
        this.currentCategoryName = currentCategoryName;
    }

    public Integer getLocationInCurrentCategory() {
        return locationInCurrentCategory;
    }

    public void setLocationInCurrentCategory(Integer locationInCurrentCategory) {
        this.locationInCurrentCategory = locationInCurrentCategory;
    }

    public Integer getRownum() {
        return rownum;
    }

    public void setRownum(Integer rownum) {
        this.rownum = rownum;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    public String getTemplateFileSize() {
        return templateFileSize;
    }

    public void setTemplateFileSize(String templateFileSize) {
        this.templateFileSize = templateFileSize;
    }

    public Boolean getCollect() {
        return collect;
    }

    public void setCollect(Boolean collect) {
        this.collect = collect;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getFormattedDownloadCount() {
        return formattedDownloadCount;
    }

    public void setFormattedDownloadCount(String formattedDownloadCount) {
        this.formattedDownloadCount = formattedDownloadCount;
    }

    /**
     * For a primitive boolean the is prefix makes this the bean read accessor, exposing the
     * property as hasDownloaded.
     */
    public boolean isHasDownloaded() {
        return hasDownloaded;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
