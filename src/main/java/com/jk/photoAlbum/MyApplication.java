/*
 * Sets global library defaults and starts the app's SDKs. A static block installs default
 * pull-to-refresh header and footer builders when the class loads. onCreate always runs the light
 * analytics pre-init, but it calls initialize() only when the stored user-agreement flag is true.
 * initialize is public and static. It sets up the video editor SDK, the shared paid-feature
 * module, analytics, keep-alive tracking, a background RxJava error handler and bitmap-size
 * scaling, a process lifecycle observer and the video player.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.jk.fufeicommon.utils.FufeiCommonUtil;
import com.jk.photoAlbum.lifecycle.LifecycleChecker;
import com.braredor.wechat.adbaselib.keepalive.JkKeepAliveManager;
import com.bridatix.common.BaseApplication;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.AppKit;
import com.bridatix.common.util.MarketConfig;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.SharedPreferencesUtil;
import com.bridatix.common.util.ViewUtil;
import com.lansosdk.videoeditor.LanSoEditor;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.plugins.RxJavaPlugins;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class MyApplication extends BaseApplication {

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The creator is global, so every SmartRefreshLayout created afterwards gets this
                // header with these primary colors and text sizes.
                layout.setPrimaryColorsId(R.color.white, R.color.color_333333);//全局设置主题颜色
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.setTextSizeTime(12);
                classicsHeader.setTextSizeTitle(14);
                classicsHeader.setAccentColor(context.getResources().getColor(R.color.color_333333));
                return classicsHeader;//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setTextSizeTitle(14);
                classicsFooter.setDrawableSize(16);
                return classicsFooter;
            }
        });
    }

    public static int selectPosition = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Tells the common module which activity is the main screen.
        ViewUtil.mainClass = MainActivity.class;
        UMConfigure.preInit(getsInstance(), null, null);
        // Without the stored agreement flag, only UMConfigure.preInit runs.
        if (SharedPreferencesUtil.getBoolean(this, "isAgreeUserAgreement", false)) {
            initialize();
        }
    }

    public static void initialize() {
        regToWX();

        // The license key file depends on the package name, so a build under any other package
        // name loads the other key.
        if (MyApplication.getsInstance().getPackageName().equals("com.jk.face.swipe")) {
//            视频特效SDK，针对软件开发者申请时使用的包名设置授权文件
            LanSoEditor.initSDK(MyApplication.getsInstance(), "jk_BridaTixSDK_android7.key");
        } else {
            LanSoEditor.initSDK(MyApplication.getsInstance(), "jk_BridaTixSDK_android6.key");
        }
//        初始化公共部分
        FufeiCommonUtil.init(MyApplication.getsInstance(), true);
//        数据埋点
        UMConfigure.init(MyApplication.getsInstance(), UMConfigure.DEVICE_TYPE_PHONE, "");
//        初始化买量
        JkKeepAliveManager.initTjConfig(MyApplication.getsInstance(),
                AppKit.getAppMetaData(MyApplication.getsInstance(), "SOFT"),
                "YOUR_TJ_ID_1",
                "YOUR_TJ_ID_2",
                "",
                "",
                "");

        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Replaces RxJava's default handling of undeliverable errors with logging, so such
                // errors are printed instead of going to the thread's uncaught exception handler.
                RxJavaPlugins.setErrorHandler(e -> {
                    e.printStackTrace();
                    Log.e(" LSOApplication ", "LSOApplication setRxJavaErrorHandler :  " + e.getMessage());
                });
                // Rescales PERBITMAP_SIZE from a 2160-pixel reference height to this screen's
                // height, e.g. 100 on a 1080-pixel-high screen becomes 50. It runs on the serial
                // executor, off the calling thread, so code reading the value right after
                // initialize() may still see the old one.
                Constant.PERBITMAP_SIZE = (int) (Constant.PERBITMAP_SIZE * 1.0f / 2160.0f *
                        MeasureUtil.getScreenHeight(BaseApplication.getsInstance()));
                boolean useUmeng = MarketConfig.useUmeng;
            }
        });

        // ProcessLifecycleOwner reports foreground and background changes for the whole process,
        // not for a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleChecker());
        //如果应用不需要兼容android 5.0以下的就不需要执行此句
        MultiDex.install(MyApplication.getsInstance());
//          配置播放器
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(IjkPlayerFactory.create())
                .build());
    }

    /**
     * Compares the package name with Application.getProcessName(), so the result is true only in
     * the process named after the package. Any exception gives false, and a null context gives
     * true.
     */
    public static boolean isMainProcess(Context context) {
        if (context != null) {
            try {
                return context.getPackageName().equals(getProcessName());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

}
