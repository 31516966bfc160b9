/*
 * Hands one image or video file path to the Douyin open SDK for sharing, through one shared
 * instance whose Activity is replaced on every getInstance call. Both share methods build the same
 * chain: a one-path list in a media object, wrapped in MediaContent and then a Share.Request. When
 * the checks fail, they show a long toast instead.
 */
package com.bridatix.common.share;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.ArrayList;

public class DyShareUtils {

    private static DyShareUtils shareUtils;
    /**
     * Replaced on each getInstance call, so it can hold an Activity other than the one the
     * instance was created with. Both share methods create their API object and their toast from
     * it.
     */
    private Activity mContext;

    private DyShareUtils(Activity context) {
        mContext = context;
    }

    /**
     * One instance, which shares and shows its toasts from the Activity of the latest call.
     */
    public static DyShareUtils getInstance(Activity context) {
        // The class lock makes the null check, the creation and the Activity swap one step for
        // concurrent callers.
        synchronized (DyShareUtils.class) {
            if (shareUtils == null) {
                shareUtils = new DyShareUtils(context);
            }
            shareUtils.mContext = context;
            return shareUtils;
        }
    }

    public void shareImageToDY(String imgePath, int shareType) {
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(mContext);
        // Sharing needs both file-provider support reported by the SDK and Android 7.0 (API 24) or
        // later. If either check fails, no request is sent.
        if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArrayList<String> imagesList = new ArrayList<>();
            // The path goes in as a one-element list, so each call shares exactly one file.
            imagesList.add(imgePath);
            Share.Request request = new Share.Request();
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = imagesList;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = imageObject;
            request.mMediaContent = mediaContent;
            douYinOpenApi.share(request);
        } else {
            Toast.makeText(mContext, "版本不符合", Toast.LENGTH_LONG).show();
        }
    }

    public void shareVideoToDy(String filePath, int shareType) {
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(mContext);
        // This is the same gate as the image path; here the path is packed into a VideoObject
        // instead of an ImageObject.
        if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArrayList<String> videoList = new ArrayList<>();
            videoList.add(filePath);
            Share.Request request = new Share.Request();
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = videoList;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;
            douYinOpenApi.share(request);
        } else {
            Toast.makeText(mContext, "版本不符合", Toast.LENGTH_LONG).show();
        }
    }
}
