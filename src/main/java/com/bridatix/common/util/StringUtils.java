/*
 * Maps template download URLs to names under one cache folder. A .zip URL becomes a hashed cache
 * file name, and a template's unzipped folder is found by its file name without .zip. The shared
 * instance is created lazily, and only at that moment is cachePath computed and stored in a static
 * field. recycle drops the instance so that the next getInstance computes cachePath again.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.PhotoAlbumBean;

public class StringUtils {
    public static StringUtils stringUtils;
    public static String cachePath;

    public static StringUtils getInstance(Context context) {
        if(stringUtils == null){
            cachePath = FileKit.getAssetsCachePath(context, "/uncompress");
            stringUtils = new StringUtils();
        }
        return stringUtils;
    }

    /**
     * It returns false only when a usable source URL has no unzipped folder in the cache. An empty
     * URL or the text "null" returns true with nothing changed. Example: ".../tpl.zip" sets the
     * template name "tpl.zip" and checks for cachePath + "/tpl".
     */
    public boolean generateUrls(PhotoAlbumBean.DataBean dataBean) {
        if (!TextUtils.isEmpty(dataBean.getSourceUrl()) && !dataBean.getSourceUrl().equalsIgnoreCase("null")) {
            String filePath = dataBean.getSourceUrl();
            String fileName = generateFileName(filePath);
            String[] fValues = filePath.split("/");
            dataBean.setTemplateFileName(fValues[fValues.length-1]);
            String unzipName = getUnzipName(dataBean.getTemplateFileName() == null?fileName:dataBean.getTemplateFileName());
            // A name not ending in .zip gives an empty unzip name, so this checks cachePath + "/"
            // itself.
            if(!FileKit.fileExists(cachePath + "/" + unzipName)){
                return false;
            }
            dataBean.setFilePath(cachePath + "/" +unzipName);
        }
        return true;
    }

    public String generateFileName(String path) {
        String filePath = "";
        if (path.endsWith(".zip")) {
            // A .zip path becomes the cache folder plus a SHA-256 name plus ".zip". Any other path
            // gives an empty string.
            filePath = transUrl(path)+".zip";
        }
        return filePath;
    }

    public String transUrl(String fileUrl) {
        // Of a URL containing Constant.BASE_URL only the part after it is hashed, as
        // LSONetPicBaseModel.generateUrls cuts it; a URL from another host is hashed whole.
        if (fileUrl.contains(Constant.BASE_URL)) {
            fileUrl = fileUrl.split(Constant.BASE_URL)[1];
        }
        return cachePath + "/" + EncryptionUtil.SHA256Encode(fileUrl);
    }

    public String getUnzipName(String name){
        String unzipPath = "";
        if(name.endsWith(".zip")){
            // Example: "tpl.zip" gives "tpl". A name without that suffix gives an empty string.
            unzipPath = name.substring(0, name.length() - ".zip".length());
        }
        return unzipPath;
    }

    /**
     * This clears only the instance. cachePath keeps its old value until the next getInstance
     * replaces it.
     */
    public void recycle(){
        if(stringUtils != null){
            stringUtils = null;
        }
    }
}
