// Stand-in for the ad library's (com.braredor.wechat.adbaselib) DrawFeedAdListener, which can't be
// had: result of a full-screen feed ("draw") ad load.
package com.braredor.wechat.adbaselib.listener;

import android.view.View;

import java.util.List;

public interface DrawFeedAdListener {
    void onError(String message);

    void onDrawFeedAdLoad(List<View> adList);
}
