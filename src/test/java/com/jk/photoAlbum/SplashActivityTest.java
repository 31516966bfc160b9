/*
 * Launches the app and agrees, then checks that the splash gets the pay switch and pay URL from
 * the stub server while it is still in front, and goes on to home afterwards.
 */
package com.jk.photoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jk.fufeicommon.utils.FufeiCommonDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** The splash, once the user has agreed: the config switch from the server, then home. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashActivityTest {
    @Test
    public void splashReadsConfigSwitchThenGoesHome() throws Exception {
        StubServer.start();
        // Cleared first, so the wait below shows that the server response set it.
        MyApplication.isPay = false;
        AppHost host = new AppHost(null);
        host.launch();
        host.runFor(3000).findViewById(R.id.tv_agree).performClick();
        // Runs only 1 ms, so the splash is caught before it moves on.
        Activity screen = host.runFor(1);
        assertTrue(String.valueOf(screen), screen instanceof SplashActivity);
        // the switch arrives while the splash is still in front
        AppHost.waitFor(() -> MyApplication.isPay);
        // Still the splash when the switch arrives.
        assertEquals(screen, host.current());
        screen = host.runFor(3000);
        assertTrue(String.valueOf(screen), screen instanceof MainActivity);
        // The pay URL from the config is stored for later reads.
        assertEquals("https://pay-api.example/pay/page", FufeiCommonDataUtil.INSTANCE.getPayUrl(RuntimeEnvironment.getApplication()));
    }
}
