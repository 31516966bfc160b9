/*
 * Binds AEX image slots for the edit screen. Each row's label shows the slot's duration or, in
 * text-editor mode, the original text of the text layer at the same index. The cover loads the
 * update path directly when FileUtil reports an image, otherwise a video thumbnail from the Long
 * tag, and an empty path clears it. Only the row at selectedPos shows its edit panel, and
 * refreshItem and cancelSelect repaint just the rows whose selection state changed.
 */
package com.example.demolibrary.demo.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.demolibrary.R;
import com.bridatix.common.util.FileUtil;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;

import java.util.List;

public class AExImageEditAdapter extends BaseQuickAdapter<LSOAexImage, BaseViewHolder> {
    public AExImageEditAdapter(int layoutResId, List<LSOAexImage> data) {
        super(layoutResId, data);
    }

    /**
     * When true and setVideoText has supplied a non-empty list, row labels come from that list by
     * adapter position instead of from durations.
     */
    public boolean isTextEditor = false;
    public void setVideoText(List<LSOAexText> list){
        this.mLsoAexTextList = list;
        notifyDataSetChanged();
    }

    private List<LSOAexText> mLsoAexTextList;
    public int selectedPos = -1;
    public int oldPos = -1;

    @Override
    protected void convert(BaseViewHolder helper, LSOAexImage item) {

        // The text list is indexed by the same adapter position as the image list, so it needs at
        // least as many entries as there are rows.
        if(isTextEditor && mLsoAexTextList!=null && mLsoAexTextList.size()>0){
            helper.setText(R.id.aex_video_edit_tv_dur, mLsoAexTextList.get(helper.getAdapterPosition()).originalText);
        }else{
            helper.setText(R.id.aex_video_edit_tv_dur, "" + item.durationS);
        }

        helper.setText(R.id.aex_video_edit_tv_pos,
                "" + (helper.getAdapterPosition() + 1));
        ImageView backCover = helper.getView(R.id.aex_video_edit_iv_material_pic);

       if(!TextUtils.isEmpty(item.getUpdatePath())){
           if (FileUtil.isImage(item.getUpdatePath())){
               Glide.with(backCover.getContext())
                       .load(item.getUpdatePath()).into(backCover);
           } else{
               // In this branch the tag must hold a Long id, because the cast and thumbnail lookup
               // depend on it.
               Glide.with(mContext)
                       .load(FileUtil.getVideoThumbnail(mContext, (Long) item.getTag()))
                       .into(backCover);
           }
       }else{
           backCover.setImageResource(0);
           backCover.setImageBitmap(null);
       }

        // 设置选择背景
        if (selectedPos == helper.getAdapterPosition()) {
            helper.setVisible(R.id.aex_video_edit_ll_edit, true);
        } else {
            helper.setVisible(R.id.aex_video_edit_ll_edit, false);
        }
        helper.addOnClickListener(R.id.aex_video_edit_ll_edit);
    }

    public void refreshItem(int currentPos) {
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }

        selectedPos = currentPos;
        // Repaints only the affected rows: selecting row 3 after row 1 refreshes rows 1 and 3, and
        // with no earlier selection only the new row is refreshed.
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(selectedPos);
    }

    public void cancelSelect(){
        // The bounds check skips the repaint when nothing was selected (-1) or the old index lies
        // past the current item count.
        oldPos = selectedPos;
        selectedPos = -1;
        if(oldPos<getItemCount() && oldPos>-1){
            notifyItemChanged(oldPos);
        }

    }
}
