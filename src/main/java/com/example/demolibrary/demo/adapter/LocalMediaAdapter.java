/*
 * Binds a list of MediaEntityBean items to a grid of thumbnail cells in a RecyclerView. Each cell
 * shows the media loaded by path with Glide, a duration label for videos, an ordinal check circle
 * and an "added" label. setDatas copies the caller's items into the adapter's own list and redraws
 * everything, and all binding reads that list by position. Thumbnail taps go to
 * OnItemClickListener and circle taps go to OnCheckListener. checkEnable decides whether the
 * adapter flips the circle itself after reporting a tap, or leaves that to the caller's data and
 * the next rebind.
 */
package com.example.demolibrary.demo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.demolibrary.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CircleCheckView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册 适配器
 */
public class LocalMediaAdapter extends RecyclerView.Adapter<LocalMediaAdapter.ViewHolder> {

    /**
     * Owned list, filled only by copying in setDatas; getDatas returns this same list, so edits
     * made through it show only after a notify call.
     */
    private List<MediaEntityBean> datas = new ArrayList<>();
    private OnCheckListener onCheckListener;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * When true, the adapter marks the circle checked right after calling OnCheckListener.onCheck;
     * when false, a check appears only once the caller updates selected and selectedPosition and
     * the row is rebound.
     */
    private boolean checkEnable = true;//圆圈勾选是否可单独改变

    public LocalMediaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills instead of replacing the reference, so the list handed out by getDatas
     * stays the one in use; a null argument throws from addAll.
     */
    public void setDatas(List<MediaEntityBean> datas) {
        if (this.datas != null) {
            this.datas.clear();
        }
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<MediaEntityBean> getDatas() {
        return datas;
    }

    /**
     * @param enable 是否可单独勾选
     */
    public void setCircleCheckEnable(boolean enable) {
        checkEnable = enable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ae_res_thumbnail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Cell height is a third of the screen width after taking off 60 dp: on a 1080 px screen
        // where dip2px(60) gives 180 px, (1080 - 180) / 3 = 300 px.
        holder.container.getLayoutParams().height = (MeasureUtil.getScreenWidth(context) - MeasureUtil.dip2px(context, 60)) / 3;
        holder.durationTv.setText(TimeUtil.msToSecond((int) datas.get(position).duration));
        Glide.with(context).load(datas.get(position).path).into(holder.resThumbnail);

        if (datas.get(position).type.startsWith("video")) {
            holder.durationTv.setVisibility(View.VISIBLE);
        } else if (datas.get(position).type.startsWith("image")) {
            holder.durationTv.setVisibility(View.GONE);
        }

        holder.resThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, datas.get(position));
                }
            }
        });

        // The overlay and checked circle need both selected and a real order number, so a selected
        // item with selectedPosition -1 is drawn unchecked; the count is set in both branches so a
        // recycled circle never keeps another item's number.
        if (datas.get(position).selected && datas.get(position).selectedPosition != -1) {
            holder.selectedStatus.setVisibility(View.VISIBLE);
            holder.circleCheckView.setCount(datas.get(position).selectedPosition);
            holder.circleCheckView.setCheck(true);
        } else {
            holder.selectedStatus.setVisibility(View.GONE);
            holder.circleCheckView.setCount(datas.get(position).selectedPosition);
            holder.circleCheckView.setCheck(false);
        }
        // Colour and enablement of the circle are reset on every bind, so each circle stays
        // tappable whatever the adapter's checkEnable flag is.
        holder.circleCheckView.setCircleColor(Color.parseColor("#FFDB3253"));
        holder.circleCheckView.setCheckEnable(true);
        holder.circleCheckView.setOnCircleCheckListener(new CircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {

                if (onCheckListener != null) {
                    onCheckListener.onCheck(position, datas.get(position));
                    if (checkEnable) {
                        holder.circleCheckView.setCheck(true);
                    }
                }
            }

            @Override
            public void onUnCheck() {
                if (onCheckListener != null) {
                    onCheckListener.onUnCheck(position, datas.get(position));
                    // With checkEnable false the circle is still cleared when it currently shows
                    // checked, so a reported uncheck always clears a checked circle.
                    if (checkEnable || holder.circleCheckView.isCheck()) {
                        holder.circleCheckView.setCheck(false);
                    }
                }
            }

        });
        // The text is emptied when hidden so a recycled view carries no stale label.
        if (datas.get(position).added) {
            holder.addedStatusTv.setVisibility(View.VISIBLE);
            holder.addedStatusTv.setText(context.getResources().getString(R.string.res_status));
        } else {
            holder.addedStatusTv.setVisibility(View.GONE);
            holder.addedStatusTv.setText("");
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView resThumbnail;//选择的资源
        TextView durationTv;//视频时长
        TextView addedStatusTv;//状态
        RelativeLayout selectedStatus;
        CircleCheckView circleCheckView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.video_and_pic_item_container_rl);
            resThumbnail = itemView.findViewById(R.id.res_cover_pic);
            durationTv = itemView.findViewById(R.id.res_duration_tv);
            addedStatusTv = itemView.findViewById(R.id.added_status_video);
            selectedStatus = itemView.findViewById(R.id.selected_status);
            circleCheckView = itemView.findViewById(R.id.selected_circle_view);
        }
    }

    //回调
    public interface OnCheckListener {
        void onCheck(int position, MediaEntityBean entity);

        void onUnCheck(int position, MediaEntityBean entity);
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    //点击事件
    public interface OnItemClickListener {
        public void onItemClick(int position, MediaEntityBean entity);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
