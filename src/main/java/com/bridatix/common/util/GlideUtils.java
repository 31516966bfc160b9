package com.bridatix.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

public class GlideUtils {

    /** Loads url into view with no placeholder or error image; centre-cropped when centerCrop. */
    public static void loadImageNoDefault(Context context, String url, ImageView view, boolean centerCrop) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (centerCrop) {
            request = request.centerCrop();
        }
        request.into(view);
    }
}
