package com.jk.photoAlbum.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MainActivity;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/**
 * Back from the background: after more than 300 s away the splash shows again over home, then home returns.
 * The checker reads System.currentTimeMillis(); instrumenting its package lets it read the device's clock,
 * which the looper advances while the app is away. (Instrumented, its annotated methods are copied, so each
 * event reaches it twice and the splash opens twice in a row here.)
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(instrumentedPackages = "com.jk.photoAlbum.lifecycle")
public class LifecycleCheckerTest {
    @Test
    public void backAfterMoreThan300SecondsShowsSplashThenSameHome() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        Activity home = host.home();
        assertTrue(String.valueOf(home), home instanceof MainActivity);

        assertSame(home, host.leaveFor(290_000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        host.leaveFor(310_000);
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("isMain", false));
        assertSame(home, host.runFor(4000));
    }
}
