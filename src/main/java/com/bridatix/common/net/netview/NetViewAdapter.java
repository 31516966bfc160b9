/*
 * Shows a list of downloadable assets, each row a preview image with an optional title, and tracks
 * one selected row through the selected flag on each NetDataBean. Binding decides for each row
 * whether the asset is local or must be fetched through the shared LSODownload. A successful fetch
 * stores the url-to-file map back into the bean. A click moves the selection and hands that map to
 * OnNetViewClickListener. When hasNone is set, row 0 acts as a "none" entry that is never
 * highlighted and gets no local file map.
 */
package com.bridatix.common.net.netview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.R;
import com.bridatix.common.net.bean.NetDataBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetViewAdapter extends RecyclerView.Adapter<NetViewAdapter.ViewHolder> {
    /**
     * The list passed to setData is kept as is, not copied, so selection flags written here show
     * up in the caller's list and the other way round.
     */
    List<NetDataBean> data = new ArrayList<>();
    Context context;
    LSODownload lsoDownload;
    OnNetViewClickListener onNetViewClickListener;

    /**
     * When false, clicks leave every selected flag unchanged and no row is drawn as selected, but
     * the listener still receives each click.
     */
    boolean selectedEnable = true;
    boolean hasNone = false;

    public boolean isHasNone() {
        return hasNone;
    }

    public NetViewAdapter(LSODownload lsoDownload) {
        this.lsoDownload = lsoDownload;
    }

    /**
     * Leaves hasNone at its last value and redraws every row.
     */
    public void setData(List<NetDataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setData(List<NetDataBean> data, boolean hasNone) {
        this.data = data;
        this.hasNone = hasNone;
        notifyDataSetChanged();
    }

    public List<NetDataBean> getData() {
        return data;
    }

    /**
     * Moves the selection to position, from the selected row if any. It returns false only when
     * position is already the selected row. Position 0 instead clears every selection, whatever
     * hasNone is.
     */
    private boolean clearSelected(int position) {
        if (position == 0) {
            for (int i = 0; i < data.size(); ++i) {
                if (data.get(i).isSelected()) {
                    data.get(i).setSelected(false);
                    notifyItemChanged(i);
                }
            }
            return true;
        }
        for (int i = 0; i < data.size(); ++i) {
            if (data.get(i).selected) {
                if (i == position) {
                    return false;
                }
                data.get(i).selected = false;
                notifyItemChanged(i);
                data.get(position).selected = true;
                notifyItemChanged(position);
                return true;
            }
        }
        // Reached when no row was selected yet, so only the clicked row changes.
        data.get(position).selected = true;
        notifyItemChanged(position);
        return true;
    }

    public void setSelectedEnable(boolean selectedEnable) {
        this.selectedEnable = selectedEnable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context of the first parent is cached and reused for every later inflation.
        if (context == null) {
            context = parent.getContext();
        }
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_net_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With the preview flag, the stored path is appended to the download base URL with no
        // separator added, so base "B/" and path "p.png" give "B/p.png"; without it the path is
        // used whole.
        if (data.get(position).isHasPreview()) {
            holder.netImageView.setPreviewImgUrl(lsoDownload.getBaseUrl() + data.get(position).getPreviewUrl());
        } else {
            holder.netImageView.setPreviewImgUrl(data.get(position).getPreviewUrl());
        }
        if (data.get(position).isShowTitle()) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(data.get(position).getAssetsBean().getText());
        } else {
            holder.title.setVisibility(View.GONE);
        }
        // A row with a null or empty asset URL list, or with the local flag, needs no download and
        // is marked local on the view.
        if (data.get(position).getAssetUrl() == null ||
                data.get(position).getAssetUrl().size() == 0 ||
                data.get(position).isLocalRes()) {
            holder.netImageView.setHasLocal(true);
            // For a local row outside the "none" slot, the image URL is used as a file path and
            // wrapped in a one-entry map. The map is built only while the bean has none, so the
            // click listener also gets a map for local assets.
            if ((!hasNone || position != 0) &&
                    data.get(position).getUrlToFileHashMap() == null &&
                    data.get(position).isLocalRes()) {
                HashMap<String, File> map = new HashMap<>();
                String local = data.get(position).getAssetsBean().getImageurl();
                map.put(local, new File(local));
                data.get(position).setUrlToFileHashMap(map);
            }
        } else {
            // The callbacks capture the bound position, so a finished download writes its file map
            // into whichever bean sits at that index.
            holder.netImageView.setLsoDownload(lsoDownload);
            holder.netImageView.setUrl(data.get(position).getAssetUrl(), false, new OnNetViewDownloadListener<HashMap<String, File>>() {
                @Override
                public void onFailure() {
                    if (onNetViewClickListener != null) {
                        onNetViewClickListener.onFailure(position);
                    }
                }

                @Override
                public void onSuccess(HashMap<String, File> data) {
                    NetViewAdapter.this.data.get(position).setUrlToFileHashMap(data);
                }
            });
        }
        // Selection moves before the listener runs, and the listener receives the map the bean
        // holds at click time, which a pending download has not filled yet.
        holder.netImageView.setSelectOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedEnable) {
                    clearSelected(position);
                }
                if (onNetViewClickListener != null) {
                    onNetViewClickListener.onSelected(position, data.get(position).getUrlToFileHashMap());
                }
            }
        });
        // Selected state is only drawn while selection is enabled; a recycled view starts unselected.
        holder.netImageView.setSelected(false);
        if (!selectedEnable) {
            return;
        }
        // The "none" row is never highlighted, even when its bean is flagged selected.
        if (position == 0 && hasNone) {
            return;
        }
        if (data.get(position).isSelected()) {
            holder.netImageView.setSelected(true);
        } else {
            holder.netImageView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LSONetImageView netImageView;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            netImageView = itemView.findViewById(R.id.item_net_image_view);
            title = itemView.findViewById(R.id.net_view_title);
        }
    }

    public void setOnNetViewClickListener(OnNetViewClickListener netViewClickListener) {
        this.onNetViewClickListener = netViewClickListener;
    }

    /**
     * onSelected fires after each click on a row's image, and onFailure fires when that row's
     * download reports failure.
     */
    public interface OnNetViewClickListener {
        void onSelected(int position, HashMap<String, File> data);

        void onFailure(int position);
    }
}
