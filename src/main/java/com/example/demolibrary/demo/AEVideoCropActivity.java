/*
 * A screen that picks the start offset inside a video slot's file so that the slot's fixed length
 * fits in the video. initView reads the slot from the shared LSOUISource, derives the largest
 * allowed start from the file's duration, and maps the 0 to 100 slider onto 0 through that
 * maximum. Confirm writes the start back to the slot through updatePathWithStartTime; close
 * finishes without writing.
 */
package com.example.demolibrary.demo;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.TimeUtil;
import com.example.demolibrary.R;
import com.lansosdk.aex.LSOAexImage;

/**
 * Chooses which part of a template slot's video is shown: the slot plays durationS seconds of
 * the video from the chosen start. The slot is the one the editor put in LSOUISource.aexImage.
 */
public class AEVideoCropActivity extends BaseActivity {

    private LSOAexImage aexImage;
    private long maxStartUs;
    /**
     * The chosen start in microseconds; it stays 0 if the slider is never moved.
     */
    private long startUs;

    public AEVideoCropActivity() {
        super(R.layout.activity_ae_video_crop);
    }

    @Override
    public void initView() {
        aexImage = LSOUISource.getInstance(getApplicationContext()).aexImage;
        // Only a video slot can be cropped; otherwise the screen closes at once.
        if (aexImage == null || !aexImage.isVideo()) {
            finish();
            return;
        }
        long videoUs = videoDurationUs(aexImage.getUpdatePath());
        // For example, a 10s video with a 3s slot gives a maximum start of 7,000,000us; a video
        // shorter than the slot gives 0.
        maxStartUs = Math.max(0, videoUs - (long) (aexImage.durationS * 1000000L));
        final TextView tvStart = findViewById(R.id.ae_video_crop_tv_start);
        tvStart.setText(TimeUtil.generateTime(0));
        SeekBar seekBar = findViewById(R.id.ae_video_crop_sb);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The mapping is linear, with integer division; with a 7,000,000us maximum,
                // progress 50 gives 3,500,000us.
                startUs = maxStartUs * progress / 100;
                tvStart.setText(TimeUtil.generateTime(startUs));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ImageView close = findViewById(R.id.ae_video_crop_iv_finish);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView confirm = findViewById(R.id.ae_video_crop_tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same path is written back with the new start, so only the offset changes.
                aexImage.updatePathWithStartTime(aexImage.getUpdatePath(), startUs);
                finish();
            }
        });
    }

    /**
     * Reads the duration in milliseconds from the file's metadata and returns microseconds.
     * Missing metadata or any failure yields 0, which makes every slider position give a start of
     * 0.
     */
    private static long videoDurationUs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) * 1000L;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // release is wrapped as well, so a failure there cannot replace the value already
                // being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
