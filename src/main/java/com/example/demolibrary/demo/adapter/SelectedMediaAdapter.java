/*
 * Lists LSOAexImage items as numbered cells, each with its duration, a preview, a delete button
 * and a highlight on one selected position. Previews come from a FileUtil video thumbnail keyed by
 * the item's tag, or from the image's update path. The delete button is shown only when one of
 * those sources exists. Delete taps are delivered through BaseQuickAdapter's child-click listener.
 */
package com.example.demolibrary.demo.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.demolibrary.R;
import com.bridatix.common.util.FileUtil;
import com.lansosdk.aex.LSOAexImage;

import java.util.List;

/**
 * 已选媒体 适配器
 */
public class SelectedMediaAdapter extends BaseQuickAdapter<LSOAexImage, BaseViewHolder> {
    /**
     * Index of the highlighted cell; -1 highlights none.
     */
    private int selectedposition = -1;

    public int getSelectedposition() {
        return selectedposition;
    }

    /**
     * Stores the index without redrawing, while refreshPosition stores it and rebinds every row.
     */
    public void setSelectedposition(int selectedposition) {
        this.selectedposition = selectedposition;
    }

    public SelectedMediaAdapter(List<LSOAexImage> data) {
        super(R.layout.adapter_selected_media, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LSOAexImage item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_selected_dur, item.durationS + "");
        // Cells are numbered from 1 by adapter position, so the first cell shows "1".
        helper.setText(R.id.tv_selected_num, (helper.getAdapterPosition() + 1) + "");
        ImageView imageView = helper.getView(R.id.iv_selected_pic);
        if (item.isVideo()) {
            if (item.getTag() != null) {
                // The tag must hold a boxed Long video id; any other type throws
                // ClassCastException at this cast.
                Bitmap bitmap = FileUtil.getVideoThumbnail(mContext, (long) item.getTag());
                Glide.with(mContext).load(bitmap).into(imageView);
                helper.setVisible(R.id.iv_selected_delete, true);
            } else {
                imageView.setImageBitmap(null);
                helper.setVisible(R.id.iv_selected_delete, false);
            }
        } else {
            if (!TextUtils.isEmpty(item.getUpdatePath())) {
                Glide.with(mContext).load(item.getUpdatePath()).into(imageView);
                helper.setVisible(R.id.iv_selected_delete, true);
            } else {
                imageView.setImageBitmap(null);
                helper.setVisible(R.id.iv_selected_delete, false);
            }
        }
        if (selectedposition == helper.getAdapterPosition()) {
            helper.setBackgroundRes(R.id.rl_selected_bg, R.drawable.shape_vsticker_select_bg);
        } else {
            helper.setBackgroundRes(R.id.rl_selected_bg, 0);
        }
        helper.addOnClickListener(R.id.iv_selected_delete);

    }

    public void refreshPosition(int position) {
        this.selectedposition = position;
        notifyDataSetChanged();
    }

}
