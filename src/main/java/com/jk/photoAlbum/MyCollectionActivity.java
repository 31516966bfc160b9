/*
 * Shows the user's saved collection entries from a local database in a two-column grid and lets
 * them either remove an entry or start making a video or image with it. A make click stores the
 * chosen database row, its position and a PhotoAlbumBean built from that row in fields. Later
 * callbacks read those fields: the permission result, the login event, the download and the video
 * crop. The flow runs from the permission check to the login check, then downloads and unzips if
 * the row has no local path, then opens an image editor or parses an AE template. Template parsing
 * sorts the unzipped file names into an Assets object, sometimes first splitting one video into
 * colour and mask halves. It then prepares an LSOAexModule kept in the shared LSOUISource before
 * opening the AE editor, and if preparing fails the asset files are deleted and the entry is
 * marked as not downloaded.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ZipUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.demolibrary.demo.AEEditMediaActivity;
import com.example.updateimageofbg.EditGifActivity;
import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.photoAlbum.adapter.MyCollectionAdapter;
import com.jk.photoAlbum.fragment.CollectionFragment;
import com.bridatix.common.base.Assets;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.CollectionBean;
import com.bridatix.common.bean.CollectionSqlBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.dialog.ApplyPermissionDialog;
import com.bridatix.common.dialog.SecondConfirmDialog;
import com.bridatix.common.eventbus.event.EventPermissionSuccess;
import com.bridatix.common.model.DownloadAssetsModel;
import com.bridatix.common.sqlite.DbCollectionController;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.MPermissionUtils;
import com.bridatix.common.util.StringUtils;
import com.bridatix.common.util.ToastUtil;
import com.bridatix.common.view.ItemDecoration;
import com.bridatix.common.view.SwitchContentLayout;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.OnAexJsonPrepareListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.luck.picture.lib.tools.SelectPicUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionActivity extends BaseActivity {

    /**
     * Switches the screen between the grid and the empty view; the delete flow shows the empty
     * view once the last entry is removed.
     */
    private SwitchContentLayout mSwitchLayout;

    /**
     * Starts the screen with a plain intent and no extras; everything it shows comes from the
     * database.
     */
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, MyCollectionActivity.class));
    }

    /**
     * Stays null when the database returns no rows, because the adapter is only created when there
     * is something to show.
     */
    private MyCollectionAdapter myCollectionAdapter;

    /**
     * Grouped list backing the adapter, built by CollectionFragment.resolveBean; click positions
     * index into it and the download, crop and error paths update entries in it by that position.
     */
    private List<CollectionBean> data;

    public MyCollectionActivity() {
        // Hands the layout resource to BaseActivity, which inflates it.
        super(R.layout.activity_my_collection);
    }

    @Override
    public void initView() {
        // Set before super.initView() so the flag already holds during the base setup; the two
        // @Subscribe handlers below rely on receiving events.
        isUseEventBus = true;
        super.initView();
        // Must run before initData(), which configures mSmartRefreshLayout that is only looked up
        // here.
        findViewId();
        initData();
    }

    private RecyclerView mRvCollection;

    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Both fields are filled from DbCollectionController.getInstance(this): mController here in
     * findViewId, mCollectionController in initData.
     */
    private DbCollectionController mController, mCollectionController;

    /**
     * Position of the last clicked item; the event handlers use it because they have no position
     * of their own.
     */
    private int mCurrentPos = 0;

    private void findViewId() {

        mRvCollection = findViewById(R.id.rv_collection);

        mSwitchLayout = findViewById(R.id.switchContentLayout);

        mSmartRefreshLayout = findViewById(R.id.mRefresh);

        mController = DbCollectionController.getInstance(this);

        // Two columns, so entries fill the grid left to right, two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        mRvCollection.setLayoutManager(layoutManager);

        ItemDecoration decoration = new ItemDecoration(this, 0, 5, 5);

        decoration.setDrawBorderLeftAndRight(true);

        decoration.setDrawBorderTopAndBottom(true);

        // The decoration only adds spacing around items and draws nothing.
        decoration.setOnlySetItemOffsetsButNoDraw(true);

        mRvCollection.addItemDecoration(decoration);

        // Loaded once here, grouped by day as CollectionFragment shows it. Removing an item later
        // edits the adapter's list in memory and deletes the database row separately.
        List<CollectionSqlBean> list = mController.searchAll();
        // With a null or empty result only the empty view is shown and no adapter is set.
        if (list != null && list.size() > 0) {
            mSwitchLayout.showContent();
            data = CollectionFragment.resolveBean(list);
            myCollectionAdapter = new MyCollectionAdapter(data);
            mRvCollection.setAdapter(myCollectionAdapter);
        } else {
            mSwitchLayout.showEmpty();
        }

        mRvCollection.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Looks up the full database row by the clicked entry's item id and keeps it for
                // the permission, login and download callbacks that run later.
                mCurrentCollectionBean = mController.searchByWhere(((CollectionBean) adapter.getItem(position)).getItemId());

                // Recorded for both buttons so the event handlers can find the entry after the
                // login screen returns.
                mCurrentPos = position;

                if (view.getId() == R.id.iv_make) {

                    // A fresh bean is built on every make click, copying source URL, template file
                    // name, local path and title from the row; it becomes the shared LSOUISource
                    // data that the editors read.
                    mCurrentPhotoAlbumBean = new PhotoAlbumBean.DataBean(false, "");

                    mCurrentPhotoAlbumBean.setSourceUrl(mCurrentCollectionBean.getSourceUrl());

                    mCurrentPhotoAlbumBean.setTemplateFileName(mCurrentCollectionBean.getTemplateFileName());

                    mCurrentPhotoAlbumBean.setFilePath(mCurrentCollectionBean.getFilePath());

                    mCurrentPhotoAlbumBean.setTitle(mCurrentCollectionBean.getTitle());

                    lsouiSource.data = mCurrentPhotoAlbumBean;

                    if (mCurrentCollectionBean != null) {

                        //6.0 判断储存权限
                        if (!(MPermissionUtils.checkPermissions(
                                MyCollectionActivity.this, MyCollectionActivity.this.BASIC_PERMISSIONS))) {

                            // Without the basic permissions an explanation dialog is shown first,
                            // and the actual request only starts when the user agrees.
                            ApplyPermissionDialog applyPermissionDialog = new ApplyPermissionDialog();

                            applyPermissionDialog.setOnAgreeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    applyForPermission(position);
                                }
                            });

                            applyPermissionDialog.show(getSupportFragmentManager(), "applyPermissionDialog");
                        } else {
                            //已经申请过权限，做想做的事
                            applyForPermission(position);
                        }
                    }
                } else if (view.getId() == R.id.iv_collection) {

                    // Removing an entry from the collection needs a second confirmation; cancel
                    // does nothing.
                    new SecondConfirmDialog.Builder()
                            .setContent(getString(R.string.str_whether_cancel_collection))
                            .setCanCancel(true)
                            .setOnCancelListener(getString(R.string.jianying_cancel), null)
                            .setOnConfirmListener(getString(R.string.jianying_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Removes the entry from the in-memory list by its adapter
                                    // position, then deletes the row by item id; the row id comes
                                    // from the clicked entry, so both point at the same item.
                                    data.remove(position);

                                    mController.delete(mCurrentCollectionBean.getItemId());

                                    // Refreshes the whole grid, because the removal may change how
                                    // the remaining entries are laid out.
                                    myCollectionAdapter.notifyDataSetChanged();

                                    if (data.size() == 0) {
                                        mSwitchLayout.showEmpty();
                                    }
                                }
                            })
                            .showAllowingStateLoss(getSupportFragmentManager());
                }
            }

        });
    }

    /**
     * Sets up the download and unzip targets and the shared editor source that the make flow
     * needs; nothing here touches the grid contents.
     */
    private void initData() {

        // Every template is unzipped into a folder below this cache path.
        cachePath = FileKit.getAssetsCachePath(this, "/uncompress");

        picAssetsModel = new DownloadAssetsModel(this, cachePath);

        lsouiSource = LSOUISource.getInstance(this);

        mCollectionController = DbCollectionController.getInstance(this);

        // Only the overscroll bounce and drag effects are kept; pull-to-refresh and load-more are
        // switched off below, so the layout never triggers a reload.
        mSmartRefreshLayout.setEnableOverScrollBounce(true);

        mSmartRefreshLayout.setEnableOverScrollDrag(true);

        mSmartRefreshLayout.setEnableRefresh(false);

        mSmartRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * 当前选择的PhotoAlbum对象
     */
    private PhotoAlbumBean.DataBean mCurrentPhotoAlbumBean;

    /**
     * 选择的详细对象
     */
    private CollectionSqlBean mCurrentCollectionBean;

    private DownloadAssetsModel picAssetsModel;

    private LSOUISource lsouiSource;

    private String cachePath;

    /**
     * Downloads the template archive for the entry, unzips it and continues with the make flow.
     * The callbacks show a loading dialog on start and show the error message on failure. On
     * success the archive at item.getFilePath() is unzipped to cachePath + "/" + the unzip name,
     * e.g. cachePath + "/n" for the name n.
     */
    private void downloadFile(PhotoAlbumBean.DataBean bean, CollectionSqlBean collectionBean, int position) {

        picAssetsModel.loadAssets(bean, new OnLoadAssetListener<PhotoAlbumBean.DataBean>() {

            @Override
            public void onPrepare() {
                showLoading("正在下载资源");
            }

            @Override
            public void onLoadFail(Throwable error) {
                toastUtil.toastShortShow(error.getMessage());
                hideLoading();
            }

            @Override
            public void onLoadComplete(PhotoAlbumBean.DataBean item) {

                hideLoading();
                try {
                    String unzipName = StringUtils.getInstance(MyCollectionActivity.this).getUnzipName(item.getTemplateFileName());

                    // The downloaded archive path is the zip source, and the folder is named after
                    // the template file name.
                    ZipUtils.unzipFile(item.getFilePath(), cachePath + "/" + unzipName);

                    // The new folder path is written to the database row, the in-memory list entry
                    // and the shared bean, so the next click skips the download and the crop step
                    // can find the folder by position.
                    collectionBean.setFilePath(cachePath + "/" + unzipName);

                    data.get(position).setFilePath(cachePath + "/" + unzipName);

                    bean.setFilePath(cachePath + "/" + unzipName);

                    lsouiSource.data = bean;

                    // Persisted before making, so the local path survives even if the later steps
                    // fail.
                    mCollectionController.insertOrReplace(collectionBean);

                    onMakingClick(collectionBean, position);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Video entries go through AE template parsing of every file in the unzipped folder; other
     * entries open the picture selector, which leads on to EditGifActivity.
     */
    private void onMakingClick(CollectionSqlBean data, int position) {
        if (data.getIsVideo()) {
            parseAeModuleAndPreview(FileKit.getFiles(data.getFilePath()), position);
        } else {
            SelectPicUtils.launchActivity(this, false, EditGifActivity.class);
        }
    }

    /*********************************************以下均为解析AE工程，并预览****************************************************/

    private void parseAeModuleAndPreview(List<String> files, int position) {
        Assets assets = new Assets();
        boolean isV2 = false;
        boolean isV2_2 = false;
        boolean isV3 = true;
        String videoPath = null;
        for (int i = 0, size = files.size(); i < size; i++) {
            String file = files.get(i);
            if (file.contains("template_data")) {
                isV2 = true;
            }
            if (file.contains("data.json")) {
                isV2_2 = true;
            }
            if (files.get(i).contains("template_video"))
                videoPath = files.get(i);
            if (files.get(i).contains("template_color")) {
                isV3 = false;
            }

            // Default mapping used when neither flag is set; the else-if order means a name that
            // matches several keywords is taken by the first one, e.g. one containing both color
            // and mask becomes the colour URL.
            if (file.contains("ae.json")) {
                assets.setJsonUrl(file);
            } else if (file.contains("color")) {
                assets.setColorUrl(file);
            } else if (file.contains("mask")) {
                assets.setMaskUrl(file);
            } else if (file.contains("bg")) {
                assets.setBgUrl(file);
            }
        }

        // Data.json layout: a single template video is split by cropVideo; otherwise the files are
        // remapped by their foreground and background keywords. Setters only run for matching
        // names, so a value set in the first pass stays unless a later match replaces it.
        if (isV2_2) {
            if (!TextUtils.isEmpty(videoPath)) {
                cropVideo(videoPath, position);
            } else {
                for (int i = 0, size = files.size(); i < size; i++) {
                    String file = files.get(i);
                    if (file.contains("data.json")) {
                        assets.setJsonUrl(file);
                    } else if (file.contains("foreground_rgb")) {
                        assets.setColorUrl(file);
                    } else if (file.contains("foreground_a")) {
                        assets.setMaskUrl(file);
                    } else if (file.contains("background")) {
                        assets.setBgUrl(file);
                    } else if (file.contains("template_music")) {
                        assets.setMp3Url(file);
                    }
                }

                // Loading is hidden here in the branches that skip cropping; the crop path hides
                // it in its own callbacks.
                hideLoading();

                setVideoModule(assets, position);
            }
        } else if (isV2) {
            // A template_color file exists, so colour and mask are already separate files and are
            // mapped by their template_ names.
            if (!isV3) {
                for (int i = 0, size = files.size(); i < size; i++) {
                    String file = files.get(i);
                    if (file.contains("template_data")) {
                        assets.setJsonUrl(file);
                    } else if (file.contains("template_color")) {
                        assets.setColorUrl(file);
                    } else if (file.contains("template_mask")) {
                        assets.setMaskUrl(file);
                    } else if (file.contains("bg")) {
                        assets.setBgUrl(file);
                    } else if (file.contains("template_music")) {
                        assets.setMp3Url(file);
                    }
                }

                hideLoading();

                setVideoModule(assets, position);
            } else {
                // No template_color file, so the combined video has to be split first. For
                // example, a folder with template_data and template_video.mp4 but no
                // template_color lands here.
                cropVideo(videoPath, position);
            }
        } else {
            // No known layout flag, so the ae.json based mapping from the first pass is used as
            // is.
            hideLoading();
            setVideoModule(assets, position);
        }
    }

    /**
     * 如果资源错误,删除资源,并标记为未下载
     */
    private void aeAssetError(Assets assets, int position) {

        // A single item is emitted only to carry the work across threads: the first observeOn runs
        // the file deletion on the io scheduler, and the second moves the observer callbacks back
        // to the main thread.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {

                        // Colour and mask are deleted only as a pair, and only when both paths are
                        // non-empty and not the text "null"; the background file is checked and
                        // deleted on its own.
                        if (assets.getColorUrl() != null && !assets.getColorUrl().isEmpty() && assets.getMaskUrl() != null && !assets.getMaskUrl().isEmpty()
                                && !"null".equalsIgnoreCase(assets.getColorUrl()) && !"null".equalsIgnoreCase(assets.getMaskUrl())) {
                            StringUtils.getInstance(MyCollectionActivity.this).generateFileName(assets.getColorUrl());
                            StringUtils.getInstance(MyCollectionActivity.this).generateFileName(assets.getMaskUrl());
                            FileUtil.deleteFile(assets.getColorUrl());
                            FileUtil.deleteFile(assets.getMaskUrl());
                        }
                        if (assets.getBgUrl() != null && !assets.getBgUrl().isEmpty() && !"null".equalsIgnoreCase(assets.getBgUrl())) {
                            StringUtils.getInstance(MyCollectionActivity.this).generateFileName(assets.getBgUrl());
                            FileUtil.deleteFile(assets.getBgUrl());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Marks the entry as not downloaded, in memory and in its saved row, so the
                        // next make downloads it again. If the deletion step throws, onError takes
                        // the error and these lines never run.
                        data.get(position).setHasDownloaded(false);
                        mCurrentCollectionBean.setFilePath("");
                        mCollectionController.insertOrReplace(mCurrentCollectionBean);
                    }
                });

    }

    /**
     * Splits a side-by-side video into two files. The left half becomes template_color.mp4 in the
     * entry's folder, then the right half becomes template_mask.mp4, and the folder is scanned
     * again and sent to setVideoModule. For a 1440x1280 video both crops are 720x1280, one
     * starting at x 0 and the other at x 720.
     */
    public void cropVideo(String videoUrl, int position) {

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoUrl);
        // The metadata comes back as text and is parsed into pixel sizes.
        int width = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        try {
            VideoOneDo2 videoOneDo = new VideoOneDo2(getApplication(), videoUrl);
            // Crop rectangle given as x, y, width and height, covering the left half at full
            // height.
            videoOneDo.setCropRect(0, 0, width / 2, height);
            videoOneDo.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String completedUrl) {
                    Log.e("completedUrl", completedUrl);

                    // The result is copied into the entry's own folder. After that the folder
                    // holds a template_color file, so a later parse of the same folder takes the
                    // template_ mapping branch instead of cropping again.
                    String templateColor = data.get(position).getFilePath() + "/template_color.mp4";
                    File destFile1 = new File(templateColor);

                    File sourceFile1 = new File(completedUrl);

                    boolean copied = FileKit.copyFile(sourceFile1, destFile1);

                    // The mask crop only starts after the colour copy succeeds, so the two encodes
                    // run one after the other and never at the same time.
                    if (copied) {
                        try {
                            VideoOneDo2 videoOneDo = new VideoOneDo2(getApplication(), videoUrl);
                            videoOneDo.setCropRect(width / 2, 0, width / 2, height);
                            videoOneDo.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                                @Override
                                public void onLanSongSDKCompleted(String completedUrl) {

                                    Log.e("completedUrl", completedUrl);

                                    String templateMask = data.get(position).getFilePath() + "/template_mask.mp4";

                                    File destFile2 = new File(templateMask);

                                    File sourceFile2 = new File(completedUrl);

                                    boolean copied = FileKit.copyFile(sourceFile2, destFile2);

                                    if (copied) {
                                        hideLoading();
                                        Assets assets = new Assets();

                                        // This rescan picks up the two newly written files, so
                                        // colour and mask now resolve to the cropped halves.
                                        List<String> files = FileKit.getFiles(data.get(position).getFilePath());
                                        for (int i = 0, size = files.size(); i < size; i++) {
                                            String file = files.get(i);
                                            if (file.contains("template_data")) {
                                                assets.setJsonUrl(file);
                                            } else if (file.contains("template_color")) {
                                                assets.setColorUrl(file);
                                            } else if (file.contains("template_mask")) {
                                                assets.setMaskUrl(file);
                                            } else if (file.contains("bg")) {
                                                assets.setBgUrl(file);
                                            } else if (file.contains("template_music")) {
                                                assets.setMp3Url(file);
                                            }
                                        }
                                        setVideoModule(assets, position);
                                    }
                                }
                            });
                            // A failed encode in either step hides the loading dialog and shows a
                            // download-failed toast; nothing is marked or deleted.
                            videoOneDo.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                                @Override
                                public void onLanSongSDKError(int what) {
                                    hideLoading();
                                    toastUtil.toastShortShow("下载失败");
                                }
                            });
                            videoOneDo.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            videoOneDo.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int what) {
                    hideLoading();
                    toastUtil.toastShortShow("下载失败");
                }
            });
            videoOneDo.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置视频模板素材
     */
    private void setVideoModule(Assets asset, int position) {

        // 释放旧的AE模块后重新解析
        if (lsouiSource.mLsoAexModule != null) {
            lsouiSource.mLsoAexModule.release();
            lsouiSource.mLsoAexModule = null;
        }

        // The module lives in the shared source so that AEEditMediaActivity can use the same
        // prepared instance.
        lsouiSource.mLsoAexModule = new LSOAexModule(asset.getJsonUrl());

        lsouiSource.mLsoAexModule.prepareAsync(this, new OnAexJsonPrepareListener() {
            @Override
            public void onPrepared(boolean isOk, String info) {
                if (isOk) {
                    try {
                        //设置视频素材

                        if (!(TextUtils.isEmpty(asset.getColorUrl())) && !(TextUtils.isEmpty(asset.getMaskUrl())


                        ) & !"null".equalsIgnoreCase(asset.getColorUrl()) && !"null".equalsIgnoreCase(asset.getMaskUrl())) {
                            lsouiSource.mLsoAexModule.setMvVideo(asset.getColorUrl(), asset.getMaskUrl());
                        }
                        if (!(TextUtils.isEmpty(asset.getBgUrl())) && !"null".equalsIgnoreCase(asset.getBgUrl())) {
                            lsouiSource.mLsoAexModule.setBackGroundVideo(asset.getBgUrl()
                            );
                        }
                        if (!(TextUtils.isEmpty(asset.getMp3Url())) && !"null".equalsIgnoreCase(asset.getMp3Url())) {
                            lsouiSource.mLsoAexModule.addAudioPath(asset.getMp3Url());
                        }
                        // Launched only after all assets are attached, inside the prepared
                        // callback.
                        SelectPicUtils.launchActivity(MyCollectionActivity.this, true, AEEditMediaActivity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.toastShortShow(MyCollectionActivity.this, " 资源异常,请重新下载...");
                    }

                } else {
                    //AE 解析失败
                    aeAssetError(asset, position);
                }
            }
        });
    }

    /**
     * Resumes the make flow after login, using the row, bean and position stored by the last
     * click. An empty local path means the template still has to be downloaded; otherwise making
     * starts directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> event) {
        switch (event.getCode()) {
            case LOGIN_SUCCESS:
                if (TextUtils.isEmpty(mCurrentCollectionBean.getFilePath())) {
                    downloadFile(mCurrentPhotoAlbumBean, mCurrentCollectionBean, mCurrentPos);
                } else {
                    onMakingClick(mCurrentCollectionBean, mCurrentPos);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventPermissionSuccess event) {
        if (!MyApplication.isLogin) {
            FufeiCommonLoginActivity.Companion.launchActivity(this);
        } else {
            if (TextUtils.isEmpty(mCurrentCollectionBean.getFilePath())) {
                downloadFile(mCurrentPhotoAlbumBean, mCurrentCollectionBean, mCurrentPos);
            } else {
                onMakingClick(mCurrentCollectionBean, mCurrentPos);
            }
        }

    }

    /**
     * 申请6.0权限
     */
    private void applyForPermission(int position) {
        MPermissionUtils.requestPermissionsResult(
                MyCollectionActivity.this, 1, MyCollectionActivity.this.BASIC_PERMISSIONS,
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        //有访问相册权限
                        if (!MyApplication.isLogin) {
                            FufeiCommonLoginActivity.Companion.launchActivity(MyCollectionActivity.this);
                        } else {

                            if (TextUtils.isEmpty(mCurrentCollectionBean.getFilePath())) {
                                downloadFile(mCurrentPhotoAlbumBean, mCurrentCollectionBean, position);
                            } else {
                                onMakingClick(mCurrentCollectionBean, position);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        //没有访问相册权限
                        Log.e("denied", "");
                    }
                }
        );
    }
}
