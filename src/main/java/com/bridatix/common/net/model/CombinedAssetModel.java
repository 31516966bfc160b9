/*
 * Fetches a catalog of asset groups and downloads the files each asset lists into cachePath.
 * loadAssetsInfo must run first: it checks the shared lruCache, then the config.json copy on disk,
 * then the network, and leaves the result in infoBean. Both loadAssets overloads read infoBean,
 * ask generateUrls for the files not yet cached, download them in parallel and tell the listener
 * once every file is saved. readConfig and writeConfig keep the disk copy of the catalog in step
 * with the last network result.
 */
package com.bridatix.common.net.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.net.bean.AssetsBean;
import com.bridatix.common.net.bean.AssetsGroupBean;
import com.bridatix.common.net.bean.AssetsInfoBean;
import com.bridatix.common.net.service.CombinedAssetService;
import com.bridatix.common.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

/**
 * Binds the base model to AssetsGroupBean, so infoBean.getAssets() is a list of groups, each
 * holding its own list of AssetsBean.
 */
public class CombinedAssetModel extends LSONetBaseModel<AssetsGroupBean> {

    public CombinedAssetModel(Context context, String cachePath) {
        super(context, cachePath);
    }

    /**
     * urlHead replaces the default base URL, both for Retrofit and for the prefix stripping in
     * generateUrls.
     */
    public CombinedAssetModel(Context context, String cachePath, String urlHead) {
        super(context, cachePath, urlHead);
    }


