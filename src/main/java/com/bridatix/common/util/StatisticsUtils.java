/*
 * Reports click and page-view events, keyed by the numeric codes below, through MoveActionClick,
 * using one lazily created instance. The Context passed on the first getInstance call is kept for
 * all later reports, and contexts passed afterwards are ignored.
 */
package com.bridatix.common.util;

import android.content.Context;

import com.braredor.wechat.adbaselib.click.MoveActionClick;

public class StatisticsUtils {

    private Context mContext;
    private static StatisticsUtils mInstance;

    public static final String CODE_PREVIEW = "2001";                   //预览页面
    public static final String CODE_VIDEO_MAKING = "1001";              //视频制作开始
    public static final String CODE_VIDEO_SAVE = "1002";                //视频保存成功
    public static final String CODE_IMAGE_MAKING = "1003";              //相册制作开始/图片制作开始
    public static final String CODE_IMAGE_SAVE = "1004";                //相册制作成功/图片保存成功
    public static final String CODE_SPECIAL_MAKING = "1005";            //专场视频制作开始
    public static final String CODE_SPECIAL_SAVE = "1006";              //专场视频保存成功
    public static final String CODE_VIDEO_CLICK = "1007";               //视频制作点击
    public static final String CODE_IMAGE_CLICK = "1008";               //图片（相册）制作点击
    public static final String CODE_SPECIAL_CLICK = "1009";             //专场视频制作点击

    private StatisticsUtils(Context context) {
        mContext = context;
    }

    public static StatisticsUtils getInstance(Context context) {
        // Only the first call creates the instance and stores its Context. Arguments from later
        // calls are not used.
        if (mInstance == null) {
            mInstance = new StatisticsUtils(context);
        }
        return mInstance;
    }

    public void onClickStatistics(String code) {
        // Click and page events differ only in the second argument, "click" versus "page". The
        // third argument is always "0".
        MoveActionClick.getInstance().advertClick(mContext, "click", "0", code);
    }

    public void onPageStatistics(String code) {
        MoveActionClick.getInstance().advertClick(mContext, "page", "0", code);
    }
}
