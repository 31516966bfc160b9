/*
 * A non-cancelable, centred dialog holding a CustomProgressbar that callers update while a short
 * video is being made. The bar is found in onActivityCreated, so setCurrentPos works only after
 * that. The window is the screen width less 100dp, with a fixed height of 205dp.
 */
package com.bridatix.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.view.CustomProgressbar;

/**
 * 短视频制作中
 */
public class MediaMakingDialog extends BaseDialogFragment {

    private View.OnClickListener onKnowListener;
    private CustomProgressbar mProgressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_media_making;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the sibling dialogs, a recreated instance keeps itself open here.
        mProgressBar = findViewById(R.id.progress);
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getScreenWidth(mContext)- ScreenUtil.dip2px(mContext, 100);
        params.height = ScreenUtil.dip2px(mContext, 205);
        window.setWindowAnimations(R.style.bottomToTopAnim);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * mProgressBar is null until onActivityCreated has run, so calling this earlier throws.
     */
    public void setCurrentPos(int progress) {
        mProgressBar.setProgressValue(progress);
    }
}
