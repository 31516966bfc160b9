/*
 * Shows audio entries, each with name, duration, icon and a network button that either downloads
 * the file or confirms the choice, plus a trim bar on the selected row. setData swaps in a new
 * list and a type, "recommend" or "local", that decides how the button behaves. Tapping the icon
 * or text of an entry that has a local file toggles a single selection and reports play or pause
 * through OnPreLoadAudioListener. Dragging the trim bar pauses playback, and once the drag ends
 * the cut range is written back into the bean. Confirming an entry goes to
 * OnSelectorAudioListener.
 */
package com.example.demolibrary.demo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.demolibrary.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.net.netview.LSODownload;
import com.bridatix.common.net.netview.LSONetButtonView;
import com.bridatix.common.net.netview.OnNetViewDownloadListener;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.AudioTimeView;
import com.bridatix.common.view.AudioTimeViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectorAudioResAdapter extends RecyclerView.Adapter<SelectorAudioResAdapter.ViewHolder> {
    /**
     * After setData the caller's list is kept by reference, so selection, cut range, path and
     * hasLocal are written straight into the caller's beans.
     */
    List<MediaEntityBean> data = new ArrayList<MediaEntityBean>();
    /**
     * Only "recommend" and "local" set up the icon and button; any other value leaves those views
     * as inflated or recycled.
     */
    String type = "";
    /**
     * When true in recommend mode, the entry at index 0 is treated as already on disk and skips
     * the downloader.
     */
    boolean hasLocalAsset = false;//是否需要添加本地资源
    LSODownload lsoDownload;
    private OnSelectorAudioListener onSelectorAudioListener;
    OnPreLoadAudioListener onPreLoadAudioListener;

    public SelectorAudioResAdapter(LSODownload lsoDownload) {
        this.lsoDownload = lsoDownload;
    }


    public void setHasLocalAsset(boolean hasLocalAsset) {
        this.hasLocalAsset = hasLocalAsset;
    }

    /**
     * The new list is installed before clearSelected, so a selection carried in the new beans is
     * cleared; playback is then paused with a null bean and every row is rebound.
     */
    public void setData(List<MediaEntityBean> data, String type) {
        if (this.data != null) {
            this.data = data;
            clearSelected();
            this.type = type;
            if (onPreLoadAudioListener != null) {
                onPreLoadAudioListener.onPausePlay(null);
            }
            notifyDataSetChanged();
        }
    }

    public List<MediaEntityBean> getData() {
        return data;
    }

    private void clearSelected() {
        // Stops at the first selected entry, relying on the tap handler keeping at most one entry
        // selected.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).selected) {
                data.get(i).selected = false;
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_audio_res, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(data.get(position).name);
        holder.duration.setText(TimeUtil.msToSecond((int) data.get(position).duration));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Entries without a local file ignore taps; a finished download sets hasLocal so a
                // later tap can select them.
                if (data.get(position).hasLocal) {
                    if (data.get(position).selected) {
                        data.get(position).selected = false;
                        if (onPreLoadAudioListener != null) {
                            onPreLoadAudioListener.onPausePlay(null);
                        }
                        notifyItemChanged(position);
                    } else {
                        // Clearing first keeps a single selection: tapping B while A is selected
                        // unselects and redraws A, selects B, then asks the listener to load B.
                        clearSelected();
                        data.get(position).selected = true;

                        notifyItemChanged(position);
                        if (onPreLoadAudioListener != null) {
                            onPreLoadAudioListener.onPreLoad(data.get(position));
                        }
                    }
                }
            }
        };

        holder.icon.setOnClickListener(clickListener);
        holder.infoContainer.setOnClickListener(clickListener);

        if (data.get(position).selected) { //选中数据，显示时时间条
            holder.audioTimeView.setVisibility(View.VISIBLE);
            // A recycled holder keeps its AudioTimeViewManager, so it is pointed at this bean
            // instead of being rebuilt.
            if (holder.audioTimeView.getAudioTimeViewManager() == null) {//把音频的信息传递给时间条
                holder.audioTimeView.setAudioTimeViewManager(new AudioTimeViewManager(data.get(position)));
            } else {
                holder.audioTimeView.getAudioTimeViewManager().setMediaEntityBean(data.get(position));
            }
            holder.audioTimeView.getAudioTimeViewManager().setOnWidthChangeListener(new AudioTimeViewManager.OnWidthChangeListener() {
                @Override
                public void onLeftChange(float fraction) {
                    // Dragging either edge pauses preview of this entry; the new range is stored
                    // only in onChangeEnd.
                    if (onPreLoadAudioListener != null) {
                        onPreLoadAudioListener.onPausePlay(data.get(position));
                    }
                }

                @Override
                public void onRightChange(float fraction) {
                    if (onPreLoadAudioListener != null) {
                        onPreLoadAudioListener.onPausePlay(data.get(position));
                    }
                }

                @Override
                public void onChangeEnd(float leftFraction, float rightFraction) {
                    //有音频裁剪时间改变，记录到MediaEntityBean中
                    data.get(position).cutStartTime = holder.audioTimeView.getAudioTimeViewManager().getCutStartTime();
                    data.get(position).cutEndTime = holder.audioTimeView.getAudioTimeViewManager().getCutEndTime();
                    // A range covering the whole clip counts as no cut: with duration 30000, a cut
                    // of 0 to 30000 clears hasCutDuration without a callback, while 2000 to 30000
                    // sets it and calls onCutDuration.
                    if (data.get(position).cutStartTime == 0 && data.get(position).cutEndTime == data.get(position).duration) {
                        data.get(position).hasCutDuration = false;
                    } else {
                        if (!data.get(position).hasCutDuration) {
                            data.get(position).hasCutDuration = true;
                        }
                        if (onPreLoadAudioListener != null) {
                            onPreLoadAudioListener.onCutDuration(data.get(position));
                        }
                    }
                }
            });
        } else {
            // Unselected rows hide the trim bar, so a recycled row never shows another entry's
            // range.
            holder.audioTimeView.setVisibility(View.GONE);
        }

        if ("recommend".equals(type)) { //推荐音频
            holder.icon.setImageResource(R.drawable.icon_recommend_music_item);
            //单击事件
            if (position == 0 && hasLocalAsset) {
                holder.netButtonView.setHasLocal(true);
                holder.netButtonView.setUseButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onSelectorAudioListener != null) {//点击选择音频
                            onSelectorAudioListener.onSelectorAudioConfirm(position, data.get(position));
                        }
                    }
                });
            } else { //不是本地，需要下载的音频资源
                holder.netButtonView.setLsoDownloader(lsoDownload);//下载器
                holder.netButtonView.setUrl(data.get(position).url, false, new OnNetViewDownloadListener<File>() {  //下载结果回调
                    @Override
                    public void onSuccess(File file) {  //下载好的音频文件
                        // Stores the downloaded file's path and marks the entry local, which lets
                        // the tap handler select it; a failed download leaves the entry unchanged.
                        data.get(position).path = file.getPath(); //给音频文件路径赋值
                        data.get(position).hasLocal = true; //已有本地文件
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                holder.netButtonView.setUseButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击选择按钮
                        ViewUtil.singleClick(v);
                        if (onSelectorAudioListener != null) {
                            onSelectorAudioListener.onSelectorAudioConfirm(position, data.get(position));
                        }
                    }
                });

            }

        } else if ("local".equals(type)) { //本地音频

            holder.icon.setImageResource(R.drawable.icon_music_item);
            // Local entries are marked as already present, so the button offers confirmation and
            // no download.
            holder.netButtonView.setHasLocal(true);
            holder.netButtonView.setUseButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.singleClick(v);
                    if (onSelectorAudioListener != null) {//点击选择音频
                        onSelectorAudioListener.onSelectorAudioConfirm(position, data.get(position));
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView duration;
        ImageView icon;
        AudioTimeView audioTimeView;
        LSONetButtonView netButtonView;
        LinearLayout infoContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.selector_audio_name);
            duration = itemView.findViewById(R.id.selector_audio_duration);
            icon = itemView.findViewById(R.id.selector_audio_img);
            audioTimeView = itemView.findViewById(R.id.audio_time_view);
            netButtonView = itemView.findViewById(R.id.audio_lso_net_button);
            infoContainer = itemView.findViewById(R.id.select_audio_info_container);
        }
    }

    //点击选中音频接口回调
    public interface OnSelectorAudioListener {
        public void onSelectorAudioConfirm(int position, MediaEntityBean audioBean);
    }

    public void setOnSelectorAudioListener(OnSelectorAudioListener onSelectorAudioListener) {
        this.onSelectorAudioListener = onSelectorAudioListener;
    }


    //播放音频接口回调
    public interface OnPreLoadAudioListener {
        public void onPausePlay(MediaEntityBean audioBean);//停止播放

        public void onPreLoad(MediaEntityBean audioBean);//播放

        public void onCutDuration(MediaEntityBean audioBean);//裁剪范围改变
    }

    public void setOnPreLoadAudioListener(OnPreLoadAudioListener onPreLoadAudioListener) {
        this.onPreLoadAudioListener = onPreLoadAudioListener;
    }

}
