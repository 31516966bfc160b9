/*
 * Shows a photo made to look younger at three age levels, picked from a four-cell grid or a
 * four-step seek bar. Cell 0 is the original photo. Cells 1 to 3 start with thumbnails and no
 * result URL. Picking a cell with no URL opens an ad dialog and uploads the photo with an age
 * value; the returned URL is stored on that cell and displayed. The flags isUploadPicSucc and
 * isAdvertFinish let the request and the ad close the dialog in either order. Save renders the
 * displayed image to a PNG, records it in the database and opens a preview.
 */
package com.jk.photoAlbum.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;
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

/**
 * 魔法相册   重返年轻
 */
public class GetYouthActivity extends BaseActivity {
    private MyToolbar mToolbar;
    private RecyclerView mRvSelected;

    private AppCompatTextView mTvcancel;
    private AppCompatTextView mTvSave;
    private SignSeekBar mSeekbar;
    /**
     * Created only by showSpecialDialog; the network callbacks dismiss it when it is non-null.
     */
    private SpecialMakingDialog specialMakingDialog;
    private DbFileMediaController dbFileMediaController;
    private RoundCornerImageView mImage;
    /**
     * path is the local photo, used for display, upload and the request signature; sex 0 picks the
     * male thumbnails and any other value picks the female ones.
     */
    public static void launchActivity(Context context,String path,int sex){
        Intent intent = new Intent(context,GetYouthActivity.class);
        intent.putExtra("path",path);
        intent.putExtra("sex",sex);
        context.startActivity(intent);
    }
    private String path;
    private MakeMediaWithAdvertDialog makeMediaWithAdvertDialog;
    private int sex;
    @Override
    public void getIntentData() {
        super.getIntentData();
        path = getIntent().getStringExtra("path");
        // A missing extra defaults to 0, so the male thumbnails are used.
        sex = getIntent().getIntExtra("sex",0);
    }

