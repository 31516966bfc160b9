/*
 * Draws a circular check mark. The white ring is always drawn; when checked, a filled circle sits
 * under it with an optional number. A click only reports the intended change: onCheck when
 * unchecked, onUnCheck when checked. isCheck stays the same until the caller calls setCheck, so
 * the listener decides whether the change happens.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 勾选圆圈：未选中为白色圆环，选中为实心圆并显示序号。
 * 点击只通知监听者（未选中时 onCheck，选中时 onUnCheck），选中状态由调用方 setCheck 决定
 */
public class CircleCheckView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no number is drawn. setCount with any negative value has the same effect.
     */
    private int mCount = -1;
    private boolean isCheck = false;
    private boolean isCheckEnable = true;
    private OnCircleCheckListener mListener;

    public CircleCheckView(Context context) {
        this(context, null);
    }

    public CircleCheckView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(1.5f * density);
        mRingPaint.setColor(Color.WHITE);
        mFillPaint.setColor(Color.parseColor("#FFDB3253"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The click handler is the view's own OnClickListener. If a caller later calls
        // setOnClickListener, it replaces this handler and the check callbacks stop firing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheckEnable || mListener == null) {
                    return;
                }
                if (isCheck) {
                    mListener.onUnCheck();
                } else {
                    mListener.onCheck();
                }
            }
        });
    }

    /**
     * 选中时圆内显示的数字，小于 0 时不显示
     */
    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setCheck(boolean check) {
        isCheck = check;
        invalidate();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * false 时点击不再通知监听者
     */
    public void setCheckEnable(boolean enable) {
        isCheckEnable = enable;
    }

    public void setCircleColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setOnCircleCheckListener(OnCircleCheckListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is pulled in by a full stroke width so that the ring, which extends half a
        // stroke on each side of the radius, stays inside the view. For example, a 40px square
        // with a 3px stroke gives 20 − 3 = 17.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mRingPaint.getStrokeWidth();
        if (isCheck) {
            canvas.drawCircle(cx, cy, radius, mFillPaint);
            if (mCount >= 0) {
                // The text size equals the radius, so the number scales with the circle.
                mTextPaint.setTextSize(radius);
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                // ascent is negative. Subtracting half of (ascent + descent) from cy centres the
                // glyphs vertically on the circle's centre.
                canvas.drawText(String.valueOf(mCount), cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
            }
        }
        // The ring is drawn last, on top of the fill, so a checked circle still shows its white
        // outline.
        canvas.drawCircle(cx, cy, radius, mRingPaint);
    }

    public interface OnCircleCheckListener {
        void onCheck();

        void onUnCheck();
    }
}
