/*
 * Shows a title-less dialog built from a layout the caller passes in, which holds a text field and
 * confirm and cancel buttons. Confirm hands the field's text to the listener, if one is set, then
 * closes the dialog; cancel only closes it. setEditText prefills the field. setCenter places and
 * sizes the window and returns the dialog so the caller can chain calls.
 */
package com.bridatix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.bridatix.common.R;

/**
 * 输入文字对话框。布局由调用方传入，需含 R.id.et_input_text、R.id.tv_confirm、R.id.tv_cancel
 */
public class InputTextDialog extends Dialog {

    private final EditText mEtInput;
    private OnInputTextConfirmListener mListener;

    /**
     * @param cancelable 返回键能否关闭
     * @param layoutRes  对话框布局
     */
    public InputTextDialog(@NonNull Context context, boolean cancelable, int layoutRes) {
        super(context);
        // Has to come before setContentView, since Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        setCancelable(cancelable);
        // If the layout lacks the confirm or cancel id, findViewById gives null and the
        // setOnClickListener calls below throw NullPointerException.
        mEtInput = findViewById(R.id.et_input_text);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction; with
                // none set the text is dropped and the dialog still closes.
                if (mListener != null) {
                    mListener.onConfirm(mEtInput.getText().toString());
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnInputTextConfirmListener(OnInputTextConfirmListener listener) {
        mListener = listener;
    }

    /**
     * Fills the input with the text, cursor at its end.
     */
    public void setEditText(String text) {
        mEtInput.setText(text);
        // A selection at the text's length puts the cursor after its last character, e.g. after
        // "abc" at index 3.
        mEtInput.setSelection(mEtInput.getText().length());
    }

    /**
     * Places the dialog in the middle of the screen.
     *
     * @param dimAmount            背景变暗程度 0~1
     * @param canceledOnTouchOutside 点外面能否关闭
     * @param width                宽（px 或 LayoutParams 常量）
     * @param height               高
     */
    public InputTextDialog setCenter(float dimAmount, boolean canceledOnTouchOutside, int width, int height) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        // getWindow can be null; then only the outside-touch setting takes effect.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = width;
            params.height = height;
            params.dimAmount = dimAmount;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Opens the soft keyboard when the dialog shows, so typing can start at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return this;
    }

    public interface OnInputTextConfirmListener {
        void onConfirm(String text);
    }
}
