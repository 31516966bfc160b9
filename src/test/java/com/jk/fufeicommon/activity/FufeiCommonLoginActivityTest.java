/*
 * Checks that WeChat login on this screen waits for the agreement box: while the box is unticked a
 * consent dialog appears, and agreeing ticks the box and goes on with the login.
 */
package com.jk.fufeicommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jk.fufeicommon.R;
import com.jk.photoAlbum.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The login screen: login waits for the agreement box, asking for consent while it is not ticked. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FufeiCommonLoginActivityTest {
    @Test
    public void loginAsksForConsentUntilTheAgreementBoxIsTicked() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), FufeiCommonLoginActivity.class));
        RadioButton box = login.findViewById(R.id.checkbox);
        assertFalse(box.isChecked());

        login.findViewById(R.id.wxLoginBtn).performClick();
        // The latest dialog is the consent prompt, and its message must name both the user
        // agreement and the privacy policy.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(((TextView) consent.findViewById(R.id.message)).getText().toString().contains("《用户协议》与《隐私政策》"));
        // Pressing btn2 ticks the box and continues the login in one step; the login ends in the
        // no-WeChat-client toast because no client is installed under Robolectric.
        consent.findViewById(R.id.btn2).performClick();
        assertTrue(box.isChecked());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // With the box ticked, a second tap skips the dialog, and the toast count of 2 shows it
        // reached the login attempt again.
        login.findViewById(R.id.wxLoginBtn).performClick();
        assertFalse(consent.isShowing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
