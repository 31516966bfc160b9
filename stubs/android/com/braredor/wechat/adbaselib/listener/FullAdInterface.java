// Stand-in for the ad library's (com.braredor.wechat.adbaselib) FullAdInterface, which can't be
// had: callbacks of a full-screen or reward video ad. The stand-in LoadAdvert only ever calls onFaile.
package com.braredor.wechat.adbaselib.listener;

public interface FullAdInterface {
    void onVideoReady();

    void onADComplete();

    void onADClosed();

    void onFaile();
}
