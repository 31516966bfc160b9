/*
 * Draws a track with a dot for each whole number from min to max, a filled part up to the thumb,
 * and the rounded value above the thumb. While dragging, the thumb follows the finger unrounded
 * and each move goes to onProgressChanged. On release it reports the raw value, snaps, and reports
 * again. Range and progress reach the view only through ConfigBuilder.build, which calls config;
 * setProgress moves the thumb from code. Every value is clamped to [min, max], and max is never
 * below min.
 */
package com.bridatix.common.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 分段拖动条：min~max 之间每个整数是一格，松手后停到最近的一格，滑块上方的标签显示当前格。
 * 范围和初始进度用 getConfigBuilder().min(..).max(..).progress(..).build() 设定
 */
public class SignSeekBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSecondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen density, used to turn dp sizes into pixels for strokes, radii and text.
     */
    private final float mDensity;
    private float mMin = 0f;
    private float mMax = 100f;
    private float mProgress = 0f;
    /**
     * Set on down and cleared on up or cancel, so a move or up without an earlier down in this
     * view is ignored.
     */
    private boolean isDragging = false;
    private ConfigBuilder mConfigBuilder;
    private OnProgressChangedListener mListener;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#FFD8D8D8"));
        mTrackPaint.setStrokeWidth(3 * mDensity);
        mSecondPaint.setColor(Color.parseColor("#FFDB3253"));
        mSecondPaint.setStrokeWidth(3 * mDensity);
        mThumbPaint.setColor(Color.parseColor("#FFDB3253"));
        mTextPaint.setColor(Color.parseColor("#FF333333"));
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Each call reloads the builder with the current values, so a chain that sets only progress
     * keeps the present min and max; the one builder is reused across calls.
     */
    public ConfigBuilder getConfigBuilder() {
        if (mConfigBuilder == null) {
            mConfigBuilder = new ConfigBuilder(this);
        }
        mConfigBuilder.min = mMin;
        mConfigBuilder.max = mMax;
        mConfigBuilder.progress = mProgress;
        return mConfigBuilder;
    }

    /**
     * Fixes the range before clamping: min 0, max 10, progress 15 gives progress 10, while min 5,
     * max 2 gives max 5 and progress 5. No listener is called here.
     */
    void config(ConfigBuilder builder) {
        mMin = builder.min;
        mMax = Math.max(builder.min, builder.max);
        mProgress = clamp(builder.progress);
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /**
     * Rounds half up: 2.5 gives 3, 2.49 gives 2.
     */
    private int intProgress() {
        return Math.round(mProgress);
    }

    /**
     * Moves the thumb from code; only onProgressChanged is called, with fromUser false.
     */
    public void setProgress(float progress) {
        // Not snapped to a whole step: 2.4 stays 2.4 and the label shows 2.
        mProgress = clamp(progress);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, intProgress(), mProgress, false);
        }
    }

    /**
     * Reads the current mMin and mMax, so config sets them before clamping progress.
     */
    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    private float thumbRadius() {
        return 8 * mDensity;
    }

    /**
     * Insets the track 1.5 thumb radii past the padding so the thumb circle is not cut off at
     * either end.
     */
    private float trackLeft() {
        return getPaddingLeft() + thumbRadius() * 1.5f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius() * 1.5f;
    }

    /**
     * Maps a value linearly onto the track. With min 0, max 10 and a track from 24 to 224 px, 2.5
     * lands at 24 + 0.25 × 200 = 74. An empty range maps every value to the left end.
     */
    private float xOf(float value) {
        float range = mMax - mMin;
        return trackLeft() + (range <= 0 ? 0 : (value - mMin) / range) * (trackRight() - trackLeft());
    }

    /**
     * Inverse of xOf, clamped, so touches past either end give min or max; a track of zero width,
     * as before layout, gives min.
     */
    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        return clamp(mMin + (width <= 0 ? 0 : (x - trackLeft()) / width) * (mMax - mMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the thumb's diameter plus two text sizes for the label, plus padding; the
        // width is left to the parent's spec.
        int height = (int) (thumbRadius() * 2 + mTextPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Puts the track centre 1.5 thumb radii above the bottom padding, leaving the space above
        // it for the label.
        float cy = getHeight() - getPaddingBottom() - thumbRadius() * 1.5f;
        float thumbX = xOf(mProgress);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, mTrackPaint);
        canvas.drawLine(trackLeft(), cy, thumbX, cy, mSecondPaint);
        // One tick for each whole step.
        for (int i = (int) Math.ceil(mMin); i <= mMax; i++) {
            float x = xOf(i);
            // Dots at or below the progress use the highlight paint, matching the filled part of
            // the track.
            canvas.drawCircle(x, cy, mDensity * 3, i <= mProgress ? mSecondPaint : mTrackPaint);
        }
        canvas.drawCircle(thumbX, cy, thumbRadius(), mThumbPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The baseline sits 1.5 radii above the track centre, less the descent, so the text's
        // lowest point stays clear of the thumb.
        canvas.drawText(String.valueOf(intProgress()), thumbX, cy - thumbRadius() * 1.5f - fm.descent, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the thumb is
                    // held; it is released on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A tap jumps the thumb straight to the touch point.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isDragging) {
                    return true;
                }
                isDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Releasing at 3.6 calls getProgressOnActionUp with 4 and 3.6, snaps progress to
                // 4.0, then calls getProgressOnFinally with 4 and 4.0; snapping calls no
                // onProgressChanged.
                if (mListener != null) {
                    mListener.getProgressOnActionUp(this, intProgress(), mProgress);
                }
                // Settles on the nearest whole step.
                mProgress = clamp(Math.round(mProgress));
                invalidate();
                if (mListener != null) {
                    mListener.getProgressOnFinally(this, intProgress(), mProgress, true);
                }
                return true;
            default:
                // Other actions, such as extra pointers, get View's default handling.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Progress keeps the exact finger position, and only the int passed to the listener is
     * rounded.
     */
    private void moveTo(float x) {
        mProgress = valueAt(x);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, intProgress(), mProgress, true);
        }
    }

    /**
     * 设定范围和进度，build() 后生效
     */
    public static class ConfigBuilder {
        private final SignSeekBar mSignSeekBar;
        /**
         * Package-private so that config can read them directly.
         */
        float min;
        float max;
        float progress;

        ConfigBuilder(SignSeekBar signSeekBar) {
            mSignSeekBar = signSeekBar;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        /**
         * Nothing changes until this call, and config then clamps the values.
         */
        public void build() {
            mSignSeekBar.config(this);
        }
    }

    /**
     * onProgressChanged comes for each drag step and each setProgress; on release
     * getProgressOnActionUp is called first, then getProgressOnFinally.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
