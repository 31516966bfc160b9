/*
 * Opens SettingActivity directly with the stub server up before each test. The tests check that
 * the update check answers with a toast, and that the fifth tap on the toolbar reveals the version
 * message, whose copy button puts the string resource on the clipboard.
 */
package com.jk.photoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/** The settings screen (我的 → 设置): update check and the version message five taps on the title show. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingActivityTest {
    private final AppHost host = new AppHost(null);
    private Activity settings;

    @Before
    public void openSettings() throws Exception {
        StubServer.start();
        settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    @Test
    public void updateCheckAnswersThatThisIsTheLatestVersion() throws Exception {
        settings.findViewById(R.id.ll_check_update).performClick();
        // Waits on the toast text, since the answer depends on the server's reply.
        AppHost.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fiveTapsOnTheTitleShowTheVersionMessageWhichIsCopied() {
        View title = settings.findViewById(R.id.toolbar);
        View message = settings.findViewById(R.id.ll_version_msg);
        // Four taps leave the message hidden and the fifth shows it, which pins the threshold at
        // exactly five.
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        assertEquals(View.GONE, message.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, message.getVisibility());

        settings.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = settings.getSystemService(ClipboardManager.class);
        // The clipboard's first item must equal the version string resource exactly.
        assertEquals(settings.getString(R.string.str_version_msg), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
