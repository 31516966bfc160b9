/*
 * A cancelable completion dialog with HTML content, a confirm button and a second button that
 * returns to the main screen. Going home means starting ViewUtil.mainClass, posting
 * EventBackHome(2) on EventBus and finishing the current activity. isClickBack decides whether a
 * dismissal that comes from neither button also goes home. Both buttons clear the flag before
 * dismissing, so the dismiss listener then returns early. The Builder sets the texts, the confirm
 * listener and the starting value of the flag.
 */
package com.bridatix.common.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.bridatix.common.eventbus.event.EventBackHome;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 短视频编辑完成界面
 */
public class MediaFinishDialog extends BaseDialogFragment {

    /**
     * Must be set through the Builder; the confirm button calls it without a null check.
     */
    private View.OnClickListener onKnowListener;
    private AppCompatTextView mTvKnow;
    private AppCompatTextView mTvTips;
    private String content;
    private String mConfirmText;
    private AppCompatTextView mTvView;
    private String leftText;
    // 是否点击返回或者是空白区域
    private boolean isClickBack = false;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_media_finish;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated: the Builder's texts and listener are not kept.
            dismissAllowingStateLoss();
            return;
        }
        mTvTips = findViewById(R.id.tv_content);
        mTvKnow = findViewById(R.id.tv_know);
        // content is parsed as HTML, so tags in it are rendered as styled text.
        mTvTips.setText(Html.fromHtml(content));
        mTvView = findViewById(R.id.tv_check);
        // Empty or null texts leave the layout's default button labels in place.
        if(!TextUtils.isEmpty(mConfirmText)){
            mTvKnow.setText(mConfirmText);
        }
        if(!TextUtils.isEmpty(leftText)){
            mTvView.setText(leftText);
        }
        mTvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before dismiss() so the dismiss listener does not also go home.
                isClickBack = false;
                dismiss();
                // Called after the dialog has been dismissed.
                onKnowListener.onClick(v);
            }
        });
        mTvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that this button goes home only once, not a second time through the
                // dismiss listener.
                isClickBack = false;
                dismiss();
                Intent intent = new Intent(getActivity(), ViewUtil.mainClass);
                getActivity().startActivity(intent);
                EventBus.getDefault().post(new EventBackHome(2));
                getActivity().finish();
            }
        });
        // Replaces the dialog's dismiss listener. It first forwards to the fragment's own
        // onDismiss so the fragment's dismissal handling still runs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MediaFinishDialog.this.onDismiss(dialog);
                // With the flag false, closing by back or an outside touch only closes the dialog.
                if (!isClickBack) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ViewUtil.mainClass);
                getActivity().startActivity(intent);
                EventBus.getDefault().post(new EventBackHome(2));
                getActivity().finish();
            }
        });
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 100dp; height is a fixed 215dp.
        params.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 100);
        params.height = ScreenUtil.dip2px(mContext, 215);
        window.setWindowAnimations(R.style.bottomToTopAnim);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public static class Builder {
        private MediaFinishDialog dialog;

        public Builder() {
            dialog = new MediaFinishDialog();
        }

        public Builder setContent(String content) {
            dialog.content = content;
            return this;
        }

        public Builder setLeftText(String leftText) {
            dialog.leftText = leftText;
            return this;
        }

        /**
         * True makes a back press or an outside touch also go home.
         */
        public Builder setClickBack(boolean isClickBack) {
            dialog.isClickBack = isClickBack;
            return this;
        }

        public Builder setOnKnowListener(String confirmText, View.OnClickListener clickListener) {
            dialog.mConfirmText = confirmText;
            dialog.onKnowListener = clickListener;
            return this;
        }


        /**
         * Leaves the confirm text null, so the layout's label is kept.
         */
        public Builder setOnKnowListener(View.OnClickListener clickListener) {
            dialog.onKnowListener = clickListener;
            return this;
        }

        public Builder show(FragmentManager fm) {
            dialog.show(fm, "MediaFinishDialog");
            return this;
        }

        public Builder showAllowingStateLoss(FragmentManager fm) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialog, "MediaFinishDialog");
            transaction.commitAllowingStateLoss();
            return this;
        }

        /**
         * Same as the one-argument form but with a caller-chosen fragment tag.
         */
        public Builder showAllowingStateLoss(FragmentManager fm, String fragmentName) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialog, fragmentName);
            transaction.commitAllowingStateLoss();
            return this;
        }
    }
}
