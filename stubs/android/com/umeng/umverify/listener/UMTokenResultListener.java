// Stand-in for the Umeng one-tap phone login SDK (not served): token / environment result callback.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
