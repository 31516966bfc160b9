/*
 * Offers the user a choice: watch a video ad, open the VIP page, or give up. The outcome goes to
 * an OnWatchAdvertFinishListener as a numeric code. Builder sets the background, texts, advert
 * code and listener before showing. On creation the dialog subscribes to EventBus, finds its
 * views, applies the texts, and wires the buttons and the mBaseLoadAdvert callbacks. The ad load
 * starts only when the watch area is tapped. Give-up and close report 1, an ad failure reports 2,
 * and a closed ad, a payment success or a logout report 0; those last three dismiss with state
 * loss allowed.
 */
package com.bridatix.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.braredor.wechat.adbaselib.listener.FullAdInterface;
import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatchAdvertDialog extends BaseDialogFragment {

    private AppCompatTextView mTvGiveUp, mTvWatchAdvertDesc, mTvAdvertTitle;
    private LinearLayout mLlOpenVip;
    private RelativeLayout mRlWatchAdvert, mRlTypeBg;
    private ImageView mIvClose;
    /**
     * Null or empty values leave the layout's own text in place (checked in initData).
     */
    private String mStrWatchAdvertDesc, mStrAdvertTitle;
    /**
     * advertCode is passed unchanged to loadVedioAd; typeBg is a drawable resource id and stays 0
     * unless setBg is called.
     */
    private int advertCode, typeBg;
    private ProgressBar mProgressBar;
    /**
     * Every use checks for null, so without a listener the dialog still dismisses but reports
     * nothing.
     */
    private OnWatchAdvertFinishListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_watch_advert;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before any view setup so that payment and logout events reach onReceiveEvent;
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        initView();
        initData();
        // Both initData and initListener rely on the views found in initView, so that call must
        // come first.
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mRlTypeBg = findViewById(R.id.rl_type);
        mIvClose = findViewById(R.id.iv_dialog_close);
        mRlWatchAdvert = findViewById(R.id.rl_watch_video);
        mLlOpenVip = findViewById(R.id.ll_open_vip);
        mTvGiveUp = findViewById(R.id.tv_give_up);
        mTvWatchAdvertDesc = findViewById(R.id.tv_watch_advert_desc);
        mTvAdvertTitle = findViewById(R.id.tv_advert_title);
        mProgressBar = findViewById(R.id.pop_progress_bar);
    }

    private void initData() {
        // With typeBg left at 0, setBackgroundResource removes the background instead of setting
        // one.
        mRlTypeBg.setBackgroundResource(typeBg);

        if (!TextUtils.isEmpty(mStrWatchAdvertDesc)) {
            mTvWatchAdvertDesc.setText(mStrWatchAdvertDesc);
        }
        if (!TextUtils.isEmpty(mStrAdvertTitle)) {
            mTvAdvertTitle.setText(mStrAdvertTitle);
        }
    }

    private void initListener() {
        mTvGiveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Give-up reports code 1 after dismissing; the close icon below behaves the same
                // way.
                dismiss();
                if (listener != null) {
                    listener.onAdvertFinish(1);
                }
            }
        });

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onAdvertFinish(1);
                }
            }
        });

        mLlOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the VIP page leaves the dialog open; a later PAY_SUCCESS event closes it
                // through onReceiveEvent.
                FufeiCommonVipActivity.Companion.launchActivity(getContext());
            }
        });

        mRlWatchAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner shows on every tap and onVideoReady hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                // Each tap starts a fresh load with the same advertCode.
                mBaseLoadAdvert.loadVedioAd(advertCode);
            }
        });

        // The ad callbacks map onto listener codes: a failure sends 2 and a closed ad sends 0,
        // each followed by a dismiss. onVideoReady only hides the spinner.
        mBaseLoadAdvert.setFullAdInterface(new FullAdInterface() {
            @Override
            public void onFaile() {
                if (listener != null) {
                    listener.onAdvertFinish(2);
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onAdvertFinish(0);
                }
                dismissAllowingStateLoss();
            }

            // Completion reports nothing by itself; the result is sent only once the ad is closed.
            @Override
            public void onADComplete() {

            }

            @Override
            public void onVideoReady() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Slides in with CommonRightAnim and uses a 60 margin, so this window is wider than the
        // dialogs using 100.
        window.setWindowAnimations(R.style.CommonRightAnim);
        attributes.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px
                (mContext, 60);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the listener call and dismiss run
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> message) {
        switch (message.getCode()) {
            // A payment success or a logout counts as finished with code 0, the same as a closed
            // ad.
            case PAY_SUCCESS:
            case LOGOUT:

                if (listener != null) {
                    listener.onAdvertFinish(0);
                }
                dismissAllowingStateLoss();
                break;
            // Any other event code is ignored and the dialog stays open.
            default:
                break;
        }
    }

    /**
     * Codes as sent by this class: 0 for ad closed, payment success or logout; 1 for give-up or
     * close; 2 for ad failure.
     */
    public interface OnWatchAdvertFinishListener {
        void onAdvertFinish(int code);
    }

    @Override
    protected boolean canCancel() {
        // Not cancelable; the dialog closes only through its own buttons, the ad callbacks or the
        // EventBus events.
        return false;
    }

    public static class Builder {

        /**
         * One dialog instance per Builder; each setter writes into it directly.
         */
        private WatchAdvertDialog dialog;

        public Builder() {
            dialog = new WatchAdvertDialog();
        }

        public Builder setBg(int typeBg) {
            dialog.typeBg = typeBg;
            return this;
        }

        public Builder setWatchAdvertDesc(String strWatchAdvertDesc) {
            dialog.mStrWatchAdvertDesc = strWatchAdvertDesc;
            return this;
        }

        public Builder setAdvertTitle(String advertTitle) {
            dialog.mStrAdvertTitle = advertTitle;
            return this;
        }

        public Builder setAdvertCode(int mAdvertCode) {
            dialog.advertCode = mAdvertCode;
            return this;
        }

        public Builder setOnWatchAdvertFinishListener(
                OnWatchAdvertFinishListener mOnWatchAdvertFinishListener) {
            dialog.listener = mOnWatchAdvertFinishListener;
            return this;
        }

        public Builder show(FragmentManager fragmentManager) {
            dialog.show(fragmentManager, "WatchAdvertDialog");
            return this;
        }

        /**
         * Committing with state loss allowed avoids an exception after the host has saved its
         * state, but the dialog may be lost if that state is restored.
         */
        public Builder showAllowingStateLoss(FragmentManager fragmentManager) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, "WatchAdvertDialog");
            ft.commitAllowingStateLoss();
            return this;
        }

        /**
         * Same as the overload above, with a caller-chosen tag in place of "WatchAdvertDialog".
         */
        public Builder showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();
            return this;
        }
    }
}
