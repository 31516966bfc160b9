/*
 * Keeps app-wide state in static fields: VIP, login, payment and ad-config flags, a coupon amount,
 * the current ad/save config and the WeChat API handle. onCreate stores this Application as the
 * shared instance so static callers can reach a Context. regToWX reads that instance, so it can
 * only work after onCreate has run.
 */
package com.bridatix.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bridatix.common.bean.ConfigBean;
import com.bridatix.common.util.AppKit;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseApplication extends Application {
    /** 是否VIP */
    public static boolean isVip = false;

    public static int couponMoney = 0;
    public static boolean isPay = true;

    private static BaseApplication mInstance;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static BaseApplication getsInstance() {
        return mInstance;
    }

    /** Ad and save settings; the defaults until a config is loaded. */
    private static ConfigBean configBean = new ConfigBean();

    public static ConfigBean getConfigBean() {
        return configBean;
    }

    private static IWXAPI mWxApi;
    public static boolean isLogin = false;
    public static boolean isJLAdvertConfig = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Null until regToWX has been called.
     */
    public static IWXAPI getmWxApi() {
        return mWxApi;
    }

    /** 向微信注册 */
    public static void regToWX() {
        final String appId = AppKit.getAppMetaData(getsInstance(), "WX_APPID");
        // Besides creating the API handle, each call registers a receiver that registers the app
        // with WeChat again whenever WeChat broadcasts its refresh action.
        mWxApi = WXAPIFactory.createWXAPI(mInstance, appId, true);
        mInstance.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                mWxApi.registerApp(appId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
}
