/*
 * Sets the contract for an image loader: setup with a Context, loading into an ImageView from a
 * url object, a path, a File or an asset path, and clearing the disk or memory cache. The two
 * circular loaders take Options, which carries placeholder and error resource ids, with RES_NONE
 * (-1) meaning no resource is given.
 */
package com.bridatix.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * <p>描述：所有图片加载器必须实现该接口</p>
 * <p>
 */
public interface ILoader {

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 加载图片
     *
     * @param imageView
     * @param url
     */
    void loadImage(ImageView imageView, Object url);

    /**
     * @param imageView
     * @param path
     */
    void loadAvatar(ImageView imageView, String path);

    /**
     * Options supplies the loading and error resources; pass Options.defaultOptions() when neither
     * is wanted.
     */
    void loadCirImageView(ImageView imageView, String path, Options options);

    void loadCirImageView(ImageView imageView, File file, Options options);

    void loadAssets(ImageView imageView, String assetPath);


    /**
     * 清除磁盘缓存
     */
    void clearDiskCache(Context context);

    /**
     * 清楚内存缓存
     */
    void clearMemoryCache(Context context);

    /**
     * Declared inside an interface, so it is implicitly public and static and needs no loader
     * instance.
     */
    class Options {
        /**
         * Sentinel for "no resource"; both fields start with it, and defaultOptions() passes it
         * for both.
         */
        public static final int RES_NONE = -1;
        public int loadingResId = RES_NONE;
        public int loadErrorResId = RES_NONE;

        /**
         * 资源id
         *
         * @param loadingResId   加载中资源id
         * @param loadErrorResId 加载失败资源id
         */
        public Options(int loadingResId, int loadErrorResId) {
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
        }

        /**
         * 默认
         *
         * @return
         */
        public static Options defaultOptions() {
            return new Options(RES_NONE, RES_NONE);
        }
    }
}
