/*
 * Shows the picked photo, sends it to an effect request while a making dialog with an ad is on
 * screen, and replaces the shown photo with the returned picture. initView finds the views, hooks
 * the save button and then calls initAddAdvert, which shows the dialog and starts the request at
 * once. Two flags, one for the request and one for the ad, decide when the dialog closes, so the
 * user waits for whichever takes longer. titleRes, makingTitle and request are the hooks
 * SwapGenderActivity overrides; signing, the dialog and saving stay here.
 */
package com.jk.photoAlbum.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.jk.photoAlbum.R;
import com.braredor.wechat.adbaselib.advert.LoadAdvert;
import com.braredor.wechat.adbaselib.listener.FullAdInterface;
import com.bridatix.common.BaseApplication;
import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.FaceCartoonPicBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.dialog.MakeMediaWithAdvertDialog;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.MD5Tools;
import com.bridatix.common.util.PosterPictureKit;
import com.bridatix.common.view.MyToolbar;
import com.bridatix.common.view.RoundCornerImageView;

import java.io.File;

/**
 * Turns the picked photo into a comic drawing (api/qc/ft/face-cartoon-pic) and saves the shown
 * result as a work. SwapGenderActivity is the same screen over another request.
 */
public class FaceCartoonActivity extends BaseActivity {
    private RoundCornerImageView mImage;
    /**
     * Protected so that an overriding request can send the same photo file.
     */
    protected String path;
    private DbFileMediaController dbFileMediaController;

