/*
 * Checks AdvertUtils' gate against the static flags isVip and isJLAdvertConfig. A plain
 * Robolectric Activity records the activities it starts, so the test can see whether
 * CommonWatchAdvertActivity was opened for an effect. The flags are changed mid-test and restored
 * afterwards, because other tests read them.
 */
package com.bridatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bridatix.common.BaseApplication;
import com.bridatix.common.activity.CommonWatchAdvertActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A VIP never meets ads; others must watch one (on CommonWatchAdvertActivity) before an effect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvertGateTest {

    @After
    public void reset() {
        BaseApplication.isVip = false;
        BaseApplication.isJLAdvertConfig = true;
    }

    @Test
    public void effectNeedsAnAdUnlessVip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertUtils adverts = AdvertUtils.getInstance(activity);

        assertTrue(adverts.isShowAdvert());
        assertTrue(adverts.isShowSpecialWatchAdvert(5));
        // getNextStartedActivity takes the intent off the queue, so the null check below sees only
        // starts made after the switch to VIP.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWatchAdvertActivity.class.getName(), started.getComponent().getClassName());
        // The title extra the test expects for effect 5 is the fixed string shown here.
        assertEquals("卡通头像", started.getStringExtra("title"));

        BaseApplication.isVip = true;
        assertFalse(adverts.isShowAdvert());
        assertFalse(adverts.isShowSpecialWatchAdvert(5));
        // For a VIP, asking about effect 5 starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        BaseApplication.isVip = false;
        BaseApplication.isJLAdvertConfig = false;
        assertFalse(adverts.isShowWatchAdvert());
        // Without reward ads, watching is off but adverts in general are still shown to someone
        // who is not VIP.
        assertTrue(adverts.isShowAdvert());
    }
}
