/*
 * Shows saved media under time-section headers: headers get their section text, and items get a
 * rounded thumbnail, a type badge, a title and a delete button whose taps go to the adapter's
 * child-click listener.
 */
package com.jk.photoAlbum.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.FileLibraryBean;
import com.bridatix.common.imageloader.ILFactory;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.List;

public class FileLibraryAdapter extends BaseSectionQuickAdapter<FileLibraryBean, BaseViewHolder> {

    public FileLibraryAdapter(List<FileLibraryBean> list) {
        super(R.layout.adapter_file_library,R.layout.adapter_file_library_header, list);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, FileLibraryBean item) {
        helper.setText(R.id.tv_header_title,item.getTimeSection());
    }

    @Override
    protected void convert(BaseViewHolder helper, FileLibraryBean item) {
        RoundCornerImageView imageView = helper.getView(R.id.iv_icon);
        imageView.setRadius(8);
        imageView.setRound(false);
        // A null media path becomes an empty string before it reaches the loader.
        ILFactory.getLoader().loadImage(imageView, item.getMediaPath() == null ? "" : item.getMediaPath());
        // Type 0 is a video: it gets the video badge plus a Glide request for the video path on
        // the same view, with a tenth-size thumbnail and a placeholder while it loads.
        if (item.getType() == 0) {
            helper.setVisible(R.id.iv_type,true);
            helper.setImageResource(R.id.iv_type,R.mipmap.ic_video_tip);
            Glide.with(mContext)
                    .load(item.getVideoPath())
                    .thumbnail(0.1f)
                    .placeholder(R.mipmap.ic_list_placeholder)
                    .into(imageView);
        } else if (item.getType() == 1) {
            helper.setVisible(R.id.iv_type,true);
            helper.setImageResource(R.id.iv_type,R.mipmap.ic_pic_tip);
        }else{
            helper.setVisible(R.id.iv_type,false);
        }
        helper.setText(R.id.tv_title, item.getTitle());
        helper.addOnClickListener(R.id.iv_delete);
    }

}
