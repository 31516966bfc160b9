/*
 * A horizontal slider whose value is always kept within [min, max], read from XML. The track is
 * inset by the thumb radius and, when limit labels are shown, by the width of the max label plus
 * 4dp on each side. Touch positions are mapped to values through the same track bounds that onDraw
 * uses, so the thumb follows the finger. The listener gets onChangeStart, then onProgressChange
 * for each step, then onChangeEnd. setProgressValue moves the thumb silently.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bridatix.common.R;

import java.util.Locale;

/**
 * 拖动条：取值范围由 xml 属性 csb_minValue / csb_maxValue 给出（默认 0~1），
 * 可显示当前值（滑块上方）和两端的最小/最大值
 */
public class CustomSeekBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private float mMinValue;
    private float mMaxValue;
    private float mValue;
    private boolean isShowCurrentValueText = true;
    private boolean isShowValueLimitText = true;
    private OnProgressListener mListener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        // With null attrs, as the one- and two-argument constructors may pass, the defaults of 0
        // and 1 apply.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        mMinValue = a.getFloat(R.styleable.CustomSeekBar_csb_minValue, 0f);
        mMaxValue = a.getFloat(R.styleable.CustomSeekBar_csb_maxValue, 1f);
        a.recycle();
        // The value starts at the minimum, so a new bar shows the thumb at the left end.
        mValue = mMinValue;
        mTrackPaint.setColor(Color.parseColor("#FF5A5A5A"));
        mProgressPaint.setColor(Color.parseColor("#FFDB3253"));
        mThumbPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(11 * mDensity);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    /**
     * Moves the thumb without calling the listener; values outside the range are clamped.
     */
    public void setProgressValue(float value) {
        mValue = clamp(value);
        invalidate();
    }

    public void setShowCurrentValueTextEnable(boolean enable) {
        isShowCurrentValueText = enable;
        // requestLayout is needed because the measured height includes the value-text band only
        // while that text is shown.
        requestLayout();
        invalidate();
    }

    public void setShowValueLimitText(boolean show) {
        isShowValueLimitText = show;
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(mMinValue, Math.min(mMaxValue, value));
    }

    private String format(float value) {
        // Ranges wider than 10 show whole numbers, and others show two decimals. For example, with
        // 0..100 the value 37.6 shows as "38", and with 0..1 the value 0.5 shows as "0.50".
        // Locale.US keeps the decimal point as a dot.
        if (mMaxValue - mMinValue > 10) {
            return String.valueOf(Math.round(value));
        }
        return String.format(Locale.US, "%.2f", value);
    }

    private float thumbRadius() {
        return 8 * mDensity;
    }

    private float trackLeft() {
        float left = getPaddingLeft() + thumbRadius();
        if (isShowValueLimitText) {
            // The same max-label width is reserved on both sides, which keeps the track centred.
            // The min label is drawn within the left part of that space.
            left += mTextPaint.measureText(format(mMaxValue)) + 4 * mDensity;
        }
        return left;
    }

    private float trackRight() {
        float right = getWidth() - getPaddingRight() - thumbRadius();
        if (isShowValueLimitText) {
            right -= mTextPaint.measureText(format(mMaxValue)) + 4 * mDensity;
        }
        return right;
    }

    private float trackCenterY() {
        // When the current value is shown, a band of 1.5× the text size is kept at the top. The
        // track is centred in the height left below it.
        float textHeight = isShowCurrentValueText ? mTextPaint.getTextSize() * 1.5f : 0;
        return getPaddingTop() + textHeight + (getHeight() - getPaddingTop() - getPaddingBottom() - textHeight) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter, plus the optional text band, plus vertical padding.
        int height = (int) (thumbRadius() * 2 + (isShowCurrentValueText ? mTextPaint.getTextSize() * 1.5f : 0))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float cy = trackCenterY();
        float half = 1.5f * mDensity;
        // If min is not below max, the fraction is 0, which avoids a division by zero.
        float fraction = mMaxValue > mMinValue ? (mValue - mMinValue) / (mMaxValue - mMinValue) : 0;
        // For example, with left 50, right 250, range 0..10 and value 2.5, the fraction is 0.25,
        // so thumbX is 100.
        float thumbX = left + (right - left) * fraction;
        mRect.set(left, cy - half, right, cy + half);
        canvas.drawRoundRect(mRect, half, half, mTrackPaint);
        mRect.right = thumbX;
        canvas.drawRoundRect(mRect, half, half, mProgressPaint);
        canvas.drawCircle(thumbX, cy, thumbRadius(), mThumbPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = cy - (fm.ascent + fm.descent) / 2;
        if (isShowValueLimitText) {
            // All text shares one paint, so each label sets its own alignment right before it is
            // drawn.
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(format(mMinValue), getPaddingLeft(), baseline, mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(mMaxValue), getWidth() - getPaddingRight(), baseline, mTextPaint);
        }
        if (isShowCurrentValueText) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits one descent above the thumb's top, so descenders do not touch the
            // thumb.
            canvas.drawText(format(mValue), thumbX, cy - thumbRadius() - fm.descent, mTextPaint);
        }
    }

    private float valueAt(float x) {
        float left = trackLeft();
        float right = trackRight();
        // A touch beyond either end gives a fraction below 0 or above 1. clamp then pins the value
        // to min or max.
        float fraction = right > left ? (x - left) / (right - left) : 0;
        return clamp(mMinValue + fraction * (mMaxValue - mMinValue));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    // onChangeStart gets the value from before the touch. The thumb then jumps to
                    // the touched point and onProgressChange reports it.
                    mListener.onChangeStart(mValue);
                }
                mValue = valueAt(event.getX());
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChange(mValue);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mValue = valueAt(event.getX());
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChange(mValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    // This releases the hold on the parent's touch interception that was taken on
                    // ACTION_DOWN.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mListener != null) {
                    mListener.onChangeEnd(mValue);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnProgressListener {
        void onProgressChange(float value);

        void onChangeStart(float value);

        void onChangeEnd(float value);
    }
}
