/*
 * An AppCompatImageView that adds no behaviour of its own and provides only the two constructors
 * used from code and from XML layouts.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 单指操作的前景图片（EditGifActivity 只把它当作类型保存）
 */
public class SingleTouchView extends AppCompatImageView {

    public SingleTouchView(Context context) {
        super(context);
    }

    public SingleTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
