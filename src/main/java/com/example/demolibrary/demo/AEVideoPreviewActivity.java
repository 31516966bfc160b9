/*
 * Activity screen that lets the user pick local videos and pictures, shown in two three-column
 * grids switched by a tab, to fill the replaceable LSOAexImage slots listed in a horizontal strip.
 * When started with replace set to 1, it instead returns one tapped item as its activity result.
 * In fill mode a grid tap writes the tapped path into the slot at the strip adapter's selectedPos
 * and marks the media item selected. Tapping a slot's child view clears that slot and unmarks the
 * item unless another slot still uses its path. resCount follows fills and clears to colour the
 * Next button, while Next itself recounts slots with a null path before opening
 * AEVideoEditActivity.
 */
package com.example.demolibrary.demo;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.demolibrary.R;
import com.example.demolibrary.demo.adapter.AExImageAdapter;
import com.example.demolibrary.demo.adapter.AeSelectorResAdapter;
import com.example.demolibrary.demo.adapter.MediaAdapter;
import com.example.demolibrary.demo.utli.DemoUtil;
import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.NotchAdapter;
import com.lansosdk.aex.LSOAexImage;

import java.util.ArrayList;
import java.util.List;

/*
 * 预览编辑界面
 * */
public class AEVideoPreviewActivity extends BaseActivity {
    /**
     * Backing lists for the two grids; initResource swaps these references for the loader's lists,
     * and onDestroy sets them to null, which findSelected treats as no match.
     */
    public List<MediaEntityBean> videoList = new ArrayList<>();
    public List<MediaEntityBean> picList = new ArrayList<>();
    /**
     * Slot list read from sourceUtil's module; it is assigned only in fill mode, so it stays null
     * when replace is 1.
     */
    List<LSOAexImage> mAexImageList;
    RecyclerView rvVideo;
    RecyclerView rvPic;
    RecyclerView rvMaterial;

    TabLayout tabLayout;
    RelativeLayout rlNext;
    TextView tips;
    TextView next;
    ImageView finish;

    MediaAdapter mAEPicAdapter;
    MediaAdapter mMediaAdapter;
    AExImageAdapter mAexAdapter;
    AeSelectorResAdapter selectorResAdapter;
    /**
     * Entries for the AeSelectorResAdapter strip built in initSelected; created lazily there if
     * still null.
     */
    List<MediaEntityBean> selectedList;
    /**
     * 1 selects replace mode, where a grid tap returns the item through setResult and finishes;
     * any other value, default 0, selects slot-filling mode.
     */
    private int mReplace;
    private int assetPosition = -1;
    /**
     * Number of slot fills minus slot clears made on this screen, compared with
     * mAexImageList.size() to decide whether Next is enabled.
     */
    private int resCount = 0;
    private LSOUISource sourceUtil;

    public AEVideoPreviewActivity() {
        super(R.layout.activity_ae_video);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Defaults: replace 0 means slot-filling mode, and position -1 when the caller passes
        // none.
        mReplace = getIntent().getIntExtra("replace", 0);
        assetPosition = getIntent().getIntExtra("position", -1);
    }

    /**
     * 需要设置顶部沉浸式时执行该操作
     *
     * @return true:有刘海 false:无刘海
     */
    @Override
    protected boolean customImmersive() {
        if (NotchAdapter.isHasNotch()) {
            //需要与当前页面背景一致
            NotchAdapter.notchNoImmersive(getWindow(), getResources().getColor(R.color.color_black));
            return true;
        } else
            return false;
    }

    private void findViews() {
        rvVideo = findViewById(R.id.ae_video_rv_video);
        rvPic = findViewById(R.id.ae_video_rv_pic);
        rvMaterial = findViewById(R.id.ae_video_rv_material);
        tabLayout = findViewById(R.id.ae_selector_res_tab2);
        rlNext = findViewById(R.id.ae_video_rl_next);
        tips = findViewById(R.id.ae_video_tv_selected_tips);
        next = findViewById(R.id.ae_video_tv_next);
        finish = findViewById(R.id.ae_video_iv_finish);
    }

