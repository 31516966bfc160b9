/*
 * Shared base for asset models: builds one Retrofit client per instance, keeps the loaded catalog
 * in infoBean and tracks live subscriptions for release(). Subclasses decide how the catalog is
 * stored on disk through readConfig and writeConfig. generateUrls and generateFileName together
 * map each asset's file URLs to hashed names under cachePath, so a file saved once is not listed
 * for download again.
 */
package com.bridatix.common.net.model;

import android.content.Context;

import com.bridatix.common.net.bean.AssetsBean;
import com.bridatix.common.net.bean.AssetsInfoBean;
import com.bridatix.common.util.EncryptionUtil;
import com.bridatix.common.util.FileUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class LSONetBaseModel<T> {

    /**
     * Static, so all model instances share it. Entries are keyed by catalog url, and the cache is
     * built with a limit of 5.
     */
    protected static LruCache<String, AssetsInfoBean> lruCache = new LruCache<>(5);

    /**
     * Holds download subscriptions so release() can cancel them together.
     */
    protected CompositeDisposable mCompositeDisposable;
    protected String cachePath;
    protected Context context;
    /**
     * The last catalog loaded. It stays null until a subclass loads one, and the download methods
     * read it.
     */
    protected AssetsInfoBean<T> infoBean;
    protected boolean isLoading = false;
    Retrofit retrofit;
    /**
     * The two-argument constructor builds Retrofit from this value, because field initializers run
     * before the constructor body. The three-argument constructor replaces it with urlHead.
     */
    protected String baseUrl = "https://cdn-store.example/";


    public LSONetBaseModel(Context context, String cachePath) {

        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        this.context = context;
        this.cachePath = cachePath;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Retrofit rejects a base URL that does not end in '/', so urlHead must end with one. baseUrl
     * takes the same value so generateUrls strips this prefix.
     */
    public LSONetBaseModel(Context context, String cachePath, String urlHead) {

        this.retrofit = new Retrofit.Builder()
                .baseUrl(urlHead)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        this.baseUrl = urlHead;
        this.context = context;
        this.cachePath = cachePath;
        mCompositeDisposable = new CompositeDisposable();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public AssetsInfoBean<T> getInfoBean() {
        return infoBean;
    }

    /**
     * Drops the Context and cancels every tracked subscription. clear() leaves the composite
     * usable, so the model can start new downloads afterwards.
     */
    public void release() {
        context = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    protected abstract AssetsInfoBean<T> readConfig();

    protected abstract void writeConfig(AssetsInfoBean<T> assetsInfoBean);

    // Collects the paths (relative to baseUrl, or whole from another host) of the asset files not yet in the cache
    protected void generateUrls(AssetsBean assetsBean, List<String> urls) {

        // A URL field counts only when it is non-null, non-empty and not the text null in any
        // case. The eight fields are checked in a fixed order, background first and mp3 last, so
        // urls keeps that order.
        if (assetsBean.getBgurl() != null && !assetsBean.getBgurl().isEmpty() && !assetsBean.getBgurl().equalsIgnoreCase("null")) {

            String bgurl = assetsBean.getBgurl();
            if (bgurl.contains(baseUrl)) {
                // String.split treats baseUrl as a regular expression, and [1] keeps what follows
                // it. So a URL made of baseUrl plus img/a.png becomes img/a.png, while a URL from
                // another host is kept whole.
                bgurl = bgurl.split(baseUrl)[1];
            }
            String fileName = generateFileName(bgurl);
            // The check uses the same cachePath/fileName layout that downloads save to, so cached
            // files are skipped.
            if (!FileUtil.fileExists(cachePath + "/" + fileName)) {
                urls.add(bgurl);
            }
        }
        if (assetsBean.getJsonurl() != null && !assetsBean.getJsonurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getJsonurl())) {

            String jsonurl = assetsBean.getJsonurl();
            if (jsonurl.contains(baseUrl)) {
                jsonurl = jsonurl.split(baseUrl)[1];
            }
            String fileName = generateFileName(jsonurl);
            if (!FileUtil.fileExists(cachePath + "/" + fileName)) {
                urls.add(jsonurl);
            }
        }
        if (assetsBean.getVideourl() != null && !assetsBean.getVideourl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getVideourl())) {

            String videourl = assetsBean.getVideourl();
            if (videourl.contains(baseUrl)) {
                videourl = videourl.split(baseUrl)[1];
            }
            String fileName = generateFileName(videourl);
            if (!FileUtil.fileExists(cachePath + "/" + fileName)) {
                urls.add(videourl);
            }
        }
        if (assetsBean.getMusicurl() != null && !assetsBean.getMusicurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getMusicurl())) {

            String musicurl = assetsBean.getMusicurl();
            if (musicurl.contains(baseUrl)) {
                musicurl = musicurl.split(baseUrl)[1];
            }
            String fileName = generateFileName(musicurl);
            if (!FileUtil.fileExists(cachePath + "/" + fileName)) {
                urls.add(musicurl);
            }
        }
        if (assetsBean.getImageurl() != null && !assetsBean.getImageurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getImageurl())) {

            String imageurl = assetsBean.getImageurl();
            if (imageurl.contains(baseUrl)) {
                imageurl = imageurl.split(baseUrl)[1];
            }
            String fileName = generateFileName(imageurl);
            if (!FileUtil.fileExists(cachePath + "/" + fileName)) {
                urls.add(imageurl);
            }
        }
        if (assetsBean.getMaskurl() != null && !assetsBean.getMaskurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getMaskurl())) {

            String maskurl = assetsBean.getMaskurl();
            if (maskurl.contains(baseUrl)) {
                maskurl = maskurl.split(baseUrl)[1];
            }
            String fileName = generateFileName(maskurl);
            if (!FileUtil.fileExists(cachePath + "/" + fileName)) {
                urls.add(maskurl);
            }
        }
        if (assetsBean.getColorurl() != null && !assetsBean.getColorurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getColorurl())) {

            String colorurl = assetsBean.getColorurl();
            if (colorurl.contains(baseUrl)) {
                colorurl = colorurl.split(baseUrl)[1];
            }
            String fileName = generateFileName(colorurl);
            if (!FileUtil.fileExists(cachePath + "/" + fileName)) {
                urls.add(colorurl);
            }
        }
        if (assetsBean.getMp3url() != null && !assetsBean.getMp3url().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getMp3url())) {

            String mp3url = assetsBean.getMp3url();
            if (mp3url.contains(baseUrl)) {
                mp3url = mp3url.split(baseUrl)[1];
            }
            String fileName = generateFileName(mp3url);
            if (!FileUtil.fileExists(cachePath + "/" +fileName)) {
                urls.add(mp3url);
            }
        }
    }

    /**
     * Names a cached file by the SHA-256 of its path plus the original extension, so equal paths
     * always map to one file and the extension survives. Only the seven listed endings get a
     * hashed name, and the match is case-sensitive, so .PNG is not one of them.
     */
    protected String generateFileName(String url) {
        String fileName = "";
        if (url.endsWith(".mp4")) {
            fileName = EncryptionUtil.SHA256Encode(url) + ".mp4";
        } else if (url.endsWith(".png")) {
            fileName = EncryptionUtil.SHA256Encode(url) + ".png";
        } else if (url.endsWith(".jpg")) {
            fileName = EncryptionUtil.SHA256Encode(url) + ".jpg";
        } else if (url.endsWith(".jpeg")) {
            fileName = EncryptionUtil.SHA256Encode(url) + ".jpeg";
        } else if (url.endsWith(".mp3")) {
            fileName = EncryptionUtil.SHA256Encode(url) + ".mp3";
        } else if (url.endsWith(".json")) {
            fileName = EncryptionUtil.SHA256Encode(url) + ".json";
        } else if (url.endsWith(".m4a")) {
            fileName = EncryptionUtil.SHA256Encode(url) + ".m4a";
        }
        return fileName;
    }

}
