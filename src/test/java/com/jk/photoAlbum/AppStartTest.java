/*
 * Starts the app from its launcher intent and lets it run for 3 s, by which time the agreement
 * screen must be in front. Tapping agree and running 6 s more must reach the home screen, where
 * the four tab labels are found and the first fragment added is the video fragment.
 */
package com.jk.photoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jk.photoAlbum.fragment.MainVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;

import stubserver.StubServer;

/** The app starts from its launcher: the agreement on a first run, then the home screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStartTest {
    @Test
    public void firstRunShowsAgreementThenHomeWithFourTabs() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        host.launch();
        // runFor follows every activity the app starts on its own in that time and returns the one
        // left in front.
        Activity screen = host.runFor(3000);
        assertTrue(String.valueOf(screen), screen instanceof UserAgreementActivity);

        screen.findViewById(R.id.tv_agree).performClick();
        screen = host.runFor(6000);
        assertTrue(String.valueOf(screen), screen instanceof MainActivity);
        for (String tab : new String[]{"做视频", "换背景", "特效", "我的"}) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches text contained in a view, ignoring case, and does not look
            // at visibility, so this checks only that each label exists.
            screen.getWindow().getDecorView().findViewsWithText(found, tab, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(tab, found.size() > 0);
        }
        // Index 0 is the first fragment in the manager's list; an empty list would throw here
        // rather than fail the assertion.
        Fragment shown = ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        assertTrue(String.valueOf(shown), shown instanceof MainVideoFragment);
    }
}
