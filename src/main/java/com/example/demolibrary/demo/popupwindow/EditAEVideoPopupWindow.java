package com.example.demolibrary.demo.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.demolibrary.R;

/**
 * Small menu shown above a template slot: replace its media, or crop it (videos only).
 */
public class EditAEVideoPopupWindow extends PopupWindow {

    public TextView tvReplace;
    public TextView tvCrop;
    private final Activity activity;

    public EditAEVideoPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height);
        this.activity = activity;
        tvReplace = contentView.findViewById(R.id.edit_ae_video_tv_replace);
        tvCrop = contentView.findViewById(R.id.edit_ae_video_tv_crop);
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
     * Shows the popup right above anchor; height is the popup's own height.
     */
    public void setAbovePopup(View anchor, int height) {
        if (activity.isFinishing()) {
            return;
        }
        showAsDropDown(anchor, 0, -(anchor.getHeight() + height));
    }
}
