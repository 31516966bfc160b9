/*
 * Drives the cartoon-portrait screen through AppHost against the stub server. Opening the screen
 * and tapping a style each end with a wait until the latest dialog is hidden, and only then is the
 * last cartoon-avatar request read. After Save, the works table and the activity returned by
 * runFor are checked against each other. DbControllerTest.newDatabase() runs before the screen
 * opens, and the single-row count below relies on it.
 */
package com.jk.photoAlbum.special;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.sqlite.DbControllerTest;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** Cartoon portraits: the first style is made on opening, a tapped style asks the server for it, and Save keeps its picture as a work. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CartoonPortraitsActivityTest {
    /**
     * The application context; it builds the intent and reads the works table and the title
     * string.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappedStyleIsMadeAndSaved() throws Exception {
        // The server must be up before start(), since the screen sends its first request on
        // opening.
        StubServer.start();
        DbControllerTest.newDatabase();
        File photo = AppHost.photo("face.png");
        AppHost host = new AppHost(null);
        Activity screen = host.start(new Intent(context, CartoonPortraitsActivity.class).putExtra("path", photo.getPath()));
        // The request is read only after this wait, so the assertion sees the answered opening
        // request and not one still in flight.
        host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // cartoonType is a form field of the last request to that path; "0" is the style made on
        // opening.
        assertEquals("0", StubServer.lastRequest("/api/picup/cartoon-avatar").get("cartoonType"));

        // Position 2 of the style list; the request that follows carries cartoonType "2", so
        // position and value match here.
        AppHost.tap(screen.findViewById(R.id.rv_cartoon), 2);
        host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", StubServer.lastRequest("/api/picup/cartoon-avatar").get("cartoonType"));

        screen.findViewById(R.id.tv_save).performClick();
        // runFor(300) lets the app run and returns an activity, checked below to be the finish
        // preview.
        Activity preview = host.runFor(300);
        List<PhotoAlbumSqlBean> works = DbFileMediaController.getInstance(context).searchAll();
        assertEquals(1, works.size());
        assertEquals(context.getString(R.string.str_cartoon_portraits), works.get(0).getTitle());
        // The stub server answers with the uploaded picture: the work is the answer, kept in a file of its own.
        assertNotEquals(photo.getPath(), works.get(0).getMediaPath());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(works.get(0).getMediaPath()).toPath()));
        assertTrue(String.valueOf(preview), preview instanceof MediaMakeFinishPreviewActivity);
        // The preview gets the saved file's path under "filePath", the same path as the database
        // row.
        assertEquals(works.get(0).getMediaPath(), preview.getIntent().getStringExtra("filePath"));
    }
}
