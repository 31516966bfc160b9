/*
 * Every show call funnels into one private method that shows the toast directly on the main thread
 * and otherwise posts it to a main-looper Handler, so callers on worker threads, like the media
 * loader's listeners, need no thread switching of their own.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts from any thread; static for any context, or an instance bound to one (BaseActivity's). */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Held for the instance's lifetime; when it is an Activity, the instance keeps that Activity
     * reachable.
     */
    private final Context mContext;

    public ToastUtil(Context context) {
        mContext = context;
    }

    public void toastShortShow(String message) {
        toastShortShow(mContext, message);
    }

    public void toastLongShow(String message) {
        toastLongShow(mContext, message);
    }

    public static void toastShortShow(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void toastLongShow(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            // Posted toasts run later, so the context and message stay captured until then.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }
}
