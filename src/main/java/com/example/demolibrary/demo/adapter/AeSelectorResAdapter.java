/*
 * Shows the media the user has picked so far as numbered thumbnails, each with a delete icon. The
 * adapter holds the list by reference and does not copy it. setSelected swaps in a new list and
 * redraws every row, and changes made to the list elsewhere only appear after a notify call. Video
 * and image entries are told apart by the prefix of their type string, and both load their path
 * through Glide. A tap on the delete icon reports the row position to the delete listener.
 */
package com.example.demolibrary.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.demolibrary.R;
import com.bridatix.common.bean.MediaEntityBean;

import java.util.List;

public class AeSelectorResAdapter extends RecyclerView.Adapter<AeSelectorResAdapter.ViewHolder> {

    /**
     * Shared with the caller; onBindViewHolder and getItemCount read it directly, so it must not
     * be null.
     */
    private List<MediaEntityBean> selected;
    private Context context;
    private OnSelectedResDeleteListener onSelectedResDeleteListener;

    public AeSelectorResAdapter(List<MediaEntityBean> selected) {
        this.selected = selected;
    }

    public void setSelected(List<MediaEntityBean> selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The constructor receives no context, so the first parent that creates a holder supplies
        // it for the Glide calls in onBindViewHolder.
        if(context == null){
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_res,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A type that starts with neither prefix loads nothing, and the recycled view keeps its
        // previous image.
        if (selected.get(position).type.startsWith("video")) {
            Glide.with(context)
                    .load(selected.get(position).path)
                    .into(holder.imageView);
        } else if (selected.get(position).type.startsWith("image")){
            Glide.with(context)
                    .load(selected.get(position).path)
                    .into(holder.imageView);
        }

        // Numbering is one-based: position 0 shows 1.
        holder.count.setText(""+(position + 1));

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delete tap with no listener set is ignored, and the position reported is the
                // one captured when the row was bound.
                if (onSelectedResDeleteListener != null) {
                    onSelectedResDeleteListener.onResDelete(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return selected.size();
    }

    public class ViewHolder  extends RecyclerView.ViewHolder{
        ImageView imageView;
        ImageView delete;
        TextView count;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.selected_pic_img);
            delete = itemView.findViewById(R.id.selected_delete_img);
            count = itemView.findViewById(R.id.selected_count_tv);
        }
    }

    public void setOnSelectedResDeleteListener(OnSelectedResDeleteListener selectedResDeleteListener) {
        this.onSelectedResDeleteListener = selectedResDeleteListener;
    }

    public interface OnSelectedResDeleteListener {
        void onResDelete(int position);
    }


}
