/*
 * A spinner view that draws a 270-degree arc rotating once per second, with a single line of
 * centred text below it. startLoading drives mAngle through a ValueAnimator, and each update
 * invalidates. onDetachedFromWindow cancels and drops the animator, so the spinner must be started
 * again after being re-attached. The measured size depends on the text, so setLoadingText also
 * requests a layout.
 */
package com.bridatix.common.view.progressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * 加载中：旋转的圆弧，下方显示提示文字
 */
public class LoadingView extends View {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    /**
     * The arc's box is 40dp square; padding is added around it.
     */
    private final float mArcSize;
    private String mText = "";
    /**
     * The arc's start angle in degrees, 0 to 360, written by the animator.
     */
    private float mAngle = 0;
    private ValueAnimator mAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mArcSize = 40 * density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(4 * density);
        mArcPaint.setColor(Color.parseColor("#FFDB3253"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLoadingText(String text) {
        // Null is stored as an empty string, so measureText and drawText always get a value.
        mText = text == null ? "" : text;
        // A new layout is requested because the measured width depends on the text width.
        requestLayout();
        invalidate();
    }

    /**
     * Starts the spinning; it stops when the view leaves the window.
     */
    public void startLoading() {
        // Ignores a call while a spin is running, so repeated calls never start a second animator.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        // One full turn per 1000ms, linear and endless, so the arc turns at a steady 360 degrees
        // per second.
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops updates once the view is off screen; mAnimator is cleared so the
        // next startLoading builds a new one.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // The width is the wider of the arc and the text, plus horizontal padding.
        int width = (int) Math.max(mArcSize, mTextPaint.measureText(mText)) + getPaddingLeft() + getPaddingRight();
        // The height gives the text 1.5 line heights: half a line as a gap under the arc, then the
        // line itself. At density 2 with a 37px line, that is 80 + 55 plus padding.
        int height = (int) (mArcSize + textHeight * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mArcPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        // Half the stroke width is added so the stroke is not cut at the top edge; size shrinks by
        // the full width for the same reason on both sides.
        float top = getPaddingTop() + stroke / 2;
        float size = mArcSize - stroke;
        mArcRect.set(cx - size / 2, top, cx + size / 2, top + size);
        // useCenter is false, so only the open arc is stroked, not a pie slice.
        canvas.drawArc(mArcRect, mAngle, 270, false, mArcPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The text line starts half a line height below the arc; subtracting the negative ascent
        // moves from that top down to the baseline.
        float baseline = getPaddingTop() + mArcSize + (fm.descent - fm.ascent) * 0.5f - fm.ascent;
        canvas.drawText(mText, cx, baseline, mTextPaint);
    }
}
