/*
 * Binds MediaEntityBean items into a grid built from adapter_select_image, each cell with a cover
 * picture and a checked or unchecked mark. Videos get a FileUtil thumbnail looked up by id, and
 * other items load by path with Glide.
 */
package com.example.demolibrary.demo.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.demolibrary.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;

import java.util.List;

/**
 * 本地媒体resource 适配器
 */
public class PreviewMediaAdapter extends BaseQuickAdapter<MediaEntityBean, BaseViewHolder> {

    public PreviewMediaAdapter(List<MediaEntityBean> data) {
        super(R.layout.adapter_select_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaEntityBean item) {
        // A null item returns before any view is touched, so the recycled cell keeps whatever it
        // last showed.
        if (item == null) {
            return;
        }
        RelativeLayout rlContainer = helper.getView(R.id.rl_container);
        // Height is a plain third of the screen width, e.g. 360 px on a 1080 px screen.
        rlContainer.getLayoutParams().height = MeasureUtil.getScreenWidth(mContext) / 3;

        ImageView ivCover = helper.getView(R.id.iv_cover_pic);
        if (item.type.equalsIgnoreCase("video")) {
            //获取视频缩略图
            Bitmap bitmap = FileUtil.getVideoThumbnail(mContext, item.id);
            ivCover.setImageBitmap(bitmap);
        } else {
            Glide.with(mContext)
                    .load(item.path)
                    .into((ImageView) helper.getView(R.id.iv_cover));
        }

        // Selection swaps the mark icon and shows view_cover over the picture; both are reset in
        // the other branch for recycled cells.
        if (item.selected) {
            helper.setImageResource(R.id.iv_selected, R.mipmap.ic_checked);
            helper.setVisible(R.id.view_cover, true);
        } else {
            helper.setImageResource(R.id.iv_selected, R.mipmap.ic_unchecked);
            helper.setVisible(R.id.view_cover, false);
        }
    }

}
