/*
 * Wraps one AssetsBean as a list entry with display flags and works out which urls to show and to
 * download. getPreviewUrl picks the preview image, either from the bean or from a url set from
 * outside, depending on hasPreview. getAssetUrl gathers the bean's usable asset urls into a list
 * built once and then reused.
 */
package com.bridatix.common.net.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络列表
 */
public class NetDataBean {

    /**
     * Public, yet it also has accessors; both reach the same field.
     */
    public boolean selected = false;
    private boolean hasPreview=true;
    private boolean showTitle = false;

    private boolean isLocalRes = false;

    /**
     * Cache for getAssetUrl: filled on the first call that finds any url, and never cleared here.
     */
    private List<String> assetUrl = new ArrayList<>();
    AssetsBean assetsBean;
    /**
     * Only stored and returned here; nothing in this class fills it.
     */
    private  HashMap<String, File> urlToFileHashMap;
    private String previewUrl;

    public NetDataBean(AssetsBean assetsBean) {
        this.assetsBean = assetsBean;
    }

    public AssetsBean getAssetsBean() {
        return assetsBean;
    }


    public boolean isHasPreview() {
        return hasPreview;
    }

    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isLocalRes() {
        return isLocalRes;
    }

    public void setLocalRes(boolean localRes) {
        isLocalRes = localRes;
    }

    public void setUrlToFileHashMap(HashMap<String, File> urlToFileHashMap) {
        this.urlToFileHashMap = urlToFileHashMap;
    }

    public HashMap<String, File> getUrlToFileHashMap() {
        return urlToFileHashMap;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     *  1.有预览图
     * 2.优先从previewurl
     * 3.没有previewurl的时候读取素材中的coverurl
     *
     * @return
     */
    public String getPreviewUrl ()
    {
        // With hasPreview, previewurl wins, then coverurl; null, empty or "null" in any case are
        // skipped, and previewUrl is overwritten with the last value tried. For example,
        // previewurl "null" and coverurl "c.png" give "c.png". With hasPreview false, only a url
        // from setPreviewUrl is returned, and the text "null" is not filtered on that branch.
        if (hasPreview) {
            if(assetsBean != null) {
                previewUrl = assetsBean.getPreviewurl();
                if (previewUrl != null && !previewUrl.isEmpty() && !previewUrl.equalsIgnoreCase("null")) {
                    return previewUrl;
                }
                else
                {
                    previewUrl = assetsBean.getCoverurl();
                    if (previewUrl != null && !previewUrl.isEmpty() && !previewUrl.equalsIgnoreCase("null")) {
                        return previewUrl;
                    }
                }
            }
        }
        else
        {
            if (previewUrl != null && !previewUrl.isEmpty()) {
                return previewUrl;
            }
        }
        return null;
    }


    public List<String> getAssetUrl() {
        // No wrapped bean gives null.
        if(assetsBean ==null)
        {
            return null;
        }
       // Once the list is non-empty it is returned as is, so later changes to the bean's urls are
       // not seen.
       if(assetUrl.size()!=0)
       {
           return assetUrl;
       }

        // Urls are added in this fixed order: bg, json, video, music, image, mask, color, mp3. A
        // url that appears in two fields is added twice.
        if (assetsBean.getBgurl() != null && !assetsBean.getBgurl().isEmpty() &&
                !assetsBean.getBgurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getBgurl());
        }
        if (assetsBean.getJsonurl() != null && !assetsBean.getJsonurl().isEmpty() &&
                !assetsBean.getJsonurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getJsonurl());
        }
        if (assetsBean.getVideourl() != null && !assetsBean.getVideourl().isEmpty()
                && !assetsBean.getVideourl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getVideourl());
        }
        if (assetsBean.getMusicurl() != null && !assetsBean.getMusicurl().isEmpty() &&
                !assetsBean.getMusicurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getMusicurl());
        }

        if (assetsBean.getImageurl() != null && !assetsBean.getImageurl().isEmpty() && !assetsBean.getImageurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getImageurl());
        }
        if (assetsBean.getMaskurl() != null && !assetsBean.getMaskurl().isEmpty() && !assetsBean.getMaskurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getMaskurl());
        }
        if (assetsBean.getColorurl() != null && !assetsBean.getColorurl().isEmpty() && !assetsBean.getColorurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getColorurl());
        }
        if (assetsBean.getMp3url() != null && !assetsBean.getMp3url().isEmpty() && !assetsBean.getMp3url().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getMp3url());
        }

        // An empty result gives null rather than an empty list, so the next call rebuilds from the
        // bean. A non-empty result returns the same list object each time, so a caller that
        // changes it changes the cache.
        if(assetUrl.size()!=0)
       { return  assetUrl;
       }
        return  null;
    }
}
