// Stand-in for the Qiyu (qiyukf) customer-service SDK (not served; a whole service, not rebuilt):
// result of UnicornImageLoader.loadImage.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
