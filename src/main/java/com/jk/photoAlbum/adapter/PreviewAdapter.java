/*
 * Shows album items as full-page previews, either all video pages or all image pages, as fixed by
 * the constructor's isVideo flag. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the holder through Glide and wires its buttons to an OnItemClickListener.
 * Advert items only swap which container is visible. For video rows, bind registers a
 * PreloadManager task for the item's video and onViewDetachedFromWindow removes it again, using
 * the position that bind stored in the holder. Image rows preload a second background image that a
 * press on the contrast button swaps in.
 */
package com.jk.photoAlbum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jk.photoAlbum.R;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.cache.PreloadManager;
import com.bridatix.common.view.RoundCornerImageView;
import com.bridatix.common.weight.TikTokView;

import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items read by adapter position in both bind and detach; a null list gives a count of zero.
     */
    private List<PhotoAlbumBean.DataBean> data;
    /**
     * Fixed at construction; it picks the layout and holder class for every row, so the holder
     * casts in bind and detach rely on it never changing.
     */
    private boolean isVideo;
    private Context mContext;
    /**
     * One mute flag shared by all video rows: each video bind resets it to false and any row's
     * voice button toggles it.
     */
    private boolean isMute;
    /**
     * Starts true and is set to false by every non-advert image bind.
     */
    private boolean isShow = true;
    private OnItemClickListener onItemClickListener;
    /**
     * Filled with Views by setAdvertList; typed as Object so the getter exposes the same list
     * instance.
     */
    private List<Object> advertList;

    /**
     * Returns the adapter's own list, so changes made by the caller show up here.
     */
    public List<Object> getAdvertList() {
        return advertList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The context serves Glide requests, strings, colours and drawables, and the PreloadManager
     * lookup on detach.
     */
    public PreviewAdapter(List<PhotoAlbumBean.DataBean> data, boolean isVideo, Context context) {
        this.data = data;
        this.isVideo = isVideo;
        this.mContext = context;
        advertList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isVideo) {
            View videoAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_preview_video, parent, false);
            return new VideoHolder(videoAdapterView);
        } else {
            View imageAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_preview_image, parent, false);
            return new ImageHolder(imageAdapterView);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The position must be inside data; advert and normal items share the same list and
        // indices.
        PhotoAlbumBean.DataBean item = data.get(position);

        if (isVideo) {
            // Each video bind unmutes the shared flag, so the next voice tap on any row switches
            // to mute.
            isMute = false;
            final VideoHolder helper = (VideoHolder) holder;
            // Stored so onViewDetachedFromWindow can find the item whose preload task it must
            // cancel.
            helper.mPosition = position;
            // Advert rows only hide the player and show the advert container; no image, preload or
            // listener is set for them.
            if (item.isAdvert()) {
                helper.flAdvertContainer.setVisibility(View.VISIBLE);
                helper.mPlayerContainer.setVisibility(View.GONE);
            } else {
                helper.flAdvertContainer.setVisibility(View.GONE);
                helper.mPlayerContainer.setVisibility(View.VISIBLE);

                // A null thumb URL becomes an empty string, so Glide always receives a non-null
                // model.
                Glide.with(mContext)
                        .load(item.getThumbUrl() != null ? item.getThumbUrl() : "")
                        .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                        .into(helper.mIvThumb);
                //设置预加载
                PreloadManager.getInstance(holder.itemView.getContext())
                        .addPreloadTask(item.getVideoUrl(), position);
                //是否收藏
                if (item.isCollection()) {
                    helper.mIvCollection.setImageResource(R.mipmap.ic_video_collected);
                } else {
                    helper.mIvCollection.setImageResource(R.mipmap.ic_video_uncollected);
                }
                // collectNum is random in [1.0, 10.0), cut to one decimal by scale 10. For example,
                // random 0.4567 gives 1 + 4.1103 = 5.1103, then 51.103, floored to 51, shown as
                // "5.1w". The number never comes from the item.
                int scale = (int) Math.pow(10, 1);
                double collectNum = Math.floor((1 + Math.random() * 9) * scale) / scale;
                helper.mTvCollectNum.setText(collectNum
                        + "w");
                // Flips the adapter-wide mute flag, updates this row's icon and pushes the state
                // to this row's player controls.
                helper.mIvVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isMute = !isMute;
                        if (isMute) {
                            helper.mIvVoice.setImageResource(R.mipmap.ic_video_mute);
                        } else {
                            helper.mIvVoice.setImageResource(R.mipmap.ic_video_voice);
                        }
                        helper.mTikTokView.getControlWrapper().setMute(isMute);
                    }
                });
                // The listener is read at click time, so setting it after binding still takes
                // effect; the item is captured from this bind.
                helper.mTvMakeVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null && item != null) {
                            onItemClickListener.onClick(v, item);
                        }
                    }
                });
                // The position passed on is the one captured at bind time, not a fresh adapter
                // position.
                helper.mIvCollection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null && item != null) {
                            onItemClickListener.onCollectionClick(v, item, position);
                        }
                    }
                });
            }


        } else {
            final ImageHolder helper = (ImageHolder) holder;
            // Compared in the GIF callback to drop results that arrive after the holder was
            // rebound to another position.
            helper.mPosition = position;
            if (item.isAdvert()) {
                helper.flAdvertContainer.setVisibility(View.VISIBLE);
                helper.mLlImageContainer.setVisibility(View.GONE);
            } else {
                helper.flAdvertContainer.setVisibility(View.GONE);
                helper.mLlImageContainer.setVisibility(View.VISIBLE);
                // The button text is set again on every bind.
                helper.tvNext.setText(mContext.getString(R.string.str_make_the_same));
                //设置圆角
                helper.imageView.setRadius(20);
                helper.mLlImageContainer.setVisibility(View.VISIBLE);
                //判断是否是gif
                if (item.getForegroundUrl() != null && item.getForegroundUrl().endsWith("gif")) {
                    helper.mTvEffectContrast.setVisibility(View.GONE);
                    // A custom target is used instead of into(imageView) so the stale-position
                    // check, placeholder hiding, endless loop and start happen by hand.
                    Glide.with(mContext).asGif()
                            .load(item.getForegroundUrl() != null ? item.getForegroundUrl() : "")
                            .into(new SimpleTarget<GifDrawable>() {
                                @Override
                                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                    // A holder bound to another item meanwhile keeps that item's image.
                                    if (helper.mPosition != position) {
                                        return;
                                    }
                                    //图片加载成功
                                    helper.mCvPlaceholder.setVisibility(View.GONE);

                                    helper.imageView.setImageDrawable(resource);
                                    //设置循环播放
                                    resource.setLoopCount(Integer.MAX_VALUE);
                                    //开始播放
                                    resource.start();

                                }
                            });
                } else {
                    // The static foreground goes straight into the image view. The listener only
                    // hides the placeholder on success and returns false, so Glide still sets the
                    // drawable itself; on failure the placeholder stays visible.
                    Glide.with(mContext)
                            .load(item.getForegroundUrl() != null ? item.getForegroundUrl() : "")
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    //图片加载成功
                                    helper.mCvPlaceholder.setVisibility(View.GONE);

                                    return false;
                                }
                            })
                            .into(helper.imageView);
                    helper.mTvEffectContrast.setVisibility(View.VISIBLE);
                    // Fetches the background into Glide's cache without showing it, caching the
                    // source data on disk. The touch handler below loads the same URL when the
                    // contrast button is pressed.
                    Glide.with(mContext)
                            .load(item.getBackgroundUrl())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.e("preload", "预加载成功");
                                    return false;
                                }
                            }).preload();
                }
                // The tips view is shown for every non-advert image item, GIF or not.
                helper.tvUpglideTips.setVisibility(View.VISIBLE);
                isShow = false;
                // The collected state picks text, background, text colour and left icon together;
                // both branches set all four, so a reused holder never keeps the other state's
                // styling.
                if (item.isCollection()) {
                    helper.mTvCollection.setText(R.string.str_collected);
                    helper.mTvCollection.setBackgroundResource(R.drawable.drawable_effect_contrast_bg);
                    helper.mTvCollection.setTextColor(mContext.getColor(R.color.color_FF7549));
                    Drawable drawable = mContext.getDrawable(R.mipmap.ic_preview_collected);
                    // setCompoundDrawables uses the drawable's bounds as given, so they are set to
                    // its intrinsic size first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    helper.mTvCollection.setCompoundDrawables(drawable, null, null, null);
                } else {
                    helper.mTvCollection.setText(R.string.str_uncollected);
                    helper.mTvCollection.setBackgroundResource(R.drawable.drawable_border_bg);
                    helper.mTvCollection.setTextColor(mContext.getColor(R.color.color_666666));
                    Drawable drawable = mContext.getDrawable(R.mipmap.ic_preview_uncollection);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    helper.mTvCollection.setCompoundDrawables(drawable, null, null, null);
                }

                helper.tvNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null && item != null) {
                            onItemClickListener.onClick(v, item);
                        }
                    }
                });
                helper.mTvCollection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null && item != null) {
                            onItemClickListener.onCollectionClick(v, item, position);
                        }
                    }
                });
                // Press shows the background image and release restores the foreground. The
                // current drawable serves as placeholder, so the view keeps its old picture while
                // loading. Returning true consumes every touch event on this button.
                helper.mTvEffectContrast.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            helper.mTvEffectContrast.setAlpha(0.5f);
                            Glide.with(mContext)
                                    .load(item.getBackgroundUrl() != null ? item.getBackgroundUrl() : "")
                                    .placeholder(helper.imageView.getDrawable())
                                    .into(helper.imageView);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            helper.mTvEffectContrast.setAlpha(1f);
                            Glide.with(mContext)
                                    .load(item.getForegroundUrl() != null ? item.getForegroundUrl() : "")
                                    .placeholder(helper.imageView.getDrawable())
                                    .into(helper.imageView);

                        }
                        return true;
                    }
                });

            }
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The video preload removal runs only for non-advert items, because bind registers a task
        // only for them.
        super.onViewDetachedFromWindow(holder);
        if (isVideo) {
            final VideoHolder helper = (VideoHolder) holder;
            // Uses the position saved at the last bind rather than the holder's current adapter
            // position, so the URL removed matches the one added.
            final PhotoAlbumBean.DataBean item = data.get(helper.mPosition);
            //取消预加载任务
            if (!item.isAdvert()) {
                PreloadManager.getInstance(mContext)
                        .removePreloadTask(item.getVideoUrl());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null data gives zero items instead of throwing.
        return data != null ? data.size() : 0;
    }

    /**
     * Holds the video page views. The player controls are looked up inside the TikTokView, while
     * the player container and advert container come from the item view.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        public int mPosition;
        public TikTokView mTikTokView;
        private ImageView mIvThumb;
        public FrameLayout mPlayerContainer;
        private ImageView mIvCollection;
        private ImageView mIvVoice;
        private AppCompatTextView mTvCollectNum;
        private AppCompatTextView mTvMakeVideo;
        public FrameLayout flAdvertContainer;

        VideoHolder(View itemView) {
            super(itemView);
            mTikTokView = itemView.findViewById(R.id.video);
            mIvThumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = itemView.findViewById(R.id.container);
            mIvCollection = mTikTokView.findViewById(R.id.iv_video_collected);
            mIvVoice = mTikTokView.findViewById(R.id.iv_video_voice);
            mTvCollectNum = mTikTokView.findViewById(R.id.tv_collected_num);
            mTvMakeVideo = mTikTokView.findViewById(R.id.tv_make_video);
            flAdvertContainer = itemView.findViewById(R.id.fl_advert_container);
            // Tags the item view with its holder, so code holding only the view can reach the
            // holder.
            itemView.setTag(this);
        }
    }

    /**
     * Holds the image page views; mPosition guards the asynchronous GIF load against rows rebound
     * to another position.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView imageView;
        private AppCompatTextView tvNext;
        public LinearLayout mLlImageContainer;
        private CardView mCvPlaceholder;
        private AppCompatTextView tvUpglideTips;
        private AppCompatTextView mTvCollection;
        private AppCompatTextView mTvEffectContrast;
        public FrameLayout flAdvertContainer;
        public int mPosition;


        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_gif);
            tvNext = itemView.findViewById(R.id.tv_next);
            tvUpglideTips = itemView.findViewById(R.id.tv_upglide_tips);
            mLlImageContainer = itemView.findViewById(R.id.ll_image_container);
            mTvCollection = itemView.findViewById(R.id.tv_collection);
            mTvEffectContrast = itemView.findViewById(R.id.tv_effect_contrast);
            mCvPlaceholder = itemView.findViewById(R.id.cv_placeholder);
            flAdvertContainer = itemView.findViewById(R.id.fl_advert_container);
            itemView.setTag(this);
        }
    }

    /**
     * isContinue appends the views; otherwise they replace the earlier ones.
     */
    public void setAdvertList(List<View> listView, boolean isContinue) {
        if (isContinue) {
            // Inserting at index size appends after the existing views.
            advertList.addAll(advertList.size(), listView);
        }else {
            advertList.clear();
            advertList.addAll(listView);
        }
        Log.e("size",advertList.size()+"");
    }


    /**
     * onClick comes from the make-same or make-video button; onCollectionClick comes from the
     * collection control, with the position captured at bind.
     */
    public interface OnItemClickListener {
        void onClick(View view, PhotoAlbumBean.DataBean item);

        void onCollectionClick(View view, PhotoAlbumBean.DataBean item, int position);
    }
}
