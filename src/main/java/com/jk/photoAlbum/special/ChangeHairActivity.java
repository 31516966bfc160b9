/*
 * Takes a photo path from the intent, shows the photo and fetches a hairstyle list, then lets the
 * user lay one hairstyle picture over the photo inside a shared frame. initView finds the views,
 * sets up both click listeners and then starts the list request. A tap checks exactly one entry
 * and either loads its demo picture into the overlay view or clears the overlay. Save renders the
 * whole frame to a new PNG in the generated-image cache folder, records it in the album database
 * and opens the finish preview on that file.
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
import com.jk.photoAlbum.adapter.ChangeHairAdapter;
import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.HairListBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.PosterPictureKit;
import com.bridatix.common.view.MyToolbar;
import com.bridatix.common.view.RoundCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a hairstyle from api/sky_bg/hair_list2 over the picked photo; entry 0 is the photo without
 * one. Saving keeps the photo with the chosen hairstyle as a work.
 */
public class ChangeHairActivity extends BaseActivity {
    /**
     * Parent of both the photo and the hair overlay; saving draws this view, so whatever it holds
     * at that moment ends up in the saved picture.
     */
    private FrameLayout mFlRootView;
    /**
     * Overlay for the chosen hairstyle; it stays empty while the entry without a picture is
     * checked.
     */
    private ImageView mIvHair;
    private RecyclerView mRvHair;
    private String path;
    private DbFileMediaController dbFileMediaController;

    /**
     * The extra key must match the one getIntentData reads, or path arrives null.
     */
    public static void launchActivity(Context context, String path) {
        Intent intent = new Intent(context, ChangeHairActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    public ChangeHairActivity() {
        super(R.layout.activity_change_hair);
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
        mIvHair = findViewById(R.id.iv_hair);
        mRvHair = findViewById(R.id.recyclerView);
        setToolbarUp((MyToolbar) findViewById(R.id.toolbar), getString(R.string.str_changed_hair_style));
        dbFileMediaController = DbFileMediaController.getInstance(this);
        // The photo view is loaded once here and never touched again; only the overlay changes
        // afterwards.
        Glide.with(this).load(path).into((RoundCornerImageView) findViewById(R.id.image));
        mRvHair.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Listeners go on before the list arrives; a tap can only reach them once onSucc has set
        // an adapter.
        initListener();
        loadHairList();
    }

    private void loadHairList() {
        // Each of the three callbacks below hides this indicator, so it closes whatever the
        // answer.
        showLoading("加载中");
        Cb_NetApi.getHairList(okHttpApi, new NetWorkListener<BaseBean<HairListBean>>() {
            @Override
            public void onSucc(BaseBean<HairListBean> bean) {
                hideLoading();
                // Entry 0 has no picture: the adapter shows it as "no effect", and it starts
                // checked because the photo starts bare.
                List<HairListBean.HairListDTO> list = new ArrayList<>();
                HairListBean.HairListDTO none = new HairListBean.HairListDTO();
                none.setDemo("");
                none.setChecked(true);
                list.add(none);
                // A missing data object or list still leaves the adapter with the single
                // picture-less entry, so the screen works without any hairstyles.
                if (bean.getData() != null && bean.getData().getHairList() != null) {
                    list.addAll(bean.getData().getHairList());
                }
                // The tap handler reads this same list back through adapter.getData().
                mRvHair.setAdapter(new ChangeHairAdapter(list));
            }

            @Override
            public void onNetError(Throwable e) {
                hideLoading();
                toastUtil.toastShortShow(e.getMessage());
            }

            @Override
            public void onFail(BaseBean<HairListBean> bean) {
                hideLoading();
                // A failure without a message closes the indicator and shows nothing.
                if (null != bean && null != bean.getMsg()) {
                    toastUtil.toastShortShow(bean.getMsg());
                }
            }
        });
    }

    private void initListener() {
        mRvHair.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's own list is changed in place, so the checked flags stay in step
                // with what gets redrawn.
                List<HairListBean.HairListDTO> data = adapter.getData();
                // Only the tapped entry stays checked: a tap on position 2 of 4 leaves the flags
                // false, false, true, false.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setChecked(i == position);
                }
                adapter.notifyDataSetChanged();
                // An empty demo means the first entry or a hairstyle without a picture; both leave
                // the overlay empty.
                String demo = data.get(position).getDemo();
                if (TextUtils.isEmpty(demo)) {
                    // Clearing also cancels a pending load, so a slow earlier hairstyle cannot
                    // appear after the empty entry is chosen.
                    Glide.with(ChangeHairActivity.this).clear(mIvHair);
                } else {
                    Glide.with(ChangeHairActivity.this).load(demo).into(mIvHair);
                }
            }
        });

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo and the hairstyle over it are captured together.
                Bitmap bitmap = PosterPictureKit.getInstance(getApplicationContext()).createBitmap(mFlRootView);
                // The file is named after the current millisecond, so each save writes a new PNG
                // rather than replacing the last one.
                File bitmapFile = PosterPictureKit.getInstance(getApplicationContext()).saveBitmapFile(bitmap, FileKit.getAssetsCachePath(getApplicationContext(), "/generateImage") + File.separator + System.currentTimeMillis() + ".png", true);
                // A null file or empty path stops here: no record is written and no preview opens.
                if ((bitmapFile == null) || (TextUtils.isEmpty(bitmapFile.getPath()))) {
                    toastUtil.toastShortShow("保存失败，请重试");
                    return;
                }
                // The record carries the saved file's path, the screen title and the current time.
                dbFileMediaController.insert(new PhotoAlbumSqlBean(null, bitmapFile.getPath(), getString(R.string.str_changed_hair_style), System.currentTimeMillis(), 1, null));
                MediaMakeFinishPreviewActivity.launchActivity(ChangeHairActivity.this, false, bitmapFile.getPath());
            }
        });
    }
}
