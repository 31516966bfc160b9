/*
 * Builds a composite of the user's photo over a template and exports it as a PNG or an animated
 * GIF, then opens a preview. initView reads the image path, and initData loads the template's JSON
 * from the shared LSOUISource folder. A non-empty background image filename selects static mode
 * (setImageBg); otherwise frame folders drive looping AnimationDrawables (setAnimBg). The photo
 * comes from the matting cache or from initUpLoading, and both end in setLocalImage adding it as a
 * sticker. On save, export runs off the main thread while initAdvert shows an advert dialog, and
 * the isExportFinish and isAdvertFinish flags decide which side calls launchPreviewActivity.
 */
package com.example.updateimageofbg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.braredor.wechat.adbaselib.advert.LoadAdvert;
import com.braredor.wechat.adbaselib.listener.FullAdInterface;
import com.bridatix.common.BaseApplication;
import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.AnimJsonBean;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.bean.UploadingPicBean;
import com.bridatix.common.dialog.MakeMediaWithAdvertDialog;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.OkHttpService;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.interfaces.OnCreateMediaListener;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.sticker.DrawableSticker;
import com.bridatix.common.sticker.StickerView;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.ImageUtil;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.MD5Tools;
import com.bridatix.common.util.PosterPictureKit;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.ToastUtil;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.MyToolbar;
import com.bridatix.common.view.SingleTouchView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des:制作gif图
 */
public class EditGifActivity extends BaseActivity {

    /**
     * Puts the path under the "imagePath" extra that initView reads. Its last '/' segment becomes
     * the matting cache key, so it should be a file path.
     */
    public static void launchActivity(Context context, String imgPath) {
        Intent intent = new Intent(context, EditGifActivity.class);
        intent.putExtra("imagePath", imgPath);
        context.startActivity(intent);
    }

    private FrameLayout mContainer;
    private StickerView mIvLocal;
    private AppCompatTextView mTvSave;
    private MyToolbar myToolbar;
    private LSOUISource mLSOUISource;
    private ImageView mIvBackground;
    private FrameLayout mLlforeground;
    /**
     * True when the template names no background image. It selects GIF export in the save handler
     * and the float animation in setLocalImage.
     */
    private boolean isGif;
    private AnimJsonBean animJsonBean;
    /**
     * Looping frame animations built by setAnimBg. They stay null in static mode or when a frame
     * folder is empty, and onDestroy stops and clears them.
     */
    private AnimationDrawable mBackgroundAnim, mForegroundAnim;
    /**
     * File lists from the template's background and foreground subfolders. createRootBitmap uses
     * the larger size as the number of frames to capture.
     */
    private List<String> mBackgroundPathList, mForegroundPathList;
    private PhotoAlbumBean.DataBean mData;
    /**
     * Starts as the intent's path. initData or initUpLoading replace it with the cut-out file's
     * path before setLocalImage decodes it.
     */
    private String path = "";
    /**
     * Slash plus the last path segment, for example "/a.jpg" from ".../DCIM/a.jpg". It is matched
     * against the matting cache and names the file saved there.
     */
    private String fileName;
    /**
     * Frames captured on the GIF worker thread, each 500x500, and handed to createGif.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Set by whichever export succeeds and read by launchPreviewActivity.
     */
    private File mExportFile;
    private DbFileMediaController dbFileMediaController;
    /**
     * 1 after a PNG export and 2 after a GIF export. It is stored with the database record.
     */
    private int type;

    /**
     * Hands the layout resource to BaseActivity, which inflates it before initView runs.
     */
    public EditGifActivity() {
        super(R.layout.activity_edit_gif);
    }

    @Override
    public void initView() {
        super.initView();
        isCanScreenRecording = false;
        isBack = false;
        // The extra must be present, since the next lines split this value.
        path = getIntent().getStringExtra("imagePath");
        Log.e("file", path);
        // String.split drops trailing empty strings, so a path made only of slashes gives an empty
        // array and fileName stays null. A path with no slash gives "/" plus the whole path.
        String[] fileArray = path.split("/");
        if (fileArray != null && fileArray.length > 0) {
            fileName = "/" + fileArray[fileArray.length - 1];
        }
        Log.e("file", fileName);
        // Views must be bound first, because initData writes into them and posts work to them.
        findViewId();
        initData();
    }

