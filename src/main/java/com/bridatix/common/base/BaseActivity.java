package com.bridatix.common.base;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.braredor.wechat.adbaselib.advert.LoadAdvert;
import com.bridatix.common.BaseApplication;
import com.bridatix.common.R;
import com.bridatix.common.config.AdvertConfig;
import com.bridatix.common.dialog.ExportProgressDialog;
import com.bridatix.common.dialog.SecondConfirmDialog;
import com.bridatix.common.dialog.WatchAdvertDialog;
import com.bridatix.common.http.OkHttpApi;
import com.bridatix.common.http.OkHttpService;
import com.bridatix.common.mvp.BaseView;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.MPermissionUtils;
import com.bridatix.common.util.ToastUtil;
import com.bridatix.common.view.MyToolbar;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen. onCreate runs getIntentData, sets the layout (mLayoutResID, 0 for none),
 * runs initView, and then applies what initView's flags ask for: status bar, screen-recording
 * block and the watermark checkbox.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    protected String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    protected int mLayoutResID;
    protected Activity activity;
    /** Whether the screen works on a video (picks the video ad codes). */
    protected boolean isVideo = false;
    /** Registers this screen on the EventBus; set before super.initView(). */
    protected boolean isUseEventBus = false;
    /** Lays the content under a transparent status bar. */
    protected boolean isOverStatus = false;
    /** false forbids screenshots and screen recording (FLAG_SECURE). */
    protected boolean isCanScreenRecording = true;
    /** false asks before leaving the screen, so an edit is not lost by accident. */
    protected boolean isBack = true;
    /** The watermark over the work, shown while mCheckBox (remove watermark) is unchecked. */
    protected ImageView mIvWaterMark;
    protected CheckBox mCheckBox;

    protected LoadAdvert mBaseLoadAdvert;
    protected OkHttpApi okHttpApi;
    protected ToastUtil toastUtil;
    protected ExportProgressDialog loadingUtil;
    protected LocalMediaLoader localMediaLoader;

    public BaseActivity(int layoutResID) {
        this.mLayoutResID = layoutResID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        toastUtil = new ToastUtil(this);
        loadingUtil = new ExportProgressDialog(this);
        localMediaLoader = LocalMediaLoader.getInstance(getApplicationContext());
        mBaseLoadAdvert = new LoadAdvert(this);
        okHttpApi = OkHttpService.getInstance().apiService(this);
        getIntentData();
        if (mLayoutResID != 0) {
            setContentView(mLayoutResID);
        }
        initView();
        if (!customImmersive() && isOverStatus) {
            overStatusBar(getWindow());
        }
        if (!isCanScreenRecording) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (mCheckBox != null) {
            bindWaterMark();
        }
    }

    public void getIntentData() {
    }

    public void initView() {
        if (isUseEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * @return true when the subclass has set up the status bar itself
     */
    protected boolean customImmersive() {
        return false;
    }

    /**
     * Called once the advert asked for by showWatchAdvertOrOpenVipDialog is over (or not needed,
     * for a VIP).
     */
    public void initAdvertFinish() {
    }

    /**
     * A VIP goes straight on; anyone else is offered a rewarded video or the VIP page. Watching
     * the video, or finding no video to watch, lets them go on; giving up does not.
     *
     * @param isRemoveWaterMark the advert unlocks removing the watermark rather than making
     */
    public void showWatchAdvertOrOpenVipDialog(final boolean isRemoveWaterMark) {
        if (BaseApplication.isVip) {
            onWatchAdvertFinish(isRemoveWaterMark);
            return;
        }
        int advertCode;
        if (isRemoveWaterMark) {
            advertCode = isVideo ? AdvertConfig.JL_VIDEO_REMOVE_WATER_MARK_ADVERT_CODE
                    : AdvertConfig.JL_IMAGE_REMOVE_WATER_MARK_ADVERT_CODE;
        } else {
            advertCode = isVideo ? AdvertConfig.JL_VIDEO_MAKE_ADVERT_CODE
                    : AdvertConfig.JL_IMAGE_MAKE_ADVERT_CODE;
        }
        new WatchAdvertDialog.Builder()
                .setBg(R.drawable.common_view_bg_advert)
                .setAdvertCode(advertCode)
                .setOnWatchAdvertFinishListener(new WatchAdvertDialog.OnWatchAdvertFinishListener() {
                    @Override
                    public void onAdvertFinish(int code) {
                        // 0 watched (or paid), 1 gave up, 2 no advert could be shown
                        if (code != 1) {
                            onWatchAdvertFinish(isRemoveWaterMark);
                        }
                    }
                })
                .showAllowingStateLoss(getSupportFragmentManager());
    }

    private void onWatchAdvertFinish(boolean isRemoveWaterMark) {
        if (isRemoveWaterMark && mCheckBox != null) {
            mCheckBox.setChecked(true);
        }
        initAdvertFinish();
    }

    private void bindWaterMark() {
        showWaterMark(!mCheckBox.isChecked());
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showWaterMark(!isChecked);
            }
        });
    }

    private void showWaterMark(boolean show) {
        if (mIvWaterMark != null) {
            mIvWaterMark.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private static void overStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Shows title on the toolbar with a back button that leaves the screen.
     */
    public void setToolbarUp(MyToolbar toolbar, String title) {
        setToolbar(toolbar, title, R.drawable.ic_common_base_back, Color.BLACK);
    }

    /**
     * Same as setToolbarUp, in white for a dark background.
     */
    public void setWhiteToolbarUp(MyToolbar toolbar, String title) {
        setToolbar(toolbar, title, R.drawable.ic_common_base_back_white, Color.WHITE);
    }

    private void setToolbar(MyToolbar toolbar, String title, int backIcon, int titleColor) {
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(title == null ? "" : title);
        toolbar.setTitleTextColor(titleColor);
        toolbar.setNavigationIcon(backIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isBack) {
            super.onBackPressed();
            return;
        }
        new SecondConfirmDialog.Builder().setContent("确认放弃当前编辑吗？").setCanCancel(true)
                .setOnCancelListener("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).setOnConfirmListener("继续编辑", null)
                .showAllowingStateLoss(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onError(String message) {
        onToast(message, false);
    }

    @Override
    public void onToast(String message, boolean isLong) {
        if (isLong) {
            toastUtil.toastLongShow(message);
        } else {
            toastUtil.toastShortShow(message);
        }
    }

    @Override
    public void showLoading(String message) {
        showLoading(message, false);
    }

    @Override
    public void showLoading(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        loadingUtil.setCancelable(cancelable);
        loadingUtil.setMessage(message);
    }

    @Override
    public void hideLoading() {
        if (loadingUtil != null && loadingUtil.isShowing()) {
            loadingUtil.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
