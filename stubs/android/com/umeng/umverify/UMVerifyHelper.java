// Stand-in for the Umeng one-tap phone login SDK (not served; a sign-in service, not rebuilt). It
// reports one-tap login as unavailable on this device, so the callers fall back to SMS login:
// every check, prefetch and token request fails with CODE_UNAVAILABLE, and no auth page is shown.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {

    /** This stand-in's own failure code: one-tap login is not available. */
    public static final String CODE_UNAVAILABLE = "600099";
    private static final String UNAVAILABLE_JSON = "{\"code\":\"" + CODE_UNAVAILABLE + "\",\"msg\":\"一键登录不可用\"}";

    private UMTokenResultListener tokenListener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.tokenListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.tokenListener = listener;
    }

    public void checkEnvAvailable(int type) {
        fail();
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed("", UNAVAILABLE_JSON);
        }
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    public void quitLoginPage() {
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    private void fail() {
        if (tokenListener != null) {
            tokenListener.onTokenFailed(UNAVAILABLE_JSON);
        }
    }
}
