/*
 * Opens the aging screen through AppHost with a photo path and sex 1. It waits for the making
 * dialog to leave after the opening request and again after a tap on level 3, then checks the
 * age_infos field sent each time. made and savedAsWork are package helpers shared with the other
 * effect tests here: made is their wait condition and savedAsWork their final check of Save. The
 * third test only shows a making dialog and rotates it through MediaFinishDialogTest.rotatedAway.
 */
package com.jk.photoAlbum.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.dialog.MakeMediaWithAdvertDialog;
import com.bridatix.common.dialog.MediaFinishDialogTest;
import com.bridatix.common.sqlite.DbControllerTest;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** Aging: the photo is aged to 50 on opening, a tapped level asks the server for its age, and Save keeps the shown picture as a work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCartoonActivityTest.NoMediaStore.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GetOldActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void agesAreRequestedAndTheShownOneSaved() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        AppHost host = new AppHost(null);
        GetOldActivity screen = (GetOldActivity) host.start(new Intent(context, GetOldActivity.class)
                .putExtra("path", AppHost.photo("face.png").getPath()).putExtra("sex", 1));
        host.runUntil(() -> made(screen));
        // age_infos is a JSON array holding one object; on opening its Age is 50.
        assertEquals("[{\"Age\":50}]", StubServer.lastRequest("/api/qc/ft/change-age-pic").get("age_infos"));

        // Position 3 of the level list; the next request carries Age 70.
        AppHost.tap(screen.findViewById(R.id.recyclerView), 3);
        host.runUntil(() -> made(screen));
        assertEquals("[{\"Age\":70}]", StubServer.lastRequest("/api/qc/ft/change-age-pic").get("age_infos"));

        savedAsWork(host, screen, R.string.str_get_old);
    }

    /** Save keeps the shown picture as the one work, under the effect's title, and opens its finish preview. */
    static void savedAsWork(AppHost host, Activity screen, int title) {
        // runFor(300) lets the work posted by the click run before the works are read and the
        // returned activity is checked.
        screen.findViewById(R.id.tv_save).performClick();
        Activity preview = host.runFor(300);
        // Exactly one row is expected, so each caller must start from
        // DbControllerTest.newDatabase() and save once.
        List<PhotoAlbumSqlBean> works = DbFileMediaController.getInstance(screen).searchAll();
        assertEquals(1, works.size());
        assertEquals(screen.getString(title), works.get(0).getTitle());
        assertTrue(new File(works.get(0).getMediaPath()).length() > 0);
        assertTrue(String.valueOf(preview), preview instanceof MediaMakeFinishPreviewActivity);
        assertEquals(works.get(0).getMediaPath(), preview.getIntent().getStringExtra("filePath"));
    }

    /** The making dialog has closed: the answer and the (absent) ad are in. */
    static boolean made(Activity screen) {
        // The cast throws ClassCastException for an Activity that is not a FragmentActivity.
        // noneMatch is also true when no dialog was ever added, so callers wait only after
        // something shows one.
        return ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof MakeMediaWithAdvertDialog);
    }

    @Test
    public void rotationWhileMakingDropsTheMakingDialog() throws Exception {
        // Shows a MakeMediaWithAdvertDialog for a face photo under the tag "shown" in the fragment
        // manager that rotatedAway passes; all further checks are inside rotatedAway.
        MediaFinishDialogTest.rotatedAway(fm -> new MakeMediaWithAdvertDialog("变老特效", AppHost.photo("face.png").getPath(), 2, false).show(fm, "shown"));
    }
}
