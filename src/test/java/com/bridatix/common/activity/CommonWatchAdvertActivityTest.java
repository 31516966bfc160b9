package com.bridatix.common.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bridatix.common.BaseApplication;
import com.bridatix.common.R;
import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.photoAlbum.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** The watch-ad screen an effect opens: paying for VIP from it closes it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommonWatchAdvertActivityTest {
    @After
    public void unpaid() {
        StubServer.setVip(false);
        BaseApplication.isVip = false; // the app's flag, which the payment set, outlives the test
    }

    @Test
    public void payingForVipClosesTheScreen() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        // with the intent of its launchActivity, as AdvertUtils asks for an effect
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), CommonWatchAdvertActivity.class)
                .putExtra("bgId", R.drawable.common_util_watch_advert_bg).putExtra("title", "特效")
                .putExtra("desc", R.string.common_util_special_watch_advert_desc));

        screen.findViewById(R.id.tv_open_vip).performClick();
        assertTrue(payOnVipScreen(host).isFinishing());
    }

    /** On the VIP screen the user orders the default plan, pays (the test's own call) and checks the order. */
    public static Activity payOnVipScreen(AppHost host) throws Exception {
        Activity vip = host.runFor(300);
        assertTrue(String.valueOf(vip), vip instanceof FufeiCommonVipActivity);
        View check = vip.findViewById(com.jk.fufeicommon.R.id.checkPayBtn);
        AppHost.waitFor(() -> ((android.view.ViewGroup) vip.findViewById(com.jk.fufeicommon.R.id.planList)).getChildCount() > 0);
        vip.findViewById(com.jk.fufeicommon.R.id.payBtn).performClick();
        AppHost.waitFor(() -> check.getVisibility() == View.VISIBLE);
        StubServer.setVip(true);
        check.performClick();
        AppHost.waitFor(vip::isFinishing);
        return host.runFor(300);
    }
}
