// Stand-in for the Douyin open SDK (not served; sharing to an outside app, not rebuilt):
// local video paths to share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject implements IMediaObject {

    public ArrayList<String> mVideoPaths;
}
