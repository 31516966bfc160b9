/*
 * Shows cartoon-portrait styles as rounded thumbnails with a style name, and draws a highlighted
 * border and accent text on whichever beans report checked; callers flip that flag and refresh to
 * move the selection.
 */
package com.jk.photoAlbum.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.CartoonPortraitsBean;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.List;

public class CartoonPortraitsAdapter extends BaseQuickAdapter<CartoonPortraitsBean, BaseViewHolder> {

    public CartoonPortraitsAdapter(List<CartoonPortraitsBean> list) {
        super(R.layout.adapter_special_cartoon_portraits, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartoonPortraitsBean item) {
        RelativeLayout rootView = helper.getView(R.id.rootView);
        RoundCornerImageView imageView = helper.getView(R.id.imageview);
        imageView.setRadius(4);
        imageView.setImageResource(item.getDrawableId());
        helper.setText(R.id.tv_style, item.getStyle());

        if (item.isChecked()) {
            helper.setBackgroundRes(R.id.iv_bg, R.mipmap.ic_special_cartoon_boder_selected);
            helper.setTextColor(R.id.tv_style, mContext.getColor(R.color.color_FF6B3E));
        } else {
            // Resource id 0 clears the background, so a border does not linger on a reused view
            // once the item is unchecked.
            helper.setBackgroundRes(R.id.iv_bg, 0);
            helper.setTextColor(R.id.tv_style, mContext.getColor(R.color.color_333333));
        }
    }

    /**
     * Each position becomes its own view type, so RecyclerView never hands one row's holder to a
     * different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
