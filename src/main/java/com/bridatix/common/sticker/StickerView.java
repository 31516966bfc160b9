/*
 * Holds stickers in a list and draws them in list order, so later ones lie on top. A finger moves
 * one sticker: ACTION_DOWN picks it, ACTION_MOVE shifts its matrix by each step's delta, and UP or
 * CANCEL lets it go. The touched sticker and the last point are shared between these events, so a
 * drag only works once DOWN has been seen.
 */
package com.bridatix.common.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸层：按加入顺序画出各贴纸。可编辑时，手指按住未锁定的贴纸可以拖动它
 */
public class StickerView extends View {

    private final List<Sticker> mStickers = new ArrayList<>();
    private boolean isEditable = true;
    private Sticker mTouchSticker;
    private float mLastX;
    private float mLastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        if (!editable) {
            // Dropping the touched sticker stops any drag under way when editing is turned off.
            mTouchSticker = null;
        }
    }

    /**
     * Adds the sticker with its top-left corner at (left, top) in this view's pixels.
     */
    public void addSticker(Sticker sticker, int left, int top) {
        addSticker(sticker, left, top, 0);
    }

    /**
     * Same as {@link #addSticker(Sticker, int, int)}; the flag has no other meaning here.
     */
    public void addSticker(Sticker sticker, int x, int y, int flag) {
        // setTranslate replaces the whole matrix, so any earlier move of this sticker is undone.
        sticker.getMatrix().setTranslate(x, y);
        mStickers.add(sticker);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEditable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchSticker = null;
                // The top-most unlocked sticker under the finger is taken.
                for (int i = mStickers.size() - 1; i >= 0; i--) {
                    Sticker sticker = mStickers.get(i);
                    if (!sticker.isLocked() && sticker.contains(x, y)) {
                        mTouchSticker = sticker;
                        break;
                    }
                }
                mLastX = x;
                mLastY = y;
                // Returning false when no sticker was hit lets the gesture go to the views below,
                // and this view gets no more events of it.
                return mTouchSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (mTouchSticker != null) {
                    // Moving by the delta since the last event, e.g. from (100,50) to (110,45),
                    // shifts the sticker by (10,-5).
                    mTouchSticker.getMatrix().postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchSticker = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
