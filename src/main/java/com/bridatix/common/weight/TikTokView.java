/*
 * A player overlay component that inflates the overlay layout and hides or shows its cover image
 * as the player's play state changes. The player hands it a ControlWrapper through attach, and
 * getControlWrapper exposes that wrapper to callers. Of the player callbacks, only
 * onPlayStateChanged does anything.
 */
package com.bridatix.common.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridatix.common.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 播放页上层的控件（封面、收藏、声音、制作按钮）。封面在视频开始播放后隐藏，停止后再显示
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private final ImageView mIvThumb;
    /**
     * Set by attach and null until then.
     */
    private ControlWrapper mControlWrapper;

    public TikTokView(@NonNull Context context) {
        this(context, null);
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the layout's views become children of this FrameLayout, so
        // findViewById below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_tiktok_controller, this, true);
        mIvThumb = findViewById(R.id.iv_thumb);
    }

    public ControlWrapper getControlWrapper() {
        return mControlWrapper;
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The cover is shown while idle or after an error and hidden once playing; any other state
        // leaves it as it was, so a paused video keeps its frame showing.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
                mIvThumb.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                mIvThumb.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The remaining callbacks are left empty because this component reacts only to play state.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
