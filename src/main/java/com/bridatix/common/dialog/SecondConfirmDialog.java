/*
 * Shows a centered two-button confirmation dialog. The nested Builder writes the title, message,
 * button labels, callbacks and cancelability straight into the dialog's fields before it is shown.
 * Once the fragment's activity is created, the views are looked up, click handlers attached and
 * the stored text applied, in that order. Each button dismisses the dialog and then passes the
 * click on to its caller-supplied listener, if one was set.
 */
package com.bridatix.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.util.ScreenUtil;

public class SecondConfirmDialog extends BaseDialogFragment {

    /**
     * Both listeners are optional; a null one leaves its button as a plain dismiss.
     */
    private View.OnClickListener onCancelListener, onConfirmListener;
    private AppCompatTextView mTvCancel, mTvConfirm, mTvTitle, mTvContent;
    /**
     * Set only through Builder and read once in initData, so a value changed after the dialog is
     * created never reaches the views.
     */
    private String mTitleText, mContentText, mCancelText, mConfirmText;
    /**
     * Defaults to false, so the dialog is reported as not cancelable unless
     * Builder.setCanCancel(true) is called.
     */
    private boolean isCancel;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_second_confirm;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initListener and initData both dereference the views it
        // finds.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvContent = findViewById(R.id.tv_dialog_content);
    }

    private void initData() {
        // A null title falls back to the default tip string, while a null content or label leaves
        // that text view empty.
        mTvTitle.setText(mTitleText == null ? getString(R.string.jianying_VideoPlayerActivity_info_tip) : mTitleText);
        mTvContent.setText(mContentText);
        mTvCancel.setText(mCancelText);
        mTvConfirm.setText(mConfirmText);
    }

    private void initListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss happens on every click, whether or not a listener was supplied.
                dismiss();
                if (onCancelListener != null) {
                    onCancelListener.onClick(view);
                }
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(view);
                }
            }
        });
    }

    @Override
    protected boolean canCancel() {
        return isCancel;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Example: if getScreenWidth returns 1080 and dip2px returns 300 for 100, the window is
        // 780 pixels wide.
        attributes.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px
                (mContext, 100);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public static class Builder {

        /**
         * One dialog instance per Builder; each setter mutates it directly and returns the Builder
         * for chaining.
         */
        private SecondConfirmDialog dialog;

        public Builder() {
            dialog = new SecondConfirmDialog();
        }

        /**
         * Passing null throws NullPointerException when the Boolean is unboxed into the boolean
         * field.
         */
        public Builder setCanCancel(Boolean isCancel) {
            dialog.isCancel = isCancel;
            return this;
        }

        public Builder setTitle(String mTitle) {
            dialog.mTitleText = mTitle;
            return this;
        }

        public Builder setContent(String content) {
            dialog.mContentText = content;
            return this;
        }

        public Builder setOnCancelListener(String mContent, View.OnClickListener
                mOnCancelListener) {
            dialog.mCancelText = mContent;
            dialog.onCancelListener = mOnCancelListener;
            return this;
        }

        public Builder setOnConfirmListener(String mContent, View.OnClickListener
                mOnConfirmListener) {
            dialog.mConfirmText = mContent;
            dialog.onConfirmListener = mOnConfirmListener;
            return this;
        }

        public Builder show(FragmentManager fragmentManager) {
            dialog.show(fragmentManager, "SecondConfirmDialog");
            return this;
        }

        /**
         * Committing with state loss allowed means no IllegalStateException after the host has
         * saved its state, but the dialog may be missing if that state is later restored.
         */
        public Builder showAllowingStateLoss(FragmentManager fragmentManager) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, "SecondConfirmDialog");
            ft.commitAllowingStateLoss();
            return this;
        }

        /**
         * Same as the overload above, but with a caller-chosen tag instead of the fixed
         * "SecondConfirmDialog".
         */
        public Builder showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();
            return this;
        }
    }
}
