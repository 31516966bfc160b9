/*
 * A non-cancelable prompt asking the user to enable notifications. The confirm button opens the
 * system notification settings through DeviceUtils and then closes the dialog. The cancel button
 * and the close icon only close it. Views are looked up before listeners are attached, since the
 * listeners are set on those views.
 */
package com.bridatix.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.util.DeviceUtils;
import com.bridatix.common.util.ScreenUtil;

/**
 * 打开通知
 */
public class OpenNotificationSettingDialog extends BaseDialogFragment {

    private AppCompatTextView tvCancel, tvConfirm;
    private ImageView mIvClose;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_open_notification_setting;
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
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        mIvClose = findViewById(R.id.iv_close);
    }

    private void initListener() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are opened first, then the dialog is dismissed.
                DeviceUtils.openNotificationSetting(mContext);
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {

    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Width is the screen width less 60dp. Height is not set here, so it keeps the window's
        // existing value.
        params.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 60);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected boolean canCancel() {
        return false;
    }
}