    /**
     * A memory hit returns at once, but only when it has at least one group and a listener was
     * given. Otherwise the disk copy is read on an IO thread and the network is always asked next,
     * so the listener may see onPrepare twice, once for each stage.
     */
    public void loadAssetsInfo(final String url, final OnLoadAssetListener<AssetsInfoBean<AssetsGroupBean>> onLoadAssetListener) {
        infoBean = lruCache.get(url);
        if (infoBean != null && infoBean.getAssets() != null && infoBean.getAssets().size() != 0
                && onLoadAssetListener != null) {
            onLoadAssetListener.onLoadComplete(infoBean);
            return;
        }
        // Observable.just only triggers the chain so that readConfig runs off the caller's thread.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, AssetsInfoBean<AssetsGroupBean>>() {
                    @Override
                    public AssetsInfoBean<AssetsGroupBean> apply(Integer integer) throws Exception {
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssetsInfoBean<AssetsGroupBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(AssetsInfoBean<AssetsGroupBean> assetsInfoBean) {
                        // Keeps the disk copy in infoBean so loadAssetsInfos can fall back to it
                        // if the request fails.
                        infoBean = assetsInfoBean;
                        loadAssetsInfos(url, onLoadAssetListener);
                    }

                    // When readConfig returns null, RxJava 2 rejects the null item, so this path
                    // runs for a missing or empty config.json as well as for a read error; the
                    // network fetch goes ahead either way.
                    @Override
                    public void onError(Throwable e) {
                        loadAssetsInfos(url, onLoadAssetListener);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the catalog with url resolved against the Retrofit base, saves it to config.json,
     * then stores it in infoBean and the shared lruCache and tells the listener.
     */
    private void loadAssetsInfos(final String url, final OnLoadAssetListener<AssetsInfoBean<AssetsGroupBean>> onLoadAssetListener) {

        CombinedAssetService service = retrofit.create(CombinedAssetService.class);
        // writeConfig runs in doOnNext on the IO scheduler, before the switch to the main thread,
        // so the disk write stays off the UI thread and finishes before the listener hears of the
        // result.
        service.loadAssetsInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<AssetsInfoBean<AssetsGroupBean>>() {
                    @Override
                    public void accept(AssetsInfoBean<AssetsGroupBean> assetsInfoBean) throws Exception {
                        writeConfig(assetsInfoBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssetsInfoBean<AssetsGroupBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(AssetsInfoBean<AssetsGroupBean> assetsInfoBean) {
                        infoBean = assetsInfoBean;
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadComplete(infoBean);
                        }
                        // Keyed by the request url; since lruCache is static, every model instance
                        // sees this entry.
                        lruCache.put(url, infoBean);
                    }

                    // onLoadFail is reported first. If infoBean still holds an earlier catalog
                    // with at least one group, the listener then also gets onLoadComplete with
                    // that older catalog, so it must handle both calls in that order.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(e);
                        }
                        if (infoBean != null && infoBean.getAssets() != null && infoBean.getAssets().size() != 0) {
                            if (onLoadAssetListener != null) {
                                onLoadAssetListener.onLoadComplete(infoBean);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Picks one asset by group index, then by asset index within that group. infoBean must already
     * be filled by loadAssetsInfo and both indexes must be in range, since only a null entry is
     * caught. If every file is already cached, onLoadComplete fires at once with no onPrepare.
     */
    public void loadAssets(int groupId, final int assetsId, final OnLoadAssetListener<AssetsBean> onLoadAssetListener) {
        final AssetsBean assetsBean = infoBean.getAssets().get(groupId).getAssets().get(assetsId);
        if (assetsBean == null) {
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onLoadFail(new Throwable("groupId = " + groupId + ", assetsId   " + assetsId + " , asset is null"));
            }
            return;
        }
        // Counts files saved so far; all the inner downloads share it and compare it to
        // urls.size() to find the last one.
        final AtomicInteger index = new AtomicInteger(0);
        final List<String> urls = new ArrayList<>();
        // urls gets only files absent from cachePath, so the count is of downloads actually
        // needed.
        generateUrls(assetsBean, urls);

        if (urls.size() == 0) {
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onLoadComplete(assetsBean);
            }
            return;
        }

        final CombinedAssetService service = retrofit.create(CombinedAssetService.class);

        // Files download concurrently through flatMap. Completion is detected by the counter; each
        // inner emitter completes with its download, and the outer stream once all have.
        Observable.fromIterable(urls).flatMap(new Function<String, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(final String url) throws Exception {
                return Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                        service.loadAsset(url)
                                .subscribeOn(Schedulers.io())
                                .map(new Function<ResponseBody, File>() {
                                    @Override
                                    public File apply(ResponseBody responseBody) throws Exception {
                                        // generateFileName gets the same url string that
                                        // generateUrls hashed for its cache check, so the saved
                                        // name matches the one checked next time.
                                        String fileName = generateFileName(url);
                                        return FileUtil.saveFile(responseBody, cachePath, fileName);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<File>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        mCompositeDisposable.add(d);
                                    }

                                    @Override
                                    public void onNext(File file) {
                                        emitter.onNext(file);
                                        // Each download emits one file, so the counter reaches
                                        // urls.size() only when the last one is saved. With 3
                                        // urls, the third onNext makes index 3 and fires
                                        // onLoadComplete, whatever order the downloads finish in.
                                        if (urls.size() == index.incrementAndGet()) {
                                            if (onLoadAssetListener != null) {
                                                onLoadAssetListener.onLoadComplete(assetsBean);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // One failure errors its inner Observable. flatMap passes
                                        // the error to the outer onError, which reports
                                        // onLoadFail, and cancels the other downloads. Files
                                        // already saved stay in cachePath and are skipped next
                                        // time.
                                        emitter.onError(e);
                                    }

                                    @Override
                                    public void onComplete() {
                                        emitter.onComplete();
                                    }
                                });
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    // The outer subscription joins mCompositeDisposable so release() can stop the
                    // whole batch.
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    // Files are ignored here; completion is signalled from the inner observer
                    // through the counter instead.
                    @Override
                    public void onNext(File file) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(e);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like the overload above, but for every asset in one group, merging their missing files
     * into one batch. A null catalog or an out-of-range groupId returns without calling the
     * listener at all.
     */
    public void loadAssets(int groupId, final OnLoadAssetListener<AssetsGroupBean> onLoadAssetListener) {
        if (infoBean == null
                || groupId < 0
                || groupId >= infoBean.getAssets().size()) {
            return;
        }
        final AssetsGroupBean groupBean = infoBean.getAssets().get(groupId);
        final List<AssetsBean> assets = groupBean.getAssets();

        final AtomicInteger index = new AtomicInteger(0);
        final List<String> urls = new ArrayList<>();

        // Each asset appends its own missing files to the shared urls list.
        for (int i = 0; i < assets.size(); i++) {
            AssetsBean info = assets.get(i);
            generateUrls(info, urls);
        }

        if (urls.size() == 0) {
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onLoadComplete(groupBean);
            }
            return;
        }

        final CombinedAssetService service = retrofit.create(CombinedAssetService.class);

        Observable.fromIterable(urls).flatMap(new Function<String, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(final String url) throws Exception {
                return Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                        service.loadAsset(url)
                                .subscribeOn(Schedulers.io())
                                .map(new Function<ResponseBody, File>() {
                                    @Override
                                    public File apply(ResponseBody responseBody) throws Exception {
                                        String fileName = generateFileName(url);
                                        return FileUtil.saveFile(responseBody, cachePath, fileName);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<File>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        mCompositeDisposable.add(d);
                                    }

                                    @Override
                                    public void onNext(File file) {
                                        emitter.onNext(file);
                                        // onLoadComplete carries the whole group once the files of
                                        // all its assets are saved.
                                        if (urls.size() == index.incrementAndGet()) {
                                            if (onLoadAssetListener != null) {
                                                onLoadAssetListener.onLoadComplete(groupBean);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        emitter.onError(e);
                                    }

                                    @Override
                                    public void onComplete() {
                                        emitter.onComplete();
                                    }
                                });
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(File file) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(e);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns the asset list of the first group whose first asset has a usable mp3url or musicurl.
     * A value is usable when it is non-null, non-empty and not the text null in any case. Groups
     * are tried in order, so with groups [images, music, sounds] the music group wins even if
     * sounds also qualifies. Returns null if no catalog is loaded or no group matches.
     */
    public List<AssetsBean> getAudioAssets() {
        if (infoBean == null || infoBean.getAssets() == null) {
            return null;
        }
        for (int i = 0; i < infoBean.getAssets().size(); i++) {
            if (infoBean.getAssets().get(i).getAssets().get(0).getMp3url() != null && !infoBean.getAssets().get(i).getAssets().get(0).getMp3url().isEmpty() && !"null".equalsIgnoreCase(infoBean.getAssets().get(i).getAssets().get(0).getMp3url())) {
                return infoBean.getAssets().get(i).getAssets();
            } else if (infoBean.getAssets().get(i).getAssets().get(0).getMusicurl() != null && !infoBean.getAssets().get(i).getAssets().get(0).getMusicurl().isEmpty() && !"null".equalsIgnoreCase(infoBean.getAssets().get(i).getAssets().get(0).getMusicurl())) {
                return infoBean.getAssets().get(i).getAssets();
            }
        }
        return null;
    }

    /**
     * Parses cachePath/config.json with Gson; the TypeToken keeps the AssetsGroupBean element
     * type. A missing file, a null parse or a catalog with no groups all give null, which
     * loadAssetsInfo treats as no disk copy.
     */
    protected AssetsInfoBean<AssetsGroupBean> readConfig() {
        String path = cachePath + "/config.json";
        if (FileUtil.fileExists(path)) {
            String config = FileUtil.readFile(path);
            AssetsInfoBean assetsInfoBean = new Gson().fromJson(config, new TypeToken<AssetsInfoBean<AssetsGroupBean>>(){}.getType());
            if (assetsInfoBean != null && assetsInfoBean.getAssets().size() != 0) {
                return assetsInfoBean;
            }
        }
        return null;
    }

    /**
     * Deletes the old config.json before writing the Gson form of the latest catalog.
     */
    protected void writeConfig(AssetsInfoBean<AssetsGroupBean> assetsInfoBean) {
        String path = cachePath + "/config.json";
        if (FileUtil.fileExists(path)) {
            FileUtil.deleteFile(path);
        }
        FileUtil.writeFile(path, new Gson().toJson(assetsInfoBean));
    }
}
