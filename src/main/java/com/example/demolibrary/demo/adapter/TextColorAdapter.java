/*
 * A RecyclerView adapter of colour swatches, with an optional "none" slot at the front. When
 * hasNone is true, every palette colour moves down one place and position 0 reports
 * Color.TRANSPARENT. Taps report both the colour and the adapter position.
 */
package com.example.demolibrary.demo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.demolibrary.R;

/**
 * Row of colours for the text, border, background and shadow styles. With hasNone, position 0 is
 * a "none" entry (reported as Color.TRANSPARENT) and the palette follows from position 1.
 */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {

    private final int[] colors;
    private final Context context;
    /**
     * Decides both the item count and the index offset into colors, so it must only change through
     * setHasNone, which refreshes the list.
     */
    private boolean hasNone;
    private OnClickColorListener onClickColorListener;

    public TextColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setHasNone(boolean hasNone) {
        // A full refresh is needed because every position shifts; setting the same value again
        // skips it.
        if (this.hasNone != hasNone) {
            this.hasNone = hasNone;
            notifyDataSetChanged();
        }
    }

    public void setOnClickColorListener(OnClickColorListener onClickColorListener) {
        this.onClickColorListener = onClickColorListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final boolean none = hasNone && position == 0;
        // For example, with hasNone true, position 0 is the none slot and position 3 reads
        // colors[2]; with it false, position 3 reads colors[3].
        final int color = none ? Color.TRANSPARENT : colors[hasNone ? position - 1 : position];
        if (none) {
            holder.colorView.setBackgroundResource(R.drawable.shape_text_color_none);
        } else {
            holder.colorView.setBackgroundColor(color);
        }
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickColorListener != null) {
                    // The position is the adapter position, so with hasNone the palette index is
                    // position - 1.
                    onClickColorListener.OnClickColor(color, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 8 colours with hasNone give 9 items; a null array gives 0, or 1 with
        // hasNone.
        return (colors == null ? 0 : colors.length) + (hasNone ? 1 : 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.item_text_color_view);
        }
    }

    public interface OnClickColorListener {
        void OnClickColor(int color, int position);
    }
}
