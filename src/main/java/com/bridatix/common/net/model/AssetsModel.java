/*
 * Loads a list of assets described by an AssetsInfoBean, then downloads the files each asset
 * refers to. The list is taken first from an in-memory LRU cache keyed by request url, then from a
 * config.json copy on disk, and finally from the network. Each successful network result is
 * written back to disk and to the cache. The inherited infoBean field is the shared state: the
 * list loaders fill it, and both loadAssets methods need it set beforehand, returning silently
 * otherwise. Disk and network results reach listeners on the Android main thread, while cache hits
 * and assets with no urls call back on the caller's thread.
 */
package com.bridatix.common.net.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.net.bean.AssetsBean;
import com.bridatix.common.net.bean.AssetsInfoBean;
import com.bridatix.common.net.service.AssetsService;
import com.bridatix.common.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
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

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AssetsModel extends LSONetBaseModel<AssetsBean> {

    public AssetsModel(Context context, String cachePath) {
        super(context, cachePath);
    }

    public AssetsModel(Context context, String cachePath, String baseUrl) {
        super(context, cachePath, baseUrl);
    }

    /**
     * 获取组件列表
     */
    public void loadAssetsInfo(final String url, final OnLoadAssetListener<AssetsInfoBean<AssetsBean>> onLoadAssetListener) {

        // Overwrites the shared infoBean with the cache entry, or with null on a miss, before
        // anything else. A later loadAssets call therefore sees null until a load delivers a list.
        infoBean = lruCache.get(url);
        // The cache short-circuits only when the entry has at least one asset and a listener was
        // given. With a null listener the method still goes to disk and network, which also
        // refreshes the cache.
        if (infoBean != null && infoBean.getAssets() != null && infoBean.getAssets().size() != 0 && onLoadAssetListener != null) {
            onLoadAssetListener.onLoadComplete(infoBean);
            return;
        }

        // just(1) is only a seed value that lets the disk read in readConfig run on an io thread;
        // the integer itself is ignored.
        Observable.just(1)
                .observeOn(Schedulers.io())//读取配置文件
                .map(new Function<Integer, AssetsInfoBean<AssetsBean>>() {
                    public AssetsInfoBean<AssetsBean> apply(Integer integer) throws Exception {
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//主线程回调
                .subscribe(new Observer<AssetsInfoBean<AssetsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (onLoadAssetListener != null) {
                            // The listener gets onPrepare here and again when the network request
                            // in loadAssetsInfos subscribes.
                            onLoadAssetListener.onPrepare();//准备开始下载
                        }
                    }

                    @Override
                    public void onNext(AssetsInfoBean<AssetsBean> infoBean) {
                        // Keeps the disk copy in the shared field so that, if the network request
                        // fails, loadAssetsInfos can still hand it to the listener.
                        AssetsModel.this.infoBean = infoBean;
                        loadAssetsInfos(url, onLoadAssetListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when readConfig returns null (no file, or no assets), because
                        // RxJava 2 does not let a map function emit null and turns that into an
                        // error. Also reached if reading or parsing the file throws. The network
                        // request still runs, only without a disk copy to fall back on.
                        loadAssetsInfos(url, onLoadAssetListener);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 从接口获取组件列表，并缓存到磁盘
     */
    private void loadAssetsInfos(final String url, final OnLoadAssetListener<AssetsInfoBean<AssetsBean>> onLoadAssetListener) {
        // The request is made on an io thread and its result stays there for the disk write, then
        // moves to the main thread for the listener.
        retrofit.create(AssetsService.class)
                .loadAssetsInfo(url)
                .subscribeOn(Schedulers.io())//网络请求在io线程执行
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<AssetsInfoBean<AssetsBean>>() {
                    @Override
                    public void accept(AssetsInfoBean<AssetsBean> bean) throws Exception {
                        // Runs before the switch to the main thread, so the disk copy exists
                        // before the listener sees the data. An exception thrown here becomes
                        // onError, and the listener gets onLoadFail instead.
                        writeConfig(bean);//将下载的接口数据缓存到disk,以便于下次无网络的情况下加载本地
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//主线程回调
                .subscribe(new Observer<AssetsInfoBean<AssetsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();//准备开始下载
                        }
                    }

                    @Override
                    public void onNext(AssetsInfoBean<AssetsBean> infoBean) {
                        // infoBean here is the parameter; copying it into the shared field is what
                        // lets loadAssets work on this list.
                        AssetsModel.this.infoBean = infoBean;

                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadComplete(AssetsModel.this.infoBean);
                        }

                        // The cache entry is stored only after the listener has been called, keyed
                        // by the request url.
                        lruCache.put(url, AssetsModel.this.infoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The listener receives onLoadFail first and then possibly onLoadComplete
                        // as well, so callers must handle both arriving for one request.
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(e);
                        }

                        // Here infoBean is the shared field, holding the disk copy from readConfig
                        // or whatever an earlier call left there. It is delivered only if it has
                        // at least one asset.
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
     * Skips the memory cache and the disk read and goes straight to the network. On failure, the
     * fallback in loadAssetsInfos uses whatever list the shared field still holds from earlier
     * calls.
     */
    public void loadNetAssetInfo(final String url, final OnLoadAssetListener<AssetsInfoBean<AssetsBean>> onLoadAssetListener) {
        loadAssetsInfos(url, onLoadAssetListener);
    }

    public void loadAssetInfo(final String baseUrl, final String url, final OnLoadAssetListener<AssetsInfoBean<AssetsBean>> onLoadAssetListener) {

        // Same cache, then disk, then network sequence as loadAssetsInfo, but the network step
        // goes to baseUrl through the custom-domain overload.
        infoBean = lruCache.get(url);
        if (infoBean != null && infoBean.getAssets() != null && infoBean.getAssets().size() != 0 && onLoadAssetListener != null) {
            onLoadAssetListener.onLoadComplete(infoBean);
            return;
        }

        Observable.just(1)
                .observeOn(Schedulers.io())//读取配置文件
                .map(new Function<Integer, AssetsInfoBean<AssetsBean>>() {
                    public AssetsInfoBean<AssetsBean> apply(Integer integer) throws Exception {
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//主线程回调
                .subscribe(new Observer<AssetsInfoBean<AssetsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();//准备开始下载
                        }
                    }

                    @Override
                    public void onNext(AssetsInfoBean<AssetsBean> infoBean) {
                        AssetsModel.this.infoBean = infoBean;
                        loadAssetsInfos(baseUrl, url, onLoadAssetListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadAssetsInfos(baseUrl, url, onLoadAssetListener);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 自定义域名，从接口获取组件列表，并缓存到磁盘
     */
    public void loadAssetsInfos(final String baseUrl, final String url, final OnLoadAssetListener<AssetsInfoBean<AssetsBean>> onLoadAssetListener) {

        // A new Retrofit with Gson parsing and RxJava 2 call adaption is built on every call for
        // baseUrl. This local hides the inherited retrofit, which loadAssets still uses for the
        // file downloads.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        retrofit.create(AssetsService.class)
                .loadAssetsInfo(url)
                .subscribeOn(Schedulers.io())//网络请求在io线程执行
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<AssetsInfoBean<AssetsBean>>() {
                    @Override
                    public void accept(AssetsInfoBean<AssetsBean> bean) throws Exception {
                        // Writes to the same config.json as the default-domain overload, so the
                        // disk copy holds whichever domain answered last.
                        writeConfig(bean);//将下载的接口数据缓存到disk,以便于下次无网络的情况下加载本地
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//主线程回调
                .subscribe(new Observer<AssetsInfoBean<AssetsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();//准备开始下载
                        }
                    }

                    @Override
                    public void onNext(AssetsInfoBean<AssetsBean> infoBean) {
                        AssetsModel.this.infoBean = infoBean;

                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadComplete(AssetsModel.this.infoBean);
                        }

                        // The key is url alone, without baseUrl, so the same url under another
                        // domain reads and replaces this same entry.
                        lruCache.put(url, AssetsModel.this.infoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(e);
                        }

                        // Same fallback as the default-domain overload: onLoadFail, then
                        // onLoadComplete with the shared field's list if it is non-empty.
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
     * Downloads every file of the asset at position and reports completion once all of them are
     * saved. position must be a valid index into the shared list, and getAssets() must be
     * non-null; generateUrls decides which urls the asset contributes.
     */
    public void loadAssets(final int position, OnLoadAssetListener<AssetsBean> onLoadAssetListener) {

        // Does nothing when no list has been loaded yet, not even calling onLoadFail.
        if (infoBean == null) {
            return;
        }

        // Downloads go through the inherited retrofit, not the one built for a custom baseUrl.
        final AssetsService service = retrofit.create(AssetsService.class);
        // Counts saved files; when it reaches urls.size(), the asset is complete.
        final AtomicInteger index = new AtomicInteger(0);
        final List<String> urls = new ArrayList<>();
        generateUrls(infoBean.getAssets().get(position), urls);
        // An asset with no urls counts as complete at once, and the listener is called
        // synchronously on the caller's thread.
        if (urls.size() == 0) {
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onLoadComplete(infoBean.getAssets().get(position));
            }
            return;
        }

        // flatMap subscribes to all downloads concurrently, so files are saved in the order the
        // downloads finish, not in url order.
        Observable.fromIterable(urls)
                .flatMap(new Function<String, Observable<File>>() {
                    @Override
                    public Observable<File> apply(final String url) throws Exception {

                        // Each download is wrapped in Observable.create so that its file or error
                        // is forwarded through the emitter to the outer stream. The emitter is
                        // never completed.
                        return Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                                service.loadAsset(url)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<ResponseBody, File>() {
                                            @Override
                                            public File apply(ResponseBody body) throws Exception {
                                                // generateFileName derives the file name from the
                                                // url, and the body is saved under cachePath on an
                                                // io thread.
                                                String fileName = generateFileName(url);
                                                return FileUtil.saveFile(body, cachePath, fileName);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<File>() {

                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Registered in the shared composite so that
                                                // disposing it cancels downloads in flight.
                                                mCompositeDisposable.add(d);
                                            }

                                            @Override
                                            public void onNext(File file) {
                                                emitter.onNext(file);
                                                // Example: with three urls, the third saved file
                                                // raises index to 3, matching urls.size(), so
                                                // onLoadComplete fires once with the asset; the
                                                // first two files only advance the count.
                                                if (urls.size() == index.incrementAndGet()) {
                                                    if (onLoadAssetListener != null) {
                                                        onLoadAssetListener.onLoadComplete(infoBean.getAssets().get(position));
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // A failed download never increments index, so
                                                // completion is not reported. The error ends the
                                                // outer flatMap stream and reaches onLoadFail below.
                                                emitter.onError(e);

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            }
                        });

                    }
                })
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The outer subscription is registered too, and onPrepare fires once per
                        // call before any download starts.
                        mCompositeDisposable.add(disposable);
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();//准备开始下载
                        }

                    }

                    // Files need no handling here. Completion is reported by the counter, because
                    // the inner emitters never complete and this stream therefore never reaches
                    // onComplete.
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
     * 加载所有组件，所有组件加载完成回调{@link OnLoadAssetListener#onLoadComplete}
     */
    public void loadAssets(OnLoadAssetListener<List<AssetsBean>> onLoadAssetListener) {

        // Same scheme as the single-asset overload, but over every asset, with one shared url list
        // and one counter.
        if (infoBean == null) {
            return;
        }

        final AssetsService service = retrofit.create(AssetsService.class);
        final AtomicInteger index = new AtomicInteger(0);
        final List<String> urls = new ArrayList<>();
        // Example: assets with 2, 0 and 1 urls give one list of 3 urls. onLoadComplete fires with
        // the whole list after the third saved file; an asset with no urls adds nothing.
        for (int i = 0; i < infoBean.getAssets().size(); i++) {
            generateUrls(infoBean.getAssets().get(i), urls);
        }
        if (urls.size() == 0) {
            if (onLoadAssetListener != null) {
                // When no asset has any url, the whole list is complete at once, on the caller's
                // thread.
                onLoadAssetListener.onLoadComplete(infoBean.getAssets());
            }
            return;
        }

        Observable.fromIterable(urls)
                .flatMap(new Function<String, Observable<File>>() {
                    @Override
                    public Observable<File> apply(final String url) throws Exception {

                        return Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                                service.loadAsset(url)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<ResponseBody, File>() {
                                            @Override
                                            public File apply(ResponseBody body) throws Exception {
                                                String fileName = generateFileName(url);
                                                return FileUtil.saveFile(body, cachePath, fileName);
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
                                                if (urls.size() == index.incrementAndGet()) {
                                                    if (onLoadAssetListener != null) {
                                                        onLoadAssetListener.onLoadComplete(infoBean.getAssets());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                emitter.onError(e);

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            }
                        });

                    }
                })
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();//准备开始下载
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

    @Override
    protected AssetsInfoBean<AssetsBean> readConfig() {

        // Reads cachePath/config.json, the file writeConfig produces. The anonymous TypeToken
        // subclass keeps the AssetsBean type argument that erasure would otherwise drop, so Gson
        // can build the generic bean.
        String config = cachePath + "/config.json";
        if (FileUtil.fileExists(config)) {

            String configContent = FileUtil.readFile(config);
            Gson gson = new Gson();

            AssetsInfoBean<AssetsBean> bean = gson.fromJson(configContent, new TypeToken<AssetsInfoBean<AssetsBean>>() {
            }.getType());
            // A missing file, an empty parse result or an empty asset list all yield null, which
            // callers treat as having no disk copy.
            if (bean != null && bean.getAssets().size() != 0) {
                return bean;
            }
        }
        return null;
    }

    @Override
    protected void writeConfig(AssetsInfoBean<AssetsBean> infoBean) {
        // Any old config.json is deleted before the serialized bean is written to the same path,
        // so readConfig next reads only this bean.
        String config = cachePath + "/config.json";
        if (FileUtil.fileExists(config)) {
            FileUtil.deleteFile(config);
        }

        Gson gson = new Gson();
        String json = gson.toJson(infoBean);
        FileUtil.writeFile(config, json);
    }
}
