/*
 * Walks every entry of the effects grid in one test. signIn first gets a session from the stub
 * server over HTTP and saves the JWT, so the app starts logged in. For each grid position, the
 * test taps the item, answers the system picker with a test photo, confirms the preview, and picks
 * a gender where the effect asks for one. It then checks the effect activity's class, the picked
 * file's bytes and the sex extra. Finally it waits for the first loading dialog to close and
 * finishes the effect, so home is current again before the next position is tapped.
 */
package com.jk.photoAlbum.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.dialog.ChooseSexDialog;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MainActivity;
import com.jk.photoAlbum.MyApplication;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.SpecialPreviewActivity;
import com.jk.photoAlbum.special.CartoonPortraitsActivity;
import com.jk.photoAlbum.special.ChangeHairActivity;
import com.jk.photoAlbum.special.FaceCartoonActivity;
import com.jk.photoAlbum.special.GetOldActivity;
import com.jk.photoAlbum.special.GetYouthActivity;
import com.jk.photoAlbum.special.SkyBackgroundActivity;
import com.jk.photoAlbum.special.SwapGenderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** The effects tab: a tapped effect opens the picker, the picked picture's preview, and on confirm the effect's screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SpecialFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pickedPictureGoesThroughPreviewToEachEffect() throws Exception {
        StubServer.start();
        signIn("13800000001");
        File photo = AppHost.photo("me.png");
        AppHost host = new AppHost(null);
        Activity home = host.home();
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        // The JWT saved by signIn is only usable after the app sets its login flag, so the test
        // waits for it.
        AppHost.waitFor(() -> MyApplication.isLogin);
        AppHost.tapText(home.getWindow().getDecorView(), "特效");
        host.runFor(300);
        RecyclerView grid = home.findViewById(R.id.rv_special);

        // The grid's order; the gender is asked for aging, youth and the gender swap.
        Class<?>[] effects = {GetOldActivity.class, ChangeHairActivity.class, GetYouthActivity.class,
                FaceCartoonActivity.class, SwapGenderActivity.class, CartoonPortraitsActivity.class, SkyBackgroundActivity.class};
        for (int position = 0; position < effects.length; position++) {
            AppHost.tap(grid, position);
            Activity picker = host.runFor(300);
            // The system's picker answers with the photo.
            shadowOf(picker).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
            Activity preview = host.runFor(300);
            assertTrue(String.valueOf(preview), preview instanceof SpecialPreviewActivity);
            preview.findViewById(R.id.tv_confirm).performClick();
            // Positions 0, 2 and 4 are GetOldActivity, GetYouthActivity and SwapGenderActivity,
            // the effects that ask for a gender.
            boolean asksGender = position == 0 || position == 2 || position == 4;
            if (asksGender) {
                host.runFor(100);
                DialogFragment dialog = (DialogFragment) ((FragmentActivity) preview).getSupportFragmentManager().getFragments()
                        .stream().filter(f -> f instanceof ChooseSexDialog).findFirst().get();
                // Choosing woman and confirming must lead to a sex extra of 1 on the effect's
                // intent.
                dialog.getDialog().findViewById(R.id.rb_woman).performClick();
                dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
            }
            Activity effect = host.runFor(300);
            assertEquals(effects[position], effect.getClass());
            byte[] picked = Files.readAllBytes(new File(effect.getIntent().getStringExtra("path")).toPath());
            // File contents are compared, not paths, so the effect may receive a copy of the
            // picked photo.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), picked);
            // With the default of 0, effects that ask no gender pass whether the extra is missing
            // or 0.
            assertEquals(asksGender ? 1 : 0, effect.getIntent().getIntExtra("sex", 0));
            // The user leaves once the effect's first answer is in.
            host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            effect.finish();
            // Finishing the effect must land back on MainActivity, so the next loop iteration taps
            // the home grid again.
            assertTrue(host.runFor(300) instanceof MainActivity);
        }
    }

    /** A user who signed in before: the app keeps a session the server knows. */
    private void signIn(String phone) throws Exception {
        get("https://pay-api.example/api/soft/send-captcha?phoneNo=" + phone);
        // The login request uses the captcha that the stub server last issued for this phone after
        // the send-captcha call.
        String answer = get("https://pay-api.example/api/client/phone-login?phoneNo=" + phone
                + "&captcha=" + StubServer.lastCaptcha(phone));
        // The session token is read from the data.jwt field of the login answer and saved where
        // the app reads its JWT.
        FufeiCommonDataUtil.saveJWT(context, new JSONObject(answer).getJSONObject("data").getString("jwt"));
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8; any network or HTTP failure surfaces as an
        // exception to the test.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
