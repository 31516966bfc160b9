// Stand-in for the Douyin open SDK (not served; sharing to an outside app, not rebuilt):
// a response; errorCode 0 is success.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {

    public int errorCode;

    public abstract int getType();
}
