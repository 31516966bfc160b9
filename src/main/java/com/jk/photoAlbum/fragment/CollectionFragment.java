/*
 * Shows the user's collected templates in a three-column grid grouped under day headers, reloaded
 * from the local collection database when the page becomes visible or is pulled to refresh while
 * logged in. Tapping make on a row runs a chain of gates: a permission dialog, then login, then a
 * download and unzip if the row has no local folder, and finally either the static editor or an AE
 * module built from the unzipped files. The chosen row is kept in mCurrentCollectionBean,
 * mCurrentPhotoAlbumBean and mCurrentPos so the chain can resume from the permission and login
 * events. The shared LSOUISource singleton carries the template data and the prepared AE module to
 * the editor activities this code launches.
 */
package com.jk.photoAlbum.fragment;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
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
import com.google.gson.Gson;
import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.photoAlbum.MyApplication;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.adapter.MyCollectionAdapter;
import com.bridatix.common.base.Assets;
import com.bridatix.common.base.BaseFragment;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionFragment extends BaseFragment {

    private RecyclerView mRvCollection;

    private SwitchContentLayout mSwitchLayout;

    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Rows shown by the adapter: day header items mixed in with collected entries, newest first,
     * as built by resolveBean. Click positions are used directly as indexes into this list.
     */
    private List<CollectionBean> data;

    private MyCollectionAdapter myCollectionAdapter;

    /**
     * Both controllers are filled from DbCollectionController.getInstance. Reads and deletes go
     * through mController, and the writes after a download or a failed prepare go through
     * mCollectionController.
     */
    private DbCollectionController mController;
    private DbCollectionController mCollectionController;
    private LSOUISource lsouiSource;

    /**
     * Downloaded zips are unpacked under this cache directory, one subfolder per template (see
     * downloadFile).
     */
    private String cachePath;
    private DownloadAssetsModel picAssetsModel;

    /**
     * The row picked by the last make or uncollect click, kept so the permission and login events
     * can resume the same row later.
     */
    private CollectionBean mCurrentCollectionBean;

    private PhotoAlbumBean.DataBean mCurrentPhotoAlbumBean;

    /**
     * Adapter position of that row, including header rows, used later as an index into data.
     */
    private int mCurrentPos = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    public void initView() {
        index = 4;
        mRvCollection = rootView.findViewById(R.id.rv_collection);
        mSwitchLayout = rootView.findViewById(R.id.switchContentLayout);
        mSmartRefreshLayout = rootView.findViewById(R.id.mRefresh);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Set up here, before any click can reach downloadFile, which needs both the folder and
        // the model.
        cachePath = FileKit.getAssetsCachePath(getContext(), "/uncompress");
        picAssetsModel = new DownloadAssetsModel(getContext(), cachePath);
        lsouiSource = LSOUISource.getInstance(getContext());
        mCollectionController = DbCollectionController.getInstance(getContext());
        mSmartRefreshLayout.setEnableOverScrollBounce(true);
        mSmartRefreshLayout.setEnableOverScrollDrag(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mController = DbCollectionController.getInstance(getContext());
        // Three items per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRvCollection.setLayoutManager(layoutManager);
        ItemDecoration itemDecoration = new ItemDecoration(getContext(), 0, 5.0F, 5.0F);
        itemDecoration.setDrawBorderLeftAndRight(true);
        itemDecoration.setDrawBorderTopAndBottom(true);
        // The decoration only adds 5.0 spacing around items, including the outer edges, and draws
        // nothing.
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRvCollection.addItemDecoration(itemDecoration);
    }

    /**
     * Rebuilds the grid from the whole table each time and builds a new adapter instead of
     * updating the old one. With no rows, only the empty view is shown, and data and the old
     * adapter stay as they were.
     */
    private void queryData() {
        List<CollectionSqlBean> list = mController.searchAll();
        if (list != null && list.size() > 0) {
            mSwitchLayout.showContent();
            data = resolveBean(list);
            myCollectionAdapter = new MyCollectionAdapter(data);
            mRvCollection.setAdapter(myCollectionAdapter);
        } else {
            mSwitchLayout.showEmpty();
        }
    }

    /**
     * Turns database rows into the display list. It sorts the caller's list in place, newest
     * timestamp first, then adds a header each time the formatted day changes. The list must not
     * be empty, because the first element is read; queryData only calls it after checking the
     * size. Example: rows stamped today 10:00, today 08:00 and two days ago give [今日, row, row,
     * header for that day, row].
     */
    public static List<CollectionBean> resolveBean(List<CollectionSqlBean> list) {
        List<CollectionBean> resolveList = new ArrayList<>();
        // Newest first. The grouping below depends only on the resulting list order.
        list.sort(new Comparator<CollectionSqlBean>() {
            @Override
            public int compare(CollectionSqlBean o1, CollectionSqlBean o2) {
                return Long.compare(o2.getTimestamp(), o1.getTimestamp());
            }
        });
        CollectionSqlBean newest = list.get(0);
        // The pattern keeps only year, month and day, so two stamps on the same calendar day in
        // the device time zone format the same.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String lastDay = simpleDateFormat.format(newest.getTimestamp());
        // Only the display title becomes 今日. lastDay keeps the formatted date so the loop's
        // comparison still matches the first element.
        String title = lastDay;
        if (lastDay.equals(simpleDateFormat.format(System.currentTimeMillis()))) {
            title = "今日";
        }
        // 日期分组标题项
        resolveList.add(new CollectionBean(title, null, 0, 0, null, null, 0, 0, 0, 0, null, null, null, null, null, null,
                false, false, 0L));
        // The first row always matches lastDay, so the leading header is not repeated. Later
        // headers are added only when a row's day differs from the one before it.
        for (CollectionSqlBean sqlBean : list) {
            // Entry rows pass null as the first argument, where headers pass their day text.
            CollectionBean collectionBean = new CollectionBean(null, sqlBean.getId(),
                    sqlBean.getItemId(), sqlBean.getCategoryId(),
                    sqlBean.getTitle(), sqlBean.getDescription(), sqlBean.getVipLevel(),
                    sqlBean.getIsNew(), sqlBean.getIsDynamic(), sqlBean.getOpertype(),
                    sqlBean.getThumbUrl(), sqlBean.getSourceUrl(), sqlBean.getVideoUrl(),
                    sqlBean.getSmallVideoUrl(), sqlBean.getTemplateFileName(), sqlBean.getFilePath(),
                    sqlBean.getHasDownloaded(), sqlBean.getIsVideo(), sqlBean.getTimestamp());
            String day = simpleDateFormat.format(sqlBean.getTimestamp());
            if (!lastDay.equals(day)) {
                lastDay = day;
                resolveList.add(new CollectionBean(day, null, 0, 0, null, null, 0, 0, 0, 0, null, null, null, null, null, null,
                        false, false, 0L));
            }
            resolveList.add(collectionBean);
        }
        return resolveList;
    }

    @Override
    public void setListener() {
        mRvCollection.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions include header rows. The row and position are stored before the view
                // is checked, so both buttons update the current selection.
                mCurrentCollectionBean = (CollectionBean) adapter.getItem(position);
                mCurrentPos = position;
                if (view.getId() == R.id.iv_make) {
                    // The row's template fields are copied into a new album bean and placed in the
                    // shared LSOUISource before any gate, so the editors launched at the end of
                    // the chain read this row.
                    mCurrentPhotoAlbumBean = new PhotoAlbumBean.DataBean(false, "");
                    mCurrentPhotoAlbumBean.setSourceUrl(mCurrentCollectionBean.getSourceUrl());
                    mCurrentPhotoAlbumBean.setTemplateFileName(mCurrentCollectionBean.getTemplateFileName());
                    mCurrentPhotoAlbumBean.setFilePath(mCurrentCollectionBean.getFilePath());
                    mCurrentPhotoAlbumBean.setTitle(mCurrentCollectionBean.getTitle());
                    lsouiSource.data = mCurrentPhotoAlbumBean;
                    if (mCurrentCollectionBean != null) {
                        // Without the basic permissions, an explanation dialog is shown first, and
                        // agreeing leads to the system request in applyForPermission.
                        if (!MPermissionUtils.checkPermissions(CollectionFragment.this.getContext(), BASIC_PERMISSIONS)) {
                            ApplyPermissionDialog permissionDialog = new ApplyPermissionDialog();
                            permissionDialog.setOnAgreeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    applyForPermission(position);
                                }
                            });
                            permissionDialog.show(CollectionFragment.this.getChildFragmentManager(), "applyPermissionDialog");
                        } else {
                            applyForPermission(position);
                        }
                    }
                } else if (view.getId() == R.id.iv_collection) {
                    // Uncollecting asks for confirmation. Only the confirm button changes the list
                    // and the database.
                    SecondConfirmDialog.Builder builder = new SecondConfirmDialog.Builder()
                            .setContent(getString(R.string.str_whether_cancel_collection))
                            .setCanCancel(true)
                            .setOnCancelListener(getString(R.string.jianying_cancel), null)
                            .setOnConfirmListener(getString(R.string.jianying_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 取消收藏
                                    data.remove(position);
                                    // A day header left with no row below it goes too.
                                    if (data.get(position - 1).isHeader && (position == data.size() || data.get(position).isHeader)) {
                                        data.remove(position - 1);
                                    }
                                    // The database row is deleted by item id, using the bean
                                    // captured at click time. Then the whole adapter is redrawn.
                                    mController.delete(mCurrentCollectionBean.getItemId());
                                    myCollectionAdapter.notifyDataSetChanged();
                                    // Reached when the last row and its header have both been
                                    // removed.
                                    if (data.size() == 0) {
                                        mSwitchLayout.showEmpty();
                                    }
                                }
                            });
                    builder.showAllowingStateLoss(getChildFragmentManager());
                }
            }
        });

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The collection is only shown to logged-in users. Otherwise the empty view
                // replaces it.
                if (MyApplication.isLogin) {
                    queryData();
                } else {
                    mSwitchLayout.showEmpty();
                }
                // Called in both branches, so the refresh spinner stops even when logged out.
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Downloads the row's template through DownloadAssetsModel, with a loading dialog from prepare
     * until complete or fail. On completion, the zip at the returned file path is unpacked into
     * cachePath plus the name StringUtils derives from the template file name. That folder then
     * becomes the file path of both the album bean and the collection row.
     */
    private void downloadFile(PhotoAlbumBean.DataBean item, CollectionBean collectionBean, int position) {
        picAssetsModel.loadAssets(item, new OnLoadAssetListener<PhotoAlbumBean.DataBean>() {
            @Override
            public void onPrepare() {
                showLoading("正在下载资源");
            }

            @Override
            public void onLoadFail(Throwable e) {
                toastUtil.toastShortShow(e.getMessage());
                hideLoading();
            }

            @Override
            public void onLoadComplete(PhotoAlbumBean.DataBean dataBean) {
                hideLoading();
                // 解压模板资源文件
                try {
                    String templateName = StringUtils.getInstance(getActivity()).getUnzipName(dataBean.getTemplateFileName());
                    ZipUtils.unzipFile(dataBean.getFilePath(), cachePath + "/"
                            + templateName);
                    collectionBean.setFilePath(cachePath + "/" + templateName);
                    item.setFilePath(cachePath + "/" + templateName);
                    lsouiSource.data = item;
                    // The Gson round-trip copies the collection row into the database bean by
                    // matching field names. The stored row now carries the unzipped folder, so
                    // later makes take the direct branch.
                    String bean = new Gson().toJson(collectionBean);
                    CollectionSqlBean sqlBean = new Gson().fromJson(bean, CollectionSqlBean.class);
                    mCollectionController.insertOrReplace(sqlBean);
                    // Making continues only after a successful unzip. An IOException is printed
                    // and the flow ends there.
                    onMakingClick(collectionBean, position);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onMakingClick(CollectionBean bean, int position) {
        // Video templates go through the AE module. Others open EditGifActivity, which reads the
        // data already placed in LSOUISource.
        if (bean.getIsVideo()) {
            //动态
            parseAeModuleAndPreview(FileKit.getFiles(bean.getFilePath()), position);
        } else {
            SelectPicUtils.launchActivity(getActivity(), false, EditGifActivity.class);
        }

    }

    /**
     * Builds the Assets for the AE module from the file names in the unzipped folder. A first pass
     * records which marker files exist and fills a generic mapping. Files with data.json use the
     * foreground/background naming, files with template_data use template_* naming, and any other
     * folder keeps the generic mapping. When colour and mask arrive as one template_video,
     * cropVideo splits it into template_color and template_mask halves before the module is built.
     */
    private void parseAeModuleAndPreview(List<String> filesPath, int position) {
        boolean isTemplateData = false;
        boolean isData = false;
        String videoPath = null;
        Assets asset = new Assets();
        // Starts true and is cleared when any file name contains template_color, so true means no
        // separate colour video exists in the folder.
        boolean isTemplateColor = true;
        for (int i = 0; i < filesPath.size(); i++) {
            if (filesPath.get(i).contains("template_data")) {
                isTemplateData = true;
            }
            if (filesPath.get(i).contains("data.json")) {
                isData = true;
            }
            if (filesPath.get(i).contains("template_video")) {
                videoPath = filesPath.get(i);
            }
            if (filesPath.get(i).contains("template_color")) {
                isTemplateColor = false;
            }
            // The else-if order gives ae.json priority over color, then mask, then bg. A name like
            // template_color.mp4 contains color, so it lands in the colour slot here.
            if (filesPath.get(i).contains("ae.json")) {
                asset.setJsonUrl(filesPath.get(i));
            } else if (filesPath.get(i).contains("color")) {
                asset.setColorUrl(filesPath.get(i));
            } else if (filesPath.get(i).contains("mask")) {
                asset.setMaskUrl(filesPath.get(i));
            } else if (filesPath.get(i).contains("bg")) {
                asset.setBgUrl(filesPath.get(i));
            }
        }

        // The data.json naming takes priority over the template_data naming whenever both markers
        // appear.
        if (isData) {
            if (!TextUtils.isEmpty(videoPath)) {
                cropVideo(videoPath, position);
            } else {
                // Each field is only overwritten when a matching name is found, so values from the
                // first pass stay where this loop finds nothing.
                for (int i = 0; i < filesPath.size(); i++) {
                    if (filesPath.get(i).contains("data.json")) {
                        asset.setJsonUrl(filesPath.get(i));
                    } else if (filesPath.get(i).contains("foreground_rgb")) {
                        asset.setColorUrl(filesPath.get(i));
                    } else if (filesPath.get(i).contains("foreground_a")) {
                        asset.setMaskUrl(filesPath.get(i));
                    } else if (filesPath.get(i).contains("background")) {
                        asset.setBgUrl(filesPath.get(i));
                    } else if (filesPath.get(i).contains("template_music")) {
                        asset.setMp3Url(filesPath.get(i));
                    }
                }
                hideLoading();
                setVideoModule(asset, position);
            }
        } else {
            if (isTemplateData) {
                if (isTemplateColor) {
                    // No template_color file exists yet, so the combined video is split, and
                    // cropVideo continues to setVideoModule itself.
                    cropVideo(videoPath, position);
                } else {
                    for (int i = 0; i < filesPath.size(); i++) {
                        if (filesPath.get(i).contains("template_data")) {
                            asset.setJsonUrl(filesPath.get(i));
                        } else if (filesPath.get(i).contains("template_color")) {
                            asset.setColorUrl(filesPath.get(i));
                        } else if (filesPath.get(i).contains("template_mask")) {
                            asset.setMaskUrl(filesPath.get(i));
                        } else if (filesPath.get(i).contains("bg")) {
                            asset.setBgUrl(filesPath.get(i));
                        } else if (filesPath.get(i).contains("template_music")) {
                            asset.setMp3Url(filesPath.get(i));
                        }
                    }
                    hideLoading();
                    setVideoModule(asset, position);
                }
            } else {
                // Neither marker file is present, so the generic first-pass mapping is used as it
                // stands.
                hideLoading();
                setVideoModule(asset, position);
            }
        }
    }

    /**
     * Called when the AE JSON fails to prepare. It deletes the colour, mask and background files
     * on the io scheduler, then marks the list row as not downloaded on the main thread and drops
     * its stored file path, so the next make downloads the template again. Colour
     * and mask are deleted only as a pair, and only when both are non-empty and not the literal
     * text null.
     */
    private void aeAssetError(Assets asset, int position) {
        // Observable.just(1) emits once, so the delete body runs a single time on the io
        // scheduler, and onComplete follows on the main thread.
        Observable.just(1).observeOn(Schedulers.io()).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (asset.getColorUrl() != null && !asset.getColorUrl().isEmpty()
                        && asset.getMaskUrl() != null && !asset.getMaskUrl().isEmpty()
                        && !"null".equalsIgnoreCase(asset.getColorUrl()) && !"null".equalsIgnoreCase(asset.getMaskUrl())) {
                    StringUtils.getInstance(getActivity()).generateFileName(asset.getColorUrl());
                    StringUtils.getInstance(getActivity()).generateFileName(asset.getMaskUrl());
                    FileUtil.deleteFile(asset.getColorUrl());
                    FileUtil.deleteFile(asset.getMaskUrl());
                }

                if (asset.getBgUrl() != null && !asset.getBgUrl().isEmpty() && !"null".equalsIgnoreCase(asset.getBgUrl())) {
                    StringUtils.getInstance(getActivity()).generateFileName(asset.getBgUrl());
                    FileUtil.deleteFile(asset.getBgUrl());
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer integer) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // 更新列表中动态底片
                data.get(position).setHasDownloaded(false);
                data.get(position).setFilePath(null);
                mCollectionController.insertOrReplace(new Gson().fromJson(new Gson().toJson(data.get(position)), CollectionSqlBean.class));
            }
        });
    }

    /**
     * Splits a side-by-side template_video into two files inside the row's folder. The left half
     * becomes template_color.mp4, and only after that copy succeeds is the right half cropped into
     * template_mask.mp4. Example: a 1440x1280 video gives two 720x1280 crops, starting at x 0 and
     * at x 720. Once both files exist, the folder is rescanned and the module is built.
     */
    public void cropVideo(String path, int position) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        int videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            final VideoOneDo2 v = new VideoOneDo2(getActivity(), path);
            v.setCropRect(0, 0, videoWidth / 2, videoHeight);
            v.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String completedUrl) {
                    Log.e("completedUrl", completedUrl);
                    // The output is copied into the row's unzipped folder under a fixed name, so a
                    // later rescan finds it by the template_color marker.
                    String colorPath = data.get(position).getFilePath() + "/template_color.mp4";
                    File fromFile = new File(completedUrl);
                    File toFile = new File(colorPath);
                    if (FileKit.copyFile(fromFile, toFile)) {
                        try {
                            final VideoOneDo2 v = new VideoOneDo2(getActivity(), path);
                            v.setCropRect(videoWidth / 2, 0, videoWidth / 2, videoHeight);
                            v.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                                @Override
                                public void onLanSongSDKCompleted(String completedUrl) {
                                    Log.e("completedUrl", completedUrl);
                                    String maskPath = data.get(position).getFilePath() + "/template_mask.mp4";
                                    File fromFile = new File(completedUrl);
                                    File toFile = new File(maskPath);
                                    if (FileKit.copyFile(fromFile, toFile)) {
                                        hideLoading();
                                        Assets asset = new Assets();
                                        // The folder is read again so the new colour and mask
                                        // files join the template_data, bg and music files in one
                                        // Assets.
                                        List<String> filesPath = FileKit.getFiles(data.get(position).getFilePath());
                                        for (int i = 0; i < filesPath.size(); i++) {
                                            if (filesPath.get(i).contains("template_data")) {
                                                asset.setJsonUrl(filesPath.get(i));
                                            } else if (filesPath.get(i).contains("template_color")) {
                                                asset.setColorUrl(filesPath.get(i));
                                            } else if (filesPath.get(i).contains("template_mask")) {
                                                asset.setMaskUrl(filesPath.get(i));
                                            } else if (filesPath.get(i).contains("bg")) {
                                                asset.setBgUrl(filesPath.get(i));
                                            } else if (filesPath.get(i).contains("template_music")) {
                                                asset.setMp3Url(filesPath.get(i));
                                            }
                                        }
                                        setVideoModule(asset, position);
                                    }
                                }
                            });
                            // A failure in the second crop hides the loading dialog and shows the
                            // failure toast. No module is built.
                            v.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                                @Override
                                public void onLanSongSDKError(int what) {
                                    hideLoading();
                                    toastUtil.toastShortShow("下载失败");
                                }
                            });
                            v.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // A failure in the first crop ends the flow the same way, before the mask crop starts.
            v.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int what) {
                    hideLoading();
                    toastUtil.toastShortShow("下载失败");
                }
            });
            v.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the single AE module held by LSOUISource: any previous one is released first, then
     * a new one is built from the JSON path and prepared asynchronously. On success, the colour
     * and mask pair, the background video and the music are attached when present, then
     * AEEditMediaActivity opens and reads the module from LSOUISource. A failed prepare goes to
     * aeAssetError.
     */
    private void setVideoModule(Assets asset, int position) {
        if (lsouiSource.mLsoAexModule != null) {
            lsouiSource.mLsoAexModule.release();
            lsouiSource.mLsoAexModule = null;
        }
        lsouiSource.mLsoAexModule = new LSOAexModule(asset.getJsonUrl());
        lsouiSource.mLsoAexModule.prepareAsync(getActivity(), new OnAexJsonPrepareListener() {
            @Override
            public void onPrepared(boolean isOk, String info) {
                if (isOk) {
                    try {
                        // The single & evaluates every operand. Null is still handled, because
                        // TextUtils.isEmpty accepts null and "null".equalsIgnoreCase(null) returns
                        // false. Colour and mask are attached only as a pair.
                        if (!TextUtils.isEmpty(asset.getColorUrl())
                                & !TextUtils.isEmpty(asset.getMaskUrl())
                                & !"null".equalsIgnoreCase(asset.getColorUrl())
                                & !"null".equalsIgnoreCase(asset.getMaskUrl())) {
                            lsouiSource.mLsoAexModule.setMvVideo(asset.getColorUrl(), asset.getMaskUrl());
                        }

                        if (!TextUtils.isEmpty(asset.getBgUrl())
                                & !"null".equalsIgnoreCase(asset.getBgUrl())) {
                            lsouiSource.mLsoAexModule.setBackGroundVideo(asset.getBgUrl());
                        }

                        if (!TextUtils.isEmpty(asset.getMp3Url()) & !"null".equalsIgnoreCase(asset.getMp3Url())) {
                            lsouiSource.mLsoAexModule.addAudioPath(asset.getMp3Url());
                        }
                        SelectPicUtils.launchActivity(getActivity(), true, AEEditMediaActivity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while attaching media stops the editor from opening and
                        // only shows a toast.
                        ToastUtil.toastShortShow(getActivity(), " 资源异常,请重新下载...");
                    }
                } else {
                    aeAssetError(asset, position);
                }
            }
        });
    }

    /**
     * After a login, resumes the pending make: the last clicked row is downloaded if it has no
     * folder yet, otherwise made directly. Nothing happens if no row has been clicked. Logging out
     * swaps to the empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage event) {
        switch (event.getCode()) {
            case LOGIN_SUCCESS: {
                if (mCurrentCollectionBean != null) {
                    if (TextUtils.isEmpty(mCurrentCollectionBean.getFilePath())) {
                        downloadFile(mCurrentPhotoAlbumBean, mCurrentCollectionBean, mCurrentPos);
                    } else {
                        onMakingClick(mCurrentCollectionBean, mCurrentPos);
                    }
                    mSwitchLayout.showContent();
                }
            }
            break;
            case LOGOUT: {
                mSwitchLayout.showEmpty();
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventPermissionSuccess event) {
        if (!MyApplication.isLogin) {
            FufeiCommonLoginActivity.Companion.launchActivity(getActivity());
        } else {
            if (TextUtils.isEmpty(mCurrentCollectionBean.getFilePath())) {
                downloadFile(mCurrentPhotoAlbumBean, mCurrentCollectionBean, mCurrentPos);
            } else {
                onMakingClick(mCurrentCollectionBean, mCurrentPos);
            }
        }
    }

    /**
     * Asks for BASIC_PERMISSIONS with request code 1. The position passed in comes from the same
     * click that set mCurrentPos. When the user is not logged in, the login screen opens, and the
     * LOGIN_SUCCESS event continues the chain from there.
     */
    private void applyForPermission(int position) {
        MPermissionUtils.requestPermissionsResult(getActivity(), 1, BASIC_PERMISSIONS, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!MyApplication.isLogin) {
                    FufeiCommonLoginActivity.Companion.launchActivity(getActivity());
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
                // A denial only logs. The chain stops and the row stays selected.
                Log.e("denied", "");
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mController != null) {
                if (MyApplication.isLogin) {
                    queryData();
                }else{
                    mSwitchLayout.showEmpty();
                }
            }
        }
    }
}
