/*
 * Callback for a full-screen video ad: loaded, failed, or closed.
 */
package com.braredor.wechat.adbaselib.listener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public interface AlertAdInterface {
    void onSuccess(TTFullScreenVideoAd ad);
    void onFaile();
    void onADClosed();
}
