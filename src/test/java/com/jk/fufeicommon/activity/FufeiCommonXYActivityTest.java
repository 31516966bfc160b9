/*
 * Opens the about screen directly, taps the user-agreement button, and checks that screen's title
 * and the first line of its server-fetched text. It then presses back to the about screen and
 * repeats the check for the privacy screen. assertText waits for the text because it arrives after
 * the screen is shown.
 */
package com.jk.fufeicommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jk.fufeicommon.R;
import com.jk.photoAlbum.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** The agreement and privacy texts, opened from the about screen, come from the server with the app's name in them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FufeiCommonXYActivityTest {
    @Test
    public void aboutOpensTheAgreementAndThePrivacyTexts() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        host.start(new Intent(RuntimeEnvironment.getApplication(), FufeiCommonAboutActivity.class))
                .findViewById(R.id.yhxyBtn).performClick();
        // runFor follows the activity the button starts and returns it as the screen in front.
        assertText(host.runFor(300), "用户协议", "PhotoAlbum 用户协议（测试服务器文本）。");
        // Back finishes the agreement screen; runFor then brings the about screen to the front
        // again, so the next button is found on it.
        host.pressBack().findViewById(R.id.yszcBtn).performClick();
        assertText(host.runFor(300), "隐私政策", "PhotoAlbum 隐私政策（测试服务器文本）。");
    }

    private static void assertText(Activity screen, String title, String firstLine) throws InterruptedException {
        assertEquals(title, ((TextView) screen.findViewById(R.id.titleTv)).getText().toString());
        TextView content = screen.findViewById(R.id.content);
        // The title is set at once, but the content comes from the server, so this waits up to 5 s
        // for any text.
        AppHost.waitFor(() -> content.length() > 0);
        // Requiring a line break after the expected line checks that the whole first line matches,
        // not just a prefix of it; the full text becomes the failure message.
        assertTrue(content.getText().toString(), content.getText().toString().startsWith(firstLine + "\n"));
    }
}
