// Stand-in for the Qiyu (qiyukf) customer-service SDK (not served; a whole service, not rebuilt):
// the image loader the app supplies at init.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {

    /** The image at uri scaled to width x height, or null if it is not at hand. */
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
