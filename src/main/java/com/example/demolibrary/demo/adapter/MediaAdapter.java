/*
 * Fills each cell of a BaseQuickAdapter grid from a MediaEntityBean: it sizes the cell, shows the
 * duration, draws the cover and shows a status label for selected items. Video covers are fetched
 * as a bitmap by the bean's id through FileUtil while binding. Every other type is loaded by path
 * through Glide.
 */
package com.example.demolibrary.demo.adapter;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.demolibrary.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;

import java.util.List;

/**
 * 视频及图片数据对接 adapter
 *
 */
public class MediaAdapter extends BaseQuickAdapter<MediaEntityBean, BaseViewHolder> {
    private ContentResolver contentResolver;

    /**
     * layoutResId is the item layout resource given to BaseQuickAdapter.
     */
    public MediaAdapter(int layoutResId, List<MediaEntityBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MediaEntityBean fileEntity) {
        RelativeLayout rlContainer = baseViewHolder.getView(R.id.rl_parent);
        // Same sizing as the local media grid: with a 1080 px screen and 180 px for 60 dp, each
        // cell is (1080 - 180) / 3 = 300 px high.
        rlContainer.getLayoutParams().height = (MeasureUtil.getScreenWidth(mContext) - MeasureUtil.dip2px(mContext, 60)) / 3;
        // Only a positive duration is shown; for zero, tv_dur is cleared (the row may be recycled).
        if (fileEntity.duration > 0) {
            baseViewHolder.setText(R.id.tv_dur, TimeUtil.msToSecond((int) fileEntity.duration));
        } else {
            baseViewHolder.setText(R.id.tv_dur, "");
        }
        ImageView ivCover = baseViewHolder.getView(R.id.iv_cover_pic);
        //如果是视频文件
        if (fileEntity.type.equalsIgnoreCase("video")) {
            //获取视频缩略图
            Bitmap bitmap = FileUtil.getVideoThumbnail(mContext, fileEntity.id);
            ivCover.setImageBitmap(bitmap);
        } else {
            Glide.with(mContext)
                    .load(fileEntity.path)
                    .into(ivCover);
        }
        // Both text and visibility are set in each branch, so a recycled cell never keeps the
        // label.
        if (fileEntity.selected) {
            baseViewHolder.getView(R.id.ae_video_selected).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.ae_video_selected, mContext.getResources().getString(R.string.res_status));
        } else {
            baseViewHolder.setText(R.id.ae_video_selected, "");
            baseViewHolder.getView(R.id.ae_video_selected).setVisibility(View.GONE);
        }
    }
}
