/*
 * Walks the agreement prompt in one order on AboutUsActivity. Disagreeing shows a toast and keeps
 * the prompt open. The privacy link, a ClickableSpan at a fixed range of the content text, opens
 * FufeiCommonXYActivity, and that screen's content view fills with the text StubServer serves.
 * Back returns to the prompt's screen, and agreeing then calls the listener and closes the prompt.
 */
package com.bridatix.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bridatix.common.R;
import com.jk.fufeicommon.activity.FufeiCommonXYActivity;
import com.jk.photoAlbum.AboutUsActivity;
import com.jk.photoAlbum.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The agreement prompt: disagreeing keeps it, its privacy link shows the server's text, agreeing goes on. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserAgreementDialogTest {
    @Test
    public void privacyLinkShowsTheTextAndOnlyAgreeingGoesOn() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        FragmentActivity screen = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        boolean[] agreed = {false};
        UserAgreementDialog prompt = new UserAgreementDialog();
        prompt.setOnAgreeClickListener(v -> agreed[0] = true);
        // The host runs for 100 ms afterwards so the fragment is committed and requireDialog() has
        // a dialog to return.
        prompt.show(screen.getSupportFragmentManager(), "agreement");
        host.runFor(100);
        Dialog dialog = prompt.requireDialog();

        dialog.findViewById(R.id.tv_cancel).performClick();
        // ShadowToast records the latest toast, so the disagree message can be checked without
        // anything on screen.
        assertEquals(screen.getString(R.string.str_user_agreement_disagree_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The range 36 to 43 holds exactly the seven characters of the link, so a change to the
        // content string means changing these offsets.
        assertEquals("《隐私权政策》", text.subSequence(36, 43).toString());
        // The first ClickableSpan in that range is called directly, as a tap on the link would
        // call it.
        text.getSpans(36, 43, ClickableSpan.class)[0].onClick(content);
        Activity policy = host.runFor(300);
        assertTrue(String.valueOf(policy), policy instanceof FufeiCommonXYActivity);
        TextView policyText = policy.findViewById(com.jk.fufeicommon.R.id.content);
        // The policy text is loaded from the server after the screen opens, so the test waits for
        // it instead of reading it at once.
        AppHost.waitFor(() -> policyText.getText().toString().contains("隐私政策（测试服务器文本）"));
        // Back must leave the policy screen and return to the screen the prompt is on.
        assertSame(screen, host.pressBack());

        dialog.findViewById(R.id.tv_know).performClick();
        assertTrue(agreed[0]);
        // Only agreeing calls the listener and closes the prompt.
        assertFalse(dialog.isShowing());
    }
}
