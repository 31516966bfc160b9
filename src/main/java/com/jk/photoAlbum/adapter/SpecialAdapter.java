/*
 * Binds image resource ids into cards with a random "users" count, each coloured from a fixed
 * palette by position.
 */
package com.jk.photoAlbum.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.photoAlbum.R;

import java.util.List;

public class SpecialAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public SpecialAdapter(List<Integer> data) {
        super(R.layout.adapter_special_moudle, data);
    }

    /**
     * Indexed by layout position, so the list may hold at most seven items.
     */
    int[] mColors = {R.color.color_FF9C53, R.color.color_FF4C52, R.color.color_7A53FF, R.color.color_FFC953, R.color.color_FF59B2, R.color.color_56E5AE, R.color.color_58ABFF};

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        ImageView imageView = holder.getView(R.id.iv_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(item);

        //使用人数
        int peopleCount = (int) (Math.random() * 70000 + 30000);
        // The count is drawn again on every bind, in the range [30000, 100000); for example,
        // random 0.5 gives 30000 + 35000 = 65000.
        holder.setText(R.id.tv_use_people, String.format(mContext.getString(R.string.str_use), peopleCount + ""));
        holder.setTextColor(R.id.tv_use_people, mContext.getColor(mColors[holder.getLayoutPosition()]));
    }
}
