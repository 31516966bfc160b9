/*
 * Centered dialog that offers either a watch-video action or, when that route is closed, a
 * login-and-VIP route. The route is chosen once in initData and kept in isOpenVip. The click
 * handler then sends the user to the login page, the VIP page or the caller's listener. The dialog
 * is on the event bus from onActivityCreated until onDismiss. Login and payment events set flags
 * that onResume acts on when the user comes back from those pages, and onPause clears the flags. A
 * Builder fills in the tips and the listener before the dialog is shown.
 */
package com.bridatix.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.bridatix.common.BaseApplication;
import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.eventbus.BusFactory;
import com.bridatix.common.util.DateUtils;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.SharedPreferencesUtil;
import com.bridatix.common.view.DrawableTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMediaMakingDialog extends BaseDialogFragment {
    private String mStrTips;//主标题
    private AppCompatTextView mTvTips;
    private DrawableTextView mTvWatchVideo;
    private AppCompatTextView mTvExitMake;
    private OnWatchVideoListener onWatchVideoListener;
    /**
     * Set only in initData, then handed to the listener so the caller knows which route the button
     * meant.
     */
    private boolean isOpenVip=false;
    /**
     * isLogin and isPayVip are set by bus events, read in onResume and reset in onPause.
     */
    private boolean isLogin=false;
    private boolean isPayVip=false;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_media_making;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration comes first so bus events can reach the dialog, and initView must run
        // before initData because initData writes to the views.
        super.onActivityCreated(savedInstanceState);
        BusFactory.getBus().register(this);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Undoes the registration from onActivityCreated, so a dismissed dialog gets no more
        // events.
        BusFactory.getBus().unregister(this);
    }

    private void initView() {
        mTvTips = findViewById(R.id.tv_media_make_finish_tips);
        mTvWatchVideo = findViewById(R.id.ysf_tv_watch_video_save);
        mTvExitMake = findViewById(R.id.tv_exit_make);
    }

    /**
     * Switches to VIP mode when that config flag is off, or when the stored watch count plus one
     * reaches the limit. With the default limit of 3, a count of 1 gives 2 and keeps the video
     * button, while a count of 2 gives 3 and switches the button to the VIP text.
     */
    private void initData() {
        if (mStrTips != null) {
            mTvTips.setText(mStrTips);
        }
        // 未配置激励广告或观看次数已达上限时，改为引导开通会员
        if(!BaseApplication.isJLAdvertConfig
                ||(SharedPreferencesUtil.getInt(getContext(),"watchAdvertTimes",0)+1) >= BaseApplication.getConfigBean().getSaveShowAdCount()){
            isOpenVip=true;
            mTvWatchVideo.setText(getString(R.string.str_save_open_vip_tips));
            // Removes the icon so the VIP text sits centered on its own.
            mTvWatchVideo.setCompoundDrawables(null,null,null,null);
            mTvWatchVideo.setGravity(Gravity.CENTER);
        }
    }

    private void initListener() {
        mTvExitMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button ("give up") dismisses the dialog and finishes the host
                // activity. The confirm button ("continue") has no listener and only closes the
                // confirm dialog.
                new SecondConfirmDialog.Builder().setContent("确认放弃当前编辑吗？").setCanCancel(true).setOnCancelListener(getString(R.string.str_confirm_give_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        getActivity().finish();
                    }
                }).setOnConfirmListener(getString(R.string.str_continue_making), null).showAllowingStateLoss(getChildFragmentManager());
            }
        });
        mTvWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing, and that includes the login and
                // VIP redirects.
                if (onWatchVideoListener != null) {
                    // In VIP mode a logged-out user goes to login and a logged-in non-VIP user
                    // goes to the VIP page. Only VIP users, or users in video mode, reach the
                    // listener.
                    if(isOpenVip){
                        if(!BaseApplication.isLogin){
                            FufeiCommonLoginActivity.Companion.launchActivity(mContext);
                            return;
                        }else{
                            if(!BaseApplication.isVip){
                                FufeiCommonVipActivity.Companion.launchActivity(mContext);
                                return;
                            }
                        }
                    }
                    onWatchVideoListener.onClick(NewMediaMakingDialog.this,isOpenVip);
                }
            }
        });

    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Width is the screen width less 60 dp, which leaves 30 dp on each side once centered.
        // Height is a fixed 280 dp.
        params.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 60);
        params.height = ScreenUtil.dip2px(mContext, 280);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
    /**
     * Each Builder creates one dialog and writes its fields directly, so setters must be called
     * before show.
     */
    public static class Builder {
        private NewMediaMakingDialog dialog;
        public Builder() {
            dialog = new NewMediaMakingDialog();
        }
        public Builder setTips(String tips) {
            dialog.mStrTips = tips;
            return this;
        }
        public Builder setOnWatchVideoListener(OnWatchVideoListener listener) {
            dialog.onWatchVideoListener = listener;
            return this;
        }
        public Builder show(FragmentManager fragmentManager) {
            dialog.show(fragmentManager, "NewMediaMakingDialog");
            return this;
        }
        /**
         * Commits even after the host's state is saved, avoiding IllegalStateException but risking
         * the dialog being lost on restore.
         */
        public Builder showAllowingStateLoss(FragmentManager fragmentManager) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, "NewMediaMakingDialog");
            ft.commitAllowingStateLoss();
            return this;
        }

        public Builder showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();
            return this;
        }
    }

    public void setOnWatchVideoListener(OnWatchVideoListener onWatchVideoListener) {
        this.onWatchVideoListener = onWatchVideoListener;
    }
    public interface OnWatchVideoListener {
        void onClick(DialogFragment dialog, boolean isOpenVip);
    }

    /**
     * Runs on the main thread, so the flags can be touched without extra locking alongside
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> msg) {
        switch (msg.getCode()) {
            case LOGIN_SUCCESS:{//登录成功
                isLogin=true;
                break;
            }case PAY_SUCCESS:{//支付成功
                isPayVip=true;
                break;
            }default:{
                break;
            }
        }
    }

    @Override
    public void onPause() {
        // Clearing on pause means only events that arrive while another page covers the dialog
        // trigger the onResume handling.
        super.onPause();
        isLogin=false;
        isPayVip=false;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(isLogin){
            // Works out VIP status again from the stored end date against the current time, rather
            // than trusting the cached flag.
            if(DateUtils.dateToStamp(FufeiCommonDataUtil.getUserVipEndDate(getContext())) >System.currentTimeMillis())
                BaseApplication.isVip=true;
            else
                BaseApplication.isVip=false;
            if(BaseApplication.isVip){
                if(onWatchVideoListener!=null){
                    // Skips the callback if the host activity was destroyed while the user was on
                    // the login page.
                    if(!getActivity().isDestroyed())
                        onWatchVideoListener.onClick(NewMediaMakingDialog.this,false);
                }
            }else{
               FufeiCommonVipActivity.Companion.launchActivity(mContext);
            }
        }else if(isPayVip){
            // After a payment event the listener is called directly, without rechecking the end
            // date.
            if(onWatchVideoListener!=null){
                onWatchVideoListener.onClick(NewMediaMakingDialog.this,false);
            }
        }
    }

    @Override
    protected boolean canCancel() {
        return true;
    }
}
