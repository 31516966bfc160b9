/*
 * Holds a trim range as two fractions of a media item's duration, with 0 ≤ left ≤ right ≤ 1. The
 * range is loaded from the item's saved cut times, changed by AudioTimeView drags through the
 * package-private setters, and turned back into times by getCutStartTime and getCutEndTime. Every
 * change is reported to the optional listener.
 */
package com.bridatix.common.view;

import com.bridatix.common.bean.MediaEntityBean;

/**
 * 音频裁剪条的数据：左右两个把手在时长上的位置（0~1），换算成裁剪的开始/结束时间（与 duration 同单位）
 */
public class AudioTimeViewManager {

    private MediaEntityBean mMediaEntityBean;
    private float mLeftFraction = 0f;
    private float mRightFraction = 1f;
    private OnWidthChangeListener mListener;
    /** 当前显示这份数据的时间条，数据变了要重画 */
    AudioTimeView mView;

    public AudioTimeViewManager(MediaEntityBean mediaEntityBean) {
        setMediaEntityBean(mediaEntityBean);
    }

    /**
     * Points the bar at another item: a trimmed item gets its saved range back, others the whole length.
     */
    public void setMediaEntityBean(MediaEntityBean mediaEntityBean) {
        mMediaEntityBean = mediaEntityBean;
        mLeftFraction = 0f;
        mRightFraction = 1f;
        if (mediaEntityBean != null && mediaEntityBean.hasCutDuration && mediaEntityBean.duration > 0) {
            // Saved cut times are turned into ratios of the duration. Left is clamped to [0, 1],
            // and right is clamped to [left, 1] so the range never inverts. Items without a cut,
            // or with no positive duration, keep the full 0 to 1 range.
            mLeftFraction = Math.max(0f, Math.min(1f, mediaEntityBean.cutStartTime / mediaEntityBean.duration));
            mRightFraction = Math.max(mLeftFraction, Math.min(1f, mediaEntityBean.cutEndTime / mediaEntityBean.duration));
        }
        if (mView != null) {
            mView.invalidate();
        }
    }

    public void setOnWidthChangeListener(OnWidthChangeListener listener) {
        mListener = listener;
    }

    public float getCutStartTime() {
        // With no item the result is 0. For example, a fraction of 0.25 of a duration of 40 gives
        // 10.
        return mMediaEntityBean == null ? 0 : mLeftFraction * mMediaEntityBean.duration;
    }

    public float getCutEndTime() {
        return mMediaEntityBean == null ? 0 : mRightFraction * mMediaEntityBean.duration;
    }

    float getLeftFraction() {
        return mLeftFraction;
    }

    float getRightFraction() {
        return mRightFraction;
    }

    void setLeftFraction(float fraction) {
        // The left fraction is clamped to [0, right] so the handles cannot cross. The listener
        // receives the clamped value, not the raw one.
        mLeftFraction = Math.max(0f, Math.min(mRightFraction, fraction));
        if (mListener != null) {
            mListener.onLeftChange(mLeftFraction);
        }
    }

    void setRightFraction(float fraction) {
        // The right fraction is clamped to [left, 1] for the same reason, and the listener again
        // receives the clamped value.
        mRightFraction = Math.max(mLeftFraction, Math.min(1f, fraction));
        if (mListener != null) {
            mListener.onRightChange(mRightFraction);
        }
    }

    /**
     * AudioTimeView calls this once a drag ends, so listeners can treat it as the point where the
     * range is committed.
     */
    void changeEnd() {
        if (mListener != null) {
            mListener.onChangeEnd(mLeftFraction, mRightFraction);
        }
    }

    public interface OnWidthChangeListener {
        void onLeftChange(float fraction);

        void onRightChange(float fraction);

        void onChangeEnd(float leftFraction, float rightFraction);
    }
}
