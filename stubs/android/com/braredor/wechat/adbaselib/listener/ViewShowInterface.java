// Stand-in for the ad library's (com.braredor.wechat.adbaselib) ViewShowInterface, which can't be
// had: answers whether an ad position is switched on.
package com.braredor.wechat.adbaselib.listener;

public interface ViewShowInterface {
    void onShow(boolean isShow, int code);
}
