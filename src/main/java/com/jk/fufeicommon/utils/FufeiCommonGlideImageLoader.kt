package com.jk.fufeicommon.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

/**
 * Loads the customer-service chat's images through Glide. A size of 0 or less means the original
 * size.
 */
class FufeiCommonGlideImageLoader(context: Context) : UnicornImageLoader {

    private val context: Context = context.applicationContext

    private fun size(n: Int) = if (n > 0) n else Target.SIZE_ORIGINAL

    override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? {
        return try {
            Glide.with(context).asBitmap().load(uri).submit(size(width), size(height)).get()
        } catch (e: Exception) {
            null
        }
    }

    override fun loadImage(uri: String, width: Int, height: Int, listener: ImageLoaderListener?) {
        Glide.with(context).asBitmap().load(uri).into(object : CustomTarget<Bitmap>(size(width), size(height)) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener?.onLoadComplete(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener?.onLoadFailed(null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
