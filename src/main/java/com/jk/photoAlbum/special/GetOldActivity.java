/*
 * Shows a photo with a four-step age picker and swaps in aged versions of the same face generated
 * by a server request. The launch intent carries the image path and a sex flag. initView builds
 * four entries: entry 0 is the untouched photo, and entries 1 to 3 map through the age table to
 * 50, 60 and 70. It then requests entry 1 straight away. Picking an entry by tap or seekbar either
 * redisplays its cached result URL, or opens the advert dialog and uploads the photo; the request
 * and advert callbacks share two flags so the dialog closes only when both sides are done. Save
 * captures the image view to a PNG, records it in the local media database and opens the preview
 * screen.
 */
package com.jk.photoAlbum.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.adapter.GetOldAdapter;
import com.braredor.wechat.adbaselib.advert.LoadAdvert;
import com.braredor.wechat.adbaselib.listener.FullAdInterface;
import com.bridatix.common.BaseApplication;
import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.FaceCartoonPicBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.bean.SpecialBean;
import com.bridatix.common.dialog.MakeMediaWithAdvertDialog;
import com.bridatix.common.dialog.SpecialMakingDialog;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.seekbar.SignSeekBar;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.MD5Tools;
import com.bridatix.common.util.PosterPictureKit;
import com.bridatix.common.view.ItemDecoration;
import com.bridatix.common.view.MyToolbar;
import com.bridatix.common.view.RoundCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetOldActivity extends BaseActivity {
    private MyToolbar mToolbar;
    private RoundCornerImageView mImage;
    private RecyclerView mRvSelected;
    /**
     * Four entries in age order; each item's transfromUrl doubles as the cache of its generated
     * result, and an empty one means not yet generated.
     */
    private List<SpecialBean> list = new ArrayList<SpecialBean>();
    private GetOldAdapter mAdapter;
    private SignSeekBar mSeekbar;
    private String path;
    private int sex;
    /**
     * Indexed by list position, which the seekbar range 0..3 and the four-entry list keep aligned;
     * entry 0 starts with the photo path as its URL, so its 0 normally isn't sent.
     */
    private int[] age = new int[]{0, 50, 60, 70};
    private AppCompatTextView mTvcancel;
    private AppCompatTextView mTvSave;
    private DbFileMediaController dbFileMediaController;
    /**
     * Only assigned in showSpecialDialog; the request callbacks check it for null before
     * dismissing.
     */
    private SpecialMakingDialog specialMakingDialog;

    /**
     * The path is both loaded by Glide and uploaded as a File, so it must name a readable local
     * file; sex 0 selects the male thumbnails and any other value the female ones.
     */
    public static void launchActivity(Context context, String path, int sex) {
        Intent intent = new Intent(context, GetOldActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    public GetOldActivity() {
        super(R.layout.activity_get_old);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        path = getIntent().getStringExtra("path");
        // Defaults to 0, so a missing extra behaves as the male set.
        sex = getIntent().getIntExtra("sex", 0);
    }

    @Override
    public void initView() {
        super.initView();
        // isCanScreenRecording and isBack are inherited switches, turned off for this screen.
        isCanScreenRecording = false;
        isBack = false;
        // Must run before initData and initListener, since both use the views it assigns.
        findViewId();
        initData();
        initListener();
    }

    private void findViewId() {
        mToolbar = findViewById(R.id.toolbar);
        mImage = findViewById(R.id.image);
        mRvSelected = findViewById(R.id.recyclerView);
        mSeekbar = findViewById(R.id.custom_seekbar);
        mTvcancel = findViewById(R.id.tv_cancel);
        mTvSave = findViewById(R.id.tv_save);
        // mIvWaterMark and mCheckBox are inherited fields; the checkbox state is later handed to
        // the advert dialog.
        mIvWaterMark = findViewById(R.id.iv_watermark);
        mCheckBox = findViewById(R.id.checkbox);

        setToolbarUp(mToolbar, getString(R.string.str_get_old));
    }

    private void initData() {
        dbFileMediaController = DbFileMediaController.getInstance(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRvSelected.setLayoutManager(gridLayoutManager);
        ItemDecoration itemDecoration = new ItemDecoration(this, 0, 5.0F, 5.0F);
        itemDecoration.setDrawBorderLeftAndRight(true);
        itemDecoration.setDrawBorderTopAndBottom(false);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRvSelected.addItemDecoration(itemDecoration);
        Glide.with(this).load(path).into(mImage);
        SignSeekBar.ConfigBuilder configBuilder = mSeekbar.getConfigBuilder();
        // Range 0..3 matches the four list entries, so a seekbar value is used directly as a list
        // index and as an index into age.
        configBuilder.min(0)
                .max(3)
                .progress(0)
                .build();
        int[] manRes = new int[]{R.mipmap.ic_get_old_man_one, R.mipmap.ic_get_old_man_two,
                R.mipmap.ic_get_old_man_three};
        int[] womanRes = new int[]{R.mipmap.ic_get_old_woman_one, R.mipmap.ic_get_old_woman_two,
                R.mipmap.ic_get_old_woman_three};
        // Entry 0 holds the original photo as both thumbnail and result URL, so selecting it just
        // reloads the source; entries 1 to 3 take manRes or womanRes at i-1 and a null URL.
        for (int i = 0; i < 4; i++) {
            SpecialBean specialBean = new SpecialBean();
            if (i == 0) {
                specialBean.setNormalPath(path);
                specialBean.setTransfromUrl(path);
                specialBean.setTransfrom(true);
            } else {
                if (sex == 0)
                    specialBean.setNormalPath(manRes[i - 1]);
                else
                    specialBean.setNormalPath(womanRes[i - 1]);
                specialBean.setTransfromUrl(null);
                specialBean.setTransfrom(false);
            }

            list.add(specialBean);
        }
        mAdapter = new GetOldAdapter(list);

        mRvSelected.setAdapter(mAdapter);

        // Starts generation for the 50 step as soon as the screen opens, with the advert dialog
        // over it.
        initAddAdvert(list.get(1), 1);
    }

    private void initListener() {

        mRvSelected.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SpecialBean item = (SpecialBean) adapter.getItem(position);
                if (null != item) {
                    // With no cached URL the advert and request are started; otherwise the cached
                    // result is shown and the seekbar moved to match, with no new request.
                    if (TextUtils.isEmpty(item.getTransfromUrl())) {
                        initAddAdvert(item, position);
                    } else {
                        mSeekbar.setProgress(position);
                        Glide.with(GetOldActivity.this).load(item.getTransfromUrl())
                                .into(mImage);
                    }
                }
            }
        });

        mSeekbar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat,
                                          boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat,
                                             boolean fromUser) {
                // Fires when the seekbar settles; progress is the list index, e.g. progress 3
                // selects the entry sent as Age 70.
                currentPostion = progress;
                SpecialBean specialBean = list.get(progress);
                if (TextUtils.isEmpty(specialBean.getTransfromUrl())) {
                    initAddAdvert(specialBean, progress);
                } else {
                    Glide.with(GetOldActivity.this).load(specialBean.getTransfromUrl())
                            .into(mImage);
                }
            }
        });

        mTvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures what the image view currently draws, so the saved picture is whichever
                // age step is on screen.
                Bitmap bitmap = PosterPictureKit.getInstance(getApplicationContext()).createBitmap(mImage);
                // Named by the current millisecond time with .png under the generateImage cache
                // folder, so successive saves get distinct names.
                File bitmapFile = PosterPictureKit.getInstance(getApplicationContext()).saveBitmapFile(bitmap, FileKit.getAssetsCachePath(getApplicationContext(), "/generateImage") + File.separator + System.currentTimeMillis() + ".png", true);
                // A null file or empty path shows a failure toast and returns before anything is
                // recorded.
                if ((bitmapFile == null) || (TextUtils.isEmpty(bitmapFile.getPath()))) {
                    toastUtil.toastShortShow("保存失败，请重试");
                    return;
                }
                // The row holds the saved path, this effect's title and the save time, and is
                // inserted before the preview opens.
                PhotoAlbumSqlBean sqlBean = new PhotoAlbumSqlBean(null, bitmapFile.getPath(), getString(R.string.str_get_old), System.currentTimeMillis(), 1, null);
                dbFileMediaController.insert(sqlBean);
                MediaMakeFinishPreviewActivity.launchActivity(GetOldActivity.this, false, bitmapFile.getPath());
            }
        });
    }

    /**
     * Another way to start generation, showing the making dialog with the source photo instead of
     * the advert dialog; the request callbacks dismiss it however the request ends.
     */
    public void showSpecialDialog(SpecialBean specialBean, int position) {
        specialMakingDialog = new SpecialMakingDialog();
        specialMakingDialog.setImageUrl(path);
        specialMakingDialog.show(getSupportFragmentManager(), "");

        transformImage(specialBean, position);
    }

    public void transformImage(SpecialBean item, int position) {
        // Reset first so advert callbacks that arrive before this request ends leave the dialog
        // open.
        isUploadPicSucc = false;
        JsonObject jsonObject = new JsonObject();
        // One-element JSON array of the age for this position, e.g. position 2 serialises as
        // [{"Age":60}].
        jsonObject.addProperty("Age", age[position]);
        List<JsonObject> options = new ArrayList<JsonObject>();
        options.add(jsonObject);
        // The sign is an MD5 over the MD5 of the path joined with the API key string; it travels
        // with the options and the photo file.
        String md5String = MD5Tools.getMD5Three(path);
        String apiKey = md5String + "YOUR_API_SECRET";
        String sign = MD5Tools.getMD5(apiKey);
        String jsonString = new Gson().toJson(options);

        Cb_NetApi.changeAge(okHttpApi, sign, jsonString, new File(path), new NetWorkListener<BaseBean<FaceCartoonPicBean>>() {
            @Override
            public void onSucc(BaseBean<FaceCartoonPicBean> bean) {
                // A null response is routed through onFail with null, which closes the dialogs but
                // shows no toast.
                if (null == bean) {
                    onFail(null);
                    return;
                }
                // On success the result is shown, cached on the item so later selections skip the
                // request, and only that adapter cell is refreshed.
                Glide.with(GetOldActivity.this).load(bean.getData().getResultUrl()).into(mImage);
                item.setTransfrom(true);
                item.setTransfromUrl(bean.getData().getResultUrl());
                mAdapter.notifyItemChanged(position);
                mSeekbar.setProgress(position);
                // Marks the request finished; the advert dialog closes here only if the advert
                // side already finished, otherwise the advert callback closes it.
                isUploadPicSucc = true;
                if (specialMakingDialog != null) {
                    specialMakingDialog.dismissAllowingStateLoss();
                }
                if (null != makeMediaWithAdvertDialog && isAdvertFinish) {
                    makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                    makeMediaWithAdvertDialog = null;
                }
            }

            @Override
            public void onNetError(Throwable e) {
                // Network errors also count as finished so the advert dialog isn't left waiting;
                // the error message is then toasted.
                isUploadPicSucc = true;
                if (specialMakingDialog != null) {
                    specialMakingDialog.dismissAllowingStateLoss();
                }
                if (null != makeMediaWithAdvertDialog && isAdvertFinish) {
                    makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                    makeMediaWithAdvertDialog = null;
                }
                toastUtil.toastShortShow(e.getMessage());
            }

            @Override
            public void onFail(BaseBean<FaceCartoonPicBean> bean) {
                // A server failure likewise releases the dialogs, and a toast appears only when
                // the response carries a message.
                isUploadPicSucc = true;
                if (specialMakingDialog != null) {
                    specialMakingDialog.dismissAllowingStateLoss();
                }
                if (null != makeMediaWithAdvertDialog && isAdvertFinish) {
                    makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                    makeMediaWithAdvertDialog = null;
                }
                if (null != bean && null != bean.getMsg()) {
                    toastUtil.toastShortShow(bean.getMsg());
                }
            }
        });

    }

    ///////////////////////////// 添加广告控制////////////////////////////////////////
    private MakeMediaWithAdvertDialog makeMediaWithAdvertDialog;
    /**
     * True once the current request has ended, whether it succeeded or not; read by the advert
     * callbacks.
     */
    private boolean isUploadPicSucc = false;
    /**
     * True once the advert has closed or failed, or was skipped for a VIP user.
     */
    private boolean isAdvertFinish = false;
    private int currentPostion = 0;

    /**
     * The request starts right after the dialog is shown; whichever of the request or the advert
     * ends second dismisses the dialog and clears the reference.
     */
    public void initAddAdvert(SpecialBean specialBean, int position) {
        isAdvertFinish = false;
        makeMediaWithAdvertDialog = new MakeMediaWithAdvertDialog("变老特效", path, 2,
                mCheckBox.isChecked());
        makeMediaWithAdvertDialog.show(getSupportFragmentManager(), "");
        transformImage(specialBean, position);
        makeMediaWithAdvertDialog.setListener(new MakeMediaWithAdvertDialog.OnViewLoadFinishListener() {
            @Override
            public void onFinish(LoadAdvert advert, View view) {
                // VIP users skip the advert: that side is marked finished at once, and the dialog
                // closes now if the request already ended.
                if (BaseApplication.isVip) {
                    isAdvertFinish = true;
                    if (isUploadPicSucc && null != makeMediaWithAdvertDialog) {
                        makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                        makeMediaWithAdvertDialog = null;
                    }
                    return;
                }
                advert.setFullAdInterface(new FullAdInterface() {
                    @Override
                    public void onADComplete() {
                    }

                    @Override
                    public void onFaile() {
                        // A failed advert hides its view and counts as finished, closing the
                        // dialog only if the request is also done.
                        Log.e("onFaile", "广告失败");
                        view.setVisibility(View.GONE);
                        isAdvertFinish = true;
                        if (isUploadPicSucc && null != makeMediaWithAdvertDialog) {
                            makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                            makeMediaWithAdvertDialog = null;
                        }
                    }

                    @Override
                    public void onADClosed() {
                        // Closing the advert dismisses the dialog without checking
                        // isUploadPicSucc, so the request callbacks then find the field null and
                        // skip their own dismiss.
                        isAdvertFinish = true;
                        view.setVisibility(View.GONE);
                        if (null != makeMediaWithAdvertDialog) {
                            makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                            makeMediaWithAdvertDialog = null;
                        }
                    }

                    @Override
                    public void onVideoReady() {

                    }
                });
            }
        });
    }
}
