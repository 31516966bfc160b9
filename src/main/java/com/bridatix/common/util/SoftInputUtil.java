package com.bridatix.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/** Watches the soft keyboard coming and going over a view's window. */
public class SoftInputUtil {
    private boolean softInputVisible;

    public interface ISoftInputChanged {
        /** height: the keyboard's height; offset: how far it reaches over the bottom of the view. */
        void onChanged(boolean isVisible, int height, int offset);
    }

    public void attachSoftInput(final View view, final ISoftInputChanged listener) {
        final View root = view.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = root.getHeight() - visible.bottom;
                // anything taller than a fifth of the window is the keyboard, not a system bar
                boolean isVisible = keyboardHeight > root.getHeight() / 5;
                if (isVisible == softInputVisible) {
                    return;
                }
                softInputVisible = isVisible;
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int offset = isVisible ? Math.max(0, location[1] + view.getHeight() - visible.bottom) : 0;
                listener.onChanged(isVisible, isVisible ? keyboardHeight : 0, offset);
            }
        });
    }

    public void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
