/*
 * Opens feedback from the settings screen through AppHost, whose runFor returns the activity in
 * front after the given time. The first test checks that an empty submission only shows a toast,
 * that a filled one finishes the screen and reaches the stub server over https, and that settings
 * returns to the front. The second makes the feedback endpoint fail and checks that the screen
 * stays open with its progress dialog closed.
 */
package com.jk.fufeicommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jk.fufeicommon.R;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Feedback, opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FufeiCommonFeedbackActivityTest {
    @Test
    public void emptyFeedbackIsRefusedAndSentTextReachesTheServer() throws Exception {
        StubServer.start();
        // The stub server's feedback log may already hold entries from other tests, so the new
        // entry is looked up by this starting size.
        int received = StubServer.feedback().size();
        AppHost host = new AppHost(null);
        Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(com.jk.photoAlbum.R.id.ll_feedback).performClick();
        Activity feedback = host.runFor(300);
        feedback.findViewById(R.id.feek_check).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_tv)).setText("保存后找不到作品 & 音乐");
        ((EditText) feedback.findViewById(R.id.phone_tv)).setText("13800001234");
        feedback.findViewById(R.id.feek_check).performClick();
        AppHost.waitFor(feedback::isFinishing);
        assertEquals("您的反馈我们已收到！", ShadowToast.getTextOfLatestToast());
        List<String> got = StubServer.feedback();
        assertEquals(received + 1, got.size());
        // The stored entry is the contact, a colon and the text, followed by an appended suffix;
        // only the start of the entry is compared.
        assertTrue(got.get(received), got.get(received).startsWith("13800001234: 保存后找不到作品 & 音乐{{1.2.1203/"));
        assertEquals("https", StubServer.lastRequest("/api/soft/feedback").get("scheme"));
        assertSame(settings, host.runFor(300));
    }

    @Test
    public void failedSendClosesTheProgressAndKeepsTheText() throws Exception {
        StubServer.start();
        // The failing flag is global to the stub server, so the finally block resets it and later
        // tests are not affected.
        StubServer.setFailing("/api/soft/feedback");
        try {
            AppHost host = new AppHost(null);
            Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
            settings.findViewById(com.jk.photoAlbum.R.id.ll_feedback).performClick();
            FufeiCommonFeedbackActivity feedback = (FufeiCommonFeedbackActivity) host.runFor(300);
            ((EditText) feedback.findViewById(R.id.feedback_tv)).setText("导出失败");
            feedback.findViewById(R.id.feek_check).performClick();
            AppHost.waitFor(() -> "提交反馈信息失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
            // dlg is the progress dialog shown while sending; after the failure toast it must be
            // dismissed while the activity stays open, so the typed text is kept.
            assertFalse(feedback.dlg.isShowing());
            assertFalse(feedback.isFinishing());
        } finally {
            StubServer.setFailing(null);
        }
    }
}
