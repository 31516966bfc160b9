package com.jk.photoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** The app starts from its launcher: the agreement on a first run, then the home screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstRunShowsAgreementThenHomeWithFourTabs() {
        StubServer.start();
        AppHost host = new AppHost(null);
        host.launch();
        Activity screen = host.runFor(3000);
        assertTrue(String.valueOf(screen), screen instanceof UserAgreementActivity);

        screen.findViewById(R.id.tv_agree).performClick();
        screen = host.runFor(6000);
        assertTrue(String.valueOf(screen), screen instanceof MainActivity);
        List<Fragment> tabs = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        assertEquals(4, tabs.size());
    }
}
