/*
 * A Toolbar that holds at most one extra custom view, pinned to its trailing end and centred
 * vertically. setMenuView swaps that view in and out. The last view passed is kept in mMenuView,
 * so the next call can remove it before adding another.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

/**
 * 标题栏：在 Toolbar 右侧放一个自定义的菜单视图
 */
public class MyToolbar extends Toolbar {

    private View mMenuView;

    public MyToolbar(Context context) {
        super(context);
    }

    public MyToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the view at the end of the bar, replacing the one set before.
     */
    public void setMenuView(View menuView) {
        // Removes the old view first, so repeated calls never stack several menu views in the bar.
        if (mMenuView != null) {
            removeView(mMenuView);
        }
        mMenuView = menuView;
        // Passing null only clears the current view.
        if (menuView != null) {
            // addView throws if the child still has a parent, so it is detached from wherever it
            // was first.
            if (menuView.getParent() instanceof ViewGroup) {
                ((ViewGroup) menuView.getParent()).removeView(menuView);
            }
            // END gravity is resolved by layout direction, so in right-to-left layouts the view
            // sits on the left.
            addView(menuView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }
}
