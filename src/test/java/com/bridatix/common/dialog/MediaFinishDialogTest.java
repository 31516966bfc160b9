/*
 * Checks the notice MediaFinishDialog shows once something has been made. Every test starts
 * StubServer and creates an AppHost, and noticeShownOn opens AboutUsActivity through the host,
 * shows the notice on it and runs the host for 100 ms so the dialog is attached. The tests then
 * click "view", cancel the dialog, or recreate the screen. rotatedAway is public and static and
 * takes a Consumer that shows a dialog under the tag "shown", so other dialog tests can reuse the
 * recreation check.
 */
package com.bridatix.common.dialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bridatix.common.R;
import com.jk.photoAlbum.AboutUsActivity;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.function.Consumer;

import stubserver.StubServer;

/** The "made" notice: "view" leaves the screen it was shown on for home. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MediaFinishDialogTest {
    @Test
    public void viewGoesHome() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        FragmentActivity screen = noticeShownOn(host);
        // The notice is shown without a tag, so this lookup relies on it being added under
        // "MediaFinishDialog".
        DialogFragment notice = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MediaFinishDialog");

        notice.requireDialog().findViewById(R.id.tv_check).performClick();
        // After a second the activity the host returns must be MainActivity, and the screen the
        // notice was on must be finishing.
        Activity home = host.runFor(1000);
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOrOutsideTapRemovesTheNotice() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        FragmentActivity screen = noticeShownOn(host);
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MediaFinishDialog")).requireDialog().cancel();
        host.runFor(100);
        // The fragment must be removed from the manager, not just hidden.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("MediaFinishDialog"));
    }

    @Test
    public void rotationDropsTheNotice() throws Exception {
        // The notice is shown under the tag "shown", which is the tag rotatedAway looks up after
        // the screen is recreated.
        rotatedAway(fm -> new MediaFinishDialog.Builder().setContent("视频已保存").showAllowingStateLoss(fm, "shown"));
    }

    /** Shows the notice on a screen and lets it appear. */
    private static FragmentActivity noticeShownOn(AppHost host) {
        FragmentActivity screen = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        new MediaFinishDialog.Builder().setContent("视频已保存").showAllowingStateLoss(screen.getSupportFragmentManager());
        host.runFor(100);
        return screen;
    }

    /** A dialog shown on a screen that is then recreated (rotation, process restore) is not brought back half set up. */
    public static void rotatedAway(Consumer<FragmentManager> show) throws Exception {
        StubServer.start();
        new AppHost(null);
        // This screen is built with Robolectric directly instead of through the host, so
        // recreate() can be called on its controller.
        ActivityController<AboutUsActivity> screen = Robolectric.buildActivity(AboutUsActivity.class).setup();
        show.accept(screen.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys the activity and builds a new one the way rotation does; the
        // fragment manager checked afterwards belongs to the new instance.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("shown"));
    }
}
