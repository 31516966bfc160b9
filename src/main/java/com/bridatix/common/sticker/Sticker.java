/*
 * Base of the stickers: a subclass gives a size and draws itself at the origin, and the shared
 * matrix places it, so drawing and hit tests go through one matrix.
 */
package com.bridatix.common.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 贴纸：一块可画的内容和它在 StickerView 里的位置（matrix）。锁定的贴纸不能拖动
 */
public abstract class Sticker {

    private final Matrix mMatrix = new Matrix();
    private boolean isLocked = false;

    public abstract int getWidth();

    public abstract int getHeight();

    /** 以 (0,0) 为左上角画出贴纸本身，位置由 getMatrix 决定 */
    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return mMatrix;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    /**
     * Whether the point (in StickerView coordinates) falls on the sticker.
     */
    public boolean contains(float x, float y) {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // mapRect gives the bounding box of the mapped corners, so a rotated sticker is hit
        // anywhere in that larger axis-aligned box.
        mMatrix.mapRect(rect);
        return rect.contains(x, y);
    }
}
