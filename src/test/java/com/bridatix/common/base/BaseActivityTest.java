/*
 * Checks the gate that BaseActivity puts in front of making something or removing the watermark.
 * Screen is a small subclass that supplies the watermark image and checkbox the base class works
 * with, and it counts each call to initAdvertFinish, which is the signal that the user may go on.
 * Each test opens a new Screen, calls showWatchAdvertOrOpenVipDialog, then looks up the offer by
 * its fragment tag after draining the main looper. The dialog is added through a pending fragment
 * transaction, so the lookup finds nothing until the looper runs. BaseApplication.isVip is static
 * and shared by every test, so it is reset after each one.
 */
package com.bridatix.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bridatix.common.BaseApplication;
import com.bridatix.common.R;
import com.bridatix.common.util.MPermissionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gate in front of making from a template or removing the watermark: VIP, advert, or nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        /**
         * Counts how often the base class let the user through; the tests expect 0 when the user
         * is stopped and 1 when they may go on.
         */
        int advertFinished;

        public Screen() {
            super(0);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompat needs an AppCompat theme before the activity is created, and the plain
            // Application in the config gives none, so the theme is set before super.onCreate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void initView() {
            // The views are built here, after the base initView, so the watermark and checkbox
            // fields are not null when the tests and the base class use them.
            super.initView();
            mIvWaterMark = new ImageView(this);
            mCheckBox = new CheckBox(this);
        }

        @Override
        public void initAdvertFinish() {
            advertFinished++;
        }
    }

    /**
     * The flag is static, so a VIP set in one test would otherwise skip the offer in the tests
     * that follow.
     */
    @After
    public void notVip() {
        BaseApplication.isVip = false;
    }

    private static Screen open() {
        // setup() runs the activity through create, start and resume, so it can show dialogs
        // straight away.
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    private static DialogFragment offer(Screen screen) {
        // Runs the pending transaction first; it returns null when no offer was added.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("WatchAdvertDialog");
    }

    @Test
    public void vipGoesOnWithoutAnOffer() {
        // The flag is set before the screen opens, so the screen sees a VIP from the start.
        BaseApplication.isVip = true;
        Screen screen = open();
        screen.showWatchAdvertOrOpenVipDialog(false);

        // A VIP goes on at once: exactly one call and no offer on the screen.
        assertEquals(1, screen.advertFinished);
        assertNull(offer(screen));
    }

    @Test
    public void othersGoOnOnlyAfterTheAdvertEvenWhenNoneCanBeShown() {
        Screen screen = open();
        screen.showWatchAdvertOrOpenVipDialog(false);
        DialogFragment dialog = offer(screen);
        // A user who is not VIP gets the offer, and nothing has gone on yet.
        assertNotNull(dialog);
        assertEquals(0, screen.advertFinished);

        // the ad library here never has an advert: it answers "failed", and the user is let through
        dialog.requireDialog().findViewById(R.id.rl_watch_video).performClick();
        // The "failed" answer is delivered through the looper, so it is drained before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.advertFinished);
    }

    @Test
    public void givingUpTheOfferStops() {
        Screen screen = open();
        screen.showWatchAdvertOrOpenVipDialog(false);
        offer(screen).requireDialog().findViewById(R.id.tv_give_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After giving up, the count stays at 0 even once the looper has run.
        assertEquals(0, screen.advertFinished);
    }

    @Test
    public void systemsPermissionAnswerReachesTheRequester() {
        Screen screen = open();
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals; a grant adds 1 and a denial subtracts 1, so only a single grant leaves 1.
        final int[] granted = {0};
        MPermissionUtils.requestPermissionsResult(screen, 1, screen.BASIC_PERMISSIONS,
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        granted[0]++;
                    }

                    @Override
                    public void onPermissionDenied() {
                        granted[0]--;
                    }
                });
        // Registering the listener does not answer it by itself.
        assertEquals(0, granted[0]);
        // The system's answer comes through the activity's own callback with request code 1, the
        // same code the listener was registered under.
        screen.onRequestPermissionsResult(1, screen.BASIC_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted[0]);
    }

    @Test
    public void watermarkShowsUntilRemoveIsChecked() {
        Screen screen = open();
        // The watermark starts visible, and checking the box hides it.
        assertEquals(View.VISIBLE, screen.mIvWaterMark.getVisibility());
        screen.mCheckBox.setChecked(true);
        assertEquals(View.GONE, screen.mIvWaterMark.getVisibility());

        // an advert watched for removing the watermark checks the box itself
        screen.mCheckBox.setChecked(false);
        // Passing true asks for the offer that removes the watermark, so watching the advert
        // checks the box rather than only counting a pass.
        screen.showWatchAdvertOrOpenVipDialog(true);
        offer(screen).requireDialog().findViewById(R.id.rl_watch_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.mCheckBox.isChecked());
        assertEquals(View.GONE, screen.mIvWaterMark.getVisibility());
    }
}
