/*
 * Shows a permission notice that cannot be cancelled, with text that starts with the APP_NAME
 * value read from the app's metadata. Confirm closes the dialog and then passes the click to the
 * listener given through setOnAgreeClickListener, while cancel only closes it. In
 * onActivityCreated the views are looked up first, then wired to listeners, then filled, and the
 * window is sized to the screen width minus a fixed margin.
 */
package com.bridatix.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.util.AppKit;
import com.bridatix.common.util.ScreenUtil;

public class ApplyPermissionDialog extends BaseDialogFragment {
    private AppCompatTextView tvConfirm;
    private View.OnClickListener onClickListener;
    private AppCompatTextView tvCancel, tvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_apply_permission;
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initListener and initData, since both use the text views it
        // looks up; in the reverse order they would hit null fields.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        tvContent = findViewById(R.id.tv_content);
    }


    private void initData() {
        String appName = AppKit.getAppMetaData(getActivity(), "APP_NAME");
        tvContent.setText(appName + "需要以下权限才能正常使用");
    }

    private void initListener() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; with no listener set, the click only
                // closes it.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Width is the screen width less 60dp in pixels; if dip2px gives 180 on a 1080-pixel-wide
        // screen, the dialog is 900 pixels wide.
        params.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 60);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setOnAgreeClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
