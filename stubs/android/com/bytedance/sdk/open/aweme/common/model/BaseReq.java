// Stand-in for the Douyin open SDK (not served; sharing to an outside app, not rebuilt):
// a request.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {

    public abstract int getType();
}
