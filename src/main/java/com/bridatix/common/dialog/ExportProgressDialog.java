/*
 * A loading dialog that shows a message over a spinning LoadingView, with an optional close icon.
 * Touches outside and the back key do not close it, so the close icon is its only way out. Text
 * and close-icon visibility can be set before the views exist; they are kept in fields and applied
 * in onCreate. setMessage also shows the dialog, and show() styles the status bar and then starts
 * the loading animation.
 */
package com.bridatix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bridatix.common.R;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.view.progressview.LoadingView;

/**
 * 导出进度对话框
 */
public class ExportProgressDialog extends Dialog {

    protected ImageView close;
    OnClickCloseListener onClickCloseListener;
    /**
     * Default message, replaced by setMessage and applied in onCreate.
     */
    private String text = "加载中...";
    private LoadingView loadingView;
    /**
     * Kept so that a call made before onCreate still takes effect once the views exist.
     */
    private boolean closeEnable = true;

    public ExportProgressDialog(Context context) {
        super(context, R.style.custom_dialog);
        // Both flags are off, so touching outside and pressing back are ignored.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_loading);
        loadingView = findViewById(R.id.export_dialog_loadView);
        close = findViewById(R.id.export_dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCloseListener != null) {
                    onClickCloseListener.onClose();
                }
                // The listener runs first, then the dialog is cancelled, so the listener sees it
                // still showing.
                cancel();
            }
        });
        // Applies the text and visibility that were set before the views were inflated.
        loadingView.setLoadingText(text);
        close.setVisibility(closeEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the close icon, before or after the dialog is created.
     */
    public void setCloseEnable(boolean closeEnable) {
        this.closeEnable = closeEnable;
        if (close != null) {
            close.setVisibility(closeEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null message leaves the visible text unchanged. Calling this on a hidden dialog also shows
     * it.
     */
    public void setMessage(String msg) {
        this.text = msg;
        if (loadingView != null) {
            if (msg != null) {
                loadingView.setLoadingText(text);
            }
        }
        if (!isShowing()) { // 未显示
            show();
        }
    }

    @Override
    public void show() {
        // The window is unfocusable only while super.show() runs and becomes focusable again right
        // after.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); //dialog窗口不可获取焦点
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            NotchAdapter.immersiveShowStatusBar(getWindow());
        }
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); //恢复可获取焦点
        // On the first show, super.show() runs onCreate, so loadingView is set by this point.
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

    public interface OnClickCloseListener {
        void onClose();
    }
}
