package com.bridatix.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {
    /** The home screen, set by the application (MainActivity). */
    public static Class<?> mainClass;

    private static final long CLICK_INTERVAL = 1000;

    /** Stops a view taking another click for a second, against double taps. */
    public static void singleClick(final View view) {
        if (view == null || !view.isClickable()) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, CLICK_INTERVAL);
    }

    public static void removeViewFormParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
