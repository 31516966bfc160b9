/*
 * Holds a subtitle's text and its style, and renders them into an ARGB_8888 bitmap.
 * getTextBitmapAsync copies every style field on the calling thread before queuing, so setters
 * called afterwards do not change a render already queued. Renders run one at a time on a single
 * shared worker, in the order they were submitted. The finished bitmap is stored in the volatile
 * mTextBitmap, so other threads see the latest result.
 */
package com.bridatix.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bridatix.common.bean.TextInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 字幕文字：按设置的文字颜色、透明度、描边、背景色和阴影把文字画成一张 Bitmap。
 * getTextBitmapAsync 在后台线程作画，回调也在该线程
 */
public class CustomText {

    private static final float TEXT_SIZE = 64f;
    private static final float PADDING = 16f;

    /**
     * The executor is static, so all instances share one worker thread and their renders never run
     * at the same time.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private TextInfo mTextInfo;
    private String mContent = "";
    private int mTextColor = Color.WHITE;
    private int mTextAlpha = 255;
    private int mBorderColor = Color.TRANSPARENT;
    private float mBorderStrokeWidth = 0f;
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mShadowColor = Color.TRANSPARENT;
    private volatile Bitmap mTextBitmap;

    public void loadTextInfo(TextInfo textInfo) {
        mTextInfo = textInfo;
        mContent = textInfo == null || textInfo.getContent() == null ? "" : textInfo.getContent();
    }

    public TextInfo getTextInfo() {
        return mTextInfo;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content == null ? "" : content;
        // A fresh TextInfo is built from the new content, replacing the one passed to
        // loadTextInfo.
        mTextInfo = new TextInfo(mContent);
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * @param alpha 0~255
     */
    public void setTextAlpha(int alpha) {
        mTextAlpha = Math.max(0, Math.min(255, alpha));
    }

    public int getTextAlpha() {
        return mTextAlpha;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setBorderStrokeWidth(float width) {
        mBorderStrokeWidth = Math.max(0f, width);
    }

    public float getBorderStrokeWidth() {
        return mBorderStrokeWidth;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    /**
     * The bitmap made by the last render, or null before the first one.
     */
    public Bitmap getTextBitmap() {
        return mTextBitmap;
    }

    /**
     * Renders the current text and style on a worker thread; the listener is called there.
     */
    public void getTextBitmapAsync(final OnCreateBitmapListener listener) {
        // These local copies freeze the style for this render. The worker never reads the mutable
        // fields.
        final String content = mContent;
        final int textColor = mTextColor;
        final int textAlpha = mTextAlpha;
        final int borderColor = mBorderColor;
        final float borderWidth = mBorderStrokeWidth;
        final int backgroundColor = mBackgroundColor;
        final int shadowColor = mShadowColor;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = draw(content, textColor, textAlpha, borderColor, borderWidth, backgroundColor, shadowColor);
                } catch (RuntimeException | OutOfMemoryError e) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                // The bitmap is stored before onSuccess runs, so getTextBitmap already returns it
                // inside the callback.
                mTextBitmap = bitmap;
                if (listener != null) {
                    listener.onSuccess(bitmap);
                }
            }
        });
    }

    private static Bitmap draw(String content, int textColor, int textAlpha, int borderColor, float borderWidth,
                               int backgroundColor, int shadowColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE);
        // A limit of -1 keeps trailing empty strings. For example, "a\n" gives two lines, and the
        // bitmap is tall enough for the blank second line. Empty content gives one empty line.
        String[] lines = content.split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, paint.measureText(line));
        }
        // A fully transparent shadow colour turns the shadow off completely, with no radius and no
        // extra margin.
        float shadowRadius = Color.alpha(shadowColor) == 0 ? 0 : 6f;
        // The margin on each side is padding, plus border width, plus twice the shadow radius. For
        // example, a 4px border with a shadow gives 16 + 4 + 12 = 32, so the width is maxWidth +
        // 64.
        float margin = PADDING + borderWidth + shadowRadius * 2;
        int width = (int) Math.ceil(maxWidth + margin * 2);
        int height = (int) Math.ceil(lineHeight * lines.length + margin * 2);
        // Both dimensions are forced to at least 1, because Bitmap.createBitmap throws for a width
        // or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        for (int i = 0; i < lines.length; i++) {
            // ascent is negative, so line i starts at margin + lineHeight × i, and its baseline
            // lies one ascent below that.
            float baseline = margin + lineHeight * i - fm.ascent;
            // Each line is centred within the widest line.
            float x = margin + (maxWidth - paint.measureText(lines[i])) / 2;
            // The stroke is drawn first, and the fill is then drawn on top. This covers the inner
            // half of the stroke and leaves an outline around the glyphs.
            if (borderWidth > 0 && Color.alpha(borderColor) != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(borderColor);
                // textAlpha scales the colour's own alpha. For example, a colour alpha of 255 with
                // textAlpha 128 gives 128.
                paint.setAlpha(Color.alpha(borderColor) * textAlpha / 255);
                paint.setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor);
                canvas.drawText(lines[i], x, baseline, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            // setColor overwrites the paint's alpha, so setAlpha must come after it.
            paint.setAlpha(Color.alpha(textColor) * textAlpha / 255);
            paint.setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor);
            canvas.drawText(lines[i], x, baseline, paint);
        }
        return bitmap;
    }

    public interface OnCreateBitmapListener {
        void onSuccess(Bitmap bitmap);

        void onError();
    }
}
