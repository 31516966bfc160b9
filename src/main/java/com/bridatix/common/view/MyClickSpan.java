/*
 * A ClickableSpan that draws its text in a fixed colour, underlined or not, and redraws the host
 * view on a tap. A subclass supplies the click action, and one that overrides onClick without
 * calling super loses that redraw.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 可点击的文字：指定颜色，可选下划线。点击逻辑由子类重写 onClick 实现
 */
public class MyClickSpan extends ClickableSpan {

    private final int mColor;
    private final boolean mUnderline;

    public MyClickSpan(Context context, int color, boolean underline) {
        this.mColor = color;
        this.mUnderline = underline;
    }

    /**
     * Does not call super, so the default link colour and underline are replaced by the colour and
     * flag given to the constructor.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The tap leaves the span highlighted otherwise.
        widget.invalidate();
    }
}
