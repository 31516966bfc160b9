/*
 * Walks from home's mine tab through the login screen to SMS login, using the stub server and a
 * fresh database. The code button first refuses an empty phone number; after the server sends a
 * code it disables itself and shows a countdown. The code is read back from the stub server's
 * record. After the agreement is ticked and login is pressed, the screen finishes, a token is
 * stored, and home comes back showing the server's nickname instead of the login prompt.
 */
package com.jk.fufeicommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridatix.common.sqlite.DbControllerTest;
import com.jk.fufeicommon.R;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** SMS login, reached from the mine tab's login row when one-click login is not available. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FufeiCommonPhoneLoginActivityTest {
    @Test
    public void smsLoginStoresTheSessionAndTellsHome() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        Context app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost(null);
        Activity home = host.start(new Intent(app, MainActivity.class));
        AppHost.tapText(home.getWindow().getDecorView(), "我的");
        TextView nickname = home.findViewById(com.jk.photoAlbum.R.id.tv_nickname);
        // Before login the nickname view shows the login prompt; the same TextView is checked
        // again at the end.
        assertEquals("立即登录", nickname.getText().toString());
        home.findViewById(com.jk.photoAlbum.R.id.ll_login).performClick();
        host.runFor(300).findViewById(R.id.phoneLoginBtn).performClick();
        // 1500 ms covers the hop from the login screen to SMS login; the assertion message names
        // whichever screen came up instead.
        Activity sms = host.runFor(1500);
        assertTrue(String.valueOf(sms), sms instanceof FufeiCommonPhoneLoginActivity);

        TextView getCode = sms.findViewById(R.id.yzmBtn);
        getCode.performClick();
        assertEquals("请输入手机号码!", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.phoneEdit)).setText("13800001234");
        getCode.performClick();
        AppHost.waitFor(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("秒后重试"));

        ((EditText) sms.findViewById(R.id.yzmEdit)).setText(StubServer.lastCaptcha("13800001234"));
        sms.findViewById(R.id.checkbox).performClick();
        sms.findViewById(R.id.loginBtn).performClick();
        AppHost.waitFor(sms::isFinishing);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(FufeiCommonDataUtil.getJWT(app).isEmpty());
        // Home is the same instance, so its nickname view must have been updated in place.
        assertSame(home, host.runFor(1000));
        assertEquals("user1234", nickname.getText().toString());
    }
}
