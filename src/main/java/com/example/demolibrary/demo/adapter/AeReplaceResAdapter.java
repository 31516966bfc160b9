/*
 * Lists replacement media for an AEX slot, showing either videos or images depending on the type
 * passed with the data. Type 1 rows show a thumbnail looked up by media id, plus the duration
 * converted by TimeUtil.msToSecond. Type 2 rows load the media path through Glide and hide the
 * duration text. Rows flagged as selected show a status label, and tapping a picture passes the
 * type, the item and its position to the listener set through setReplaceResListener.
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
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AeReplaceResAdapter extends RecyclerView.Adapter<AeReplaceResAdapter.ViewHolder> {

    /**
     * The adapter owns this list: setMediaEntityBeans copies the caller's items into it rather
     * than keeping the caller's reference.
     */
    private List<MediaEntityBean> mediaEntityBeans = new ArrayList<>();
    private Context context;
    /**
     * 1 means video and 2 means image; any other value leaves the picture and duration views as
     * they were in onBindViewHolder.
     */
    private int type;
    private OnAeReplaceResListener replaceResListener;

    public AeReplaceResAdapter(Context context) {
        this.context = context;
    }

    public void setMediaEntityBeans(List<MediaEntityBean> mediaEntityBeans, int type) {
        // Clearing before addAll makes each call replace the previous contents instead of
        // appending to them.
        if (this.mediaEntityBeans != null) this.mediaEntityBeans.clear();
        this.mediaEntityBeans.addAll(mediaEntityBeans);
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ae_replace_res_recyclerview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (type == 1) {
            // The thumbnail bitmap is fetched during binding, using the media id as the lookup
            // key.
            holder.imageView.setImageBitmap(FileUtil.getVideoThumbnail(context, mediaEntityBeans.get(position).id));
            holder.textView.setVisibility(View.VISIBLE);
            // The duration is cast to int before being formatted as seconds text.
            holder.textView.setText(TimeUtil.msToSecond((int) mediaEntityBeans.get(position).duration));
        } else if (type == 2) {
            Glide.with(context)
                    .load(mediaEntityBeans.get(position).path)
                    .into(holder.imageView);
            holder.textView.setVisibility(View.GONE);
        }


        // The label text is also reset for unselected rows, so a recycled view does not carry over
        // the status text.
        if (mediaEntityBeans.get(position).selected) {
            holder.selected.setVisibility(View.VISIBLE);
            holder.selected.setText(context.getResources().getString(R.string.res_status));
        } else {
            holder.selected.setVisibility(View.GONE);
            holder.selected.setText("");
        }

        // A new listener is attached on every bind, so a recycled view reports the position it was
        // last bound to.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setReplaceResListener must be called before any row is tapped, because the
                // listener is invoked here directly.
                replaceResListener.onReplace(type,mediaEntityBeans.get(position),position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mediaEntityBeans == null?0:mediaEntityBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        TextView selected;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.replace_res_img);
            textView = itemView.findViewById(R.id.replace_res_text);
            selected = itemView.findViewById(R.id.replace_res_selected);
        }
    }

    public void setReplaceResListener(OnAeReplaceResListener listener){

        this.replaceResListener = listener;
    }

    public interface OnAeReplaceResListener {
        void onReplace(int type, MediaEntityBean replaceItem,int position);
    }
}
