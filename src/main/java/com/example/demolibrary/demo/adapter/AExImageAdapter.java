/*
 * Binds each AEX image slot into a list row that shows its duration, its one-based position, a
 * cover picture and a selection highlight. Video slots get a thumbnail looked up from the Long
 * stored in the item's tag. Other slots load the file at their update path. When neither source is
 * set, the cover is cleared and the delete icon hidden. refreshItem stores the previous selection
 * and redraws every row, and convert compares each row's adapter position with selectedPos to draw
 * the highlight.
 */
package com.example.demolibrary.demo.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.demolibrary.R;
import com.bridatix.common.util.FileUtil;
import com.lansosdk.aex.LSOAexImage;

import java.io.File;
import java.util.List;

public class AExImageAdapter extends BaseQuickAdapter<LSOAexImage, BaseViewHolder> {

    public AExImageAdapter(int layoutResId, List<LSOAexImage> data) {
        super(layoutResId, data);
    }

    /**
     * -1 means no row is selected, so no row matches it in convert and none is highlighted.
     */
    public int selectedPos = -1;
    public int oldPos = -1;

    @Override
    protected void convert(BaseViewHolder helper, LSOAexImage item) {

        helper.setText(R.id.tv_dur, "" + item.durationS);

        helper.setText(R.id.ae_res_count_tv,
                "" + (helper.getAdapterPosition() + 1));
        ImageView backCover = helper.getView(R.id.iv_material_pic);
       if(item.isVideo()){
           // The tag holds the id passed to FileUtil.getVideoThumbnail; a null tag means no video
           // has been chosen for this slot, so the cover is emptied and delete hidden.
           if(item.getTag()!=null){
               Glide.with(mContext)
                       .load(FileUtil.getVideoThumbnail(mContext, (Long) item.getTag()))
                       .into(backCover);
               helper.setVisible(R.id.iv_delete, true);
           }else{
               backCover.setImageBitmap(null);
               helper.setVisible(R.id.iv_delete, false);
           }

       }else{
           if(!TextUtils.isEmpty(item.getUpdatePath())){
               Glide.with(backCover.getContext())
                       .load(new File(item.getUpdatePath()))
                       .into(backCover);
               helper.setVisible(R.id.iv_delete, true);
           }else{
               // Resource 0 clears the image, so a recycled row does not keep showing a previous
               // item's picture.
               backCover.setImageResource(0);
               helper.setVisible(R.id.iv_delete, false);
           }
       }

        RelativeLayout rlSelect = helper.getView(R.id.rl_select);
        // 设置选择背景
        if (selectedPos == helper.getAdapterPosition()) {
            rlSelect.setBackgroundResource(R.drawable.shape_vsticker_select_bg);
        } else {
            rlSelect.setBackgroundResource(0);
        }
        // Registers the delete icon so its clicks reach the item-child click listener set on the
        // adapter.
        helper.addOnClickListener(R.id.iv_delete);
    }

    public void refreshItem(int currentPos) {
        // oldPos only changes once a real selection exists: selecting 2 and then 5 leaves oldPos
        // at 2, while a first selection keeps it at -1.
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = currentPos;
        // Every row is redrawn because both the old and the new highlighted rows must repaint.
        notifyDataSetChanged();
    }
}
