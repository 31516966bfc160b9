/*
 * A RecyclerView adapter showing one swatch for each entry of a colour array. A tap reports that
 * colour to the OnItemOnclick listener set, if one is set.
 */
package com.example.demolibrary.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.demolibrary.R;

/**
 * Row of preset subtitle colours; a tap hands the colour on.
 */
public class SubtitleEditColorAdapter extends RecyclerView.Adapter<SubtitleEditColorAdapter.ViewHolder> {

    /**
     * May be null, in which case the list is empty.
     */
    private final int[] colors;
    private final Context context;
    private OnItemOnclick onItemOnclick;

    public SubtitleEditColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setOnItemOnclick(OnItemOnclick onItemOnclick) {
        this.onItemOnclick = onItemOnclick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured per bind, so each listener reports the colour of the row it was bound for.
        final int color = colors[position];
        holder.colorView.setBackgroundColor(color);
        // A new listener is set on every bind and replaces the one left on a recycled holder.
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOnclick != null) {
                    onItemOnclick.OnClickColor(color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.item_text_color_view);
        }
    }

    /**
     * Receives the ARGB value of the tapped swatch.
     */
    public interface OnItemOnclick {
        void OnClickColor(int color);
    }
}
