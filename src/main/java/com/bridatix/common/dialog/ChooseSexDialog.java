/*
 * Asks the user to pick one of two options from a radio group and reports the pick as an int. Each
 * selection change updates the sex field. Confirm refuses to close until a choice exists, then
 * dismisses and hands the value to the OnConfirmClickListener. The close icon and the cancel
 * button both just dismiss, and the dialog can be cancelled. Views are looked up before listeners
 * are attached in onActivityCreated.
 */
package com.bridatix.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.ToastUtil;

public class ChooseSexDialog extends BaseDialogFragment {

    private AppCompatTextView mTvConfirm;
    private ChooseSexDialog.OnConfirmClickListener onClickListener;
    private RadioGroup mRadioGroup;
    // -1: nothing selected, 0: man, 1: woman
    private int sex = -1;
    private AppCompatTextView mTvCancel;
    private ImageView mIvClose;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_sex;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        initData();
    }


    private void initView() {
        mRadioGroup = findViewById(R.id.radioGroup);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvCancel = findViewById(R.id.tv_cancel);
        mIvClose = findViewById(R.id.iv_close);
    }

    private void initListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While sex is still -1 no radio button has been checked, so a toast is shown and
                // the dialog stays open without calling the listener.
                if (sex < 0) {
                    ToastUtil.toastLongShow(mContext, "请先选择性别");
                    return;
                }
                dismiss();
                if (onClickListener != null) {
                    // The listener runs after dismiss and only ever receives 0 or 1, because the
                    // guard above rejects -1.
                    onClickListener.onClick(v, sex);
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_man maps to 1, so the value depends on rb_man
                // alone, not on which other button was picked.
                if (checkedId == R.id.rb_man) {
                    sex = 0;
                } else {
                    sex = 1;
                }
            }
        });
    }

    private void initData() {

    }


    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // The margin here is 90dp, wider than in the permission dialog, so this dialog is narrower
        // on the same screen.
        params.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 90);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }


    public void setOnConfirmListener(ChooseSexDialog.OnConfirmClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback for confirm: v is the confirm button, and sex is 0 or 1 as set by the radio group.
     */
    public interface OnConfirmClickListener {

        void onClick(View v, int sex);
    }
}
