/*
 * Binds a list of entries that are either ad slots or normal items. An ad slot takes a View from
 * advertList, detaches it from any old parent and puts it into the row's frame. A normal item
 * queues its video for preload, loads its thumbnail, title and collection icon, and pre-caches its
 * foreground image with Glide. setAdvertList supplies the ad views, either appending to or
 * replacing the current ones.
 */
package com.jk.photoAlbum.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.cache.PreloadManager;
import com.bridatix.common.imageloader.ILFactory;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class MainNewListAdapter extends BaseQuickAdapter<PhotoAlbumBean.DataBean, BaseViewHolder> {
    /**
     * Elements are cast to View when bound, so every entry must be a View.
     */
    private List<Object> advertList=new ArrayList<>();
    public MainNewListAdapter(List<PhotoAlbumBean.DataBean> dataList) {
        super(R.layout.adapter_main_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoAlbumBean.DataBean item) {
        if(item==null){
            return;
        }
        FrameLayout flContainer = helper.getView(R.id.fl_advert_container);
        int width = ScreenUtil.getScreenWidth(mContext);
        int dbwidth = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext  , 30);
        Log.e("width",""+width);
        LinearLayout llContainer = helper.getView(R.id.ll_root_container);
        ViewGroup.LayoutParams lp = llContainer.getLayoutParams();
        // Uses half the padded width divided by the constant. Integer division runs first, so a
        // width of 1001 gives 500, and 500 / 0.56221891 ≈ 889 px.
        int height = (int) ((float) (dbwidth / 2) / 0.56221891f);
        lp.height = height;
        llContainer.setLayoutParams(lp);
        if (item.isAdvert()) {
            helper.setGone(R.id.rl_normal_container, false);
            flContainer.setVisibility(View.VISIBLE);
            // With no ad views loaded, the ad row is shown with an empty frame.
            if (advertList.size()>0) {
                int advertIndex=0;
                // An index outside the list falls back to the first ad. For example, an index of 5
                // with 2 ads uses index 0.
                if(item.getAdvertIndex()<advertList.size()){
                    advertIndex=item.getAdvertIndex();
                }else{
                    advertIndex=0;
                }
                View advert=(View)advertList.get(advertIndex);
                Log.e("position","广告下标"+item.getAdvertIndex());
                // 如果已经add过，从原父组件移除。
                ViewGroup parent = (ViewGroup)advert.getParent();
                if (parent != null) {
                    parent.removeView(advert);
                }
                // Clears whatever ad a recycled holder showed earlier before the new one is added.
                flContainer.removeAllViews();
                flContainer.addView(advert);
            }

        }else {
            if (!TextUtils.isEmpty(item.getVideoUrl())) {
                // Preload task is keyed by the row's layout position.
                PreloadManager.getInstance(mContext).addPreloadTask(item.getVideoUrl(), helper.getLayoutPosition());
            }
            flContainer.setVisibility(View.GONE);
            // Shows the normal views again, since a recycled holder may have hidden them while
            // showing an ad.
            helper.setVisible(R.id.rl_normal_container, true);
            RoundCornerImageView ivIcon = helper.getView(R.id.iv_icon);
            ivIcon.setRadius(8);
            ivIcon.setRound(false);
            ILFactory.getLoader().loadImage(ivIcon, item.getThumbUrl() == null ? "" : item.getThumbUrl());
            helper.setText(R.id.tv_title, item.getTitle() == null ? "" : item.getTitle());
            if (item.isCollection()) {
                helper.setImageResource(R.id.iv_collection, R.mipmap.ic_collected);
            } else {
                helper.setImageResource(R.id.iv_collection, R.mipmap.ic_uncollected);
            }
            // Lets the adapter's child-click listener receive taps on the collection icon.
            helper.addOnClickListener(R.id.iv_collection);

            // Only fetches the image into Glide's data cache without showing it. The listener
            // returns false, so Glide's default handling still runs.
            Glide.with(mContext)
                    .load(item.getForegroundUrl() != null ? item.getForegroundUrl() : "")
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.e("preload", "预加载成功");
                            return false;
                        }
                    }).preload();
        }

    }
    public void setAdvertList(List<Object> flList,boolean isAdd){
        if(isAdd){
            // Inserting at size() appends. Neither branch notifies the adapter, so rows already
            // bound keep their old ad until they are bound again.
            advertList.addAll(advertList.size(),flList);
        }else {
            advertList.clear();
            advertList.addAll(flList);
        }
        Log.e("size",""+advertList.size());
    }
}
