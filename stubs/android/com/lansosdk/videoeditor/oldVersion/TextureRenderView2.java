// Stand-in for the LanSong video SDK's (com.lansosdk) videoeditor.oldVersion.TextureRenderView2,
// which can't be had: a TextureView that keeps the video's aspect ratio. Display ratio 0 scales the
// video to fit the view; any other value also fits it but never enlarges it past its own size.
package com.lansosdk.videoeditor.oldVersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureRenderView2 extends TextureView {

    private int videoWidth;
    private int videoHeight;
    private int displayRatio;

    public TextureRenderView2(Context context) {
        super(context);
    }

    public TextureRenderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayRatio(int ratio) {
        displayRatio = ratio;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight);
            if (displayRatio != 0) {
                scale = Math.min(scale, 1f);
            }
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        setMeasuredDimension(width, height);
    }
}
