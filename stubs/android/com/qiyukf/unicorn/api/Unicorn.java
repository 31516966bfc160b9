// Stand-in for the Qiyu (qiyukf) customer-service SDK (not served; a whole service, not rebuilt):
// the service never starts, so opening the chat only tells the user that it is unavailable.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

public class Unicorn {

    /** Returns false: the service is not available. */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        return false;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        if (context != null) {
            Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
