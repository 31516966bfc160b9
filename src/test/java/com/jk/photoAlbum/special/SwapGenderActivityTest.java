/*
 * Opens the gender-swap screen through AppHost with a photo and sex 1, and waits with
 * GetOldActivityTest.made until the making dialog is gone. It checks that the swap-gender-pic
 * request carried gender_infos with Gender 1. There is no tap step: the one request made on
 * opening is what GetOldActivityTest.savedAsWork saves under the gender title.
 */
package com.jk.photoAlbum.special;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.bridatix.common.sqlite.DbControllerTest;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** Gender swap: the photo of the chosen gender goes to the server, and Save keeps the shown picture as a work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCartoonActivityTest.NoMediaStore.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SwapGenderActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chosenGenderIsSwappedAndTheResultSaved() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        AppHost host = new AppHost(null);
        SwapGenderActivity screen = (SwapGenderActivity) host.start(new Intent(context, SwapGenderActivity.class)
                .putExtra("path", AppHost.photo("face.png").getPath()).putExtra("sex", 1));
        host.runUntil(() -> GetOldActivityTest.made(screen));
        // Gender in the request equals the sex extra put in above, both 1.
        assertEquals("[{\"Gender\":1}]", StubServer.lastRequest("/api/qc/ft/swap-gender-pic").get("gender_infos"));

        GetOldActivityTest.savedAsWork(host, screen, R.string.str_gender_call);
    }
}
