/*
 * Shows a centered, non-cancelable dialog with a rounded image loaded from a URL, an animated GIF
 * border and a scan image that sweeps up and down over it. setImageUrl must be called before the
 * dialog's activity is created, because initView reads the URL only then. The GIF started in
 * initView is stopped and released in onDismiss.
 */
package com.bridatix.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.view.RoundCornerImageView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SpecialMakingDialog extends BaseDialogFragment {
    private GifImageView mIcBorder;
    private GifDrawable gifDrawable;
    private ImageView mIcScan;
    private LottieAnimationView animationView;
    private RoundCornerImageView imageView;
    /**
     * Read once in initView; a URL set after the dialog is created is never loaded.
     */
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_special_making;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        imageView = findViewById(R.id.iv_image);
        imageView.setRadius(10);
        Glide.with(mContext).load(url).into(imageView);
        mIcScan = findViewById(R.id.ic_scan);

        mIcBorder = findViewById(R.id.ic_border);
        // The ic_border view must hold a GifDrawable, or this cast throws ClassCastException.
        gifDrawable = (GifDrawable) mIcBorder.getDrawable();
        gifDrawable.start();

        // X stays at 0 while Y runs from 0 to 90% of the parent's height, reversing every 2500 ms
        // without end. For example, in a 400-pixel-tall parent the scan image travels 360 pixels
        // down and then 360 back up.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.90f);//位移动画
        //位移时间间隔
        translateAnimation.setDuration(2500);
        //位移次数
        translateAnimation.setRepeatCount(Animation.INFINITE);
        //位移方式   从上到下再从下到上
        translateAnimation.setRepeatMode(Animation.REVERSE);
        //线性插值器
        translateAnimation.setInterpolator(new LinearInterpolator());
        //启动
        mIcScan.setAnimation(translateAnimation);
    }

    private void initData() {

    }

    private void initListener() {

    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Same centered layout as the other dialogs, but the margin value is 110, so this window
        // comes out narrower than one using 100.
        attributes.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px
                (mContext, 110);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public void setImageUrl(String url) {

        this.url = url;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check skips the stop when initView never ran, or when an earlier dismiss has
        // already stopped and cleared the GIF.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable = null;
        }
    }
}
