/*
 * An image view whose drawing is clipped to a rounded rectangle or a circle, with an optional
 * border drawn along that same outline. Each setter only stores its value and invalidates. onDraw
 * rebuilds the clip path from the current size on every pass, so the shape follows size changes
 * without extra calls.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角（或圆形）图片，选中时加描边
 */
public class RoundCornerImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 圆角半径（dp） */
    private int mRadius = 0;
    /** true 时裁成圆形，忽略 mRadius */
    private boolean isRound = false;
    /**
     * When true, onDraw strokes the outline with mBorderPaint after the image.
     */
    private boolean isCheck = false;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#FFDB3253"));
        // The stroke is 2dp wide, for example 6px at density 3.
        mBorderPaint.setStrokeWidth(dp(2));
    }

    /**
     * @param radius 圆角半径，单位 dp
     */
    public void setRadius(int radius) {
        this.mRadius = radius;
        invalidate();
    }

    public void setRound(boolean round) {
        this.isRound = round;
        invalidate();
    }

    /**
     * A checked image gets a coloured border along its rounded outline.
     */
    public void setCheck(boolean check) {
        this.isCheck = check;
        invalidate();
    }

    /**
     * Converts dp to px with the screen density; 8dp at density 2.5 gives 20px.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mRect is reset here on every pass because the border branch below shrinks it in place.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        if (isRound) {
            // The circle uses half the shorter side; a 200x100 view gets radius 50 centred at
            // (100, 50), and the wider sides are cut off.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        } else {
            float r = dp(mRadius);
            mClipPath.addRoundRect(mRect, r, r, Path.Direction.CW);
        }
        // The clip is saved and restored around the image only, so the border is drawn unclipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (isCheck) {
            // A stroke is centred on its path, so the outline is pulled in by half the stroke
            // width to keep the outer half inside the view bounds; with a 6px stroke, that is 3px.
            float half = mBorderPaint.getStrokeWidth() / 2f;
            if (isRound) {
                float r = Math.min(getWidth(), getHeight()) / 2f - half;
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mBorderPaint);
            } else {
                mRect.inset(half, half);
                float r = dp(mRadius);
                // Only the rectangle is inset; the border keeps the full corner radius.
                canvas.drawRoundRect(mRect, r, r, mBorderPaint);
            }
        }
    }
}