    private void findViewId() {
        mIvLocal = findViewById(R.id.iv_local);
        mIvBackground = findViewById(R.id.iv_background);
        mContainer = findViewById(R.id.fl_container);
        mLlforeground = findViewById(R.id.ll_foreground);
        mTvSave = findViewById(R.id.tv_save);
        myToolbar = findViewById(R.id.toolbar);
        // These two fields are inherited; initAdvert later reads the checkbox state.
        mIvWaterMark = findViewById(R.id.iv_watermark);
        mCheckBox = findViewById(R.id.checkbox);
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.singleClick(v);
                // Turns off sticker editing before the container is drawn into the output image.
                mIvLocal.setEditable(false);
                // Starts the advert dialog alongside the export. Each side sets its own flag and
                // checks the other's.
                initAdvert();
                if (isGif) {
                    ViewUtil.singleClick(v);
                    createRootBitmap();
                } else {
                    // Static export draws mContainer into a bitmap off the UI thread and saves it
                    // as a PNG named by the current time in milliseconds under the generateImage
                    // cache.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bmp = PosterPictureKit.getInstance(getApplicationContext()).createBitmap(mContainer);
                            File file = PosterPictureKit.getInstance(getApplicationContext()).saveBitmapFile(bmp, FileKit.getAssetsCachePath(getApplicationContext(), "/generateImage") + File.separator + System.currentTimeMillis() + ".png", true);
                            // Flags, the dialog and the toast are touched only on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed save clears the export flag, closes the advert
                                    // dialog and reports the failure, so no preview opens.
                                    if (file == null || TextUtils.isEmpty(file.getPath())) {
                                        isExportFinish = false;
                                        makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                                        toastUtil.toastShortShow("保存失败，请重试");
                                        return;
                                    }
                                    mExportFile = file;
                                    isExportFinish = true;
                                    type = 1;
                                    // If the advert is not yet done, its callback opens the
                                    // preview once it sees isExportFinish.
                                    if (isAdvertFinish) {
                                        launchPreviewActivity();
                                    }
                                }
                            });
                        }
                    }).start();
                }

            }
        });
    }

    private void initData() {
        mLSOUISource = LSOUISource.getInstance(getApplicationContext());
        dbFileMediaController = DbFileMediaController.getInstance(EditGifActivity.this);
        // The title comes from the shared template data when one is selected.
        if (mLSOUISource.data != null) {
            setToolbarUp(myToolbar, mLSOUISource.data.getTitle());
        }

        if (mLSOUISource != null) {
            if (mLSOUISource.data != null) {

                mData = mLSOUISource.data;
                // filterFileType picks a file name inside the template folder, and that file is
                // read as the template JSON. If any step yields nothing, the method returns early
                // with animJsonBean null and no photo placed.
                File file = new File(mData.getFilePath());

                String fileJsonName = FileKit.filterFileType(file, false);
                if (!TextUtils.isEmpty(fileJsonName)) {
                    String filePath = mData.getFilePath() + "/" + fileJsonName;
                    String json = FileKit.getJson(filePath);

                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        animJsonBean = gson.fromJson(json, AnimJsonBean.class);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }

        if (animJsonBean != null) {
            // A present background image filename means a still template; an empty one means frame
            // folders drive the animation.
            boolean noBackgroundImage = TextUtils.isEmpty(animJsonBean.getBackgroundImageFilename());
            if (!noBackgroundImage) {
                setImageBg();
                isGif = false;
            } else {
                setAnimBg();
                isGif = true;
            }


        } else {
            return;
        }
        // Looks in the matting cache for an earlier cut-out of this photo, so the upload is
        // skipped when one is found.
        List<String> files = FileKit.getFiles(FileKit.getAssetsCachePath(EditGifActivity.this, "/matting"));
        if (files != null && files.size() > 0) {
            for (String cachedFile : files) {
                if (cachedFile.contains(fileName)) {
                    path = cachedFile;
                    // Posting defers placement until the background view has been laid out.
                    mIvBackground.post(new Runnable() {
                        @Override
                        public void run() {
                            setLocalImage();
                        }
                    });
                    break;
                } else {
                    // Uploads only after the last entry also fails to match. For example, entries
                    // ".../b.png" and ".../c.png" against "/a.jpg" reach c.png without a match and
                    // trigger the upload.
                    if (cachedFile.equals(files.get(files.size() - 1))) {
                        initUpLoading();
                    }
                }
            }
        } else {
            // A null or empty cache always uploads.
            initUpLoading();
        }
    }

    private void setAnimBg() {
        mLlforeground.removeAllViews();

        // Each frame file becomes one AnimationDrawable frame shown for frameDuration
        // milliseconds, in list order, and the sequence loops.
        mBackgroundPathList = FileKit.getFiles(mData.getFilePath() + "/background");
        if (mBackgroundPathList != null && mBackgroundPathList.size() > 0) {
            //创建动画对象
            mBackgroundAnim = new AnimationDrawable();
            for (int i = 0; i < mBackgroundPathList.size(); i++) {
                mBackgroundAnim.addFrame(FileKit.iconDrawable(getApplicationContext(), mBackgroundPathList.get(i)), animJsonBean.getFrameDuration());
            }
            mBackgroundAnim.setOneShot(false);
            mIvBackground.setImageDrawable(mBackgroundAnim);
            // The start is posted so it runs after the drawable is attached to the laid-out view.
            mIvBackground.post(new Runnable() {
                @Override
                public void run() {
                    mBackgroundAnim.start();
                }
            });
        }

        // A new child view is created each time; it is added to the foreground layer only when
        // foreground frames exist.
        ImageView imageView = new ImageView(EditGifActivity.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(lp);
        mForegroundPathList = FileKit.getFiles(mData.getFilePath() + "/foreground");
        if (mForegroundPathList != null && mForegroundPathList.size() > 0) {
            mForegroundAnim = new AnimationDrawable();
            for (int i = 0; i < mForegroundPathList.size(); i++) {
                mForegroundAnim.addFrame(FileKit.iconDrawable(getApplicationContext(), mForegroundPathList.get(i)), animJsonBean.getFrameDuration());
            }
            mForegroundAnim.setOneShot(false);

            imageView.setImageDrawable(mForegroundAnim);
            mLlforeground.addView(imageView);
            mLlforeground.post(new Runnable() {
                @Override
                public void run() {
                    mForegroundAnim.start();
                }
            });
        }
    }

    private void setImageBg() {
        // Glide loads this image into the view asynchronously, while the same file is also decoded
        // here so its pixel size is known at once.
        String untreatedImage = mLSOUISource.data.getFilePath() + "/" + animJsonBean.getBackgroundImageFilename();
        Glide.with(this).load(untreatedImage).into(mIvBackground);
        mIvBackground.setForegroundGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        Bitmap bitmap = FileKit.iconBitmap(getApplicationContext(), untreatedImage);

        // The container and the sticker view take the image's exact pixel size. The cast requires
        // the container's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.width = bitmap.getWidth();
        lp.height = bitmap.getHeight();
        mContainer.setLayoutParams(lp);
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mIvLocal.getLayoutParams();
        lp1.width = bitmap.getWidth();
        lp1.height = bitmap.getHeight();
        mIvLocal.setLayoutParams(lp1);
        // In static mode the frame layer is hidden, and foreground images become stickers instead.
        mLlforeground.removeAllViews();
        mLlforeground.setVisibility(View.GONE);

        List<String> files = FileKit.getFiles(mLSOUISource.data.getFilePath());
        if (files == null || files.size() == 0) {
            return;
        }

        // Without foreground entries only the background is shown.
        if (animJsonBean.getForegroundImage() == null || animJsonBean.getForegroundImage().size() <= 0) {
            return;
        }
        for (int i = 0; i < animJsonBean.getForegroundImage().size(); i++) {

            AnimJsonBean.ForegroundImageDTO simpleBean = animJsonBean.getForegroundImage().get(i);
            Bitmap foregroundBitmap = FileKit.iconBitmap(getApplicationContext(), mLSOUISource.data.getFilePath() + "/" + simpleBean.getFilename());
            // The file is decoded once for its size and then reloaded through resizeImage2 at that
            // same width and height.
            foregroundBitmap = ImageUtil.resizeImage2(mLSOUISource.data.getFilePath() + "/" + simpleBean.getFilename(), foregroundBitmap.getWidth(), foregroundBitmap.getHeight());
            // The sticker's bounds cover the whole resized bitmap, starting at its own origin.
            Rect rect = new Rect(0, 0, foregroundBitmap.getWidth(), foregroundBitmap.getHeight());//x,y代表要加载图片的x,y坐标，w,h代表要加载的图片的宽和高
            final DrawableSticker foreStick = new DrawableSticker(new BitmapDrawable(foregroundBitmap), rect);
            // Only the exact string "true" leaves the sticker movable; any other value locks it.
            if (simpleBean.getEditable().equals("true")) {
                foreStick.setLocked(false);
            } else {
                foreStick.setLocked(true);
            }
            mIvLocal.setEditable(false);
            // Placed at the JSON location's left and top, truncated to whole pixels.
            mIvLocal.addSticker(foreStick, simpleBean.getLocation().getLeft().intValue(), simpleBean.getLocation().getTop().intValue());

        }
    }


    private void setLocalImage() {
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mIvLocal.getLayoutParams();
        Bitmap local;
        Bitmap bitmap = FileKit.iconBitmap(this, path);

        // Scale is 0.8 unless the photo is large. With a 1080x2340 screen, 500x1000 gives 0.8
        // (within half), 1200x1500 gives 0.3 (both over half), 800x1000 gives 0.8 (within full
        // size), and 1200x1000 gives 0.3.
        if (bitmap.getWidth() <= ScreenUtil.getScreenWidth(this) / 2 && bitmap.getHeight() <= ScreenUtil.getScreenHeight(this) / 2) {
            local = ImageUtil.resizeImage(bitmap, 0.8f);
        } else if (bitmap.getWidth() > ScreenUtil.getScreenWidth(this) / 2 && bitmap.getHeight() > ScreenUtil.getScreenHeight(this) / 2) {
            local = ImageUtil.resizeImage(bitmap, 0.3f);

        } else if (bitmap.getWidth() <= ScreenUtil.getScreenWidth(this) && bitmap.getHeight() <= ScreenUtil.getScreenHeight(this)) {
            local = ImageUtil.resizeImage(bitmap, 0.8f);
        } else {
            local = ImageUtil.resizeImage(bitmap, 0.3f);
        }
        // With a cut-out entry, the scaled photo goes to the first entry's x and y. Otherwise the
        // unscaled photo goes to the photo location's left and top. With neither, no sticker is
        // added.
        if (animJsonBean != null && animJsonBean.getCutoutImage() != null && animJsonBean.getCutoutImage().size() > 0) {
            mIvLocal.addSticker(new DrawableSticker(new BitmapDrawable(local)), animJsonBean.getCutoutImage().get(0).getX().intValue(), animJsonBean.getCutoutImage().get(0).getY().intValue(), 0);
        } else if (animJsonBean.getPhotoLocation() != null) {
            mIvLocal.addSticker(new DrawableSticker(new BitmapDrawable(bitmap)), animJsonBean.getPhotoLocation().getLeft().intValue(), animJsonBean.getPhotoLocation().getTop().intValue(), 0);
        }
        mIvLocal.setLayoutParams(lp1);

        // The sway is added only for animated templates.
        if (isGif) {
            floatAnim(mIvLocal, 1000);
        }
    }

    private void floatAnim(View view, int time) {
        List<Animator> animators = new ArrayList<>();

        // Swings the view from -3 to 3 and back to -3 pixels horizontally over 1000 ms, repeating
        // without end.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationX", -3, 3, -3);
        translationAnimator.setDuration(1000);
        translationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationAnimator.setRepeatMode(ObjectAnimator.INFINITE);
        translationAnimator.start();
        animators.add(translationAnimator);

        // Tilts the view from 0 to 5 degrees and back over 1000 ms, repeating without end.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 5, 0);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.INFINITE);
        rotationAnimator.start();
        animators.add(rotationAnimator);

        // Both animators are also grouped to play together after the given delay in milliseconds.
        AnimatorSet mAnimatorSet = new AnimatorSet();
//二、组合动画：播放顺序、持续时间、开始时间
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.setStartDelay(time);

        //开启动画
        mAnimatorSet.start();

    }


    /**
     * Holder pairing a SingleTouchView with whether the user may edit it.
     */
    class ForegroundImageBean {
        private SingleTouchView imageView;
        private boolean isEditable;

        public SingleTouchView getImageView() {
            return imageView;
        }

        public void setImageView(SingleTouchView imageView) {
            this.imageView = imageView;
        }

        public boolean isEditable() {
            return isEditable;
        }

        public void setEditable(boolean editable) {
            isEditable = editable;
        }
    }

    private void initUpLoading() {

        // The photo is sent as base64, signed with an MD5 built from the "koutu" key and a hash of
        // the path.
        String picBase64 = MD5Tools.imageToBase64(path);
        String sign = MD5Tools.getMD5("koutu" + MD5Tools.getMD5Three(path));

        Map<String, String> mHashMap = new HashMap<>();
        mHashMap.put("soft", "koutu");
        mHashMap.put("sign", sign);
        mHashMap.put("imageBase64", picBase64);

        // The loading indicator covers the upload, and every callback hides it.
        showLoading("图片准备中");
        okHttpApi = OkHttpService.getInstance().apiService("https://api.example/", activity);
        Cb_NetApi.upLoadPic(okHttpApi, mHashMap, new NetWorkListener<BaseBean<UploadingPicBean>>() {
            @Override
            public void onSucc(BaseBean<UploadingPicBean> bean) {

                hideLoading();
                if (bean.getData() != null) {
                    // The returned base64 is written into the matting cache under fileName, so the
                    // next initData for this photo finds it and skips the upload. A null image
                    // string is written as empty.
                    File file = FileKit.base64ToFile(getApplicationContext(), bean.getData().getImageBase64() == null ? "" : bean.getData().getImageBase64(), FileKit.getAssetsCachePath(getApplicationContext(), "/matting") + fileName);
                    if (file != null) {
                        path = file.getPath();
                        // Null data or a null file leaves the loading hidden and no photo sticker
                        // placed.
                        setLocalImage();
                    }
                }

            }

            @Override
            public void onNetError(Throwable e) {
                hideLoading();
                ToastUtil.toastLongShow(EditGifActivity.this, "抠图失败");
                // On network failure, and on server failure below, the original photo is still
                // placed so editing can continue.
                setLocalImage();
            }

            @Override
            public void onFail(BaseBean<UploadingPicBean> bean) {
                hideLoading();
                ToastUtil.toastLongShow(EditGifActivity.this, "抠图失败");
                setLocalImage();
            }
        });
    }


    private void createRootBitmap() {

        int[] count = {0};
        // Frame count is the larger folder; for example, 12 background and 8 foreground frames
        // give 12 captures.
        int times = mBackgroundPathList.size() > mForegroundPathList.size() ? mBackgroundPathList.size() : mForegroundPathList.size();
        // Both animations restart from frame 0 so the first capture lines up with the start of the
        // loop.
        if (mBackgroundAnim != null) {
            mIvBackground.post(new Runnable() {
                @Override
                public void run() {
                    mBackgroundAnim.stop();
                    mBackgroundAnim.selectDrawable(0);
                    mBackgroundAnim.start();
                }
            });

        }
        if (mForegroundAnim != null) {
            mLlforeground.post(new Runnable() {
                @Override
                public void run() {
                    mForegroundAnim.stop();
                    mForegroundAnim.selectDrawable(0);
                    mForegroundAnim.start();
                }
            });
        }

        //将mContainer显示内容逐帧截取生成GIF
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread gets its own Looper, so the handler's delayed posts run on
                // this thread, and Looper.loop blocks until quit is called.
                if (animJsonBean != null) {
                    Looper.prepare();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // count is a one-element array so the anonymous runnable can increment
                            // it across runs. With 12 frames at 100 ms, captures fall near 100 to
                            // 1200 ms, and encoding starts on the next run.
                            if (count[0] >= times) {
                                //动画结束，生成GIF
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Encoding is started from the UI thread into a
                                        // timestamped file in the generateGif cache, with
                                        // frameDuration as each frame's delay.
                                        PosterPictureKit.getInstance(EditGifActivity.this).createGif(getApplication(), FileKit.getAssetsCachePath(getApplicationContext(), "/generateGif") + File.separator + System.currentTimeMillis() + ".gif", bitmaps, animJsonBean.getFrameDuration(), new OnCreateMediaListener() {
                                            @Override
                                            public void onSuccessful(File file) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // type and mExportFile are set before the null
                                                        // check, so a failure still leaves mExportFile
                                                        // assigned.
                                                        type = 2;
                                                        mExportFile = file;
                                                        hideLoading();

                                                        if (file == null || TextUtils.isEmpty(file.getPath())) {
                                                            isExportFinish = false;
                                                            makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                                                            toastUtil.toastShortShow("生成失败");
                                                            return;
                                                        }
                                                        isExportFinish = true;

                                                        // The GIF goes to the album as soon as it is made.
                                                        // Here the preview opens only when the album save
                                                        // succeeds. If the advert has not finished yet, the
                                                        // advert callback opens the preview later with
                                                        // mExportFile.
                                                        String fileName = "tempFile_" + System.currentTimeMillis();
                                                        boolean isSave = PosterPictureKit.getInstance(getApplicationContext()).saveMediaToPhotoAlbum(file, fileName + ".gif", true);
                                                        if (isAdvertFinish) {
                                                            //是vip或者看完广告
                                                            if (isSave) {
                                                                launchPreviewActivity();
                                                            }
                                                        }
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onFail() {
                                                // A failed encode only hides the loading. The export
                                                // flag stays false, so neither side opens the
                                                // preview.
                                                hideLoading();
                                            }
                                        });
                                    }
                                });

                                // Returning without reposting ends the capture loop, and
                                // quitting the looper ends the thread.
                                handler.removeCallbacks(this);
                                Looper.myLooper().quit();
                                return;
                            }
                            count[0]++;
                            // Captures follow every frameDuration, the delay each frame gets in
                            // the GIF. Each frame is resized to 500x500 before it is kept.
                            final Bitmap bitmap = PosterPictureKit.getInstance(getApplicationContext()).create(mContainer);

                            Bitmap frame = ImageUtil.resizeImage(bitmap, 500, 500);

                            bitmaps.add(frame);
                            handler.postDelayed(this, animJsonBean.getFrameDuration());
                        }
                    }, animJsonBean.getFrameDuration());

                    Looper.loop();
                }
            }
        }).start();
    }

    /**
     * Created again on each save by initAdvert and dismissed by whichever path fails or opens the
     * preview.
     */
    private MakeMediaWithAdvertDialog makeMediaWithAdvertDialog;

    @Override
    protected void onDestroy() {
        // Stopping the looping drawables ends their frame scheduling once the activity is gone.
        super.onDestroy();
        if (mBackgroundAnim != null) {
            mBackgroundAnim.stop();
            mBackgroundAnim = null;
        }
        if (mForegroundAnim != null) {
            mForegroundAnim.stop();
            mForegroundAnim = null;
        }
    }


    /**
     * Handshake between export and advert. Each side sets its own flag, then opens the preview
     * only if the other is already true.
     */
    private boolean isExportFinish = false;
    private boolean isAdvertFinish = false;

    public void initAdvert() {
        // The dialog receives the current photo path and whether the checkbox is ticked.
        makeMediaWithAdvertDialog = new MakeMediaWithAdvertDialog("换背景", path, 1, mCheckBox.isChecked());
        makeMediaWithAdvertDialog.show(getSupportFragmentManager(), "");

        makeMediaWithAdvertDialog.setListener(new MakeMediaWithAdvertDialog.OnViewLoadFinishListener() {
            @Override
            public void onFinish(LoadAdvert loadAdvert, View adView) {

                // VIP users skip the advert, so their flag is set as soon as the dialog's view
                // loads.
                if (BaseApplication.isVip) {
                    isAdvertFinish = true;

                    //是vip，直接跳转
                    if (isExportFinish) {
                        makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                        launchPreviewActivity();
                    }
                    return;
                }
                //正常广告
                loadAdvert.setFullAdInterface(new FullAdInterface() {
                    @Override
                    public void onADClosed() {
                        // Closing the full advert counts as finished and hides the advert view.
                        isAdvertFinish = true;
                        adView.setVisibility(View.GONE);
                        if (isExportFinish) {
                            makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                            launchPreviewActivity();
                        }
                    }


                    @Override
                    public void onFaile() {
                        Log.e("onFaile", "广告失败");
                        adView.setVisibility(View.GONE);
                        // After an advert failure, the flag is set only after a 2000 ms delay,
                        // posted on the calling thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isAdvertFinish = true;
                                if (isExportFinish) {
                                    makeMediaWithAdvertDialog.dismissAllowingStateLoss();
                                    launchPreviewActivity();
                                }
                            }
                        }, 2000);
                    }

                    @Override
                    public void onADComplete() {
                    }

                    @Override
                    public void onVideoReady() {
                    }
                });
            }
        });
    }

    //到预览页面
    public void launchPreviewActivity() {
        // Needs mExportFile and mData to be set. It stores the file path, template title, current
        // time and type, then opens the preview with the same path.
        PhotoAlbumSqlBean mPhotoBean = new PhotoAlbumSqlBean(null, mExportFile.getPath(), mData.getTitle(), System.currentTimeMillis(), type, null);
        dbFileMediaController.insert(mPhotoBean);
        MediaMakeFinishPreviewActivity.launchActivity(this, false, mExportFile.getPath());
        // Finishing removes the editor, so back from the preview does not return here.
        finish();
    }
}
