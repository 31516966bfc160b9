/*
 * An AppCompatTextView subclass with no behaviour of its own: its three constructors only pass
 * their arguments to the superclass, so any icon comes from the standard TextView
 * compound-drawable attributes.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带图标的文字按钮（图标用 TextView 的 compound drawable）
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
