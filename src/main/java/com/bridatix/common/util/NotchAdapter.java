package com.bridatix.common.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar handling for screens with and without a notch (display cutout). */
public class NotchAdapter {

    /**
     * A status bar taller than the classic 24dp means the screen has a notch; this needs no
     * attached window, so it can be asked before setContentView.
     */
    public static boolean isHasNotch() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id == 0) {
            return false;
        }
        return res.getDimensionPixelSize(id) > 24 * res.getDisplayMetrics().density + 0.5f;
    }

    /** Content stays below an opaque status bar of the given colour. */
    public static void notchNoImmersive(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN));
        window.setStatusBarColor(color);
    }

    /** Content draws under a transparent, still visible status bar. */
    public static void immersiveShowStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility((decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN)
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
