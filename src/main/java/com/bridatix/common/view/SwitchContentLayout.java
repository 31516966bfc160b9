/*
 * A FrameLayout that shows either its content children or one empty-state view, never both. The
 * empty view is inflated and added in the constructor, hidden. showContent and showEmpty then flip
 * the visibility of every child at once.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bridatix.common.R;

/**
 * 内容/空页面切换：xml 里放进来的子视图是内容，空页面（R.layout.layout_switch_content_empty，
 * 内含 R.id.tv_make）由本控件自己加载。开始时显示内容
 */
public class SwitchContentLayout extends FrameLayout {

    private final View mEmptyView;

    public SwitchContentLayout(Context context) {
        this(context, null);
    }

    public SwitchContentLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot false, the layout is not attached yet, but its root still gets
        // FrameLayout layout params from this parent; it is added explicitly on the next lines.
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_switch_content_empty, this, false);
        mEmptyView.setVisibility(GONE);
        // Added in the constructor, so it comes before any children declared in XML, which are
        // added after construction.
        addView(mEmptyView);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void showContent() {
        show(false);
    }

    public void showEmpty() {
        show(true);
    }

    /**
     * Every child is set each time, so a content child hidden elsewhere becomes visible again
     * after showContent.
     */
    private void show(boolean empty) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mEmptyView) {
                child.setVisibility(empty ? VISIBLE : GONE);
            } else {
                child.setVisibility(empty ? GONE : VISIBLE);
            }
        }
    }
}
