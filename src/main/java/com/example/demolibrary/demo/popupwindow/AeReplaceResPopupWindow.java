/*
 * Builds the replace column and keeps its two tabs, its list and its caller in step. The
 * constructor wires the list adapter and both tabs to showType, which colours the chosen tab and
 * asks the shared LocalMediaLoader for that media kind. When loading ends, the loader's list is
 * handed to the adapter on the UI thread. A tap in the list is passed to the registered listener,
 * and then the popup closes. setmAEModuleImageIndex reads the module held by LSOUISource to choose
 * the opening tab, so that module should be set before it is called.
 */
package com.example.demolibrary.demo.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.LocalMediaLoader;
import com.example.demolibrary.R;
import com.example.demolibrary.demo.adapter.AeReplaceResAdapter;
import com.lansosdk.aex.LSOAexImage;

import java.util.List;

/**
 * Column at the right of the preview listing local videos (type 1) or pictures (type 2); a tap
 * hands the chosen media on to replace the template slot and closes the column.
 */
public class AeReplaceResPopupWindow extends PopupWindow {

    private final Activity activity;
    private final AeReplaceResAdapter adapter;
    private final TextView tvVideo;
    private final TextView tvPicture;
    private final LocalMediaLoader localMediaLoader;
    /**
     * Stays null until setOnAeReplaceResClickListener is called, and a tap then only closes the
     * popup.
     */
    private OnAeReplaceResClickListener onAeReplaceResClickListener;

    public AeReplaceResPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height);
        this.activity = activity;
        localMediaLoader = LocalMediaLoader.getInstance(activity.getApplicationContext());
        tvVideo = contentView.findViewById(R.id.ae_replace_res_tv_video);
        tvPicture = contentView.findViewById(R.id.ae_replace_res_tv_picture);
        RecyclerView recyclerView = contentView.findViewById(R.id.ae_replace_res_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AeReplaceResAdapter(activity);
        recyclerView.setAdapter(adapter);
        // The adapter's position argument goes unused here: the caller receives only the type and
        // the chosen media.
        adapter.setReplaceResListener(new AeReplaceResAdapter.OnAeReplaceResListener() {
            @Override
            public void onReplace(int type, MediaEntityBean replaceItem, int position) {
                if (onAeReplaceResClickListener != null) {
                    onAeReplaceResClickListener.onClickRes(type, replaceItem);
                }
                // The listener runs first, so it still gets the media when the popup closes right
                // after.
                dismiss();
            }
        });
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType(1);
            }
        });
        tvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType(2);
            }
        });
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
     * The slot to replace: the column opens on videos when that slot holds a video, else on
     * pictures.
     */
    public void setmAEModuleImageIndex(int index) {
        // With no module held, images stays null and the column opens on pictures.
        List<LSOAexImage> images = LSOUISource.getInstance(activity.getApplicationContext()).mLsoAexModule == null ? null
                : LSOUISource.getInstance(activity.getApplicationContext()).mLsoAexModule.getAexImageList();
        // The index is range-checked, so any index outside the list opens pictures. For example,
        // index 3 on a two-slot template gives false and then type 2.
        boolean isVideo = images != null && index >= 0 && index < images.size() && images.get(index).isVideo();
        showType(isVideo ? 1 : 2);
    }

    /**
     * Shows the column at the right edge of the activity's window (the view passed is not
     * attached, so the window's own decor view carries the popup).
     */
    public void setRightPopup(View view) {
        // A finishing activity gets no popup at all.
        if (activity.isFinishing()) {
            return;
        }
        // END plus TOP with zero offsets puts the column flush against the top right corner of the
        // window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.END | Gravity.TOP, 0, 0);
    }

    public void setOnAeReplaceResClickListener(OnAeReplaceResClickListener listener) {
        this.onAeReplaceResClickListener = listener;
    }

    /**
     * Both tabs are recoloured on every call, so the highlighted tab always matches the last
     * requested type.
     */
    private void showType(final int type) {
        tvVideo.setTextColor(type == 1 ? Color.YELLOW : Color.WHITE);
        tvPicture.setTextColor(type == 2 ? Color.YELLOW : Color.WHITE);
        // The listener captures type, so on completion it reads the matching list from the loader,
        // videos for 1 and pictures otherwise.
        LocalMediaLoader.OnLoadMediaListener listener = new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                // onComplete may arrive off the main thread, and the adapter must only be changed
                // on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setMediaEntityBeans(type == 1 ? localMediaLoader.getVideos() : localMediaLoader.getPictures(), type);
                    }
                });
            }

            @Override
            public void onError() {
            }
        };
        // Any type other than 1 loads pictures.
        if (type == 1) {
            localMediaLoader.loadVideo(listener);
        } else {
            localMediaLoader.loadPicture(listener);
        }
    }

    public interface OnAeReplaceResClickListener {
        /**
         * @param type 1 video, 2 picture
         */
        void onClickRes(int type, MediaEntityBean mediaEntityBean);
    }
}
