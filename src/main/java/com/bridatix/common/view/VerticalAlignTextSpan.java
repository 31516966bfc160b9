/*
 * A ReplacementSpan that measures and draws its text with its own size and colour, centred
 * vertically on the line it sits in. getSize widens the line's font metrics to fit the span. draw
 * then places the baseline so that the span's text centre lands on the line's centre.
 */
package com.bridatix.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 以另一字号、颜色绘制一段文字，并与所在行垂直居中
 */
public class VerticalAlignTextSpan extends ReplacementSpan {

    private final int mTextSize;
    private final int mColor;

    /**
     * @param textSizePx 字号（px）
     * @param color      文字颜色
     */
    public VerticalAlignTextSpan(int textSizePx, int color) {
        this.mTextSize = textSizePx;
        this.mColor = color;
    }

    /**
     * A copy is used so that the size and colour never change the paint the layout uses for the
     * rest of the line.
     */
    private TextPaint getSpanPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(mTextSize);
        textPaint.setColor(mColor);
        return textPaint;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        TextPaint textPaint = getSpanPaint(paint);
        // The metrics are widened to cover both the line font and the span font, so a larger span
        // makes the line taller, while a smaller one never makes it shorter.
        if (fm != null) {
            Paint.FontMetricsInt spanFm = textPaint.getFontMetricsInt();
            Paint.FontMetricsInt lineFm = paint.getFontMetricsInt();
            fm.ascent = Math.min(lineFm.ascent, spanFm.ascent);
            fm.descent = Math.max(lineFm.descent, spanFm.descent);
            fm.top = Math.min(lineFm.top, spanFm.top);
            fm.bottom = Math.max(lineFm.bottom, spanFm.bottom);
        }
        // Rounded up, so a fractional width such as 41.2px reserves 42px.
        return (int) Math.ceil(textPaint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        TextPaint textPaint = getSpanPaint(paint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Baseline that puts the span's text centre on the line's centre.
        float centerY = (top + bottom) / 2f;
        // For example, top 0 and bottom 60 give centre 30; with ascent -40 and descent 10, the
        // baseline is 30 - (-30)/2 = 45, so the glyphs span 5 to 55.
        float baseline = centerY - (fm.descent + fm.ascent) / 2f;
        canvas.drawText(text, start, end, x, baseline, textPaint);
    }
}