    public GetYouthActivity() {
        super(R.layout.activity_get_youth);
    }
    /**
     * Always holds four entries built in initData; an index here is also the adapter position, the
     * seek bar progress and the index into age.
     */
    private List<SpecialBean> list = new ArrayList<>();
    private GetOldAdapter mAdapter;
    @Override
    public void initView() {
        super.initView();
        isCanScreenRecording = false;
        isBack=false;
        // Views must be found before initData uses them, and listeners are attached after list is
        // filled so every progress value has an entry.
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
        mIvWaterMark = findViewById(R.id.iv_watermark);
        mCheckBox = findViewById(R.id.checkbox);
        setToolbarUp(mToolbar, getString(R.string.str_get_youth));
    }
    /**
     * Age sent for each position: 1 sends 30, 2 sends 20 and 3 sends 10; position 0 is the
     * original and its 0 is never sent from the handlers in this class.
     */
    private int [] age = {0,30,20,10};
    private void initData() {
        dbFileMediaController = DbFileMediaController.getInstance(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRvSelected.setLayoutManager(gridLayoutManager);
        ItemDecoration itemDecoration = new ItemDecoration(this, 0, 5, 5);
        itemDecoration.setDrawBorderLeftAndRight(true);
        itemDecoration.setDrawBorderTopAndBottom(false);
        //如果不想绘制蓝色的线框，只想设置item之间的间距
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRvSelected.addItemDecoration(itemDecoration);

        Glide.with(this).load(path).into(mImage);
        // A range of 0..3 gives four steps, one per list entry, so progress can be used directly
        // as a list index.
        mSeekbar.getConfigBuilder()
                .min(0)
                .max(3)
                .progress(0)
                .build();
        int[] manArray = {R.mipmap.ic_youth_man_one, R.mipmap.ic_youth_man_two, R.mipmap.ic_youth_man_three};
        int[] womenArray = {R.mipmap.ic_youth_woman_one, R.mipmap.ic_youth_woman_two, R.mipmap.ic_youth_woman_three};
        // Entry 0 gets the photo path as its result URL, so picking it never starts a request. For
        // i from 1 to 3 the thumbnail is taken at i-1 (i=2 takes the second one) and the URL stays
        // null, so picking it starts a request.
        for (int i = 0; i < 4; i++) {
            SpecialBean bean = new SpecialBean();
            if (i == 0) {
                bean.setNormalPath(path);
                bean.setTransfromUrl(path);
                bean.setTransfrom(true);
            }else{
                if(sex == 0){
                    bean.setNormalPath(manArray[i-1]);
                }else{
                    bean.setNormalPath(womenArray[i-1]);
                }
                bean.setTransfromUrl(null);
                bean.setTransfrom(false);
            }
            list.add(bean);
        }
        mAdapter = new GetOldAdapter(list);
        mRvSelected.setAdapter(mAdapter);
        // Opening the screen immediately generates position 1 (age 30) and shows the ad dialog.
        initAddAdvert(list.get(1),1);
    }


    private void initListener() {
        mRvSelected.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SpecialBean bean = (SpecialBean) adapter.getItem(position);
                if (bean != null) {
                    // Only cells with no stored result cost a request and an ad; cells already
                    // generated are redrawn from their stored URL.
                    if(TextUtils.isEmpty(bean.getTransfromUrl())){
                        initAddAdvert(bean, position);
                    }else{
                        // Moves the seek bar to the tapped cell so both controls show the same
                        // age.
                        mSeekbar.setProgress(position);
                        Glide.with(GetYouthActivity.this).load(bean.getTransfromUrl())
                                .into(mImage);
                    }
                }
            }
        });

        mSeekbar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Same branching as a grid tap, but the seek bar is not moved because the user set
                // it.
                SpecialBean bean = list.get(progress);
                if(TextUtils.isEmpty(bean.getTransfromUrl())){
                    initAddAdvert(bean, progress);
                }else{
                    Glide.with(GetYouthActivity.this).load(bean.getTransfromUrl())
                            .into(mImage);
                }
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
            }
        });

        mTvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures what the ImageView shows right now, so the saved image is whichever age
                // is displayed, including the original.
                Bitmap bitmap = PosterPictureKit.getInstance(GetYouthActivity.this.getApplicationContext()).createBitmap(mImage);
                // The file is named after the current time in milliseconds with a .png suffix,
                // inside a generateImage cache folder.
                File file = PosterPictureKit.getInstance(GetYouthActivity.this.getApplicationContext()).saveBitmapFile(bitmap, FileKit.getAssetsCachePath(GetYouthActivity.this.getApplicationContext(), "/generateImage") + File.separator + System.currentTimeMillis() + ".png", true);

                // A null or pathless file shows a "save failed, please retry" toast and stops
                // before anything is recorded.
                if(file == null || TextUtils.isEmpty(file.getPath())){
                    toastUtil.toastShortShow("保存失败，请重试");
                    return;
                }

                // The record stores the file path, the screen title as its label and the creation
                // time.
                PhotoAlbumSqlBean sqlBean = new PhotoAlbumSqlBean(null, file.getPath(), GetYouthActivity.this.getString(R.string.str_get_youth), System.currentTimeMillis(), 1, null);
                dbFileMediaController.insert(sqlBean);
                MediaMakeFinishPreviewActivity.launchActivity(GetYouthActivity.this, false, file.getPath());

            }
        });
    }



    /**
     * 显示加特效的Dialog
     */
    public void showSpecialDialog(SpecialBean bean, int position) {
        // Shows the progress dialog for the photo and then starts the same request; that request's
        // callbacks dismiss the dialog.
        specialMakingDialog = new SpecialMakingDialog();
        specialMakingDialog.setImageUrl(path);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(specialMakingDialog);
        transaction.add(specialMakingDialog, "SecondConfirmDialog");
        transaction.commitAllowingStateLoss();
        transformImage(bean, position);
    }

    /**
     * Shared between the request callbacks and the ad listener: the ad dialog closes only once
     * both are set, so whichever finishes second closes it.
     */
    private boolean isUploadPicSucc = false;
    private boolean isAdvertFinish = false;

    public void transformImage(SpecialBean bean, int position) {
        // Reset before each request so an earlier completion cannot close the dialog for this one.
        isUploadPicSucc = false;
        JsonObject jsonObject = new JsonObject();
        // The body is a JSON array holding one object; position 2 gives [{"Age":20}].
        jsonObject.addProperty("Age", age[position]);
        List<JsonObject> body = new ArrayList();
        body.add(jsonObject);

        // The signature is an MD5 computed from the photo path, joined with a fixed string and
        // hashed again with MD5, then sent with the request.
        String md5 = MD5Tools.getMD5Three(path);
        String finalCode = MD5Tools.getMD5(md5+ "YOUR_APP_SECRET");
        Cb_NetApi.changeAge(okHttpApi, finalCode, new Gson().toJson(body), new File(path), new NetWorkListener<BaseBean<FaceCartoonPicBean>>() {
            @Override
            public void onSucc(BaseBean<FaceCartoonPicBean> bgBean) {
                // A null response goes through onFail(null), which closes the dialogs without a
                // toast.
                if (bgBean == null) {
                    onFail(null);
                    return;
                }
                Glide.with(GetYouthActivity.this).load(bgBean.getData().getResultUrl())
                        .into(mImage);
                // Storing the URL on the bean makes later picks of this cell load it again instead
                // of sending a new request; notifyItemChanged redraws only that cell.
                bean.setTransfrom(true);
                bean.setTransfromUrl(bgBean.getData().getResultUrl());
                mAdapter.notifyItemChanged(position);
                mSeekbar.setProgress(position);
                isUploadPicSucc = true;
                if (specialMakingDialog != null) {
                    specialMakingDialog.dismissAllowingStateLoss();
                }
                // If the ad is still running, the dialog stays open and the ad callbacks close it
                // later.
                if (makeMediaWithAdvertDialog != null && isAdvertFinish) {
                    makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                    makeMediaWithAdvertDialog = null;
                }
            }

            @Override
            public void onNetError(Throwable e) {
                // Set even on a network error, because it marks the request as finished so the ad
                // callbacks may close the dialog; the bean keeps its empty URL, so picking the
                // cell again retries.
                isUploadPicSucc = true;
                if (specialMakingDialog != null) {
                    specialMakingDialog.dismissAllowingStateLoss();
                }
                if (makeMediaWithAdvertDialog != null && isAdvertFinish) {
                    makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                    makeMediaWithAdvertDialog = null;
                }
                toastUtil.toastShortShow(e.getMessage());
            }

            @Override
            public void onFail(BaseBean<FaceCartoonPicBean> bgBean) {
                isUploadPicSucc = true;
                if (specialMakingDialog != null) {
                    specialMakingDialog.dismissAllowingStateLoss();
                }
                if (makeMediaWithAdvertDialog != null && isAdvertFinish) {
                    makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                    makeMediaWithAdvertDialog = null;
                }
                // The toast appears only when the server sent a message.
                if (bgBean != null && bgBean.getMsg() != null) {
                    toastUtil.toastShortShow(bgBean.getMsg());
                }
            }
        });
    }

    /**
     * 初始化广告
     */
    public void initAddAdvert(SpecialBean bean, int position) {
        // Each generation waits for its own ad.
        isAdvertFinish = false;
        // Created before the request starts so the callbacks find it non-null; it replaces the
        // reference to any earlier dialog.
        makeMediaWithAdvertDialog = new MakeMediaWithAdvertDialog("重返年轻", path, 2, mCheckBox.isChecked());

        makeMediaWithAdvertDialog.show(getSupportFragmentManager(), "");

        // The request runs while the ad loads, not after it.
        transformImage(bean, position);

        makeMediaWithAdvertDialog.setListener(new MakeMediaWithAdvertDialog.OnViewLoadFinishListener() {
            @Override
            public void onFinish(LoadAdvert loadAdvert, View view) {
                // VIP users get no ad: the ad counts as finished at once, and the dialog closes
                // here only if the request is already done, otherwise onSucc or onFail closes it.
                if (BaseApplication.isVip) {
                    isAdvertFinish = true;
                    if (isUploadPicSucc && makeMediaWithAdvertDialog != null) {
                        makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                        makeMediaWithAdvertDialog = null;
                    }
                    return;
                }

                loadAdvert.setFullAdInterface(new FullAdInterface() {
                    @Override
                    public void onVideoReady() {

                    }

                    @Override
                    public void onADClosed() {

                        // Closing the ad dismisses the dialog even while the request is running; a
                        // later result is still drawn into the image and stored on the bean.
                        isAdvertFinish = true;
                        view.setVisibility(View.GONE);
                        if (makeMediaWithAdvertDialog != null) {
                            makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                            makeMediaWithAdvertDialog = null;
                        }
                    }

                    @Override
                    public void onADComplete() {

                    }

                    @Override
                    public void onFaile() {
                        // A failed ad counts as finished, and the dialog closes here only if the
                        // request has already returned.
                        Log.e("onFaile", "广告失败");
                        view.setVisibility(View.GONE);

                        isAdvertFinish = true;
                        if (isUploadPicSucc && makeMediaWithAdvertDialog != null) {
                            makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                            makeMediaWithAdvertDialog = null;
                        }
                    }
                });
            }
        });
    }
}
