/*
 * Downloads one URL or a list of URLs into the cache directory through Retrofit and RxJava,
 * reporting to an OnLSODownloaderListener. Both downLoad methods first look for the cache file
 * named by generateFileName and, on a hit, answer without any request. Otherwise each response
 * body is written to disk by FileUtil.saveFile on an io thread, and results reach the listener on
 * the Android main thread. Every subscription is added to mCompositeDisposable, so release() stops
 * the downloads still in flight.
 */
package com.bridatix.common.net.netview;

import com.bridatix.common.net.service.CombinedAssetService;
import com.bridatix.common.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

/**
 * 普通 url 下载 公共类 ，
 * 文件名为 url 的 SHA256单向哈希加密
 **/
public class LSODownload extends LSOBaseDownLoad {

    /**
     * Holds the Disposable of every subscription started by either downLoad. release clears it
     * rather than disposing it, so the same instance can start new downloads afterwards.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    /**
     * @param baseUrl      资源下载网址的服务器地址
     * @param downLoadPath 资源本地保存的路径
     */
    public LSODownload(String baseUrl, String downLoadPath) {
        super(baseUrl, downLoadPath);
    }


    /**
     * 单个文件下载：
     * 成功 返回下载 文件 本地存储路径的 File 对象，失败 返回异常对象
     *
     * @param url                   资源文件下载 url
     * @param onLSODownloaderListener 资源下载 监听接口
     */
    @Override
    public void downLoad(final String url, final OnLSODownloaderListener<File> onLSODownloaderListener) {
        final String fileName = generateFileName(url);

        // A cache hit calls onSuccess synchronously and never calls onPrepare, so listeners must
        // not depend on onPrepare having run first.
        if (inspectLocalHas(url)) {
            if (onLSODownloaderListener != null) onLSODownloaderListener.onSuccess(new File(downLoadPath + "/" + fileName));
            return;
        }

        // The request runs on io, and the body is saved on io inside map, which keeps disk writes
        // off the main thread. Only after saving does the stream switch to the main thread, so the
        // network callbacks below all run there.
        retrofit.create(LSODownloadService.class)
                .loadAsset(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        // If saveFile throws, RxJava routes the exception to onError, so a write
                        // failure reaches onFailure the same way a network error does.
                        return FileUtil.saveFile(responseBody, downLoadPath, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered before any data arrives, so release() can
                        // stop a download that is still waiting on the network.
                        mCompositeDisposable.add(d);
                        if (onLSODownloaderListener != null) onLSODownloaderListener.onPrepare();
                    }

                    @Override
                    public void onNext(File file) {
                        if (onLSODownloaderListener != null) onLSODownloaderListener.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLSODownloaderListener != null) onLSODownloaderListener.onFailure(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 多个文件下载： 参数列表 ' urls ' 中的某个 URL 为 null 或者为空时 回调 onFailure 并返回 Throwable 终止下载 。
     * 暂时的下载策略是：有下载失败就全部回调失败，无失败全部下载成功 。
     * 返回下载 文件 本地存储路径的 File 集合 ，失败 返回异常对象
     *
     * @param urls                  资源文件 url 的集合
     * @param onLSODownloaderListener 资源下载 监听接口
     */
    @Override
    public void downLoad(final List<String> urls, final OnLSODownloaderListener<HashMap<String, File>> onLSODownloaderListener) {
        if (urls.size() == 0) {
            if (onLSODownloaderListener != null)
                onLSODownloaderListener.onFailure(new Throwable(" There is no URL !"));
            return;
        }

        /*
          检查 是否已经下载过 ，有的话就剔除
         */
        final HashMap<String, File> fileHashMap = new HashMap<>();
        // Walks backwards so that removing index i leaves the lower indices unchanged. Cached URLs
        // are removed from the caller's own list. For example, [a, b, c] with b cached leaves urls
        // = [a, c] and fileHashMap = {b}. When a blank entry triggers failure, entries after it
        // may already have been removed.
        for (int i = urls.size() - 1; i >= 0; i--) {
            // 如果有空白 元素 就直接回调失败
            if (urls.get(i) == null || urls.get(i).isEmpty()) {
                if (onLSODownloaderListener != null)
                    onLSODownloaderListener.onFailure(new Throwable(" 'ulrs'  container  empty  URL, index : " + i));
                return;
            }

            String fileName = generateFileName(urls.get(i));
            if (FileUtil.fileExists(downLoadPath + "/" + fileName)) {
                fileHashMap.put(urls.get(i), new File(downLoadPath + "/" + fileName));
                urls.remove(i);
            }
        }

        /*
         全部都有本地缓存时直接回调成功
         */
        if (urls.size() == 0) {
            // When every URL is cached, onSuccess runs synchronously and onPrepare is never
            // called.
            if (onLSODownloaderListener != null) onLSODownloaderListener.onSuccess(fileHashMap);
            return;
        }
        // Counts files saved in this batch. It is compared against urls.size(), which by now
        // counts only the uncached URLs.
        final AtomicInteger index = new AtomicInteger(0);

        final CombinedAssetService service = retrofit.create(CombinedAssetService.class);
        // flatMap subscribes to every inner Observable without waiting for the previous one, so
        // all uncached URLs download concurrently.
        Observable.fromIterable(urls)
                .flatMap(new Function<String, Observable<File>>() {
                    @Override
                    public Observable<File> apply(final String url) throws Exception {
                        // Each URL gets its own Observable.create wrapper whose emitter forwards
                        // the inner file or error into the merged stream. As a result, one failed
                        // download makes the outer observer call onFailure for the whole batch.
                        return Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                                service.loadAsset(url)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<ResponseBody, File>() {
                                            @Override
                                            public File apply(ResponseBody responseBody) throws Exception {
                                                String fileName = generateFileName(url);
                                                File file = FileUtil.saveFile(responseBody, downLoadPath, fileName);
                                                // fileHashMap already holds the cached entries, so
                                                // the final map has both cached and newly downloaded
                                                // files, keyed by URL. Downloads finish on several
                                                // io threads, hence the lock.
                                                synchronized (fileHashMap) {
                                                    fileHashMap.put(url, file);
                                                }
                                                return file;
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

                                                // index is incremented on the main thread once per
                                                // saved file, and success fires when it equals the
                                                // number of URLs fetched. With urls = [a, c], the
                                                // second arrival makes index 2, and onSuccess
                                                // receives {a, b, c} with the cached b included.
                                                if (urls.size() == index.incrementAndGet() && onLSODownloaderListener != null) {
                                                    if (fileHashMap.size() == 0) {
                                                        onLSODownloaderListener.onFailure(new Throwable("  There is no file download success ! "));
                                                    } else {
                                                        onLSODownloaderListener.onSuccess(fileHashMap);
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        // onPrepare is called once for the whole batch, not once per URL.
                        if (onLSODownloaderListener != null) onLSODownloaderListener.onPrepare();
                    }

                    @Override
                    public void onNext(File file) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLSODownloaderListener != null) onLSODownloaderListener.onFailure(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 查看是否 下载使用过，对 url 检查， url 无效时 返回 false ，
     * 本地存在缓存文件返回 true ，否则返回 false
     *
     * @param url 需要 检查 是否有本地缓存的网络资源的 URL
     */
    private boolean inspectLocalHas(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        String fileName = generateFileName(url);
        // Tests the same downLoadPath + "/" + name path that downLoad hands to the listener on a
        // hit.
        if (!FileUtil.fileExists(downLoadPath + "/" + fileName)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void release() {
        // clear disposes every tracked subscription and empties the set, so pending downloads stop
        // delivering results to their listeners.
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
    }
}
