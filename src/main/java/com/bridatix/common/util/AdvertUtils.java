package com.bridatix.common.util;

import android.content.Context;

import com.bridatix.common.BaseApplication;
import com.bridatix.common.R;
import com.bridatix.common.activity.CommonWatchAdvertActivity;

import java.lang.ref.WeakReference;

/**
 * Decides whether ads are shown: never to a VIP; the watch-an-ad gates also need the reward-ad
 * configuration (BaseApplication.isJLAdvertConfig, set from the ad library's config).
 */
public class AdvertUtils {
    private static AdvertUtils instance;
    private final Context mContext;
    /** The latest caller (an activity), which the watch-ad screen is started from. */
    private WeakReference<Context> caller;

    private AdvertUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AdvertUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertUtils(context);
        }
        instance.caller = new WeakReference<>(context);
        return instance;
    }

    /** Full-screen / reward ads while saving: shown to everyone but a VIP. */
    public boolean isShowAdvert() {
        return !BaseApplication.isVip;
    }

    /** A template needs one watched reward ad (or VIP) before it is made. */
    public boolean isShowWatchAdvert() {
        return isShowAdvert() && BaseApplication.isJLAdvertConfig;
    }

    /**
     * For the effect at position (SpecialFragment's grid order): when an ad must be watched, opens
     * CommonWatchAdvertActivity, whose EventWatchAdvertFinish lets the caller go on, and returns
     * true; returns false when the effect may be used at once.
     */
    public boolean isShowSpecialWatchAdvert(int position) {
        if (!isShowWatchAdvert()) {
            return false;
        }
        String[] titles = mContext.getResources().getStringArray(R.array.common_util_special_titles);
        String title = position >= 0 && position < titles.length ? titles[position] : "";
        Context from = caller.get();
        CommonWatchAdvertActivity.launchActivity(from != null ? from : mContext,
                R.drawable.common_util_watch_advert_bg, title, R.string.common_util_special_watch_advert_desc);
        return true;
    }
}
