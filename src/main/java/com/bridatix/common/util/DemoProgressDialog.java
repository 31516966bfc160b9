package com.bridatix.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * One progress dialog for the video editors' load/compress steps. Callers may be on any thread, so
 * both calls are posted to the main thread in order.
 */
public class DemoProgressDialog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ProgressDialog dialog;

    public static void showMessage(final Activity activity, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (dialog == null || dialog.getOwnerActivity() != activity) {
                    dismiss();
                    dialog = new ProgressDialog(activity);
                    dialog.setOwnerActivity(activity);
                    dialog.setCancelable(false);
                }
                dialog.setMessage(message);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public static void releaseDialog() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // the window may already be gone with its activity
            }
            dialog = null;
        }
    }
}
