/*
 * Lists hairstyle options as rounded thumbnails loaded through Glide from each item's demo path,
 * with a selected background behind items whose checked flag is set.
 */
package com.jk.photoAlbum.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.HairListBean;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.List;

public class ChangeHairAdapter extends BaseQuickAdapter<HairListBean.HairListDTO, BaseViewHolder> {

    public ChangeHairAdapter(List<HairListBean.HairListDTO> list) {
        super(R.layout.adapter_special_change_hair, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HairListBean.HairListDTO item) {
        RoundCornerImageView imageView = helper.getView(R.id.imageview);
        imageView.setRadius(4);
        // An empty demo path means the option has no preview, so a bundled no-effect image is
        // shown instead.
        if (item.getDemo().equals("")) {
            Glide.with(mContext).load(R.mipmap.ic_special_adapter_no_effect).into(imageView);
        } else {
            Glide.with(mContext).load(item.getDemo()).into(imageView);
        }
        if (item.isChecked()) {
            helper.setBackgroundRes(R.id.iv_bg, R.mipmap.ic_selected_bg);
        } else {
            helper.setBackgroundRes(R.id.iv_bg, 0);
        }
    }

    /**
     * Returning the position keeps every row in its own view type, so holders are not recycled
     * between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
