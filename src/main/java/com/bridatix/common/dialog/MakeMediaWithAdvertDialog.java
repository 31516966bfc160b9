/*
 * A full-screen, non-cancelable dialog shown while media is being made. It shows a title, a
 * circular image and a scan line that sweeps up and down without end. Depending on type and
 * isRemoveWaterMark, it preloads an advert and, 2 seconds later, loads either a rewarded advert or
 * a full-screen one. Values arrive through the four-argument constructor. The
 * OnViewLoadFinishListener must be set before onActivityCreated, because initData calls it once,
 * before any advert starts loading, with the advert loader and the tips view. The back icon shows
 * a toast and does not close the dialog.
 */
package com.bridatix.common.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.braredor.wechat.adbaselib.advert.LoadAdvert;
import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.imageloader.ILFactory;
import com.bridatix.common.util.AdvertUtils;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.ToastUtil;
import com.bridatix.common.view.MyToolbar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 制作中界面，同时加载全屏广告或激励广告
 */
public class MakeMediaWithAdvertDialog extends BaseDialogFragment {

    private ImageView mIvBack;
    private CircleImageView mCircleImageView;
    private MyToolbar mToolbar;
    private AppCompatTextView mTvTitle;
    private String filePath;
    private String title;
    /**
     * Only 0, 1 and 2 pick an advert. Any other value loads none but still shows the title, image
     * and scan animation.
     */
    private int type;
    private boolean isRemoveWaterMark;
    private int advertCode;
    private AppCompatTextView mTvWatchAdvertTips;
    private ImageView mIvScan;
    private AppCompatTextView mTvTips;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_make_media;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_white_style;
    }

    public interface OnViewLoadFinishListener {
        /**
         * 界面控件初始化后回调
         *
         * @param mBaseLoadAdvert 广告加载对象
         * @param tvWatchAdvert   观看广告提示控件
         */
        public void onFinish(LoadAdvert mBaseLoadAdvert, View tvWatchAdvert);
    }

    /**
     * Read once in initData. Setting it after the views are initialised has no effect.
     */
    private OnViewLoadFinishListener listener;

    /**
     * @param title             标题
     * @param filePath          图片路径
     * @param type              广告位类型 0、1、2
     * @param isRemoveWaterMark 是否去水印，是则加载激励广告，否则加载全屏广告
     */
    public MakeMediaWithAdvertDialog() {
    }

    /**
     * These values feed initData. A dialog built with the no-argument constructor has type 0, no
     * title and isRemoveWaterMark false, so it loads full-screen advert code 0.
     */
    public MakeMediaWithAdvertDialog(String title, String filePath, int type, boolean isRemoveWaterMark) {
        this.filePath = filePath;
        this.title = title;
        this.type = type;
        this.isRemoveWaterMark = isRemoveWaterMark;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated: the making and its listener stay with the screen that showed it.
            dismissAllowingStateLoss();
            return;
        }
        // All views are looked up before initData, because initData writes to them.
        mToolbar = findViewById(R.id.toolbar);
        mIvScan = findViewById(R.id.iv_scan);
        mCircleImageView = findViewById(R.id.iv_image);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvWatchAdvertTips = findViewById(R.id.tv_watch_advert_tips);
        mTvTips = findViewById(R.id.tv_media_tips);
        initData();
        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping back only warns the user; making continues and the dialog stays open.
                ToastUtil.toastShortShow(mContext,"正在制作中请勿返回");
            }
        });
    }

    private void initData() {
        // The listener gets the loader and tips view before any preload call is made on it.
        if (listener != null) {
            listener.onFinish(mBaseLoadAdvert, mTvWatchAdvertTips);
        }
        // Rewarded codes are 3, 4 and 5 for types 0, 1 and 2; full-screen codes are 0, 1 and 2.
        // For example, type 1 with isRemoveWaterMark true calls initJLAdvert(4).
        if (type == 0) {
            if (isRemoveWaterMark) {
                initJLAdvert(3);
            } else {
                initFullAdvert(0);
            }
        } else if (type == 1) {
            if (isRemoveWaterMark) {
                initJLAdvert(4);
            } else {
                initFullAdvert(1);
            }
        } else if (type == 2) {
            if(isRemoveWaterMark){
                initJLAdvert(5);
            }else {
                initFullAdvert(2);
            }
            // Only type 2 replaces the tips text.
            mTvTips.setText(getString(R.string.str_making));
        }
        // A null title is shown as an empty string.
        mTvTitle.setText(title == null ? "" : title);
        ILFactory.getLoader().loadImage(mCircleImageView, filePath);
        // 扫描线从父布局底部往顶部往返移动
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        // Each pass takes 2500ms. REVERSE with INFINITE repeats gives an endless 5s bottom-top-bottom
        // cycle.
        translateAnimation.setDuration(2500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        // A linear interpolator keeps the scan line at constant speed in both directions.
        translateAnimation.setInterpolator(new LinearInterpolator());
        mIvScan.setAnimation(translateAnimation);
    }

    /**
     * Runs only when AdvertUtils allows adverts. It shows the tips, preloads right away, and after
     * 2000ms on this thread's Handler loads the full-screen advert with the same code.
     */
    private void initFullAdvert(int videoCode) {
        //初始化全屏广告
        if (AdvertUtils.getInstance(mContext).isShowAdvert()) {
            mTvWatchAdvertTips.setVisibility(View.VISIBLE);
            mBaseLoadAdvert.perLoadAllVedioAd(videoCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBaseLoadAdvert.loadAllVedioAd(videoCode);
                }
            }, 2000);
        }
    }

    /**
     * Same flow as initFullAdvert, except that the delayed step calls loadVedioAd to load the
     * rewarded advert.
     */
    private void initJLAdvert(int videoCode) {
        //初始化激励广告
        if (AdvertUtils.getInstance(mContext).isShowAdvert()) {
            mTvWatchAdvertTips.setVisibility(View.VISIBLE);
            mBaseLoadAdvert.perLoadAllVedioAd(videoCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBaseLoadAdvert.loadVedioAd(videoCode);
                }
            }, 2000);
        }
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // The window covers the whole screen.
        params.width = ScreenUtil.getScreenWidth(mContext);
        params.height = ScreenUtil.getScreenHeight(mContext);
        window.setWindowAnimations(R.style.CommonRightAnim);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public MakeMediaWithAdvertDialog.OnViewLoadFinishListener getListener() {
        return listener;
    }

    public void setListener(MakeMediaWithAdvertDialog.OnViewLoadFinishListener listener) {
        this.listener = listener;
    }
}
