package com.bridatix.common.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridatix.common.R;
import com.jk.photoAlbum.AboutUsActivity;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** The "made" notice: "view" leaves the screen it was shown on for home. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MediaFinishDialogTest {
    @Test
    public void viewGoesHome() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        FragmentActivity screen = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        new MediaFinishDialog.Builder().setContent("视频已保存").showAllowingStateLoss(screen.getSupportFragmentManager());
        host.runFor(100);
        DialogFragment notice = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MediaFinishDialog");

        notice.requireDialog().findViewById(R.id.tv_check).performClick();
        Activity home = host.runFor(1000);
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        assertTrue(screen.isFinishing());
    }
}
