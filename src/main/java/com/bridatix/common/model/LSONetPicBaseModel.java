/*
 * Base for models that fetch album assets through Retrofit with RxJava2 and cache files under
 * cachePath. Each instance builds its own Retrofit with Gson conversion and an RxJava2 call
 * adapter. Subclasses supply readConfig and writeConfig. generateUrls and generateFileName map a
 * source url to a hashed file name, and whether that file exists decides if a download is needed.
 * release() clears pending subscriptions and drops the context.
 */
package com.bridatix.common.model;

import android.content.Context;
import android.text.TextUtils;

import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.net.model.LruCache;
import com.bridatix.common.util.EncryptionUtil;
import com.bridatix.common.util.FileKit;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class LSONetPicBaseModel<T> {

    protected String cachePath;
    protected Context context;
    protected CompositeDisposable mCompositeDisposable;
    /**
     * Static, so every model instance shares these five entries.
     */
    protected static LruCache<String, BaseBean> lruCache = new LruCache<String, BaseBean>(5);
    protected BaseBean<PhotoAlbumBean> infoBean;
    protected boolean isLoading = false;
    /**
     * Static: the three-argument constructor overwrites it, so two-argument models built later,
     * and getBaseUrl(), use the last value set.
     */
    protected static String baseUrl = "https://img.media-host.example/";
    Retrofit retrofit;


    public LSONetPicBaseModel(Context context, String cachePath, String baseUrl) {
        // Retrofit rejects a base URL that does not end in "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Set only after the builder accepts the URL, so an invalid URL leaves the shared value
        // unchanged.
        LSONetPicBaseModel.baseUrl = baseUrl;
        this.context = context;
        this.cachePath = cachePath;
        mCompositeDisposable = new CompositeDisposable();
    }

    public LSONetPicBaseModel(Context context, String cachePath) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        this.context = context;
        this.cachePath = cachePath;
        mCompositeDisposable = new CompositeDisposable();
    }

    protected abstract BaseBean<T> readConfig();

    protected abstract void writeConfig(BaseBean<T> data);

    public String getBaseUrl() {

        return baseUrl;
    }

    public BaseBean<PhotoAlbumBean> getInfoBean() {
        return infoBean;
    }

    /**
     * 销毁model
     */
    public void release() {

        context = null;

        if (mCompositeDisposable != null) {
            // clear() disposes every added subscription but keeps the container usable for later
            // calls.
            mCompositeDisposable.clear();
        }
    }


    /**
     * An empty value or the literal "null" adds nothing. A url containing Constant.BASE_URL keeps
     * only the part after it (split reads it as a regular expression); a url from another host is
     * kept whole. The url is added only when cachePath/<hashed name> is absent.
     */
    protected void generateUrls(PhotoAlbumBean.DataBean bean, List<String> urls ) {
        if (TextUtils.isEmpty(bean.getSourceUrl()) || bean.getSourceUrl().equalsIgnoreCase("null")) {
            return;
        }
        String url = bean.getSourceUrl();

        if(url.contains(Constant.BASE_URL))
        {
            url=url.split(Constant.BASE_URL)[1];
        }

        // Uses the same hashed name the download saves under when no template name is set, so a
        // file already downloaded is not fetched again.
        String fileName =  generateFileName(url);
        if (!FileKit.fileExists(cachePath + "/" + fileName)) {
            urls.add(url);
        }
    }



    /**
     * Returns the result of EncryptionUtil.SHA256Encode on the whole url, plus the matched
     * extension. For example, "a/b.mp4" gives the encoded value followed by ".mp4". Matching is
     * case-sensitive, so any other ending, including ".PNG", gives "".
     */
    protected String generateFileName(String url) {
        if (url.endsWith(".zip")) {
            return EncryptionUtil.SHA256Encode(url) + ".zip";
        } else if (url.endsWith(".mp4")) {
            return EncryptionUtil.SHA256Encode(url) + ".mp4";
        } else if (url.endsWith(".png")) {
            return EncryptionUtil.SHA256Encode(url) + ".png";
        } else if (url.endsWith(".jpg")) {
            return EncryptionUtil.SHA256Encode(url) + ".jpg";
        } else if (url.endsWith(".jpeg")) {
            return EncryptionUtil.SHA256Encode(url) + ".jpeg";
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
}
