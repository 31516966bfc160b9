/*
 * Shares an image or video file to the WX app through the app-wide API held by BaseApplication,
 * addressed to a scene such as a chat or the timeline. Each share method first checks that the
 * client is installed, then picks a path. When the client's supported API reaches a fixed level
 * and Android is N or later, the file goes out as a provider URI string from
 * WXOpenSDKFileProviderHelper; otherwise the raw path or an in-memory bitmap is sent. Thumbnails
 * are scaled to THUMB_SIZE, and buildTransaction tags each request with its kind and the current
 * time.
 */
package com.bridatix.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.bridatix.common.BaseApplication;
import com.bridatix.common.R;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.ToastUtil;
import com.bridatix.common.util.WXOpenSDKFileProviderHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

import lombok.SneakyThrows;

/**
 * WX分享工具类
 */
public class WxShareUtils {

    /**
     * Scene used only by the older GIF branch; the other branches send to the scene argument.
     */
    public int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    /**
     * Side length in pixels of each square thumbnail; the scaling ignores the source's aspect
     * ratio.
     */
    public final int THUMB_SIZE = 150;

    private Context mContext;

    private WxShareUtils(Context context) {
        mContext = context;

    }

    /**
     * The context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static WxShareUtils getInstance(Context context) {
        synchronized (WxShareUtils.class) {
            if (shareUtils == null) {
                shareUtils = new WxShareUtils(context);
            }
            return shareUtils;
        }
    }

    private static WxShareUtils shareUtils;

    /**
     * 分享图片到微信
     *
     * @param file 要分享的文件
     */
    public void shareImageToWx(File file, int scene) {

        // Without the client installed, the user gets a short toast and nothing is sent.
        boolean installed = BaseApplication.getmWxApi().isWXAppInstalled();
        if (!installed) {
            //判断是否安装微信
            ToastUtil.toastShortShow(mContext, "您还未安装微信客户端");
            return;
        }
        // Both checks must pass for the provider-URI path; if either fails, the method falls back
        // to raw paths.
        if (checkVersionValid() && checkAndroidNotBelowN()) {
            String filepath = WXOpenSDKFileProviderHelper.getFileUri(mContext, file);
            //初始化WXImageObject和WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            //GIF比较特殊需要特殊处理
            if (file.getPath().endsWith("gif") && scene == SendMessageToWX.Req.WXSceneSession) {
                WXEmojiObject wxEmojiObject = new WXEmojiObject();
                wxEmojiObject.emojiPath = filepath;
                //发送文件
                msg.mediaObject = wxEmojiObject;
                req.transaction = buildTransaction("emoji");
            } else {
                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(filepath);
                //发送文件
                msg.mediaObject = imageObject;
                req.transaction = buildTransaction("img");
            }
            //设置缩略图
            //生成一个缩略图
            Bitmap thumb = Bitmap.createScaledBitmap(
                    FileKit.iconBitmap(mContext,file.getPath())
                    , THUMB_SIZE, THUMB_SIZE, true);
            // The thumbnail is the file's icon bitmap forced to 150 by 150, whose square crop
            // bmpToByteArray encodes and then recycles.
            msg.thumbData = bmpToByteArray(thumb, true);

            req.message = msg;
            req.scene = scene;
            BaseApplication.getmWxApi().sendReq(req);
        } else {
            // Older clients take a GIF only as an emoji with its plain file path, using a fixed
            // placeholder drawable as the thumbnail.
            if (file.getPath().endsWith("gif")) {
                //旧版本不支持发送文件，以表情形式分享
                WXEmojiObject wxEmojiObject = new WXEmojiObject();
                wxEmojiObject.emojiPath = file.getPath();
                WXMediaMessage msg = new WXMediaMessage(wxEmojiObject);

                //设置缩略图
                //生成一个缩略图
                Bitmap thumb = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_emoji_empty)
                        , THUMB_SIZE, THUMB_SIZE, true);
                msg.thumbData = bmpToByteArray(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("emoji");
                req.message = msg;
                req.scene = mTargetScene;

                BaseApplication.getmWxApi().sendReq(req);
            } else {
                // The older path for other images embeds the decoded bitmap itself in the message
                // instead of a path.
                Bitmap bitmap = FileKit.iconBitmap(mContext,file.getPath());
                WXImageObject wei = new WXImageObject(bitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = wei;

                //设置缩略图
                //生成一个缩略图
                Bitmap thumb = Bitmap.createScaledBitmap(
                        bitmap
                        , THUMB_SIZE, THUMB_SIZE, true);
                //缩放结果可能就是原图，此时不能回收
                if (thumb != bitmap) {
                    bitmap.recycle();//对应的是上面的bitmap
                }
                msg.thumbData = bmpToByteArray(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = scene;

                BaseApplication.getmWxApi().sendReq(req);
            }
        }

    }

    /**
     * 分享视频到微信
     *
     * @param file  文件
     * @param scene 场景 会话/朋友圈
     */
    @SneakyThrows
    public void shareVideoToWx(File file, int scene) {

        boolean installed = BaseApplication.getmWxApi().isWXAppInstalled();
        if (!installed) {
            //判断是否安装微信
            ToastUtil.toastShortShow(mContext, "您还未安装微信客户端");
            return;
        }
        if (checkVersionValid() && checkAndroidNotBelowN()) {
            String filepath = WXOpenSDKFileProviderHelper.getFileUri(mContext, file);
            //初始化WXImageObject和WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = "视频分享";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // In the chat scene the video goes as a generic file; in other scenes it goes as a
            // video file object.
            if (scene == SendMessageToWX.Req.WXSceneSession) {
                WXFileObject fileObject = new WXFileObject();
                fileObject.filePath = filepath;
                msg.mediaObject = fileObject;
            } else {
                WXVideoFileObject videoFileObject = new WXVideoFileObject();
                videoFileObject.filePath = filepath;
                msg.mediaObject = videoFileObject;
            }


            //获取视频缩略图
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            Bitmap frame;
            // The retriever is released in finally even when setDataSource fails; @SneakyThrows
            // lets such checked exceptions reach the caller without being declared.
            try {
                // The frame time is in microseconds, and OPTION_CLOSEST_SYNC takes the nearest key
                // frame, which need not fall exactly at that time.
                media.setDataSource(file.getPath());
                //获取1秒处的帧
                frame = media.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                media.release();
            }

            // The frame is squashed to 150 by 150 and passed to setThumbImage rather than to
            // bmpToByteArray.
            msg.setThumbImage(Bitmap.createScaledBitmap(frame, THUMB_SIZE, THUMB_SIZE, true));

            req.message = msg;
            req.scene = scene;
            req.transaction = buildTransaction("appdata");
            BaseApplication.getmWxApi().sendReq(req);
        } else {
            // The older path sends the raw file path with no title or thumbnail.
            WXVideoFileObject videoFileObject = new WXVideoFileObject();
            videoFileObject.filePath = file.getPath();
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = videoFileObject;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("appdata");//custom
            req.message = mediaMessage;
            req.scene = scene;
            BaseApplication.getmWxApi().sendReq(req);
        }

    }

    /**
     * 检查版本是否支持
     */
    public boolean checkVersionValid() {
        //检查当前版本的API是否支持
        int wxSdkVersion = BaseApplication.getmWxApi().getWXAppSupportAPI();
        // Compares the client's reported API level with a fixed minimum; this check and
        // checkAndroidNotBelowN together gate the provider-URI path.
        if (wxSdkVersion >= 0x27000D00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 安卓不低于N
     */
    public boolean checkAndroidNotBelowN() {
        //检查系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        } else {
            return false;
        }
    }

    public String buildTransaction(final String type) {
        // A type of "img" yields "img" followed by the current milliseconds, such as "img123456";
        // a null type yields the digits alone, and two calls in the same millisecond give equal
        // tags.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public byte[] bmpToByteArray(Bitmap image, boolean needRecycle) {
        int imgWidth, imgHeight;
        // The crop is the top-left square whose side is the shorter edge, so a 300 by 200 bitmap
        // keeps its left 200 by 200 and a 150 by 150 one is kept whole.
        if (image.getHeight() > image.getWidth()) {
            imgWidth = image.getWidth();
            imgHeight = image.getWidth();
        } else {
            imgWidth = image.getHeight();
            imgHeight = image.getHeight();
        }
        // RGB_565 has no alpha channel, so transparent parts of the source come out black in the
        // JPEG.
        Bitmap imgThumb = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(imgThumb);
        while (true) {
            canvas.drawBitmap(image, new Rect(0, 0, imgWidth, imgHeight), new Rect(0, 0, imgWidth, imgHeight), null);
            // The source is recycled right after it is drawn, so callers must not use it again
            // when needRecycle is true.
            if (needRecycle) {
                image.recycle();
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Encodes at JPEG quality 100, and the square is recycled as soon as its bytes are
            // written.
            imgThumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
            imgThumb.recycle();
            byte[] result = output.toByteArray();
            try {
                // Closing a ByteArrayOutputStream has no effect, so the bytes are returned on the
                // first pass.
                output.close();
                return result;
            } catch (Exception e) {
                imgWidth = image.getHeight();
                imgHeight = image.getHeight();
            }
        }
    }

}
