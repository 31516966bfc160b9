/*
 * Replaces the stub server's update answer with version code 7, which is newer than the installed
 * 6, then triggers the update check from the settings screen. The check is asynchronous, so the
 * test polls until an alert with the expected title appears. It then checks the dialog's message
 * and its two buttons. The After method gives the stub server back its own answer, so the override
 * does not stay for tests run after this one.
 */
package com.jk.fufeicommon.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The update check from the settings screen, when the server has a newer version than the one installed (6). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateManagerTest {
    /**
     * JUnit runs this even when the test fails, so the override is always undone.
     */
    @After
    public void serverBackToItsData() {
        StubServer.setUpdate(null);
    }

    @Test
    public void checkOffersTheNewerVersion() throws Exception {
        StubServer.start();
        // version_code 7 against the installed 6 is what makes an offer appear; is_force 0 asks
        // for an update the user may put off.
        StubServer.setUpdate("{\"version_code\": 7, \"version_name\": \"1.3.0\", \"apk_url\": \"https://download.appsite.example/photoAlbum.apk\","
                + " \"content\": \"更快的导出\", \"is_force\": 0}");
        AppHost host = new AppHost(null);
        Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.ll_check_update).performClick();
        // String.valueOf turns a missing title into text, so the comparison does not throw while
        // the dialog is not there yet.
        AppHost.waitFor(() -> "发现新版本 v1.3.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更快的导出", shadowOf(offer).getMessage().toString());
        assertEquals("立即更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("以后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The check has to have gone over https to the update endpoint.
        assertEquals("https", StubServer.lastRequest("/api/soft/apk-update-v2").get("scheme"));
    }
}
