/*
 * Follows the mine tab's header through a login. Before login, the nickname shows the
 * str_instantly_login text and the user id line is gone. After logIn, the nickname is the server's
 * user name, the id line is visible with the stored user id formatted into str_user_Id, and the
 * avatar image is set once it loads.
 */
package com.jk.photoAlbum.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** The mine tab's header (我的): an invitation to log in, then the user the server knows. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MineFragmentTest {

    @Test
    public void headerFollowsTheLoginState() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        Activity home = host.home();
        AppHost.tapText(home.getWindow().getDecorView(), "我的");
        TextView name = home.findViewById(R.id.tv_nickname);
        TextView id = home.findViewById(R.id.tv_user_id);
        assertEquals(home.getString(R.string.str_instantly_login), name.getText().toString());
        assertEquals(View.GONE, id.getVisibility());

        home.findViewById(R.id.ll_login).performClick();
        host.runFor(500);
        host.logIn("13800000016");
        assertEquals("user0016", name.getText().toString());
        assertEquals(View.VISIBLE, id.getVisibility());
        // The expected text uses the user id the login stored, read back through
        // FufeiCommonDataUtil.
        assertEquals(home.getString(R.string.str_user_Id, FufeiCommonDataUtil.getUserId(home)), id.getText().toString());
        // The avatar comes from the server.
        ImageView avatar = home.findViewById(R.id.iv_login_avatar);
        // Waits until the avatar view holds a drawable, which shows that the server's image was
        // loaded.
        AppHost.waitFor(() -> avatar.getDrawable() != null);
    }
}
