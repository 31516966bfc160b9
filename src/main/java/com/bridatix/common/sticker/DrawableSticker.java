/*
 * A sticker that paints a Drawable in a box of its own width and height at the origin, which the
 * inherited matrix then places on screen. The size comes from a given Rect or from the drawable
 * itself, and StickerView uses getWidth and getHeight for hit tests.
 */
package com.bridatix.common.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 由 Drawable 画出的贴纸。不给 Rect 时大小取图片的像素大小（BitmapDrawable）或 Drawable 的固有大小
 */
public class DrawableSticker extends Sticker {

    private final Drawable mDrawable;
    private final Rect mRealBounds;

    public DrawableSticker(Drawable drawable) {
        this(drawable, defaultBounds(drawable));
    }

    public DrawableSticker(Drawable drawable, Rect rect) {
        mDrawable = drawable;
        // Only the Rect's width and height are kept; its offset is dropped, so the sticker always
        // starts at (0,0) in its own space.
        mRealBounds = new Rect(0, 0, rect.width(), rect.height());
    }

    private static Rect defaultBounds(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return new Rect(0, 0, bitmapDrawable.getBitmap().getWidth(), bitmapDrawable.getBitmap().getHeight());
        }
        return new Rect(0, 0, Math.max(0, drawable.getIntrinsicWidth()), Math.max(0, drawable.getIntrinsicHeight()));
    }

    @Override
    public int getWidth() {
        return mRealBounds.width();
    }

    @Override
    public int getHeight() {
        return mRealBounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        mDrawable.setBounds(mRealBounds);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
