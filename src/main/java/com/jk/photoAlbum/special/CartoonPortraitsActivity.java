/*
 * Shows a picked photo, offers three cartoon styles in a three-column grid and swaps the preview
 * to each style's generated image. Style 0 is requested as soon as the views are set up; selecting
 * another style either reloads a result already cached on its bean or uploads the photo as Base64
 * with the grid position as cartoonType. The returned Base64 is written to a PNG in the cache,
 * stored on the bean and shown, and currentImagePath tracks the image on screen. A loading dialog
 * stays up until both the upload and any full-screen ad have finished, coordinated by two flags.
 * Holding the comparison icon shows the original, and save records the current image in the local
 * database before opening the preview screen.
 */
package com.jk.photoAlbum.special;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.adapter.CartoonPortraitsAdapter;
import com.braredor.wechat.adbaselib.listener.FullAdInterface;
import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.CartoonPortraitsBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.bean.UploadingPicBean;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.AdvertUtils;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.MD5Tools;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.ItemDecoration;
import com.bridatix.common.view.MyToolbar;
import com.bridatix.common.view.RoundCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartoonPortraitsActivity extends BaseActivity {

    private RoundCornerImageView mImage;
    private RecyclerView mRvCartoon;
    private MyToolbar mToolbar;
    private CartoonPortraitsAdapter mAdapter;
    private ImageView mIvComparison;
    /**
     * Path of the original photo from the launching intent; every upload encodes this file, never
     * a generated one.
     */
    private String path;
    private AppCompatTextView mTvSave;
    private FrameLayout mFlRootView;
    /**
     * Set by the ad callbacks or by the no-ad branch; together with isUploadFinish it decides
     * which of the two finishing events hides the loading dialog.
     */
    private boolean isAdvertFinish = false;
    private boolean isUploadFinish = false;
    /**
     * Image currently displayed: it starts as the original, then becomes the latest generated or
     * cached style; the comparison release and save both read it.
     */
    private String currentImagePath = null;
    private DbFileMediaController dbFileMediaController;


    public static void launchActivity(Context context, String mImgUrl) {
        Intent intent = new Intent(context, CartoonPortraitsActivity.class);
        intent.putExtra("path", mImgUrl);
        context.startActivity(intent);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        currentImagePath = path;
    }

    public CartoonPortraitsActivity() {
        super(R.layout.activity_cartoon_portraits);
    }

    @Override
    public void initView() {
        super.initView();
        isBack = false;
        isCanScreenRecording = false;
        findViewId();
        initListener();
        // initListener runs before initData, so the ad callbacks are in place before initData
        // starts the first upload and ad load.
        initData();
    }

    /**
     * 绑定id
     */
    private void findViewId() {
        mToolbar = findViewById(R.id.toolbar);
        mImage = findViewById(R.id.image);
        mRvCartoon = findViewById(R.id.rv_cartoon);
        mIvWaterMark = findViewById(R.id.iv_watermark);
        mIvComparison = findViewById(R.id.iv_comparison);
        mTvSave = findViewById(R.id.tv_save);
        mFlRootView = findViewById(R.id.fl_root_view);
        mCheckBox = findViewById(R.id.checkbox);
        setToolbarUp(mToolbar, getString(R.string.str_cartoon_portraits));
    }

    private void initData() {
        dbFileMediaController = DbFileMediaController.getInstance(this);
        // Three columns let the three styles sit in one row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRvCartoon.setLayoutManager(gridLayoutManager);
        ItemDecoration itemDecoration = new ItemDecoration(this, 0, 5.0F, 5.0F);
        //设置左右边线
        itemDecoration.setDrawBorderLeftAndRight(true);
        itemDecoration.setDrawBorderTopAndBottom(false);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRvCartoon.addItemDecoration(itemDecoration);
        // Only the first bean starts checked, matching the style 0 request made at the end of
        // initData.
        List<CartoonPortraitsBean> mList = new ArrayList<>();
        CartoonPortraitsBean cartoonPortraitsBean = new CartoonPortraitsBean();
        cartoonPortraitsBean.setDrawableId(R.mipmap.ic_cartoon_portraits_one);
        cartoonPortraitsBean.setChecked(true);
        cartoonPortraitsBean.setStyle("风格一");
        mList.add(cartoonPortraitsBean);

        CartoonPortraitsBean cartoonPortraitsBean2 = new CartoonPortraitsBean();
        cartoonPortraitsBean2.setDrawableId(R.mipmap.ic_cartoon_portraits_two);
        cartoonPortraitsBean2.setChecked(false);
        cartoonPortraitsBean2.setStyle("风格二");
        mList.add(cartoonPortraitsBean2);

        CartoonPortraitsBean cartoonPortraitsBean3 = new CartoonPortraitsBean();
        cartoonPortraitsBean3.setDrawableId(R.mipmap.ic_cartoon_portraits_three);
        cartoonPortraitsBean3.setChecked(false);
        cartoonPortraitsBean3.setStyle("风格三");
        mList.add(cartoonPortraitsBean3);


        mAdapter = new CartoonPortraitsAdapter(mList);
        mRvCartoon.setAdapter(mAdapter);
        Glide.with(CartoonPortraitsActivity.this).load(path).into(mImage);
        // Position 0 is sent as cartoonType for the default style.
        initUploadCartoonAvatar(0, mList.get(0));

    }

    private void initListener() {
        mRvCartoon.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                final CartoonPortraitsBean item = (CartoonPortraitsBean) adapter.getItem(position);
                if (item != null) {
                    List<CartoonPortraitsBean> data = adapter.getData();
                    // Every bean is cleared, then the one whose drawable id equals the clicked
                    // item's is checked again; matching is by drawable id, so each style needs a
                    // distinct drawable.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setChecked(false);
                        if (data.get(i).getDrawableId() == (item.getDrawableId())) {
                            item.setChecked(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // A bean keeps the path of its generated file, so returning to a style reloads
                    // it locally with no new upload or ad.
                    if (!TextUtils.isEmpty(item.getImagePath())) {
                        currentImagePath = item.getImagePath();
                        Glide.with(CartoonPortraitsActivity.this).load(item.getImagePath()).into(mImage);
                    } else {
                        initUploadCartoonAvatar(position, item);
                    }
                }
            }
        });
        mBaseLoadAdvert.setFullAdInterface(new FullAdInterface() {
            @Override
            public void onADComplete() {

            }

            @Override
            public void onFaile() {
                isAdvertFinish = true;
                if (isUploadFinish) {
                    hideLoading();
                }
            }

            @Override
            public void onADClosed() {
                isAdvertFinish = true;
                if (isUploadFinish) {
                    hideLoading();
                }
            }

            @Override
            public void onVideoReady() {

            }
        });

        mIvComparison.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIvComparison.setAlpha(0.5f);
                    // Passing the current drawable as placeholder keeps the old image visible
                    // while Glide loads, instead of flashing blank.
                    Glide.with(CartoonPortraitsActivity.this).load(path).placeholder(mImage.getDrawable()).into(mImage);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIvComparison.setAlpha(1f);
                    Glide.with(CartoonPortraitsActivity.this).load(currentImagePath).placeholder(mImage.getDrawable()).into(mImage);
                }
                // Returning true consumes the DOWN event, so this listener also receives the
                // matching UP.
                return true;
            }
        });


        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.singleClick(v);
                // Saves currentImagePath, which is still the original photo if no style result has
                // been written yet.
                PhotoAlbumSqlBean bean = new PhotoAlbumSqlBean(null, currentImagePath, getString(R.string.str_cartoon_portraits),
                        System.currentTimeMillis(), 1, null);
                dbFileMediaController.insert(bean);
                MediaMakeFinishPreviewActivity.launchActivity(CartoonPortraitsActivity.this, false, currentImagePath);
            }
        });
    }

    /**
     * 处理卡通化请求
     */
    private void initUploadCartoonAvatar(int position, CartoonPortraitsBean item) {
        // Both flags are reset before each new round; when ads are off, the ad side counts as
        // finished at once, so the upload callback alone closes the dialog.
        if (AdvertUtils.getInstance(this).isShowAdvert()) {
            isAdvertFinish = false;
            isUploadFinish = false;
            if (mCheckBox.isChecked()) {
                mBaseLoadAdvert.loadVedioAd(2);
            } else {
                mBaseLoadAdvert.perLoadAllVedioAd(2);
                mBaseLoadAdvert.loadAllVedioAd(2);
            }

        } else {
            isAdvertFinish = true;
        }
        isUploadFinish = false;
        // sign is the MD5 of the soft id, the getMD5Three result for path and the sign key joined
        // in that order; the request carries soft, sign, the Base64 image and cartoonType.
        String md5 = MD5Tools.getMD5Three(path);
        String imageBase64 = MD5Tools.imageToBase64(path);
        String causeCode = "YOUR_SOFT_ID" + md5;
        String signString = causeCode + "YOUR_SIGN_KEY";
        String sign = MD5Tools.getMD5(signString);
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("soft", "YOUR_SOFT_ID");
        mMap.put("sign", sign);
        mMap.put("imageBase64", imageBase64);
        mMap.put("cartoonType", position);
        showLoading("图片准备中");
        Cb_NetApi.uploadCartoonAvatar(okHttpApi, mMap, new NetWorkListener<BaseBean<UploadingPicBean>>() {

            @Override
            public void onSucc(BaseBean<UploadingPicBean> uploadingPicBeanBaseBean) {
                // Example: if the ad closes first, isAdvertFinish is true and isUploadFinish
                // false, so the ad callback leaves the dialog up; this line then sets
                // isUploadFinish and the check below hides it. In the reverse order the ad
                // callback does the hiding.
                isUploadFinish = true;

                //接收base64图片
                if (uploadingPicBeanBaseBean.getData() != null) {
                    UploadingPicBean data = uploadingPicBeanBaseBean.getData();
                    // The file name is the current millisecond time plus .png under the folder
                    // getAssetsCachePath gives for /generateImage, so each result gets a new file.
                    File file =
                            FileKit.base64ToFile(
                                    getApplicationContext(),
                                    data.getImageBase64(),
                                    FileKit.getAssetsCachePath(getApplicationContext(), "/generateImage")
                                            + File.separator
                                            + System.currentTimeMillis() + ".png");
                    // When writing fails, the bean stays without a path and currentImagePath is
                    // unchanged, so a later click on this style uploads again.
                    if (file != null) {
                        item.setImagePath(file.getPath());
                        currentImagePath = file.getPath();
                        Glide.with(CartoonPortraitsActivity.this).load(file.getPath()).into(mImage);
                    }
                }
                if (isAdvertFinish) {
                    hideLoading();
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                // Failure paths also mark the upload finished, so the dialog can still close once
                // the ad side is done.
                isUploadFinish = true;
                if (isAdvertFinish) {
                    hideLoading();
                }
                toastUtil.toastShortShow(throwable.getMessage());

            }

            @Override
            public void onFail(BaseBean<UploadingPicBean> uploadingPicBeanBaseBean) {
                isUploadFinish = true;
                if (isAdvertFinish) {
                    hideLoading();
                }
                // The toast only shows when the response carries a message, and it shows fixed
                // text instead of that message.
                if (uploadingPicBeanBaseBean != null && uploadingPicBeanBaseBean.getMsg() != null) {
                    toastUtil.toastShortShow("请上传带有人像图片");
                }
            }
        });
    }
}
