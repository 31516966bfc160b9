/*
 * Shows the feedback dialog over the about screen, fills in the text and phone fields, and
 * submits. The test then waits for the dialog to close and checks the thank-you toast, the entry
 * the stub server recorded and the scheme of the request.
 */
package com.jk.fufeicommon.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jk.fufeicommon.R;
import com.jk.photoAlbum.AboutUsActivity;
import com.jk.photoAlbum.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The feedback dialog: the typed text and number reach the server, and the dialog closes with thanks. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FufeiCommonFeedbackDialogTest {
    @Test
    public void sentFeedbackReachesTheServer() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        // The dialog needs an activity to attach to; the about screen is only its host here.
        FufeiCommonFeedbackDialog dialog = new FufeiCommonFeedbackDialog(screen);
        dialog.show();

        ((EditText) dialog.findViewById(R.id.feedback_tv)).setText("想要更多生日模板");
        ((EditText) dialog.findViewById(R.id.phone_tv)).setText("13800000015");
        dialog.findViewById(R.id.submitBtn).performClick();
        // Submitting waits on the server, so the dialog closing is the signal that the answer came
        // back.
        AppHost.waitFor(() -> !dialog.isShowing());
        assertEquals("您的反馈我们已收到！", ShadowToast.getTextOfLatestToast());
        // The stub records each entry as phone, colon, text, followed by more after the braces;
        // matching the prefix ignores that rest.
        assertTrue(StubServer.feedback().stream().anyMatch(f -> f.startsWith("13800000015: 想要更多生日模板{{")));
        // lastRequest gives the stub server's record of the latest call to that path, whose scheme
        // must be https.
        assertEquals("https", StubServer.lastRequest("/api/soft/feedback").get("scheme"));
    }
}