    public static void launchActivity(Context context, String path) {
        Intent intent = new Intent(context, FaceCartoonActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    public FaceCartoonActivity() {
        super(R.layout.activity_face_cartoon);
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
        mImage = findViewById(R.id.image);
        // These fields come from BaseActivity; initAddAdvert hands the checkbox state on to the
        // making dialog.
        mIvWaterMark = findViewById(R.id.iv_watermark);
        mCheckBox = findViewById(R.id.checkbox);
        // The same overridable title also labels the saved record in save.
        setToolbarUp((MyToolbar) findViewById(R.id.toolbar), getString(titleRes()));
        dbFileMediaController = DbFileMediaController.getInstance(this);
        Glide.with(this).load(path).into(mImage);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Called last, so every view the dialog and the request need has already been found.
        initAddAdvert();
    }

    /**
     * Saves what mImage shows, the result once it has arrived.
     */
    private void save() {
        Bitmap bitmap = PosterPictureKit.getInstance(getApplicationContext()).createBitmap(mImage);
        // Each save gets a file named after the current millisecond and a new album record; saving
        // twice gives two works.
        File bitmapFile = PosterPictureKit.getInstance(getApplicationContext()).saveBitmapFile(bitmap, FileKit.getAssetsCachePath(getApplicationContext(), "/generateImage") + File.separator + System.currentTimeMillis() + ".png", true);
        // A null file or empty path ends the save with a toast and no record.
        if ((bitmapFile == null) || (TextUtils.isEmpty(bitmapFile.getPath()))) {
            toastUtil.toastShortShow("保存失败，请重试");
            return;
        }
        dbFileMediaController.insert(new PhotoAlbumSqlBean(null, bitmapFile.getPath(), getString(titleRes()), System.currentTimeMillis(), 1, null));
        MediaMakeFinishPreviewActivity.launchActivity(this, false, bitmapFile.getPath());
    }

    private void transformImage() {
        // Reset before the request so an ad that ends first does not close the dialog early.
        isUploadPicSucc = false;
        // Signed like the other face effects: MD5 of the photo's MD5 followed by the secret.
        String sign = MD5Tools.getMD5(MD5Tools.getMD5Three(path) + "YOUR_API_SECRET");
        // Going through the overridable request lets this one listener handle the cartoon and the
        // gender result alike.
        request(sign, new NetWorkListener<BaseBean<FaceCartoonPicBean>>() {
            @Override
            public void onSucc(BaseBean<FaceCartoonPicBean> bean) {
                if (null == bean) return;
                // The result URL goes straight into mImage, which save later draws.
                Glide.with(FaceCartoonActivity.this).load(bean.getData().getResultUrl()).into(mImage);
                onRequestFinish();
            }

            @Override
            public void onNetError(Throwable e) {
                // Network errors and failures also count as an answered request, so the dialog can
                // still close once the ad part is over.
                onRequestFinish();
                toastUtil.toastShortShow(e.getMessage());
            }

            @Override
            public void onFail(BaseBean<FaceCartoonPicBean> bean) {
                onRequestFinish();
                if (null != bean && null != bean.getMsg()) {
                    toastUtil.toastShortShow(bean.getMsg());
                }
            }
        });
    }

    /**
     * Title resource used for the toolbar and for the saved record.
     */
    protected int titleRes() {
        return R.string.str_comic_effects;
    }

    /** The title of the making dialog. */
    protected String makingTitle() {
        return "漫画特效";
    }

    /**
     * Sends the photo file with the sign; the listener's callbacks lead to onRequestFinish.
     */
    protected void request(String sign, NetWorkListener<BaseBean<FaceCartoonPicBean>> listener) {
        Cb_NetApi.faceCartoon(okHttpApi, sign, new File(path), listener);
    }

    ///////////////////////////// 添加广告控制////////////////////////////////////////
    private MakeMediaWithAdvertDialog makeMediaWithAdvertDialog;
    /**
     * Set once the request is answered in any way; onAdvertFinish reads it.
     */
    private boolean isUploadPicSucc = false;
    /**
     * Set once the ad part is over: the user is VIP, the ad failed, or it was closed.
     */
    private boolean isAdvertFinish = false;

    /**
     * The request and the ad run together; whichever finishes last closes the dialog.
     */
    private void onRequestFinish() {
        isUploadPicSucc = true;
        // Example: the request answers first, so this flag is set and the dialog stays; when the
        // ad then ends, onAdvertFinish sees the flag and dismisses.
        if (isAdvertFinish) {
            dismissAdvertDialog();
        }
    }

    private void onAdvertFinish() {
        isAdvertFinish = true;
        if (isUploadPicSucc) {
            dismissAdvertDialog();
        }
    }

    private void dismissAdvertDialog() {
        if (null != makeMediaWithAdvertDialog) {
            // Dismissing while allowing state loss lets a late callback close the dialog even
            // after the activity has saved its state.
            makeMediaWithAdvertDialog.dismissAllowingStateLoss();
            // Clearing the field makes a second call from the other path do nothing.
            makeMediaWithAdvertDialog = null;
        }
    }

    /**
     * The request starts before the ad listener is set, so it may answer first; the two flags
     * cover either order.
     */
    private void initAddAdvert() {
        isAdvertFinish = false;
        // Built with the making title, the photo path and the current checkbox state.
        makeMediaWithAdvertDialog = new MakeMediaWithAdvertDialog(makingTitle(), path, 2, mCheckBox.isChecked());
        makeMediaWithAdvertDialog.show(getSupportFragmentManager(), "");
        transformImage();
        makeMediaWithAdvertDialog.setListener(new MakeMediaWithAdvertDialog.OnViewLoadFinishListener() {
            @Override
            public void onFinish(LoadAdvert advert, View view) {
                // A VIP user does not wait for an ad: the ad part counts as finished at once.
                if (BaseApplication.isVip) {
                    onAdvertFinish();
                    return;
                }
                // Of the ad events only failure and closing end the wait; completion and
                // video-ready change nothing.
                advert.setFullAdInterface(new FullAdInterface() {
                    @Override
                    public void onADComplete() {
                    }

                    @Override
                    public void onFaile() {
                        // The failed ad's view is hidden before the wait is marked over.
                        view.setVisibility(View.GONE);
                        onAdvertFinish();
                    }

                    @Override
                    public void onADClosed() {
                        // Closing the ad closes the dialog even while the request runs.
                        isAdvertFinish = true;
                        view.setVisibility(View.GONE);
                        dismissAdvertDialog();
                    }

                    @Override
                    public void onVideoReady() {
                    }
                });
            }
        });
    }
}
