/*
 * A BaseVideoController that returns 0 as its layout id and adds no behaviour of its own.
 */
package com.bridatix.common.weight;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * 抖音式播放页的控制器：自身没有界面，控件由 addControlComponent 加入的 TikTokView 提供
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
