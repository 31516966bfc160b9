/*
 * Checks NewMediaMakingDialog when the app is configured without reward ads. The test sets the
 * static flags for a signed-in user who is not VIP, shows the dialog on AboutUsActivity, and
 * expects its save button to show the open-VIP text. Clicking it does not go on at once; only
 * after CommonWatchAdvertActivityTest.payOnVipScreen finishes the payment and returns to the
 * screen is the listener called. The static flags and StubServer's VIP state are put back
 * afterwards, because they outlive the test.
 */
package com.bridatix.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridatix.common.BaseApplication;
import com.bridatix.common.R;
import com.bridatix.common.activity.CommonWatchAdvertActivityTest;
import com.jk.photoAlbum.AboutUsActivity;
import com.jk.photoAlbum.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** The making offer without reward ads: a signed-in user who pays for VIP goes on with saving. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewMediaMakingDialogTest {
    @After
    public void reset() {
        StubServer.setVip(false);
        BaseApplication.isVip = false; // the app's flag, which the payment set, outlives the test
        BaseApplication.isLogin = false;
        // True is the value the other tests rely on, so it is restored here.
        BaseApplication.isJLAdvertConfig = true;
    }

    @Test
    public void payingForVipGoesOnWithSaving() throws Exception {
        StubServer.start();
        BaseApplication.isJLAdvertConfig = false; // the ad library's answer here (home stores it): no reward ads
        BaseApplication.isLogin = true;
        BaseApplication.isVip = false;
        AppHost host = new AppHost(null);
        FragmentActivity screen = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        // A one-element array lets the lambda record the call.
        boolean[] goesOn = {false};
        new NewMediaMakingDialog.Builder().setOnWatchVideoListener((dialog, isOpenVip) -> goesOn[0] = true)
                .showAllowingStateLoss(screen.getSupportFragmentManager());
        host.runFor(100);
        DialogFragment offer = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NewMediaMakingDialog");
        TextView openVip = offer.requireDialog().findViewById(R.id.ysf_tv_watch_video_save);
        // With no reward ads the button offers VIP in place of watching a video.
        assertEquals(screen.getString(R.string.str_save_open_vip_tips), openVip.getText().toString());

        openVip.performClick();
        // The click only opens the VIP purchase, so saving must not have gone on yet.
        assertFalse(goesOn[0]);
        // payOnVipScreen is expected to return the same screen once payment is done; only then is
        // the listener called.
        assertSame(screen, CommonWatchAdvertActivityTest.payOnVipScreen(host));
        assertTrue(goesOn[0]);
    }
}
