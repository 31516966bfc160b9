/*
 * Draws a trim bar and lets the user drag its two handles. The grey track sits inside the padding,
 * inset by one handle width on each side. The range between the manager's left and right fractions
 * is tinted, and a solid handle sits just outside each edge of that range. On ACTION_DOWN the
 * touch picks the nearer handle. Each ACTION_MOVE turns the finger position into a fraction and
 * passes it to the manager, which clamps it and notifies its listener. ACTION_UP or ACTION_CANCEL
 * ends the drag with changeEnd. The view and the manager point at each other through mView, which
 * setAudioTimeViewManager keeps up to date.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 音频裁剪条：拖动左右把手选出要用的一段，数据在 AudioTimeViewManager 里
 */
public class AudioTimeView extends View {

    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The handle width is 12dp in pixels. It is used both as the track's inset at each end and as
     * each handle's drawn width.
     */
    private final float mHandleWidth;
    private AudioTimeViewManager mManager;
    /**
     * Records which handle the current gesture moves. It is set on ACTION_DOWN and cleared on up
     * or cancel.
     */
    private int mDragging = NONE;

    public AudioTimeView(Context context) {
        this(context, null);
    }

    public AudioTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandleWidth = 12 * getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#FF5A5A5A"));
        mRangePaint.setColor(Color.parseColor("#80DB3253"));
        mHandlePaint.setColor(Color.parseColor("#FFDB3253"));
    }

    public AudioTimeViewManager getAudioTimeViewManager() {
        return mManager;
    }

    public void setAudioTimeViewManager(AudioTimeViewManager manager) {
        // The old manager is unlinked only if it still points at this view, so a manager that has
        // since been given to another view keeps that link.
        if (mManager != null && mManager.mView == this) {
            mManager.mView = null;
        }
        mManager = manager;
        if (manager != null) {
            manager.mView = this;
        }
        invalidate();
    }

    /** 轨道左右两端（把手的内侧边界） */
    private float trackLeft() {
        return getPaddingLeft() + mHandleWidth;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - mHandleWidth;
    }

    /**
     * Maps a fraction linearly onto the track. For example, with trackLeft 20, trackRight 220 and
     * fraction 0.25, the result is 20 + 200 × 0.25 = 70.
     */
    private float xOf(float fraction) {
        return trackLeft() + (trackRight() - trackLeft()) * fraction;
    }

    private float fractionOf(float x) {
        float width = trackRight() - trackLeft();
        // A track with zero or negative width, such as before layout or in a view too narrow for
        // both handles, returns 0 instead of dividing by zero. The result is not clamped here; the
        // manager's setters clamp it.
        return width <= 0 ? 0 : (x - trackLeft()) / width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 40dp, which resolveSize honours unless the spec is exact or
        // smaller. The width follows the parent's spec.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        mRect.set(trackLeft(), top, trackRight(), bottom);
        canvas.drawRect(mRect, mTrackPaint);
        if (mManager == null) {
            return;
        }
        // The left handle ends at leftX and the right handle starts at rightX. The track inset
        // therefore leaves room for both handles even at fractions 0 and 1.
        float leftX = xOf(mManager.getLeftFraction());
        float rightX = xOf(mManager.getRightFraction());
        mRect.set(leftX, top, rightX, bottom);
        canvas.drawRect(mRect, mRangePaint);
        mRect.set(leftX - mHandleWidth, top, leftX, bottom);
        canvas.drawRect(mRect, mHandlePaint);
        mRect.set(rightX, top, rightX + mHandleWidth, bottom);
        canvas.drawRect(mRect, mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mManager == null || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken, if the touch is within two handle widths of it.
                float toLeft = Math.abs(x - (xOf(mManager.getLeftFraction()) - mHandleWidth / 2));
                // The right handle's centre lies half a handle beyond rightX, just as the left
                // handle's centre lies half a handle before leftX.
                float toRight = Math.abs(x - (xOf(mManager.getRightFraction()) + mHandleWidth / 2));
                if (Math.min(toLeft, toRight) > mHandleWidth * 2) {
                    return false;
                }
                // Ties go to the left handle, so a range collapsed to one point is first dragged
                // by its left side.
                mDragging = toLeft <= toRight ? LEFT : RIGHT;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == LEFT) {
                    // The finger is treated as the handle's centre, so the half-width offsets undo
                    // the ones used on ACTION_DOWN. The handle then stays under the finger instead
                    // of jumping by half a width.
                    mManager.setLeftFraction(fractionOf(x + mHandleWidth / 2));
                } else if (mDragging == RIGHT) {
                    mManager.setRightFraction(fractionOf(x - mHandleWidth / 2));
                }
                // The manager's setters do not redraw, so the view invalidates itself after each
                // move.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != NONE) {
                    mDragging = NONE;
                    // changeEnd fires only for a gesture that actually grabbed a handle.
                    mManager.changeEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
