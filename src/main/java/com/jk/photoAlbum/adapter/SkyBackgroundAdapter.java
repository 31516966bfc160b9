/*
 * Binds a list of sky background choices into rounded thumbnails with a selection frame. An empty
 * icon string shows a local no-effect image instead of a remote one, and the item's checked flag
 * decides the frame.
 */
package com.jk.photoAlbum.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.SkyBgListBean;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.List;

public class SkyBackgroundAdapter extends BaseQuickAdapter<SkyBgListBean.BgListDTO, BaseViewHolder> {


    public SkyBackgroundAdapter(List<SkyBgListBean.BgListDTO> data) {
        super(R.layout.adapter_special_sky_background, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SkyBgListBean.BgListDTO item) {
        RoundCornerImageView roundCornerImageView = holder.getView(R.id.imageview);
        roundCornerImageView.setRadius(4);
        // An empty icon string marks the no-effect entry, which loads a bundled image.
        if (item.getIcon().equals(""))
            Glide.with(mContext).load(R.mipmap.ic_special_adapter_no_effect).into(roundCornerImageView);
        else
            Glide.with(mContext).load(item.getIcon()).into(roundCornerImageView);
        // Resource 0 clears the frame, so a recycled view loses an earlier selection.
        if (item.isChecked()) {
            holder.setBackgroundRes(R.id.iv_bg, R.mipmap.ic_selected_bg);
        } else
            holder.setBackgroundRes(R.id.iv_bg, 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never reused across positions.
        return position;
    }
}
