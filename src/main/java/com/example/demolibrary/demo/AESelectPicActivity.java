/*
 * Lets the user pick pictures from the device gallery, either to hand one path back to the caller
 * or to fill the image slots held by LSOUISource before opening AEEditMediaActivity. The launching
 * intent sets the mode: with replace equal to 1 a single tap returns the picture at once,
 * otherwise taps toggle a selection kept in pathList until totalCount paths are chosen and the
 * Next button becomes clickable. The gallery grid, the horizontal slot row, the tips counter and
 * the Next button all read and write the same fields, so the count and the button state are
 * recomputed after every change. In the video mode Next writes the chosen paths into the slot list
 * and opens the editor; otherwise it returns the first path with result code 102.
 */
package com.example.demolibrary.demo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.demolibrary.R;
import com.example.demolibrary.demo.adapter.PreviewMediaAdapter;
import com.example.demolibrary.demo.adapter.SelectedMediaAdapter;
import com.example.demolibrary.demo.utli.DemoUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.view.MyToolbar;
import com.lansosdk.aex.LSOAexImage;

import java.util.ArrayList;
import java.util.List;

public class AESelectPicActivity extends BaseActivity {


    private RecyclerView mRvImage;
    private RecyclerView mRvSelected;
    private MyToolbar mToolbar;
    private AppCompatTextView mTvTips;
    private AppCompatTextView mTvNext;
    private RelativeLayout mNextContainer;

    private PreviewMediaAdapter mPreviewPicAdapter;
    private SelectedMediaAdapter mSelectedMediaAdapter;

    /**
     * Set from the isVideo extra; it decides whether chosen paths fill the template slots or go
     * back to the caller, and how many must be chosen.
     */
    private boolean isVideo = false;
    /**
     * Entries matched against a video slot's path when that slot is removed from the slot row.
     */
    public List<MediaEntityBean> mVideoList = new ArrayList<>();
    /**
     * Gallery pictures shown in the grid; reassigned to the loader's result once loading completes
     * and set to null in onDestroy.
     */
    public List<MediaEntityBean> mPicList = new ArrayList<>();
    /**
     * 1 means replace mode: one tap returns the picture, and the slot row and Next bar are hidden.
     */
    private int mIsReplace;
    private int assetPosition = -1;
    private int nextCount = 0;// 已选择的数量
    /**
     * Number of paths needed before Next works: 1 for pictures or a new template, otherwise one
     * per template slot.
     */
    private int totalCount = 0;

    private LSOUISource mSourceUtil;

    /**
     * Template image slots from the shared source; loaded only in the video mode, so it stays null
     * in the picture mode.
     */
    private List<LSOAexImage> mAexImageList;

    public AESelectPicActivity() {
        super(R.layout.activity_ae_select_pic);
    }

    @Override
    public void initView() {
        super.initView();
        findviewId();
        initData();
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Missing extras fall back to normal mode (0), no position (-1) and the picture mode
        // (false).
        mIsReplace = getIntent().getIntExtra("replace", 0);
        assetPosition = getIntent().getIntExtra("position", -1);
        isVideo = getIntent().getBooleanExtra("isVideo", false);
    }

