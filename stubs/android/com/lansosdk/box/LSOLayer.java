// Stand-in for the LanSong video SDK's (com.lansosdk) box.LSOLayer, which can't be had: a plain
// holder of a layer's times, position and bitmap. Nothing is rendered.
package com.lansosdk.box;

import android.graphics.Bitmap;

public class LSOLayer {

    private long cutStartTimeUs;
    private long cutEndTimeUs;
    private long displayDurationUs;
    private long startTimeOfComp;
    private boolean looping;
    private float positionX;
    private float positionY;
    private Object userObject;
    private Bitmap bitmap;

    public long getCutStartTimeUs() {
        return cutStartTimeUs;
    }

    public long getCutEndTimeUs() {
        return cutEndTimeUs;
    }

    public void setCutDurationUs(long startUs, long endUs) {
        cutStartTimeUs = startUs;
        cutEndTimeUs = endUs;
    }

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public void setDisplayDurationUs(long durationUs) {
        displayDurationUs = durationUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setStartTimeOfComp(long timeUs) {
        startTimeOfComp = timeUs;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public void setUserObject(Object object) {
        userObject = object;
    }

    /**
     * Keeps the new bitmap. The old one is never recycled here: it may still belong to the caller,
     * and this stand-in draws neither.
     */
    public void switchBitmapWithRecycle(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap;
    }
}
