// Stand-in for the Umeng one-tap phone login SDK (not served): pre-login (number prefetch) callback.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String vendor, String ret);
}
