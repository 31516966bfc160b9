/*
 * Starts the entry activity with a plain intent that carries no answer from the share app. The
 * screen must show the share error toast and finish at once.
 */
package com.jk.photoAlbum.douyinapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jk.photoAlbum.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The screen the share app answers to: an answer it cannot read is reported and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DouYinEntryActivityTest {
    @Test
    public void unreadableAnswerIsReportedAndTheScreenCloses() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), DouYinEntryActivity.class));
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
        // Finishing right away returns the user to where the share began.
        assertTrue(screen.isFinishing());
    }
}
