/*
 * A LinearLayoutManager that snaps to whole pages with a PagerSnapHelper and reports page events
 * to one OnViewPagerListener. When attached, it installs the snap helper and a child attach
 * listener on the RecyclerView. The child attach and detach events drive onInitComplete and
 * onPageRelease. An idle scroll state drives onPageSelected. Each scroll call records its delta in
 * mDrift, which later gives the direction of a release.
 */
package com.bridatix.common.weight;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 整页翻动的 LinearLayoutManager：滑动停下时对齐到一页并回调 onPageSelected，
 * 页面离开屏幕时回调 onPageRelease，第一页摆放好时回调 onInitComplete
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /** 最近一次滚动的方向：大于等于 0 表示向后翻 */
    private int mDrift;
    private boolean isInitComplete = false;

    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Fires once, when the first child attaches while it is the only child; the
                    // flag is never reset, so a new adapter does not fire it again.
                    if (mOnViewPagerListener != null && !isInitComplete && getChildCount() == 1) {
                        isInitComplete = true;
                        mOnViewPagerListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (mOnViewPagerListener != null) {
                        // The direction comes from the last scroll delta, not from comparing
                        // positions.
                        mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Snapping makes each fling settle on a single page, which the idle check below relies on.
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Only the attach listener is removed here; the snap helper stays attached to the view.
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // The snap view is the child the helper would centre, so it stands for the page that
            // settled.
            View snapView = mPagerSnapHelper.findSnapView(this);
            if (snapView == null || mOnViewPagerListener == null) {
                return;
            }
            int position = getPosition(snapView);
            // isBottom is true only for the adapter's last position; for example, with 5 items,
            // position 4.
            mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The raw delta is kept; only its sign is read, with positive meaning towards later items.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
