package com.bridatix.common.bean;

import com.lansosdk.box.LSOLayer;

/**
 * Base of a timeline entry over an SDK layer; audio and effect entries pass no layer and a width
 * of -1.
 */
public class CommonLayer {
    protected LSOLayer layer;
    protected int layerWidth;

    public CommonLayer(LSOLayer layer, int layerWidth) {
        this.layer = layer;
        this.layerWidth = layerWidth;
    }

    public long getDuration() {
        return layer == null ? 0 : layer.getDisplayDurationUs();
    }
}
