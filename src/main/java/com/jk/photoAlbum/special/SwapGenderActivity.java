package com.jk.photoAlbum.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
 * Shows the picked person as the other sex (api/qc/ft/swap-gender-pic) and saves the shown result
 * as a work.
 */
public class SwapGenderActivity extends BaseActivity {
    private RoundCornerImageView mImage;
    private String path;
    private int sex;
    private DbFileMediaController dbFileMediaController;

    /**
     * sex is the one chosen in ChooseSexDialog: 0 a man (turned into a woman), 1 a woman.
     */
    public static void launchActivity(Context context, String path, int sex) {
        Intent intent = new Intent(context, SwapGenderActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    public SwapGenderActivity() {
        super(R.layout.activity_swap_gender);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        path = getIntent().getStringExtra("path");
        sex = getIntent().getIntExtra("sex", 0);
    }

    @Override
    public void initView() {
        super.initView();
        isCanScreenRecording = false;
        isBack = false;
        mImage = findViewById(R.id.image);
        mIvWaterMark = findViewById(R.id.iv_watermark);
        mCheckBox = findViewById(R.id.checkbox);
        setToolbarUp((MyToolbar) findViewById(R.id.toolbar), getString(R.string.str_gender_call));
        dbFileMediaController = DbFileMediaController.getInstance(this);
        Glide.with(this).load(path).into(mImage);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        initAddAdvert();
    }

    /**
     * Saves what mImage shows, the result once it has arrived.
     */
    private void save() {
        Bitmap bitmap = PosterPictureKit.getInstance(getApplicationContext()).createBitmap(mImage);
        File bitmapFile = PosterPictureKit.getInstance(getApplicationContext()).saveBitmapFile(bitmap, FileKit.getAssetsCachePath(getApplicationContext(), "/generateImage") + File.separator + System.currentTimeMillis() + ".png", true);
        if ((bitmapFile == null) || (TextUtils.isEmpty(bitmapFile.getPath()))) {
            toastUtil.toastShortShow("保存失败，请重试");
            return;
        }
        dbFileMediaController.insert(new PhotoAlbumSqlBean(null, bitmapFile.getPath(), getString(R.string.str_gender_call), System.currentTimeMillis(), 1, null));
        MediaMakeFinishPreviewActivity.launchActivity(this, false, bitmapFile.getPath());
    }

    private void transformImage() {
        isUploadPicSucc = false;
        // Signed like the other face effects: MD5 of the photo's MD5 followed by the secret.
        String sign = MD5Tools.getMD5(MD5Tools.getMD5Three(path) + "YOUR_API_SECRET");
        // Gender 0 turns a man into a woman, 1 a woman into a man, as the chosen sex says.
        JsonObject genderInfo = new JsonObject();
        genderInfo.addProperty("Gender", sex);
        JsonArray genderInfos = new JsonArray();
        genderInfos.add(genderInfo);
        Cb_NetApi.swapGender(okHttpApi, sign, genderInfos.toString(), new File(path), new NetWorkListener<BaseBean<FaceCartoonPicBean>>() {
            @Override
            public void onSucc(BaseBean<FaceCartoonPicBean> bean) {
                if (null == bean) return;
                Glide.with(SwapGenderActivity.this).load(bean.getData().getResultUrl()).into(mImage);
                onRequestFinish();
            }

            @Override
            public void onNetError(Throwable e) {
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

    ///////////////////////////// 添加广告控制////////////////////////////////////////
    private MakeMediaWithAdvertDialog makeMediaWithAdvertDialog;
    private boolean isUploadPicSucc = false;
    private boolean isAdvertFinish = false;

    /**
     * The request and the ad run together; whichever finishes last closes the dialog.
     */
    private void onRequestFinish() {
        isUploadPicSucc = true;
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
            makeMediaWithAdvertDialog.dismissAllowingStateLoss();
            makeMediaWithAdvertDialog = null;
        }
    }

    private void initAddAdvert() {
        isAdvertFinish = false;
        makeMediaWithAdvertDialog = new MakeMediaWithAdvertDialog("性别转换", path, 2, mCheckBox.isChecked());
        makeMediaWithAdvertDialog.show(getSupportFragmentManager(), "");
        transformImage();
        makeMediaWithAdvertDialog.setListener(new MakeMediaWithAdvertDialog.OnViewLoadFinishListener() {
            @Override
            public void onFinish(LoadAdvert advert, View view) {
                if (BaseApplication.isVip) {
                    onAdvertFinish();
                    return;
                }
                advert.setFullAdInterface(new FullAdInterface() {
                    @Override
                    public void onADComplete() {
                    }

                    @Override
                    public void onFaile() {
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
