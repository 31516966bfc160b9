// Stand-in for the Douyin open SDK (not served; sharing to an outside app, not rebuilt):
// the share request and response (type 4).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    public static final int TYPE_SHARE = 4;

    public static class Request extends BaseReq {

        public MediaContent mMediaContent;

        @Override
        public int getType() {
            return TYPE_SHARE;
        }
    }

    public static class Response extends BaseResp {

        @Override
        public int getType() {
            return TYPE_SHARE;
        }
    }
}
