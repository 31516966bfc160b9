// Stand-in for the Douyin open SDK (not served; sharing to an outside app, not rebuilt):
// the media of a share request.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {

    public IMediaObject mMediaObject;
}
