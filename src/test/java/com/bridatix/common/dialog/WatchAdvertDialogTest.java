/*
 * Checks WatchAdvertDialog as a BaseActivity shows it before making. In the first test the offer
 * comes from showWatchAdvertOrOpenVipDialog on MyCollectionActivity, and paying for VIP through
 * CommonWatchAdvertActivityTest.payOnVipScreen must close it. In the second test it is built
 * directly with a custom description, and tapping watch still requests an advert and reports the
 * result code to the listener. StubServer's VIP state and the static flag are reset after each
 * test.
 */
package com.bridatix.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.bridatix.common.BaseApplication;
import com.bridatix.common.R;
import com.bridatix.common.activity.CommonWatchAdvertActivityTest;
import com.bridatix.common.base.BaseActivity;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MyCollectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** The watch-ad-or-VIP offer a screen shows before making: paying for VIP from it closes it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WatchAdvertDialogTest {
    @After
    public void unpaid() {
        StubServer.setVip(false);
        BaseApplication.isVip = false; // the app's flag, which the payment set, outlives the test
    }

    @Test
    public void payingForVipClosesTheOffer() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost(null);
        // MyCollectionActivity is cast to BaseActivity, so the test relies on it extending
        // BaseActivity.
        BaseActivity screen = (BaseActivity) host.start(new Intent(app, MyCollectionActivity.class));
        screen.showWatchAdvertOrOpenVipDialog(false);
        host.runFor(100);
        DialogFragment offer = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("WatchAdvertDialog");
        assertNotNull(offer);

        // This opens the VIP purchase instead of an advert.
        offer.requireDialog().findViewById(R.id.ll_open_vip).performClick();
        // The VIP screen must return to the same screen once payment is done.
        assertSame(screen, CommonWatchAdvertActivityTest.payOnVipScreen(host));
        // Once paid, the offer fragment is gone from the manager.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("WatchAdvertDialog"));
    }

    @Test
    public void customDescriptionStillRequestsTheAd() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        BaseActivity screen = (BaseActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
        // It starts at -1 so a missing callback is told apart from any real code.
        int[] answer = {-1};
        new WatchAdvertDialog.Builder().setWatchAdvertDesc("看视频免费制作").setOnWatchAdvertFinishListener(code -> answer[0] = code)
                .showAllowingStateLoss(screen.getSupportFragmentManager());
        host.runFor(100);
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("WatchAdvertDialog")).requireDialog()
                .findViewById(R.id.rl_watch_video).performClick();
        host.runFor(100);
        assertEquals(2, answer[0]); // the ad stand-in has no ad: reported as failed, the offer closes
        // The offer's fragment is gone after the failed answer.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("WatchAdvertDialog"));
    }
}
