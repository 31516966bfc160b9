/*
 * Boots the home screen and waits until the server's settings have been stored, using the pay URL
 * as the sign of that. It then goes through the mine tab to settings and taps customer service,
 * which asks before leaving the app. Confirming must start an activity whose data is the chat link
 * that the same settings stored.
 */
package com.jk.fufeicommon.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bridatix.common.sqlite.DbControllerTest;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MainActivity;
import com.jk.photoAlbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Customer service from settings opens the QQ chat that the server's settings name. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FufeiCommonKFUtilTest {
    @Test
    public void customerServiceOpensTheChatTheServerNames() throws Exception {
        StubServer.start();
        // A new database for this test, so nothing stored by an earlier one is read.
        DbControllerTest.newDatabase();
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost(null);
        Activity home = host.start(new Intent(app, MainActivity.class));
        // The pay URL and the chat link are read from the same store; once the first is non-empty
        // the settings have arrived, so reading the link below is not too early.
        AppHost.waitFor(() -> !FufeiCommonDataUtil.INSTANCE.getPayUrl(app).isEmpty());
        AppHost.tapText(home.getWindow().getDecorView(), "我的");
        home.findViewById(R.id.ic_setting).performClick();
        // runFor brings the settings screen that the icon started to the front before its row is
        // tapped.
        host.runFor(300).findViewById(R.id.ll_customer).performClick();

        // The server's settings name a QQ link: the user is asked, and 打开 opens it.
        String kefu = FufeiCommonDataUtil.INSTANCE.getKefu(app);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否打开QQ与客服聊天？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs anything the confirming click posted, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the first intent the application started; its data must be
        // exactly the stored link.
        assertEquals(kefu, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
