/*
 * Downloads the source file of one album item into cachePath, and keeps the parsed album list in
 * cachePath/config.json through Gson. generateUrls from the base class decides whether a download
 * is needed: it adds the url only when its hashed cache file is missing. Each download runs as a
 * nested Retrofit call on the io scheduler, is saved through FileKit, and reports to the listener
 * on the main thread. Every subscription is added to the shared mCompositeDisposable, so release()
 * cancels downloads that are still running.
 */
package com.bridatix.common.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.net.service.AssetsService;
import com.bridatix.common.util.FileKit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

public class DownloadAssetsModel extends LSONetPicBaseModel<PhotoAlbumBean> {
    public DownloadAssetsModel(Context context, String cachePath) {
        super(context, cachePath);
    }

    /**
     * Also replaces the base URL, which the base class keeps in a static field shared by all
     * models.
     */
    public DownloadAssetsModel(Context context, String cachePath, String baseUrl) {
        super(context, cachePath, baseUrl);
    }

    /**
     * 下载素材文件到本地缓存目录
     */
    public void loadAssets(final PhotoAlbumBean.DataBean infoBean,final OnLoadAssetListener<PhotoAlbumBean.DataBean> onLoadAssetListener) {

        // A null item returns at once, with no listener callback.
        if (infoBean == null) {
            return;
        }


        final AssetsService service = retrofit.create(AssetsService.class);

        // Counts finished downloads; completion is reported when it reaches urls.size().
        final AtomicInteger index = new AtomicInteger(0);

        final List<String> urls =  new ArrayList<>();
        // generateUrls adds at most one url, so the list ends up with 0 or 1 entries.
        generateUrls(infoBean,urls);

        // Nothing to fetch, either already cached or no usable source url: complete at once,
        // without calling onPrepare or setting filePath.
        if (urls.size() == 0) {
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onLoadComplete(infoBean);
            }
            return;
        }

        // Each url becomes an Observable that wraps an inner loadAsset subscription and forwards
        // the saved file or the error to the outer stream through the emitter.
        Observable.fromIterable(urls)
                .flatMap(new Function<String, Observable<File>>() {
                    @Override
                    public Observable<File> apply(final String url) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                                // The request is made with infoBean.getSourceUrl(). The body is
                                // written to disk inside map, on the io scheduler, before the
                                // result moves to the main thread.
                                service.loadAsset(infoBean.getSourceUrl())
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<ResponseBody, File>() {
                                            @Override
                                            public File apply(ResponseBody body) throws Exception {
                                                String fileName = null;
                                                // With no template name, the file gets the hashed
                                                // url name with its extension, which
                                                // generateFileName gives as "" for an unknown
                                                // extension. Otherwise the template name is used
                                                // only after it is checked to resolve inside
                                                // cachePath.
                                                if (infoBean.getTemplateFileName() == null) {
                                                    fileName =  generateFileName(url);
                                                }  else {
                                                    fileName = requireInsideDir(cachePath, infoBean.getTemplateFileName());
                                                }
                                                return FileKit.saveFile(body, cachePath, fileName);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<File>() {
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                // Added to the shared set so release() can cancel
                                                // this request.
                                                mCompositeDisposable.add(disposable);
                                            }

                                            @Override
                                            public void onNext(File file) {
                                                emitter.onNext(file);
                                                // With one url, the first saved file makes index 1
                                                // == size 1, so filePath is set to that file and
                                                // onLoadComplete runs.
                                                if (urls.size() == index.incrementAndGet() && onLoadAssetListener != null) {
                                                    infoBean.setFilePath(file.getPath());
                                                    onLoadAssetListener.onLoadComplete(infoBean);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                // Forwarding the error ends the outer stream, which
                                                // then reports onLoadFail.
                                                emitter.onError(throwable);
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });

                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // onPrepare runs once, when the chain is subscribed and before any
                        // download result arrives.
                        mCompositeDisposable.add(disposable);
                        if (onLoadAssetListener != null){
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(File file) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network errors, save errors and the IOException from requireInsideDir
                        // all end up here.
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(throwable);
                        }
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Resolves both paths canonically, following ".." and symbolic links, and rejects any name
     * whose target is not under dir. For example, dir /cache/a with name "../b.zip" resolves to
     * /cache/b.zip, which lacks the prefix "/cache/a/" and throws. The separator is appended so
     * that /cache/ab does not pass as inside /cache/a. On success the name is returned unchanged,
     * for use relative to dir.
     */
    private static String requireInsideDir(String dir, String fileName) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return fileName;
    }

    @Override
    protected BaseBean<PhotoAlbumBean> readConfig() {
        String json = null;
        // Uses the same path that writeConfig writes.
        String configFile = cachePath + "/config.json";
        /**
         * 配置文件已经存在 直接读取配置文件
         */
        if (FileKit.fileExists(configFile)) {
            json = FileKit.readFile(configFile);
            BaseBean<PhotoAlbumBean> baseBean = new Gson().fromJson(json, new TypeToken<BaseBean<PhotoAlbumBean>>() {
            }.getType());
            // A config whose inner data list is empty counts as missing, so null is returned.
            if (baseBean !=null && baseBean.getData().getData().size() != 0) {
                return baseBean;
            }
        }
        return null;
    }

    @Override
    protected void writeConfig(BaseBean<PhotoAlbumBean> bean) {
        // The old file is deleted first, then the whole bean is written as JSON.
        String configFile = cachePath + "/config.json";
        /**
         * 配置文件已经存在 先删除旧的配置文件
         */
        if (FileKit.fileExists(configFile)) {
            FileKit.deleteFile(configFile);
        }
        FileKit.writeFile(configFile,new Gson().toJson(bean));
    }
}
