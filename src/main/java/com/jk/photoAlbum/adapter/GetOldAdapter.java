/*
 * Lists SpecialBean items as rounded images loaded with Glide from each bean's normal path, and
 * marks those whose transform flag is set with a selected background.
 */
package com.jk.photoAlbum.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.SpecialBean;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.List;

public class GetOldAdapter extends BaseQuickAdapter<SpecialBean, BaseViewHolder> {

    public GetOldAdapter(List<SpecialBean> list) {
        super(R.layout.adapter_special, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialBean item) {
        RoundCornerImageView imageView = helper.getView(R.id.imageview);
        imageView.setRadius(4);
        Glide.with(mContext).load(item.getNormalPath()).into(imageView);

        if (item.isTransfrom()) {
            helper.setBackgroundRes(R.id.iv_bg, R.mipmap.ic_selected_bg);
        } else {
            helper.setBackgroundRes(R.id.iv_bg, 0);
        }
    }

}
