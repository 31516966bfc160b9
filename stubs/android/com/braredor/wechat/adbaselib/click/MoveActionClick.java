// Stand-in for the ad library's (com.braredor.wechat.adbaselib) MoveActionClick, which can't be
// had: its ad-config and click-statistics server isn't there. Reports go nowhere, the app's ad info
// is never fetched (onFail, on the main thread) and there is no OAID.
package com.braredor.wechat.adbaselib.click;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.braredor.wechat.adbaselib.model.bean.JkAdvInfoModel;

public class MoveActionClick {

    public interface NetWorkResponse {
        void onSuccess(JkAdvInfoModel jkAdvInfoModel);

        void onFail();
    }

    private static final MoveActionClick INSTANCE = new MoveActionClick();

    private NetWorkResponse netWorkResponse;

    public static MoveActionClick getInstance() {
        return INSTANCE;
    }

    /** A click or page event; not sent anywhere. */
    public void advertClick(Context context, String kind, String value, String code) {
    }

    /** Starts the activation report; there is nothing to report to. */
    public void startClick(Context context) {
    }

    /** A login event; not sent anywhere. */
    public void postLogin(String type) {
    }

    /** The device's advertising id (OAID): none without the OAID SDK. */
    public String getOAID(Context context) {
        return "";
    }

    public void setNetWorkResponse(NetWorkResponse response) {
        netWorkResponse = response;
    }

    /** The app's ad info can't be fetched: answers onFail on the main thread. */
    public void getAppInfo(Context context) {
        final NetWorkResponse response = netWorkResponse;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.onFail();
                }
            }
        });
    }
}