    @Override
    public void initView() {
        // Views are looked up first because the click setup and adapter steps below all use them.
        findViews();
        initViewClick();
        // The source helper must exist before jsonPathPrepared, which reads its mLsoAexModule.
        if (sourceUtil == null) {
            sourceUtil = LSOUISource.getInstance(this.getApplicationContext());//获取资源工具类
        }
        if (mReplace != 1) {//首次预览
            jsonPathPrepared();
        } else {//包含已选择资源的预览
            // Replace mode hides the slot strip and Next bar, since a single grid tap ends the
            // screen.
            rvMaterial.setVisibility(View.GONE);
            rlNext.setVisibility(View.GONE);
        }
        // Adapters are created before loading starts so the load callbacks in initResource can
        // call replaceData on them.
        initAdapter();
        initResource();
    }

    /*
     * adapter初始化
     * */
    private void initAdapter() {
        mMediaAdapter = new MediaAdapter(R.layout.item_ae_video_and_pic, videoList);
        rvVideo.setAdapter(mMediaAdapter);
        rvVideo.setLayoutManager(new GridLayoutManager(this, 3));
        mMediaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Replace mode returns the video's path and id with result code 101 and closes;
                // mAexAdapter is never touched on this path.
                if (mReplace == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("path", videoList.get(position).path);
                    intent.putExtra("id", videoList.get(position).id);
                    videoList.get(position).selected = true;
                    setResult(101, intent);
                    finish();
                } else {
                    // Fills only when selectedPos indexes an existing slot and at least one slot
                    // is still empty; with 3 slots all filled, aeImageCanAdd is false and the tap
                    // does nothing.
                    if (mAexAdapter.selectedPos <= mAexImageList.size() - 1 && aeImageCanAdd())
                    {
                        try {
                            // A false return from the slot shows the analysis error dialog and
                            // returns before any mark, tag or counter changes.
                            if (!mAexImageList.get(mAexAdapter.selectedPos).updatePathWithStartTime(videoList.get(position).path, 0)) {
                                DemoUtil.showDialog(AEVideoPreviewActivity.this, getResources().getString(R.string.jianying_AEVideoActivity_analysis_error));
                                return;
                            }
                            videoList.get(position).selected = true;
                            mMediaAdapter.notifyItemChanged(position);
                            // The video's id is stored as the slot's tag; clearing a video slot
                            // later resets this tag to null.
                            mAexImageList.get(mAexAdapter.selectedPos).setTag(videoList.get(position).id);
                            // Passes the index after the filled slot to the strip adapter, then
                            // scrolls the strip to the adapter's selectedPos if it is not
                            // negative.
                            mAexAdapter.refreshItem(mAexAdapter.selectedPos + 1);
                            if (mAexAdapter.selectedPos >= 0) {
                                rvMaterial.scrollToPosition(mAexAdapter.selectedPos);
                            }
                            // Worked case: with 3 slots, the first and second fills leave Next
                            // grey and unclickable; the third makes resCount 3, not below 3, so
                            // Next turns red and clickable.
                            resCount++;
                            if (resCount < mAexImageList.size()) {
                                next.setClickable(false);
                                next.setBackgroundColor(Color.GRAY);
                            } else {
                                next.setClickable(true);
                                next.setBackgroundColor(getResources().getColor(R.color.color_red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mAEPicAdapter = new MediaAdapter(R.layout.item_ae_video_and_pic, picList);
        rvPic.setAdapter(mAEPicAdapter);
        rvPic.setLayoutManager(new GridLayoutManager(this, 3));
        mAEPicAdapter.notifyDataSetChanged();
        mAEPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picture replace mode returns only the path, with result code 102.
                if (mReplace == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("path", picList.get(position).path);
                    picList.get(position).selected = true;
                    setResult(102, intent);
                    finish();
                } else {
                    // Same slot-filling flow as the video grid, except no tag is written on the
                    // slot.
                    if (mAexAdapter.selectedPos <= mAexImageList.size() - 1 && aeImageCanAdd()) {
                        try {
                            if (!mAexImageList.get(mAexAdapter.selectedPos).updatePathWithStartTime(picList.get(position).path, 0)) {
                                DemoUtil.showDialog(AEVideoPreviewActivity.this, getResources().getString(R.string.jianying_AEVideoActivity_analysis_error));
                                return;
                            }
                            picList.get(position).selected = true;
                            mAEPicAdapter.notifyItemChanged(position);
                            mAexAdapter.refreshItem(mAexAdapter.selectedPos + 1);
                            if (mAexAdapter.selectedPos >= 0) {
                                rvMaterial.scrollToPosition(mAexAdapter.selectedPos);
                            }
                            resCount++;
                            if (resCount < mAexImageList.size()) {
                                next.setClickable(false);
                                next.setBackgroundColor(Color.GRAY);
                            } else {
                                next.setClickable(true);
                                next.setBackgroundColor(getResources().getColor(R.color.color_red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /*
     * 获取AE替换素材列表并初始化列表
     * */
    private void jsonPathPrepared() {
        // The tips text shows the slot count between two localized fragments, e.g. 3 slots gives
        // "<part1> 3 <part2>".
        mAexImageList = sourceUtil.mLsoAexModule.getAexImageList();
        tips.setText(getResources().getString(R.string.jianying_AEVideoActivity_res_select_1) + " " + mAexImageList.size() + " " + getResources().getString(R.string.jianying_AEVideoActivity_res_select_2));
        mAexAdapter = new AExImageAdapter(R.layout.item_ae_video_material, mAexImageList);
        rvMaterial.setAdapter(mAexAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMaterial.setLayoutManager(linearLayoutManager);
        mAexAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    LSOAexImage lsoAexImage = mAexImageList.get(position);
                    // Index passed to refreshItem: 0 for the first slot, the current selectedPos
                    // for any slot after it, otherwise the tapped position; e.g. with selectedPos
                    // 2, tapping 4 passes 2 and tapping 1 passes 1.
                    if (position == 0) {
                        mAexAdapter.refreshItem(0);
                    } else if (position > mAexAdapter.selectedPos) {
                        mAexAdapter.refreshItem(mAexAdapter.selectedPos);
                    } else {
                        mAexAdapter.refreshItem(position);
                    }
                    // Type and list index are read while the slot still holds its path, because
                    // the path is cleared below and the lookup needs it.
                    boolean isVideo = lsoAexImage.isVideo();
                    int index = findSelected(lsoAexImage.getUpdatePath(), isVideo);
                    // -1 means the path is not in the loaded list, or the lists are already null;
                    // the delete error is shown and the slot, marks and resCount stay as they
                    // were.
                    if (index == -1) {
                        DemoUtil.showDialog(AEVideoPreviewActivity.this, getResources().getString(R.string.jianying_AEVideoActivity_delete_error));
                        return;
                    }
                    // Clears the slot's path with a start time of 0; only video slots also drop
                    // their id tag.
                    lsoAexImage.updatePathWithStartTime(null, 0);
                    if (lsoAexImage.isVideo()) {
                        lsoAexImage.setTag(null);
                    }
                    // The item is unmarked only if no other slot still uses its path; e.g. video A
                    // in slots 0 and 2, clearing slot 2 keeps A marked because slot 0 still holds
                    // it.
                    if (isVideo) {
                        if (!whetherAexExistPath(videoList.get(index).path)) {
                            videoList.get(index).selected = false;
                            mMediaAdapter.notifyItemChanged(index);
                        }
                    } else {
                        if (!whetherAexExistPath(picList.get(index).path)) {
                            picList.get(index).selected = false;
                            mAEPicAdapter.notifyItemChanged(index);
                        }
                    }

                    // Every successful clear lowers the counter, so Next goes grey again once
                    // fewer fills than slots remain.
                    resCount--;
                    if (resCount < mAexImageList.size()) {
                        next.setClickable(false);
                        next.setBackgroundColor(Color.GRAY);
                    } else {
                        next.setClickable(true);
                        next.setBackgroundColor(getResources().getColor(R.color.color_red));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mAexAdapter.refreshItem(0);
    }

    /*
     * 初始化已选列表模式
     * */
    private void initSelected() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        // Sets a fixed tips text and switches the strip to a horizontal AeSelectorResAdapter over
        // selectedList.
        tips.setText("选择2段素材 ");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMaterial.setLayoutManager(linearLayoutManager);
        selectorResAdapter = new AeSelectorResAdapter(selectedList);
        rvMaterial.setAdapter(selectorResAdapter);

        selectorResAdapter.setOnSelectedResDeleteListener(new AeSelectorResAdapter.OnSelectedResDeleteListener() {
            @Override
            public void onResDelete(int selectorIndex) {
                // Removes the entry at the deleted index and scrolls the strip to the new last
                // index.
                MediaEntityBean entityBean = selectedList.remove(selectorIndex);
                selectorResAdapter.notifyItemChanged(selectorIndex);
                rvMaterial.scrollToPosition(selectedList.size() - 1);
                // The entry's type prefix picks the grid: "video..." unmarks it in the video list,
                // "image..." in the picture list, and any other type unmarks nothing.
                if (entityBean.type.startsWith("video")) {
                    int resIndex = localMediaLoader.findResIndex(entityBean);
                    videoList.get(resIndex).selected = false;
                    mMediaAdapter.notifyItemChanged(resIndex);
                } else if (entityBean.type.startsWith("image")) {
                    int resIndex = localMediaLoader.findResIndex(entityBean);
                    picList.get(resIndex).selected = false;
                    mAEPicAdapter.notifyItemChanged(resIndex);
                }

                // Next is enabled only while more than one entry remains; e.g. deleting from 3
                // leaves 2 and keeps it red, deleting from 2 leaves 1 and greys it.
                if (selectedList.size() > 1) {
                    next.setClickable(true);
                    next.setBackgroundColor(getResources().getColor(R.color.color_red));
                } else {
                    next.setClickable(false);
                    next.setBackgroundColor(Color.GRAY);
                }
            }
        });
    }

    /*
     * 初始化view点击事件
     * */
    private void initViewClick() {
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen, then releases the source helper if it was created.
                finish();
                if (sourceUtil != null) {
                    sourceUtil.release();
                }
            }
        });
        //添加tab
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.content_Video)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.content_Picture)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the video grid and tab 1 the picture grid, each hiding the other.
                if (tab.getPosition() == 0) {
                    rvVideo.setVisibility(View.VISIBLE);
                    rvPic.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    rvPic.setVisibility(View.VISIBLE);
                    rvVideo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts slots whose path is null; a non-zero count shows a toast with that number
                // and stays here, e.g. 1 of 3 unfilled asks for 1 more.
                int count = 0;
                for (int i = 0; i < mAexImageList.size(); i++) {
                    if (mAexImageList.get(i).getUpdatePath() == null) {
                        count++;
                    }
                }
                if (count != 0) {
                    toastUtil.toastShortShow("还需要选择" + count + "个素材哦.");
                    return;
                }
                // Opens the edit screen and finishes this one so it is removed from the back
                // stack.
                startActivity(new Intent(AEVideoPreviewActivity.this, AEVideoEditActivity.class));
                finish();
            }
        });

    }

    /*
     * 初始化资源
     * */
    private void initResource() {
        // Empties the current lists before loading so old entries do not remain in the grids.
        if (picList != null && videoList != null) {
            picList.clear();
            videoList.clear();
        }

        // On completion the list reference is replaced by the loader's videos and replaceData is
        // posted to the UI thread; onError does nothing, so the grid keeps its cleared content.
        localMediaLoader.loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                videoList = localMediaLoader.getVideos();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMediaAdapter.replaceData(videoList);
                    }
                });
            }

            @Override
            public void onError() {

            }
        });

        // Pictures load the same way as videos, updating picList and the picture grid adapter.
        localMediaLoader.loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                picList = localMediaLoader.getPictures();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAEPicAdapter.replaceData(picList);
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Linear search by path in the video or picture list chosen by isVideo; returns the first
     * match index, or -1 if either list is null or nothing matches, including when path is null.
     */
    public int findSelected(String path, boolean isVideo) {
        if (picList == null || videoList == null)
            return -1;
        if (isVideo) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).path.equals(path)) {
                    return i;
                }
            }
        }
        if (!isVideo) {
            for (int i = 0; i < picList.size(); i++) {
                if (picList.get(i).path.equals(path)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True as soon as any slot has a null or empty path, false when every slot is filled; an empty
     * slot list gives false.
     */
    private boolean aeImageCanAdd() {
        for (LSOAexImage lsoAexImage : mAexImageList) {
            if (lsoAexImage.getUpdatePath() == null || lsoAexImage.getUpdatePath().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断替换素材列表中是否已经使用此路径
     */
    private boolean whetherAexExistPath(String path) {
        // Scans every slot and returns true on the first whose current path equals the given one;
        // a null slot path never matches.
        for (int i = 0; i < mAexImageList.size(); i++) {
            if (path.equals(mAexImageList.get(i).getUpdatePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops both media list references, cancels the loader's selected or added state, and
        // clears the source helper's data when those objects exist.
        super.onDestroy();
        if (videoList != null) {
            videoList = null;
        }
        if (picList != null) {
            picList = null;
        }
        if (localMediaLoader != null) {
            localMediaLoader.cancelAllSelectedOrAdded();
        }
        if (sourceUtil != null) {
            sourceUtil.data = null;
        }
    }

}
