package com.bridatix.common.net.netview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view made of the layout setViewLayout() names, inflated into itself; initView gets its root.
 */
public abstract class LSONetBaseView extends FrameLayout {

    public LSONetBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(setViewLayout(), this, true);
        initView(rootView);
    }

    protected abstract int setViewLayout();

    protected abstract void initView(View rootView);
}
