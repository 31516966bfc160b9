/*
 * Opens the youth screen through AppHost with a photo and sex 0. It waits with
 * GetOldActivityTest.made after opening and after a tap on level 2, and checks the age each
 * request carried. Save is then checked by GetOldActivityTest.savedAsWork under the youth title.
 * The steps mirror the aging test, with a different sex, tapped level and ages.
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

/** Youth: the photo is made 30 on opening, a tapped level asks the server for its age, and Save keeps the shown picture as a work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCartoonActivityTest.NoMediaStore.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GetYouthActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void agesAreRequestedAndTheShownOneSaved() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        AppHost host = new AppHost(null);
        GetYouthActivity screen = (GetYouthActivity) host.start(new Intent(context, GetYouthActivity.class)
                .putExtra("path", AppHost.photo("face.png").getPath()).putExtra("sex", 0));
        // The request is read only once the making dialog is gone, so the assertion sees the
        // opening request.
        host.runUntil(() -> GetOldActivityTest.made(screen));
        assertEquals("[{\"Age\":30}]", StubServer.lastRequest("/api/qc/ft/change-age-pic").get("age_infos"));

        // Position 2 of the level list; the next request carries Age 20, ten below the 30 of
        // opening.
        AppHost.tap(screen.findViewById(R.id.recyclerView), 2);
        host.runUntil(() -> GetOldActivityTest.made(screen));
        assertEquals("[{\"Age\":20}]", StubServer.lastRequest("/api/qc/ft/change-age-pic").get("age_infos"));

        GetOldActivityTest.savedAsWork(host, screen, R.string.str_get_youth);
    }
}
