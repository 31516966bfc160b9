/*
 * Shows a blocking user-agreement prompt whose text holds two tappable ranges; these launch
 * FufeiCommonXYActivity with argument 1 or 2. The dialog is not cancelable: Back exits the
 * process, Disagree only shows a toast, and Agree alone dismisses it and forwards the click. Views
 * are found first, then the key and click handlers are attached, then the spannable text is built.
 */
package com.bridatix.common.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.fufeicommon.activity.FufeiCommonXYActivity;
import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.http.utils.WordUtil;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.ToastUtil;
import com.bridatix.common.view.MyClickSpan;

public class UserAgreementDialog extends BaseDialogFragment {

    private AppCompatTextView tvDisagree, tvAgree, mTvContent;
    /**
     * Read at click time, so it may be set any time before Agree is tapped; if it is null, Agree
     * only dismisses.
     */
    private View.OnClickListener onClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_agreement;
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
        tvDisagree = findViewById(R.id.tv_cancel);
        tvAgree = findViewById(R.id.tv_know);
        mTvContent = findViewById(R.id.tv_content);
    }

    private void initData() {
        String content = WordUtil.getString(R.string.str_useragreement_dialog_content);
        SpannableStringBuilder builder = new SpannableStringBuilder();//构建大字符串的基类
        builder.append(content);
        //设置点击事件
        ClickableSpan span1 = new MyClickSpan(mContext, Color.parseColor("#FF6B3E"),
                false) {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                FufeiCommonXYActivity.Companion.launchActivity(getActivity(),1);
            }
        };
        // These are fixed character offsets into the resource string, not searched text. The
        // string must be at least 43 characters long or setSpan throws IndexOutOfBoundsException,
        // and rewording it changes which characters become links.
        builder.setSpan(span1, 29, 35,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan span2 = new MyClickSpan(mContext, Color.parseColor("#FF6B3E"),
                false) {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                FufeiCommonXYActivity.Companion.launchActivity(getActivity(),2);
            }
        };
        // The two ranges, [29,35) and [36,43), do not overlap; the character at offset 35 stays
        // plain.
        builder.setSpan(span2, 36, 43,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan onClick
        // handlers.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHintTextColor(Color.TRANSPARENT);
        mTvContent.setText(builder);
    }

    private void initListener() {
        // The key listener is set on the fragment's dialog itself, so it sees Back before the
        // dialog's own cancel handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back terminates the whole process rather than closing the dialog.
                    System.exit(0);
                    return true;
                }
                return false;
            }
        });
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree leaves the dialog open; the toast is the only response.
                ToastUtil.toastLongShow(mContext, getString(R.string.str_user_agreement_disagree_tips));
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only handler in the class that dismisses the dialog.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
    }

    @Override
    protected boolean canCancel() {
        // Reported as not cancelable, so Agree remains the way out apart from exiting through
        // Back.
        return false;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        attributes.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px
                (mContext, 100);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public void setOnAgreeClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
