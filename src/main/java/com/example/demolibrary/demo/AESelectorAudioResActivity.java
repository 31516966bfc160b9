/*
 * Lets the user pick one background track for the editor and reports the outcome to the caller
 * through setResult. initView binds the views, starts loading device music into audioList and
 * requests a remote music list, which fills recommendMusicList together with a bundled asset
 * track, or with only that track on failure. One SelectorAudioResAdapter shows whichever list the
 * selected tab and sub-mode call for, and a single lazily created MediaPlayer plays previews,
 * which are paused whenever the user switches tabs or modes. Picking an item, or a successful
 * return from the extraction screen, ends the screen with the caller's resultCode, while the close
 * button ends it with 2005.
 */
package com.example.demolibrary.demo;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.demolibrary.R;
import com.example.demolibrary.demo.adapter.SelectorAudioResAdapter;
import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.net.bean.AssetsBean;
import com.bridatix.common.net.bean.AssetsInfoBean;
import com.bridatix.common.net.model.AssetsModel;
import com.bridatix.common.net.netview.LSODownload;
import com.bridatix.common.util.AudioResourceUtil;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LocalMediaLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AESelectorAudioResActivity extends BaseActivity {

    /**
     * View references bound in findViews, which must run before any listener in initView touches
     * them.
     */
    RecyclerView audioResource;
    TextView audioTv;
    ImageView close;
    TabLayout tabLayout;
    LinearLayout selectorMusicLl;
    LinearLayout extractMusicLl;
    LinearLayout loadMusicLl;
    ImageView extractMusicImg;
    ImageView loadMusicImg;
    TextView extractMusicTv;
    TextView loadMusicTv;
    TextView extractMusicBtnTv;

    /**
     * Shared by both tabs; its contents are swapped through setData with a tag string, "recommend"
     * or "local".
     */
    SelectorAudioResAdapter audioResAdapter;
    /**
     * Created on the first preview and reused for every later one; it is null after a failed
     * preview or after onDestroy, so each use checks for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * 返回值
     */
    private int resultCode;
    /**
     * 当前选中的音乐类型 3000:提取音乐 3001:本地音乐
     */
    int currentType = 3000;

    public AESelectorAudioResActivity() {
        super(R.layout.activity_ae_selector_audio_res);
    }

    @Override
    public void getIntentData() {
        resultCode = getIntent().getIntExtra("result_code",
                2004);
    }

    /**
     * Must run first in initView, since every later step uses these fields.
     */
    private void findViews(){
        audioResource = findViewById(R.id.video_edit_selector_rv_audio);
        audioTv = findViewById(R.id.video_edit_selector_tv_audio);
        close = findViewById(R.id.video_edit_selector_audio_iv_finish);
        tabLayout = findViewById(R.id.video_edit_selector_music_tab);
        selectorMusicLl = findViewById(R.id.video_edit_load_music_ll);
        extractMusicLl = findViewById(R.id.video_edit_selector_extract_music_ll);
        loadMusicLl = findViewById(R.id.video_edit_selector_local_music_ll);
        extractMusicImg = findViewById(R.id.video_edit_selector_extract_music_img);
        loadMusicImg = findViewById(R.id.video_edit_selector_local_music_img);
        extractMusicTv = findViewById(R.id.video_edit_selector_extract_music_tv);
        loadMusicTv = findViewById(R.id.video_edit_selector_local_music_tv);
        extractMusicBtnTv = findViewById(R.id.video_edit_extract_music_btn_tv);
        loadMusicImg = findViewById(R.id.video_edit_selector_local_music_img);

    }

    @Override
    public void initView() {
        findViews();
        // The downloader and AssetsModel get the same cache directory, so remote music files and
        // the asset list are kept under one music folder.
        cachePath = FileUtil.getAssetsCachePath(getApplicationContext(), "/music");
        audioResAdapter = new SelectorAudioResAdapter(new LSODownload(Constant.BASE_URL, cachePath));
        assetsModel = new AssetsModel(getApplicationContext(), cachePath);
        // Local music loading starts here; until its onComplete runs, audioList stays empty and
        // the local view shows nothing.
        initResource();
        audioTv.setAlpha(1.0F);
        // With no item animator, setData refreshes redraw rows directly instead of running the
        // default change animation.
        audioResource.setItemAnimator(null);
        audioResource.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        audioResource.setAdapter(audioResAdapter);
        audioResAdapter.setHasLocalAsset(true);
        // A pick adds the item to selectList, hands the list to localMediaLoader and closes with
        // resultCode; initResource cleared selectList, so it holds this item.
        audioResAdapter.setOnSelectorAudioListener((position, mediaEntityBean) -> {
            selectList.add(mediaEntityBean);
            localMediaLoader.setSelects(selectList);
            setResult(resultCode);
            finish();
        });
        audioResAdapter.setOnPreLoadAudioListener(new SelectorAudioResAdapter.OnPreLoadAudioListener() {
            @Override
            public void onPreLoad(MediaEntityBean item) {
                try {
                    // A missing file shows a toast and returns before the player is touched, so
                    // the current preview keeps its state.
                    if (null != item && !FileUtil.fileExists(item.path)){
                        String warning = " 当前音频路径不存在... ";
                        toastUtil.toastLongShow(warning);
                        return;
                    }

                    // Calling reset before setDataSource lets the same player switch from any
                    // earlier track to this one.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    //重置MediaPlayer对象
                    mediaPlayer.reset();
                    //设置音频文件的路径
                    mediaPlayer.setDataSource(item.path);
                    //异步准备
                    mediaPlayer.prepareAsync();

                    // Preparation finishes asynchronously; when it does, the track loops and
                    // starts, so a preview plays until it is paused or replaced.
                    mediaPlayer.setOnPreparedListener(mp -> {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    });
                } catch (IOException e) {
                    // On a data source error the player is released and set to null, so the next
                    // preview builds a fresh one.
                    e.printStackTrace();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            @Override
            public void onCutDuration(MediaEntityBean item) {
                if (mediaPlayer != null){
                    // MediaPlayer.seekTo takes milliseconds, so cutStartTime is used as a
                    // millisecond offset; playback then resumes from the new start of the cut
                    // range.
                    mediaPlayer.seekTo((int) item.cutStartTime);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onPausePlay(MediaEntityBean item) {
                if (mediaPlayer != null){
                    mediaPlayer.pause();
                }
            }


        });
        // Cancelling returns 2005, distinct from the pick result, and selects nothing.
        close.setOnClickListener(v -> {
            setResult(2005);
            finish();
        });

        // Tab 0 shows recommended music and tab 1 the loaded-music area; the order of these addTab
        // calls fixes the positions checked in onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText(com.bridatix.common.R.string.jianying_dialog_SoundDialog_XML_textView_recommend_music));
        tabLayout.addTab(tabLayout.newTab().setText(com.bridatix.common.R.string.jianying_dialog_SoundDialog_XML_textView_load_music));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               // Any running preview is paused before the list behind it is swapped.
               if (mediaPlayer != null){
                   mediaPlayer.pause();
               }

                // On tab 1 the view depends on currentType: 3000 shows only the extraction button,
                // and 3001 shows audioList.
                if (tab.getPosition() == 1) {
                    selectorMusicLl.setVisibility(View.VISIBLE);
                    if (3000 == currentType) {
                        audioResource.setVisibility(View.GONE);
                        extractMusicBtnTv.setVisibility(View.VISIBLE);
                    } else {
                        audioResource.setVisibility(View.VISIBLE);
                        audioResAdapter.setData(audioList, "local");
                        extractMusicBtnTv.setVisibility(View.GONE);
                    }

                } else {
                    selectorMusicLl.setVisibility(View.GONE);
                    extractMusicBtnTv.setVisibility(View.GONE);
                    audioResource.setVisibility(View.VISIBLE);
                    audioResAdapter.setData(recommendMusicList, "recommend");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Switches to extraction mode: highlights the extract option, greys the local one and
        // hides the list behind the button.
        extractMusicLl.setOnClickListener(v -> {
            if (mediaPlayer != null){
                mediaPlayer.pause();
            }
            currentType = 3000;
            extractMusicImg.setImageResource(R.drawable.icon_extract_music_check);
            extractMusicTv.setTextColor(Color.WHITE);
            loadMusicImg.setImageResource(R.drawable.icon_local_music_uncheck);
            loadMusicTv.setTextColor(getResources().getColor(com.bridatix.common.R.color.unCheckStatus));
            extractMusicBtnTv.setVisibility(View.VISIBLE);
            audioResource.setVisibility(View.GONE);
        });

        // Switches to local mode and shows audioList; if loading has not finished yet, the list is
        // empty.
        loadMusicLl.setOnClickListener(v -> {
            if (mediaPlayer != null){
                mediaPlayer.pause();
            }

            currentType = 3001;
            extractMusicImg.setImageResource(R.drawable.icon_extract_music_uncheck);
            extractMusicTv.setTextColor(getResources().getColor(com.bridatix.common.R.color.unCheckStatus));
            loadMusicImg.setImageResource(R.drawable.icon_local_music_check);
            loadMusicTv.setTextColor(Color.WHITE);
            extractMusicBtnTv.setVisibility(View.GONE);
            audioResource.setVisibility(View.VISIBLE);
            audioResAdapter.setData(audioList, "local");
        });

        // Opens the selector for one item with result_code 2003; the reply is handled in
        // onActivityResult under request 1666.
        extractMusicBtnTv.setOnClickListener(v -> {
            Intent intent = new Intent(AESelectorAudioResActivity.this, AeSelectorResActivity.class);
            intent.putExtra("max_count", 1);
            intent.putExtra("result_code", 2003);
            startActivityForResult(intent, 1666);
        });
        // The music list is fetched asynchronously; either outcome ends with recommendMusicList
        // filled and shown in the adapter.
        assetsModel.loadAssetsInfo("4-%E9%9F%B3%E4%B9%90/024----music.json", new OnLoadAssetListener<AssetsInfoBean<AssetsBean>>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onLoadFail(Throwable t) {
                initNotNetRes();
            }

            @Override
            public void onLoadComplete(AssetsInfoBean<AssetsBean> bean) {
                initNetRes(bean);
            }
        });

    }

    /**
     * Rebuilds the recommended list from the server assets, then inserts the bundled track at
     * index 0. For example, 5 returned assets give a list of 6 entries, with the bundled track
     * first.
     */
    private void initNetRes(AssetsInfoBean<AssetsBean> bean) {
        if (recommendMusicList != null) {
            recommendMusicList.clear();
        }
        for (AssetsBean assetsBean : bean.getAssets()) {
            MediaEntityBean mediaEntityBean = new MediaEntityBean(assetsBean);
            recommendMusicList.add(mediaEntityBean);
        }
        MediaEntityBean item = new MediaEntityBean();
        // The bundled track is copied out of the app assets, and the returned path serves for the
        // duration lookup and for previews like any other file path.
        item.path = FileUtil.copyAssets(getApplicationContext(), "music", "LKW.mp3");
        item.name = "花开的时候你就来看我";
        item.author = "未知歌手";
        item.duration = AudioResourceUtil.getAudioDuration(item.path);
        item.hasLocal = true;
        recommendMusicList.add(0, item);
        audioResAdapter.setData(recommendMusicList, "recommend");
    }


    /**
     * Fallback when the list cannot be loaded: the recommended tab shows only the bundled track,
     * at index 0 of an emptied list.
     */
    private void initNotNetRes() {
        if (recommendMusicList != null) {
            recommendMusicList.clear();
        }
        MediaEntityBean item = new MediaEntityBean();
        item.path = FileUtil.copyAssets(getApplicationContext(), "music", "LKW.mp3");
        item.name = "花开的时候你就来看我";
        item.author = "未知歌手";
        item.duration = AudioResourceUtil.getAudioDuration(item.path);
        item.hasLocal = true;
        recommendMusicList.add(0, item);
        audioResAdapter.setData(recommendMusicList, "recommend");
    }

    /**
     * Clears both lists, then asks localMediaLoader to scan for music; onComplete replaces
     * audioList with the loader instance's music list, and onError leaves it empty.
     */
    private void initResource() {
        if (audioList != null) {
            audioList.clear();
        }
        if (selectList.size() != 0) {
            selectList.clear();
        }
        localMediaLoader.loadMusic(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                audioList = LocalMediaLoader.getInstance(getApplicationContext()).getMusics();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 2003 reply from the extraction screen counts as a pick; it forwards this screen's
        // own resultCode and closes, while any other reply leaves the user here. this.resultCode
        // is needed because the parameter shadows the field.
        if (requestCode == 1666) {
            if (resultCode == 2003) {
                setResult(this.resultCode);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the lists, the asset model and the preview player; the player is stopped and reset
        // before release.
        super.onDestroy();
        if (audioList != null) {
            audioList.clear();
            audioList = null;
        }

        if (recommendMusicList != null) {
            recommendMusicList.clear();
            recommendMusicList = null;
        }
        if (assetsModel != null) {
            assetsModel.release();
            assetsModel = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Initialized at declaration, so these lists exist before initView and the load callbacks use
     * them.
     */
    private AssetsModel assetsModel;
    String cachePath;
    private List<MediaEntityBean> audioList = new ArrayList<>();
    private List<MediaEntityBean> selectList = new ArrayList<>();
    private List<MediaEntityBean> recommendMusicList = new ArrayList<>();


}
