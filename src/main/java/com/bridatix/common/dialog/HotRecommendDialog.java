/*
 * A non-cancelable fragment dialog that loops one item's video, with its thumbnail, a random usage
 * figure and a make button. The Builder creates the fragment and injects the data and make
 * listener before it is shown. onActivityCreated looks up the views, wires the buttons and builds
 * a VideoView driven by a TikTokController, with the layout's TikTokView as a control component.
 * Playback pauses and resumes with the fragment. Dismissal releases the player and removes the
 * preload task for the same video URL.
 */
package com.bridatix.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.cache.PreloadManager;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.DrawableTextView;
import com.bridatix.common.weight.TikTokController;
import com.bridatix.common.weight.TikTokView;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 热门推荐dialog
 */
public class HotRecommendDialog extends BaseDialogFragment {

    private FrameLayout mFlContainer;
    private ImageView mIvClose;
    private DrawableTextView mTvMake;
    private AppCompatTextView mTvPeopleUse;
    /**
     * Set through the Builder. Without it, the make button does nothing, not even close the
     * dialog.
     */
    public View.OnClickListener mMakeClickListener;
    /**
     * Video URL copied from data in initData. onDismiss also uses it to drop the preload task, and
     * it is still "" if initData never ran.
     */
    public String path = "";
    private VideoView mVideoView;
    private ImageView mIvThumb;
    private PhotoAlbumBean.DataBean data;
    private TikTokController mController;
    private TikTokView mTikTokView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_hot_recomend;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated: the Builder's data and listener are not kept.
            dismissAllowingStateLoss();
            return;
        }
        // initView must run first because initData uses the views it finds. data must already be
        // set through Builder.setData (a recreated dialog closes above), since initData reads it without a null check.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mIvClose = findViewById(R.id.iv_close);
        mTvMake = findViewById(R.id.tv_make);
        mTvPeopleUse = findViewById(R.id.tv_people_use);
        mFlContainer = findViewById(R.id.container);
        mTikTokView = findViewById(R.id.video);
        // The thumbnail and the extra controls are looked up inside the TikTokView rather than the
        // dialog root.
        mIvThumb = mTikTokView.findViewById(R.id.iv_thumb);
        LinearLayout mLlContainer = mTikTokView.findViewById(R.id.ll_video_container);
        // Hides the TikTokView's own container and make button. This dialog uses its separate
        // tv_make button instead.
        mLlContainer.setVisibility(View.GONE);
        AppCompatTextView mTvMakeVideo = mTikTokView.findViewById(R.id.tv_make_video);
        mTvMakeVideo.setVisibility(View.GONE);
    }

    private void initData() {
        path = data.getVideoUrl();
        // A null thumbnail URL becomes "" so Glide always receives a non-null model.
        Glide.with(mContext).load(data.getThumbUrl() == null ? "" : data.getThumbUrl()).set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888).into(mIvThumb);
        // 随机生成 1.0 ~ 10.0 之间保留一位小数的使用人数
        double power = Math.pow(10, 1);
        // Math.random() is in [0,1), so random falls in [1,10).
        double random = ((Math.random() * (10 - 1) + 1));
        // Truncates to one decimal. For example, 7.386 × 10 = 73.86, floored to 73, divided by 10
        // gives 7.3. The result ranges from 1.0 to 9.9.
        double root = Math.floor(random * power) / power;
        // The double is turned into text by string concatenation, for example "7.3", and placed
        // into the formatted resource string.
        mTvPeopleUse.setText(String.format(getString(R.string.str_some_people_use), root + ""));
        mVideoView = new VideoView(getContext());
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        mVideoView.setLooping(true);
        mController = new TikTokController(getContext());
        mVideoView.setVideoController(mController);
        ViewUtil.removeViewFormParent(mVideoView);
        mVideoView.setUrl(path);
        // The layout's TikTokView is handed to the controller, which drives it as the player's UI.
        mController.addControlComponent(mTikTokView, true);
        // Index 0 puts the player beneath any children the container already holds.
        mFlContainer.addView(mVideoView, 0);
        //开始播放
        mVideoView.start();
    }

    private void initListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only after the listener has run, and only when a listener
                // exists.
                if (mMakeClickListener != null) {
                    mMakeClickListener.onClick(v);
                    dismiss();
                }
            }
        });
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Width is the screen width less 70dp. For example, a 1080px screen at density 3 gives
        // 1080 − 210 = 870px. Height is a fixed 438dp.
        params.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 70);
        params.height = ScreenUtil.dip2px(mContext, 438);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mVideoView stays null until initData runs. That never happens for a recreated dialog,
        // which closes itself first.
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mVideoView != null) {
            // Paused before release, so playback is stopped first.
            mVideoView.pause();
            mVideoView.release();
        }
        // Uses the same URL that was handed to the player.
        PreloadManager.getInstance(mContext).removePreloadTask(path);
    }

    /**
     * Wraps one dialog instance; every setter writes straight into its fields, so call them before
     * any show method.
     */
    public static class Builder {
        private HotRecommendDialog dialog;

        public Builder() {
            dialog = new HotRecommendDialog();
        }

        public Builder setData(PhotoAlbumBean.DataBean data) {
            this.dialog.data = data;
            return this;
        }

        public Builder setOnMakeListener(View.OnClickListener clickListener) {
            this.dialog.mMakeClickListener = clickListener;
            return this;
        }

        public Builder show(FragmentManager fm) {
            dialog.show(fm, "MediaFinishDialog");
            return this;
        }

        /**
         * Adds the fragment with commitAllowingStateLoss, so it can be called after the host has
         * saved its state.
         */
        public Builder showAllowingStateLoss(FragmentManager fm) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialog, "HotRecommendDialog");
            transaction.commitAllowingStateLoss();
            return this;
        }

        public Builder showAllowingStateLoss(FragmentManager fm, String fragmentName) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialog, fragmentName);
            transaction.commitAllowingStateLoss();
            return this;
        }
    }
}
