/*
 * Static helpers for the screen: display sizes from the WindowManager, conversions between px, dp
 * and sp rounded to whole pixels, and a height scaled to keep an aspect ratio. No state is kept.
 * The size and conversion helpers read the current display metrics on each call, so their results
 * follow rotation and density changes.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bridatix.common.BaseApplication;

/**
 * 屏幕相关的工具
 */
public class ScreenUtil {
    //获取屏幕宽度
    public static int getScreenWidth(Context context) {
        // getSize reports the area available to the app, which can be smaller than the panel when
        // system bars take space. Width and height swap with rotation.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    //获取屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

    public static float scale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Returns the navigation bar size in pixels, or 0 when there is none.
     * When the widths match, the bar is at the bottom and the height difference is used. Example:
     * real 2340 vs showing 2210 gives 130.
     */
    public static int getNavigationBarSize(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics showingSize=new DisplayMetrics();
        DisplayMetrics realDm=new DisplayMetrics();
        display.getRealMetrics(realDm);
        int realHeight=realDm.heightPixels;
        int realWidth=realDm.widthPixels;
        display.getMetrics(showingSize);
        int showingHeight=showingSize.heightPixels;
        int showingWidth=showingSize.widthPixels;
        int widthDifference=realWidth-showingWidth;
        int result=0;
        // If the showing width is not smaller than the real width, the bar is taken to be at the
        // bottom. Otherwise it is at the side, as in landscape, and the width difference is
        // returned.
        if(widthDifference<=0){
            result=realHeight-showingHeight;
        }
        else {
            result = realWidth - showingWidth;
        }
        return result;
    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(基本尺寸)
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the int cast rounds positive values to the nearest whole number. For
        // example, 100 px at density 3.0 gives 33.83, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. For negative inputs the cast
        // truncates toward zero instead, so -10 dp gives -27.
        return (int) (dipValue * scale + 0.5f);
    }

    //px转sp
    public static int px2sp(float pxValue) {
        // The application instance is used here instead of a Context, so BaseApplication must
        // already be set up. scaledDensity includes the user's font-size setting.
        final float fontScale = BaseApplication.getsInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        final float value = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * value + 0.5f);
    }

    //设置图片新的宽度来计算图片的高度
    public static int calculateHeight(int Oldwidth, int Oldheight, int Reset_VideoContentWidth) {
        // Example: 1920×1080 resized to width 960 gives a ratio of 0.5 and a height of 540. An
        // Oldwidth of 0 throws no exception: float division gives infinity, which casts to
        // Integer.MAX_VALUE, or to 0 when Oldheight is also 0.
        float wi = (float) Reset_VideoContentWidth / Oldwidth;
        return (int) (Oldheight * wi);
    }

}
