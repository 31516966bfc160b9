/*
 * Shows the picked photo, fetches a list of skies and asks a segmentation request for the photo
 * without its sky; initView starts all three steps. The cut-out arrives as Base64 text and is
 * written to a PNG whose path is kept in foregroundPath. A tap on a sky puts that sky in the sky
 * view and the cut-out in the photo view; the first entry, or any tap before the cut-out exists,
 * restores the original photo. Saving renders the shared frame, so sky and foreground are stored
 * as one PNG, recorded in the album database and previewed.
 */
package com.jk.photoAlbum.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.adapter.SkyBackgroundAdapter;
import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.bean.SkyBgListBean;
import com.bridatix.common.bean.UploadSkyBgBean;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.MD5Tools;
import com.bridatix.common.util.PosterPictureKit;
import com.bridatix.common.view.MyToolbar;
import com.bridatix.common.view.RoundCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the sky of the picked photo: api/image-process/b/skySeg cuts the sky out, and the sky
 * chosen from api/sky_bg/get_list2 shows through behind it. Entry 0 is the untouched photo.
 */
public class SkyBackgroundActivity extends BaseActivity {
    /**
     * Holds both the sky view and the photo view; saving draws this frame.
     */
    private FrameLayout mFlRootView;
    private RoundCornerImageView mImage;
    /**
     * Sky layer; cleared whenever the untouched photo is shown.
     */
    private ImageView mIvSky;
    private RecyclerView mRvSky;
    /**
     * File path of the picked photo; the segmentation request encodes it and the first entry
     * reloads it.
     */
    private String path;
    /**
     * The photo without its sky, null until skySeg has answered.
     */
    private String foregroundPath;
    private DbFileMediaController dbFileMediaController;

