/*
 * Loads images into views through Glide. Each load first asks canLoad and returns silently when it
 * says no. The two circle loaders share one helper that applies a circle crop plus optional
 * placeholder and error images from Options, and it uses Options' defaults when none are given.
 * Cache clearing goes through Glide's singleton, and the disk cache is cleared on a new thread.
 */
package com.bridatix.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * ILoader on Glide. Loads are skipped when the view's activity is already gone.
 */
public class GlideLoader implements ILoader {

    @Override
    public void init(Context context) {
    }

    @Override
    public void loadImage(ImageView imageView, Object url) {
        if (canLoad(imageView)) {
            // Glide.with(view) ties the request to the lifecycle of the view's host.
            Glide.with(imageView).load(url).into(imageView);
        }
    }

    @Override
    public void loadAvatar(ImageView imageView, String path) {
        if (canLoad(imageView)) {
            // Avatars get a circle crop but, unlike loadCirImageView, no placeholder or error
            // image.
            Glide.with(imageView).load(path).apply(RequestOptions.circleCropTransform()).into(imageView);
        }
    }

    @Override
    public void loadCirImageView(ImageView imageView, String path, Options options) {
        if (canLoad(imageView)) {
            circle(Glide.with(imageView).load(path), options).into(imageView);
        }
    }

    @Override
    public void loadCirImageView(ImageView imageView, File file, Options options) {
        if (canLoad(imageView)) {
            circle(Glide.with(imageView).load(file), options).into(imageView);
        }
    }

    @Override
    public void loadAssets(ImageView imageView, String assetPath) {
        if (canLoad(imageView)) {
            Glide.with(imageView).load("file:///android_asset/" + assetPath).into(imageView);
        }
    }

    @Override
    public void clearDiskCache(final Context context) {
        // Glide's clearDiskCache must run off the main thread, hence the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    @Override
    public void clearMemoryCache(Context context) {
        // Glide's clearMemory must be called on the main thread.
        Glide.get(context).clearMemory();
    }

    private static <T> RequestBuilder<T> circle(RequestBuilder<T> builder, Options options) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        if (options == null) {
            options = Options.defaultOptions();
        }
        // RES_NONE marks "no image", so that state is left unset instead.
        if (options.loadingResId != Options.RES_NONE) {
            requestOptions = requestOptions.placeholder(options.loadingResId);
        }
        if (options.loadErrorResId != Options.RES_NONE) {
            requestOptions = requestOptions.error(options.loadErrorResId);
        }
        return builder.apply(requestOptions);
    }

    private static boolean canLoad(ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        Context context = imageView.getContext();
        // Only an Activity context can be checked; any other context, such as the application's,
        // is treated as able to load.
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
