/*
 * Signs a user in through the app's own captcha and phone-login requests against the stub server,
 * then stores the returned JWT and nickname as the app's session. Each test then walks from the
 * home screen's mine tab to the user-info screen and confirms either logout or account deletion.
 * The session set up in signedIn is what both the nickname check and the server-side JWT check
 * depend on. leaveWith answers the confirmation dialog with its second button and checks the
 * result in three places: the home screen's label, the stored JWT, and the server's answer for the
 * old JWT.
 */
package com.jk.fufeicommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bridatix.common.sqlite.DbControllerTest;
import com.jk.fufeicommon.R;
import com.jk.fufeicommon.bean.FufeiCommonCheckLoginBean;
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import stubserver.StubServer;

/** User info, opened from the mine tab's login row: logout and account deletion end the session on the server and in the app. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FufeiCommonUserInfoActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept from setup because the app clears its own copy on leaving; leaveWith still needs it to
     * ask the server whether the token holds.
     */
    private String jwt;

    /** The user signed in by SMS before (the app's own requests). */
    @Before
    public void signedIn() throws Exception {
        // The stub server has to be running before the captcha request, which goes to it.
        StubServer.start();
        DbControllerTest.newDatabase();
        FufeiCommonHttpRequest request = new FufeiCommonHttpRequest();
        request.sendCaptcha(app, "13800005678");
        // The request answers off the main thread and posts to LiveData; waitFor idles the main
        // looper for up to 5 s until a value lands.
        AppHost.waitFor(() -> request.getCaptchaData().getValue() != null);
        // The code is read back from the stub server, so the login sends exactly the code it
        // issued for this number.
        request.phoneLogin(app, "13800005678", StubServer.lastCaptcha("13800005678"));
        AppHost.waitFor(() -> request.getPhoneLoginData().getValue() != null);
        FufeiCommonCheckLoginBean.Data user = request.getPhoneLoginData().getValue().getData();
        jwt = user.getJwt();
        // Saving the JWT and nickname makes the stored session that the home screen's mine tab
        // later shows.
        FufeiCommonDataUtil.saveJWT(app, jwt);
        FufeiCommonDataUtil.saveUserName(app, user.getNickname());
    }

    /**
     * The two tests differ only in the button pressed and the question the dialog must ask.
     */
    @Test
    public void logoutEndsTheSession() throws Exception {
        leaveWith(R.id.logoutBtn, "是否确认退出当前账号");
    }

    @Test
    public void accountDeletionEndsTheSession() throws Exception {
        leaveWith(R.id.zhuxiaoBtn, "账号注销后，所有会员权益也将全部删除！确定要注销该账号吗？");
    }

    /**
     * Drives home, mine tab, user info, the confirmation dialog, and back to home, then checks
     * that the session is gone in the UI, in storage and on the server.
     */
    private void leaveWith(int button, String question) throws Exception {
        AppHost host = new AppHost(null);
        Activity home = host.start(new Intent(app, MainActivity.class));
        AppHost.tapText(home.getWindow().getDecorView(), "我的");
        TextView nickname = home.findViewById(com.jk.photoAlbum.R.id.tv_nickname);
        assertEquals("user5678", nickname.getText().toString());
        // runFor follows the activity the login row starts; home is stopped and kept below it.
        home.findViewById(com.jk.photoAlbum.R.id.ll_login).performClick();
        Activity info = host.runFor(300);
        assertEquals("user5678", ((TextView) info.findViewById(R.id.userName)).getText().toString());

        info.findViewById(button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // btn2 is taken as the dialog's confirming button; the question is checked first so a
        // different dialog fails here.
        ask.findViewById(R.id.btn2).performClick();
        // Leaving waits for a server call, so the screen finishes later; only then can runFor pop
        // back to home.
        AppHost.waitFor(info::isFinishing);
        // assertSame proves home was resumed rather than recreated, so the nickname view held from
        // before is still the one on screen.
        assertSame(home, host.runFor(300));
        assertEquals("立即登录", nickname.getText().toString());
        assertEquals("", FufeiCommonDataUtil.getJWT(app));
        // The server is asked directly with the old token, outside the app; the full answer
        // becomes the failure message.
        String answer = new String(new URL("https://pay-api.example/api/client/info?soft=photoAlbum&jwt=" + jwt).openStream().readAllBytes(), "UTF-8");
        assertTrue(answer, answer.startsWith("{\"code\":403"));
    }
}
