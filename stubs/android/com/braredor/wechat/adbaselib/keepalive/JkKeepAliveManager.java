// Stand-in for the ad library's (com.braredor.wechat.adbaselib) JkKeepAliveManager, which can't be
// had: the ad-attribution ("buy volume") tracking service isn't there, so nothing is set up.
package com.braredor.wechat.adbaselib.keepalive;

import android.content.Context;

public class JkKeepAliveManager {

    public static void initTjConfig(Context context, String soft, String id1, String id2,
                                    String extra1, String extra2, String extra3) {
    }
}
