// Stand-in for the Qiyu (qiyukf) customer-service SDK (not served; a whole service, not rebuilt):
// the service never starts, so opening the chat only logs that it is unavailable.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {

    private static final String TAG = "Unicorn";

    /** Returns false: the service is not available. */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        return false;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.w(TAG, "customer service is not available in this build");
    }
}
