/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served; the served 2.x kernel is
 * built on the old support library, so it cannot run in this AndroidX app). A layout around one
 * content view: pulling down past the header starts a refresh, pulling up past the footer (or
 * scrolling a RecyclerView to its end) starts a load; the listener is told and the app ends them
 * with finishRefresh / finishLoadMore. Header and footer come from the layout or the app-wide
 * creators.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0, DRAG_DOWN = 1, DRAG_UP = 2, REFRESHING = 3, LOADING = 4, FINISHING = 5;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private int[] primaryColors;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableOverScrollBounce = true;
    private boolean enableOverScrollDrag;
    private boolean enableScrollContentWhenLoaded = true;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;

    private int state = IDLE;
    private int offset;
    private int shownState = -1;
    private float downX, downY;
    private final int touchSlop;
    private ValueAnimator animator;
    private boolean scrollHooked;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Kept for the 1.x API; a fling reaching an end is not bounced here. */
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        enableOverScrollBounce = enabled;
        return this;
    }

    /** Lets the content be dragged past its ends (and spring back) even with refresh/load-more off. */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /** Whether the content scrolls up over the footer's place when a load ends. */
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        primaryColors = colors;
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    /** Starts a refresh as if pulled; the listener is called once this call chain is done. */
    public boolean autoRefresh() {
        if (state != IDLE || !enableRefresh) {
            return false;
        }
        state = REFRESHING;
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    /** Starts a load as if pulled; the listener is called once this call chain is done. */
    public boolean autoLoadMore() {
        if (state != IDLE || !enableLoadMore) {
            return false;
        }
        state = LOADING;
        post(new Runnable() {
            @Override
            public void run() {
                startLoadMore();
            }
        });
        return true;
    }

    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = FINISHING;
            show(header, RefreshInternal.STATE_DONE);
            // The pause before springing back is fixed at 300 ms here. In the library, the
            // header's onFinish returns that delay.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateTo(0);
                }
            }, 300);
        }
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = FINISHING;
            show(footer, RefreshInternal.STATE_DONE);
            final int distance = -offset;
            if (enableScrollContentWhenLoaded && content != null && distance > 0) {
                // Posted so that rows added right after this call are there to scroll to.
                post(new Runnable() {
                    @Override
                    public void run() {
                        content.scrollBy(0, distance);
                        animateTo(0);
                    }
                });
            } else {
                animateTo(0);
            }
        }
        return this;
    }

    private void startRefresh() {
        state = REFRESHING;
        show(header, RefreshInternal.STATE_WORKING);
        animateTo(threshold(header));
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadMore() {
        state = LOADING;
        show(footer, RefreshInternal.STATE_WORKING);
        animateTo(-threshold(footer));
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    /** Sorts the children given in the layout into header, footer and content. */
    private void findParts() {
        // Only a child that implements RefreshHeader or RefreshFooter is used as a header or
        // footer, and only the first other child becomes the content. Any further plain children
        // are never measured or laid out. The library can instead wrap a plain view placed before
        // or after the content as a header or footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (header == null) {
                    header = (RefreshHeader) child;
                }
            } else if (child instanceof RefreshFooter) {
                if (footer == null) {
                    footer = (RefreshFooter) child;
                }
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (content == null) {
            findParts();
        }
        if (header == null && sHeaderCreator != null) {
            header = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(header.getView());
        }
        if (footer == null && sFooterCreator != null) {
            footer = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(footer.getView());
        }
        if (primaryColors != null) {
            setPrimaryColors(primaryColors);
        }
        RecyclerView list = content == null ? null : findList(content);
        if (list != null && !scrollHooked) {
            scrollHooked = true;
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Reaching the end of the list loads more, as a pull up would.
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && loadMoreListener != null) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    private void setPrimaryColors(int[] colors) {
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            height = resolveSize(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
        int edgeWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int edgeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (RefreshInternal edge : new RefreshInternal[]{header, footer}) {
            if (edge != null) {
                edge.getView().measure(edgeWidth, edgeHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            view.layout(0, -view.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(0, height, width, height + view.getMeasuredHeight());
        }
        moveTo(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            track(ev);
            return true;
        }
        if (state != DRAG_DOWN && state != DRAG_UP) {
            return track(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull follows the finger at a fixed half of its travel with no limit on
                // distance. The library instead damps the pull more and more once it passes the
                // header or footer height, up to a maximum drag height.
                int value = (int) ((ev.getY() - downY) * 0.5f);
                value = state == DRAG_DOWN ? Math.max(0, value) : Math.min(0, value);
                moveTo(value);
                if (state == DRAG_DOWN && enableRefresh) {
                    show(header, value >= threshold(header) ? RefreshInternal.STATE_RELEASE : RefreshInternal.STATE_PULL);
                } else if (state == DRAG_UP && enableLoadMore) {
                    show(footer, -value >= threshold(footer) ? RefreshInternal.STATE_RELEASE : RefreshInternal.STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == DRAG_DOWN && enableRefresh && offset >= threshold(header)) {
                    startRefresh();
                } else if (state == DRAG_UP && enableLoadMore && -offset >= threshold(footer)) {
                    startLoadMore();
                } else {
                    state = FINISHING;
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Notes where a touch starts and takes over a vertical drag the content can't scroll. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (state != IDLE || content == null) {
                    return state == DRAG_DOWN || state == DRAG_UP;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    return false;
                }
                if (dy > 0 && !canScrollAtDown(-1) && (enableRefresh || enableOverScrollDrag)) {
                    state = DRAG_DOWN;
                } else if (dy < 0 && !canScrollAtDown(1) && (enableLoadMore || enableOverScrollDrag)) {
                    state = DRAG_UP;
                } else {
                    return false;
                }
                // Measured from here on, so the content does not jump by the slop.
                downY = ev.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            default:
                return false;
        }
    }

    /** Whether the content, or a view in it under the touch, can still scroll that way. */
    private boolean canScrollAtDown(int direction) {
        return canScroll(content, direction,
                downX - content.getLeft() - content.getTranslationX(), downY - content.getTop() - content.getTranslationY());
    }

    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The content itself when it is a RecyclerView, else the first one inside it. */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        if (target == 0) {
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        state = IDLE;
                        show(header, RefreshInternal.STATE_IDLE);
                        show(footer, RefreshInternal.STATE_IDLE);
                    }
                }
            });
        }
        animator.start();
    }

    private void moveTo(int value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            header.getView().setTranslationY(value);
            header.getView().setVisibility(enableRefresh ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            footer.getView().setTranslationY(value);
            footer.getView().setVisibility(enableLoadMore ? VISIBLE : INVISIBLE);
        }
    }

    private void show(RefreshInternal edge, int edgeState) {
        if (edge != null && (edgeState != shownState || edgeState == RefreshInternal.STATE_IDLE)) {
            shownState = edgeState;
            edge.onStateChanged(edgeState);
        }
    }

    private int threshold(RefreshInternal edge) {
        int height = edge == null ? 0 : edge.getView().getMeasuredHeight();
        return height > 0 ? height
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }
}
