/*
 * Shows collected items under time-section headers: headers get their section text, and items get
 * a rounded thumbnail and a title, with iv_make and iv_collection buttons whose taps go to the
 * adapter's child-click listener.
 */
package com.jk.photoAlbum.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.CollectionBean;
import com.bridatix.common.imageloader.ILFactory;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.List;

public class MyCollectionAdapter extends BaseSectionQuickAdapter<CollectionBean, BaseViewHolder> {

    public MyCollectionAdapter(List<CollectionBean> list) {
        // Uses the same header layout as FileLibraryAdapter, so both lists draw their sections
        // alike.
        super(R.layout.adapter_my_collection, R.layout.adapter_file_library_header, list);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CollectionBean item) {
        helper.setText(R.id.tv_header_title, item.getTimeSection());
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionBean item) {
        // A null item is left unbound; a null thumbnail or title becomes an empty string.
        if (item != null) {
            RoundCornerImageView imageView = helper.getView(R.id.iv_icon);
            imageView.setRadius(8);
            imageView.setRound(false);
            ILFactory.getLoader().loadImage(imageView, item.getThumbUrl() == null ? "" : item.getThumbUrl());
            helper.setText(R.id.tv_title, item.getTitle() != null ? item.getTitle() : "");
            helper.addOnClickListener(R.id.iv_make);
            helper.addOnClickListener(R.id.iv_collection);
        }
    }

}
