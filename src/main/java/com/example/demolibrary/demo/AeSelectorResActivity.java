/*
 * A three-column grid of local videos from which the user taps up to max_count items. The
 * inherited localMediaLoader fills the grid through its loadVideo callback. Taps collect into
 * selectList, and once it reaches max_count the list is handed to the loader as its selection. The
 * screen then finishes with the caller's result_code.
 */
package com.example.demolibrary.demo;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.example.demolibrary.R;
import com.example.demolibrary.demo.adapter.LocalMediaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "max_count" local videos to take music from. Once that many are tapped they become
 * the loader's selection and the screen finishes with the caller's "result_code".
 */
public class AeSelectorResActivity extends BaseActivity {

    private int maxCount;
    private int resultCode;
    private LocalMediaAdapter mediaAdapter;
    private final List<MediaEntityBean> selectList = new ArrayList<>();

    public AeSelectorResActivity() {
        super(R.layout.activity_ae_selector_res);
    }

    @Override
    public void getIntentData() {
        // If the extras are missing, the count defaults to 1 and the code to 2003.
        maxCount = getIntent().getIntExtra("max_count", 1);
        resultCode = getIntent().getIntExtra("result_code", 2003);
    }

    @Override
    public void initView() {
        ImageView close = findViewById(R.id.ae_selector_res_iv_finish);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.ae_selector_res_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mediaAdapter = new LocalMediaAdapter(this);
        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener(new LocalMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MediaEntityBean entity) {
                // A second tap on an item already chosen is ignored, as judged by equals; there is
                // no way to deselect.
                if (selectList.contains(entity)) {
                    return;
                }
                selectList.add(entity);
                // With the default count of 1, the first tap finishes the screen; a count of 0 or
                // less does the same.
                if (selectList.size() >= maxCount) {
                    localMediaLoader.setSelects(selectList);
                    // Only a result code is set and no Intent is passed, so the caller must read
                    // the selection back from the loader.
                    setResult(resultCode);
                    finish();
                }
            }
        });
        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                // The adapter is updated on the UI thread, whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mediaAdapter.setDatas(localMediaLoader.getVideos());
                    }
                });
            }

            @Override
            public void onError() {
            }
        });
    }
}
