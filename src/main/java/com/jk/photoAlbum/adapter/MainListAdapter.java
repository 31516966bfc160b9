/*
 * Shows album entries as rounded thumbnails with a title and a collect icon, and fills
 * section-header items with advert views. setAdvertList replaces or appends the adverts;
 * convertHead picks one by the slot's layout position, wrapping around the list, and moves it into
 * the slot's container.
 */
package com.jk.photoAlbum.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.imageloader.ILFactory;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends BaseSectionQuickAdapter<PhotoAlbumBean.DataBean, BaseViewHolder> {

    private List<Object> advertList = new ArrayList<>();

    public MainListAdapter(List<PhotoAlbumBean.DataBean> list) {
        super(R.layout.adapter_main_list, R.layout.adapter_advert_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoAlbumBean.DataBean item) {
        if (item != null) {
            RoundCornerImageView imageView = helper.getView(R.id.iv_icon);
            imageView.setRadius(8);
            imageView.setRound(false);
            ILFactory.getLoader().loadImage(imageView, item.getThumbUrl() == null ? "" : item.getThumbUrl());
            helper.setText(R.id.tv_title, item.getTitle() != null ? item.getTitle() : "");
            // The icon follows the bean's collection flag; taps on it go to the adapter's
            // child-click listener.
            if (item.isCollection()) {
                helper.setImageResource(R.id.iv_collection, R.mipmap.ic_collected);
            }else{
                helper.setImageResource(R.id.iv_collection, R.mipmap.ic_uncollected);
            }

            helper.addOnClickListener(R.id.iv_collection);
        }
    }

    /**
     * Load-more appends; otherwise the list is replaced. Nothing is refreshed here, so slots
     * already bound keep their advert until they are rebound.
     */
    public void setAdvertList(List<Object> advertList, boolean isLoadMore) {
        if (isLoadMore) {
            this.advertList.addAll(this.advertList.size(), advertList);
        } else {
            this.advertList.clear();
            this.advertList.addAll(advertList);
        }
        Log.e("size", this.advertList.size() + "");
    }

    @Override
    protected void convertHead(BaseViewHolder helper, PhotoAlbumBean.DataBean item) {
        FrameLayout frameLayout = helper.getView(R.id.fl_advert_container);
        if (advertList.size() > 0) {
            View addView;
            // Slot index from layout position: 6 gives advert 0; 13 gives count 2 and (13-2-1)/6 =
            // 1; 20 gives count 3 and (20-3-1)/6 = 2. The modulo repeats adverts when there are
            // more slots than adverts.
            if (helper.getLayoutPosition() == 6) {
                addView = (View) advertList.get(0);
                Log.e("position", "0");
            } else {
                int count = (helper.getLayoutPosition() / 6);
                int position = (helper.getLayoutPosition() - count - 1) / 6;
                addView = (View) advertList.get(position % advertList.size());
                Log.e("position", "" + position % advertList.size());
            }
            // A View can have only one parent, so it is detached from the slot that showed it
            // before; then this container is emptied and given the advert.
            if (addView.getParent() != null) {
                ViewGroup mViewGroup = (ViewGroup) addView.getParent();
                if (mViewGroup != null) {
                    mViewGroup.removeView(addView);
                }
            }
            frameLayout.removeAllViews();
            frameLayout.addView(addView);
        }
    }

}
