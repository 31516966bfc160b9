// Stand-in for the Douyin open SDK (not served; sharing to an outside app, not rebuilt):
// sharing is reported unsupported and no request is sent; an incoming intent is not understood.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {

    public boolean isShareSupportFileProvider() {
        return false;
    }

    public boolean share(Share.Request request) {
        return false;
    }

    /** Hands the intent to onErrorIntent, since the stand-in cannot read Douyin's replies. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (handler != null) {
            handler.onErrorIntent(intent);
        }
        return false;
    }
}
