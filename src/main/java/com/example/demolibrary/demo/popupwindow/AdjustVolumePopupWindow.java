package com.example.demolibrary.demo.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.bridatix.common.view.CustomSeekBar;
import com.example.demolibrary.R;

/**
 * Bottom panel with two volume bars: the template's own sound and the added music.
 */
public class AdjustVolumePopupWindow extends PopupWindow {

    public CustomSeekBar aeVolume;
    public CustomSeekBar aeBackgroundVolume;
    private final Activity activity;

    public AdjustVolumePopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height);
        this.activity = activity;
        aeVolume = contentView.findViewById(R.id.adjust_volume_sb_ae);
        aeBackgroundVolume = contentView.findViewById(R.id.adjust_volume_sb_background);
    }

    /**
     * @param enable true: a touch outside closes the popup
     */
    public void cancelEnable(boolean enable) {
        setFocusable(enable);
        setOutsideTouchable(enable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the panel at the bottom of the window that holds anchor.
     */
    public void setBottomPopup(View anchor) {
        if (activity.isFinishing()) {
            return;
        }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
