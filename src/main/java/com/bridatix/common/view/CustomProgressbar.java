/*
 * Draws a rounded progress bar with a percentage label to its right. The label's space is always
 * the width of "100%", so the bar keeps the same length as the digits change.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 横向进度条（0~100），右侧显示百分比
 */
public class CustomProgressbar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress = 0;

    public CustomProgressbar(Context context) {
        this(context, null);
    }

    public CustomProgressbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#FFE5E5E5"));
        mProgressPaint.setColor(Color.parseColor("#FFDB3253"));
        mTextPaint.setColor(Color.parseColor("#FF333333"));
        mTextPaint.setTextSize(12 * density);
    }

    /**
     * @param progress 0~100, values outside are clamped
     */
    public void setProgressValue(int progress) {
        // For example, 150 is stored as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 24dp, used unless the height spec forces another size.
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        // "100%" is the widest label, so reserving its width keeps the bar from shifting between,
        // for example, "9%" and "10%".
        float textWidth = mTextPaint.measureText("100%");
        float gap = mTextPaint.getTextSize() / 2;
        // The bar is half the text size thick, capped at the view height.
        float barHeight = Math.min(getHeight(), mTextPaint.getTextSize() / 2);
        float barRight = getWidth() - getPaddingRight() - textWidth - gap;
        float left = getPaddingLeft();
        float top = (getHeight() - barHeight) / 2f;
        float radius = barHeight / 2f;
        mRect.set(left, top, barRight, top + barHeight);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // The fill reuses the track rect with a shorter right edge. For example, with left 0,
        // barRight 200 and progress 30, right becomes 60. At 0 the fill has zero width.
        mRect.right = left + (barRight - left) * mProgress / 100f;
        canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The baseline is placed so the text's vertical centre sits on the view's centre line.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, barRight + gap, baseline, mTextPaint);
    }
}
