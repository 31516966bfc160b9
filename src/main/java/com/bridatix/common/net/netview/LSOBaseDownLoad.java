/*
 * Maps remote URLs to cache files under downLoadPath and builds the Retrofit client that
 * subclasses use to fetch them. Each cache file name is the SHA-256 encoding of the whole URL
 * followed by the URL's own suffix. The same URL therefore always maps to the same file, so
 * inspectHasLocal can check the cache by looking for that file.
 */
package com.bridatix.common.net.netview;

import com.bridatix.common.util.EncryptionUtil;
import com.bridatix.common.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 普通 url 下载 抽象类 ，
 * 文件名为 url 的 SHA256单向哈希加密
 **/
public abstract class LSOBaseDownLoad implements ILSODownloader {
    /**
     * Built once in the constructor with a Gson converter and an RxJava2 call adapter, so services
     * created from it return Observables.
     */
    protected Retrofit retrofit;
    //资源本地保存的路径
    protected String downLoadPath;
    //资源下载网址的服务器地址
    protected String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @param baseUrl      资源下载网址的服务器地址
     * @param downLoadPath 资源本地保存的路径
     */
    public LSOBaseDownLoad(String baseUrl, String downLoadPath) {
        retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // These are plain assignments after the builder; Retrofit.Builder.baseUrl rejects a
        // malformed base URL, so a bad baseUrl fails in the constructor before either field is
        // set.
        this.downLoadPath = downLoadPath;
        this.baseUrl = baseUrl;
    }


    /**
     * 对 url 加密并生成 本地文件名，不支持的后缀返回空字符串
     */
    protected String generateFileName(String url) {
        //添加文件后缀
        if (url.endsWith(".mp4")) {
            return EncryptionUtil.SHA256Encode(url) + ".mp4";
        } else if (url.endsWith(".png")) {
            return EncryptionUtil.SHA256Encode(url) + ".png";
        } else if (url.endsWith(".jpg")) {
            return EncryptionUtil.SHA256Encode(url) + ".jpg";
        } else if (url.endsWith(".mp3")) {
            return EncryptionUtil.SHA256Encode(url) + ".mp3";
        } else if (url.endsWith(".json")) {
            return EncryptionUtil.SHA256Encode(url) + ".json";
        } else if (url.endsWith(".m4a")) {
            return EncryptionUtil.SHA256Encode(url) + ".m4a";
        } else {
            return "";
        }
    }


    /**
     * 查看是否 下载使用过，对 url 检查， url 集合无效时 返回 null
     * 全部有本地缓存时返回一个 HashMap<String, File> ，
     * contrast.get(" url ") 返回 本地缓存文件 ，有任一未缓存时返回 null
     *
     * @param urls 需要 检查 是否有本地缓存的网络资源的 URL 集合
     */
    @Override
    public HashMap<String, File> inspectHasLocal(List<String> urls) {
        // A null or empty list gives the same null as an uncached URL, so callers cannot tell the
        // two cases apart.
        if (urls == null || urls.size() == 0) {
            return null;
        }

        HashMap<String, File> contrast = new HashMap<>();

        for (int i = 0; i < urls.size(); i++) {
            String fileName = generateFileName(urls.get(i));
            // Stops at the first URL without a file. For [a, b] with only b cached it returns null
            // at a and never checks b; duplicate URLs collapse into one key.
            if (!FileUtil.fileExists(downLoadPath + "/" + fileName)) {
                return null;
            } else {
                contrast.put(urls.get(i), new File(downLoadPath + "/" + fileName));
            }
        }
        return contrast;
    }

}
