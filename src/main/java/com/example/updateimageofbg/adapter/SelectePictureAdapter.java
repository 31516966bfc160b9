package com.example.updateimageofbg.adapter;

import android.widget.ImageView;

import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.MeasureUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.updateimageofbg.R;

import java.util.List;

/**
 * Square cells of local pictures, three to a row.
 */
public class SelectePictureAdapter extends BaseQuickAdapter<MediaEntityBean, BaseViewHolder> {

    public SelectePictureAdapter(List<MediaEntityBean> data) {
        super(R.layout.adapter_selecte_picture, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaEntityBean item) {
        ImageView cover = helper.getView(R.id.iv_selecte_picture);
        cover.getLayoutParams().height = MeasureUtil.getScreenWidth(mContext) / 3;
        Glide.with(mContext).load(item.path).into(cover);
    }
}