    private void findviewId() {
        mRvImage = findViewById(R.id.rv_image);
        mTvTips = findViewById(R.id.tv_preview_selected_tips);
        mTvNext = findViewById(R.id.tv_preview_next);
        mRvSelected = findViewById(R.id.rv_selected_preview);
        mNextContainer = findViewById(R.id.rl_next_container);
        mToolbar = findViewById(R.id.toolbar);
        setToolbarUp(mToolbar, getString(R.string.str_all_image));
        // Grid taps always reach onItemClick with isAeSource false, so replace mode answers from
        // here with code 102.
        mRvImage.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MediaEntityBean entityBean = (MediaEntityBean) adapter.getItem(position);
                if (entityBean != null) {
                    AESelectPicActivity.this.onItemClick(entityBean, position, false);
                }
            }
        });
        mRvSelected.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                LSOAexImage item = (LSOAexImage) adapter.getItem(position);
                if (item != null) {
                    // A plain tap on an empty slot only refreshes that slot; taps on filled slots
                    // do nothing.
                    if (TextUtils.isEmpty(item.getUpdatePath())) {
                        mSelectedMediaAdapter.refreshPosition(position);
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                LSOAexImage item = (LSOAexImage) adapter.getItem(position);
                if (item != null) {
                    int index = findSelect(item);
                    if (index == -1) {
                        DemoUtil.showDialog(AESelectPicActivity.this, getResources().getString(R.string.jianying_AEVideoActivity_delete_error));
                    } else {
                        // 删除的时候将 mAexImageList都设置一下
                        for (int i = 0; i < mAexImageList.size(); i++) {
                            // Video slots also have the tag of every slot cleared, not only the
                            // tapped one.
                            if (item.isVideo()) {
                                mAexImageList.get(i).setTag(null);
                            }
                            mAexImageList.get(i).updatePathWithStartTime(null, 0);
                        }
                        if (item.isVideo()) {
                            // The gallery entry is unselected only when no slot still reports its
                            // path from getUpdatePath.
                            if (!isUsedInAeList(mVideoList.get(index).path)) {
                                mVideoList.get(index).selected = false;
                            }
                        } else {
                            if (!isUsedInAeList(mPicList.get(index).path)) {
                                mPicList.get(index).selected = false;
                                mPreviewPicAdapter.notifyItemChanged(index);
                            }
                        }

                        if (position == 0) {
                            mSelectedMediaAdapter.refreshPosition(0);
                        } else {
                            mSelectedMediaAdapter.refreshPosition(position);
                        }
                        // Example with totalCount 3: dropping from 3 chosen to 2 makes Next
                        // unclickable with the unselected background.
                        nextCount--;
                        if (nextCount < totalCount) {
                            mTvNext.setClickable(false);
                            mTvNext.setBackgroundDrawable(getDrawable(R.drawable.item_next_unselect_bg));
                        } else {
                            mTvNext.setClickable(true);
                            mTvNext.setBackgroundDrawable(getDrawable(R.drawable.item_next_check_bg));
                        }
                    }
                }
            }
        });
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // not enough items chosen yet
                if (pathList.size() < totalCount) {
                    return;
                }
                // Each slot receives a path at start time 0; a missing file shows a toast and
                // returns before the editor opens, while slots already written keep their new
                // path.
                if (isVideo) {
                    // With one required path every slot gets the same file, e.g. four slots all
                    // take pathList.get(0).
                    if (totalCount == 1) {
                        for (int i = 0; i < mAexImageList.size(); ++i) {
                            if (FileKit.fileExist(pathList.get(0))) {
                                mAexImageList.get(i).updatePathWithStartTime(pathList.get(0), 0);
                            } else {
                                toastUtil.toastShortShow("当前文件不存在");
                                return;
                            }
                        }
                    } else {
                        // Slot i takes pathList.get(i); pathList holds totalCount entries, which
                        // here equals the slot count.
                        for (int i = 0; i < mAexImageList.size(); ++i) {
                            if (FileKit.fileExist(pathList.get(i))) {
                                mAexImageList.get(i).updatePathWithStartTime(pathList.get(i), 0);
                            } else {
                                toastUtil.toastShortShow("当前文件不存在");
                                return;
                            }
                        }
                    }
                    Intent intent = new Intent(AESelectPicActivity.this, AEEditMediaActivity.class);
                    startActivity(intent);
                } else {
                    // The picture is answered as in replace mode, with code 102 and its path.
                    if (!FileKit.fileExist(pathList.get(0))) {
                        toastUtil.toastShortShow("当前文件不存在");
                        return;
                    }
                    setResult(102, new Intent().putExtra("path", pathList.get(0)));
                }
                // Reached only after a successful hand-off; the early returns keep the page open.
                finish();
            }
        });

    }

    private void initData() {
        // LSOUISource comes from the application context and outlives this page; onDestroy
        // releases it only in the plain picture mode.
        if (mSourceUtil == null) {
            mSourceUtil = LSOUISource.getInstance(getApplicationContext());
        }
        if (mIsReplace == 1) {
            mRvSelected.setVisibility(View.GONE);
            mNextContainer.setVisibility(View.GONE);
        }
        if (isVideo) {
            mAexImageList = mSourceUtil.mLsoAexModule.getAexImageList();
            if (mSourceUtil.data.getIsNew() == 1) {
                totalCount = 1;
            } else {
                totalCount = mAexImageList.size();
            }
        } else {
            totalCount = 1;
        }
        // Tips start at zero of totalCount, e.g. "0" and "3" for a template with three slots.
        mTvTips.setText(String.format(getString(R.string.str_choose_text), "0", totalCount + ""));

        // Three-column grid; the adapter starts with the empty list and gets the pictures when
        // loading completes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRvImage.setLayoutManager(layoutManager);
        mPreviewPicAdapter = new PreviewMediaAdapter(mPicList);
        mRvImage.setAdapter(mPreviewPicAdapter);
        // The row of the template's slots.
        mRvSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSelectedMediaAdapter = new SelectedMediaAdapter(mAexImageList);
        mRvSelected.setAdapter(mSelectedMediaAdapter);
        // Loading is asynchronous; onError does nothing, so the grid stays empty.
        localMediaLoader.loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                // mPicList is reassigned before the UI update so later index lookups use the
                // loaded list; the adapter change is posted with runOnUiThread.
                mPicList = localMediaLoader.getPictures();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPreviewPicAdapter.setNewData(mPicList);
                    }
                });


            }

        });
    }

    private boolean aeImageCanAdd() {
        for (LSOAexImage image : mAexImageList) {
            if (TextUtils.isEmpty(image.getUpdatePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the lists null, findSelect returns -1 for any later slot callback.
        if (mVideoList != null) {
            mVideoList = null;
        }
        if (mPicList != null) {
            mPicList = null;
        }
        if (localMediaLoader != null) {
            localMediaLoader.cancelAllSelectedOrAdded();
        }
        // In replace mode and in the video pick the editor still uses the shared template.
        if (mSourceUtil != null && mIsReplace != 1 && !isVideo) {
            mSourceUtil.release();
        }
    }


    /**
     * Paths chosen in the grid in tap order; its size gates Next and feeds the tips text.
     */
    private List<String> pathList = new ArrayList<>();

    private void onItemClick(MediaEntityBean entityBean, int position, boolean isAeSource) {
        // Replace mode marks the entry, returns its path (plus id and code 101 for template
        // sources, else code 102) and closes at once.
        if (mIsReplace == 1) {
            Intent intent = new Intent();
            intent.putExtra("path", entityBean.path);
            entityBean.selected = true;
            if (isAeSource) {
                intent.putExtra("id", entityBean.id);
                setResult(101, intent);
            } else {
                setResult(102, intent);
            }
            finish();
            return;
        }
        // A selected entry is unselected and its path removed; an unselected one is added only
        // while fewer than totalCount paths are chosen.
        if (entityBean.selected) {
            entityBean.selected = false;
            pathList.remove(entityBean.path);
            nextCount--;
        } else {
            // Once totalCount paths are chosen further taps on unselected pictures are ignored,
            // e.g. with totalCount 1 the user must unselect first.
            if (pathList.size() < totalCount) {
                entityBean.selected = true;
                pathList.add(entityBean.path);
                nextCount++;
            }
        }

        // Next stays unclickable until nextCount reaches totalCount.
        if (nextCount < totalCount) {
            mTvNext.setClickable(false);
            mTvNext.setBackgroundDrawable(getDrawable(R.drawable.item_next_unselect_bg));
        } else {
            mTvNext.setClickable(true);
            mTvNext.setBackgroundDrawable(getDrawable(R.drawable.item_next_check_bg));
        }
        // Only the tapped cell is redrawn, then the tips show the chosen count against totalCount.
        mPreviewPicAdapter.notifyItemChanged(position);
        mTvTips.setText(String.format(getString(R.string.str_choose_text), "" + pathList.size(), "" + totalCount));
    }

    /**
     * Returns the index in mVideoList or mPicList, chosen by the slot's isVideo, whose path equals
     * the slot's update path; the first match wins, and -1 means either list is null or nothing
     * matched.
     */
    private int findSelect(LSOAexImage item) {
        if (mVideoList == null || mPicList == null) {
            return -1;
        }
        if (item.isVideo()) {
            for (int i = 0; i < mVideoList.size(); i++) {
                if (mVideoList.get(i).path.equals(item.getUpdatePath())) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < mPicList.size(); i++) {
                if (mPicList.get(i).path.equals(item.getUpdatePath())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True when any slot's update path equals the given path; a null path counts as unused.
     */
    private boolean isUsedInAeList(String path) {
        if (path == null) {
            return false;
        }
        for (LSOAexImage media : mAexImageList) {
            if (path.equals(media.getUpdatePath())) {
                return true;
            }
        }
        return false;
    }
}