    /**
     * The extra key must match the one getIntentData reads.
     */
    public static void launchActivity(Context context, String path) {
        Intent intent = new Intent(context, SkyBackgroundActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    public SkyBackgroundActivity() {
        super(R.layout.activity_sky_background);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        path = getIntent().getStringExtra("path");
    }

    @Override
    public void initView() {
        super.initView();
        isCanScreenRecording = false;
        isBack = false;
        mFlRootView = findViewById(R.id.fl_root_view);
        mImage = findViewById(R.id.image);
        mIvSky = findViewById(R.id.iv_sky);
        mRvSky = findViewById(R.id.recyclerView);
        setToolbarUp((MyToolbar) findViewById(R.id.toolbar), getString(R.string.str_sky_background));
        dbFileMediaController = DbFileMediaController.getInstance(this);
        // The original photo shows first and comes back whenever no sky can be applied.
        Glide.with(this).load(path).into(mImage);
        mRvSky.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        initListener();
        // The list and cut-out requests run side by side; only the cut-out shows the loading
        // indicator, so the list may arrive after it is hidden.
        loadSkyList();
        segmentSky();
    }

    private void loadSkyList() {
        Cb_NetApi.getSkyBgList(okHttpApi, 1, new NetWorkListener<BaseBean<SkyBgListBean>>() {
            @Override
            public void onSucc(BaseBean<SkyBgListBean> bean) {
                // Entry 0 has no icon: the adapter shows it as "no effect", checked at first.
                List<SkyBgListBean.BgListDTO> list = new ArrayList<>();
                SkyBgListBean.BgListDTO none = new SkyBgListBean.BgListDTO();
                none.setIcon("");
                none.setChecked(true);
                list.add(none);
                // A missing data object or list still leaves the single sky-less entry, so the
                // screen works without skies.
                if (bean.getData() != null && bean.getData().getBgList() != null) {
                    list.addAll(bean.getData().getBgList());
                }
                // The tap handler reads this same list back through adapter.getData().
                mRvSky.setAdapter(new SkyBackgroundAdapter(list));
            }

            @Override
            public void onNetError(Throwable e) {
                toastUtil.toastShortShow(e.getMessage());
            }

            @Override
            public void onFail(BaseBean<SkyBgListBean> bean) {
                if (null != bean && null != bean.getMsg()) {
                    toastUtil.toastShortShow(bean.getMsg());
                }
            }
        });
    }

    private void segmentSky() {
        showLoading("图片准备中");
        // The photo is sent as Base64 text, not as a file.
        Cb_NetApi.skySeg(okHttpApi, MD5Tools.imageToBase64(path), new NetWorkListener<BaseBean<UploadSkyBgBean>>() {
            @Override
            public void onSucc(BaseBean<UploadSkyBgBean> bean) {
                hideLoading();
                // No data leaves foregroundPath null, so every tap keeps showing the original
                // photo.
                if (bean.getData() == null) return;
                // The cut-out is written to a new PNG named after the current millisecond in the
                // generated-image cache folder.
                File file = FileKit.base64ToFile(getApplicationContext(), bean.getData().getImageBase64(),
                        FileKit.getAssetsCachePath(getApplicationContext(), "/generateImage")
                                + File.separator + System.currentTimeMillis() + ".png");
                // If the file cannot be written the path stays null and the same fallback applies.
                if (file != null) {
                    foregroundPath = file.getPath();
                }
            }

            @Override
            public void onNetError(Throwable e) {
                hideLoading();
                toastUtil.toastShortShow(e.getMessage());
            }

            @Override
            public void onFail(BaseBean<UploadSkyBgBean> bean) {
                hideLoading();
                if (null != bean && null != bean.getMsg()) {
                    toastUtil.toastShortShow(bean.getMsg());
                }
            }
        });
    }

    private void initListener() {
        mRvSky.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's own list is changed in place so the checked flags match what is
                // redrawn.
                List<SkyBgListBean.BgListDTO> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    // Only the tapped entry stays checked; all others are unchecked.
                    data.get(i).setChecked(i == position);
                }
                adapter.notifyDataSetChanged();
                String icon = data.get(position).getIcon();
                // Without a cut-out photo a new sky could not show, so the photo stays as it is.
                if (TextUtils.isEmpty(icon) || foregroundPath == null) {
                    Glide.with(SkyBackgroundActivity.this).clear(mIvSky);
                    // Reloading the original undoes an earlier cut-out: choosing a sky and then
                    // the first entry shows the untouched photo again.
                    Glide.with(SkyBackgroundActivity.this).load(path).into(mImage);
                } else {
                    // Sky and cut-out change together, so the original photo never hides a newly
                    // chosen sky.
                    Glide.with(SkyBackgroundActivity.this).load(icon).into(mIvSky);
                    Glide.with(SkyBackgroundActivity.this).load(foregroundPath).into(mImage);
                }
            }
        });

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sky and the photo over it are captured together.
                Bitmap bitmap = PosterPictureKit.getInstance(getApplicationContext()).createBitmap(mFlRootView);
                // The file is named after the current millisecond, so each save writes a new PNG.
                File bitmapFile = PosterPictureKit.getInstance(getApplicationContext()).saveBitmapFile(bitmap, FileKit.getAssetsCachePath(getApplicationContext(), "/generateImage") + File.separator + System.currentTimeMillis() + ".png", true);
                // A null file or empty path stops here with a toast: no record and no preview.
                if ((bitmapFile == null) || (TextUtils.isEmpty(bitmapFile.getPath()))) {
                    toastUtil.toastShortShow("保存失败，请重试");
                    return;
                }
                // The record carries the saved path, the sky title and the current time.
                dbFileMediaController.insert(new PhotoAlbumSqlBean(null, bitmapFile.getPath(), getString(R.string.str_sky_background), System.currentTimeMillis(), 1, null));
                MediaMakeFinishPreviewActivity.launchActivity(SkyBackgroundActivity.this, false, bitmapFile.getPath());
            }
        });
    }
}
