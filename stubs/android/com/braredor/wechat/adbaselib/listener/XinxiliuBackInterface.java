// Stand-in for the ad library's (com.braredor.wechat.adbaselib) XinxiliuBackInterface, which can't
// be had: result of an info-flow (feed) ad list load.
package com.braredor.wechat.adbaselib.listener;

import java.util.List;

public interface XinxiliuBackInterface<T> {
    void onSuccess(List<T> list);

    void onFaile();
}
