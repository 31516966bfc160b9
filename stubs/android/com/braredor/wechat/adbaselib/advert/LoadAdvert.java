// Stand-in for the ad library's (com.braredor.wechat.adbaselib) LoadAdvert, which can't be had.
// No ad is ever shown: every load answers, on the main thread, through the callback's "no ad" path
// (onFaile, onNoAD, onError, or "position switched off"), so each flow goes on without an ad.
package com.braredor.wechat.adbaselib.advert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.braredor.wechat.adbaselib.listener.DrawFeedAdListener;
import com.braredor.wechat.adbaselib.listener.FullAdInterface;
import com.braredor.wechat.adbaselib.listener.ViewShowInterface;
import com.braredor.wechat.adbaselib.listener.XinxiliuBackInterface;
import com.braredor.wechat.adbaselib.model.bean.JkShowAdBean;

public class LoadAdvert {

    private static final String NO_AD = "no ad";

    /** Callbacks of the splash ad. */
    public interface AdStateListener {
        void onNoAD(String message);

        void onAdDismiss();

        void onAdClick(boolean isClick);

        void onAdShow();

        void ownAdSet(JkShowAdBean jkShowAdBean);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FullAdInterface fullAdInterface;
    private ViewShowInterface viewShowInterface;
    private XinxiliuBackInterface<?> xinxiliuBackInterface;
    private DrawFeedAdListener drawFeedAdListener;
    private AdStateListener adStateListener;

    public LoadAdvert(Context context) {
    }

    public void setFullAdInterface(FullAdInterface fullAdInterface) {
        this.fullAdInterface = fullAdInterface;
    }

    /** Reward video ad: fails. */
    public void loadVedioAd(int code) {
        failFullAd();
    }

    /** Preloading finds nothing; the later load reports the failure. */
    public void perLoadAllVedioAd(int code) {
    }

    /** Full-screen video ad: fails. */
    public void loadAllVedioAd(int code) {
        failFullAd();
    }

    /** New-style full-screen ad: fails. */
    public void loadNewFullAlert(int code) {
        failFullAd();
    }

    private void failFullAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fullAdInterface != null) {
                    fullAdInterface.onFaile();
                }
            }
        });
    }

    public void setViewShowInterface(ViewShowInterface viewShowInterface) {
        this.viewShowInterface = viewShowInterface;
    }

    /** Whether the ad position is on: never. */
    public void getViewIsShow(final int code, int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (viewShowInterface != null) {
                    viewShowInterface.onShow(false, code);
                }
            }
        });
    }

    public void setAdSplashADListener(AdStateListener listener) {
        adStateListener = listener;
    }

    /** Splash ad: none, so the listener's onNoAD lets the splash move on. */
    public void loadSplashAd(ViewGroup container, View skipView, int fetchDelay, int showTime, int timeout) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adStateListener != null) {
                    adStateListener.onNoAD(NO_AD);
                }
            }
        });
    }

    public void setXinxiliuBackInterface(XinxiliuBackInterface<?> xinxiliuBackInterface) {
        this.xinxiliuBackInterface = xinxiliuBackInterface;
    }

    /** Info-flow ad list: fails, so the list gets no ad rows. */
    public void loadCusInfoAdList(int widthDp, int heightDp, int type, int count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (xinxiliuBackInterface != null) {
                    xinxiliuBackInterface.onFaile();
                }
            }
        });
    }

    public void setDrawFeedAdListener(DrawFeedAdListener drawFeedAdListener) {
        this.drawFeedAdListener = drawFeedAdListener;
    }

    /** Draw feed ads: fail, so no ad rows are inserted. */
    public void loadDrawAd(int type, int count, int timeoutMs) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (drawFeedAdListener != null) {
                    drawFeedAdListener.onError(NO_AD);
                }
            }
        });
    }
}
