/*
 * Tests the collection screen by starting it directly with an intent, against a fresh database
 * seeded through DbCollectionController. The first test seeds two picture rows, checks the list,
 * uncollects one through its confirm dialog and taps make while logged out. The other two set the
 * static login flag and use makeFirstRow to tap make on a single row. They then check how the
 * row's stored file path changes: it is cleared when the local JSON is broken and filled with a
 * directory after a download. Each finally block resets the login flag.
 */
package com.jk.photoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.CollectionSqlBean;
import com.bridatix.common.sqlite.DbCollectionController;
import com.bridatix.common.sqlite.DbControllerTest;
import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The collection screen, started with the intent of its launchActivity: its list, uncollect and make. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyCollectionActivityTest {
    @Test
    public void listsCollectionsUncollectsTheTappedOneAndMakesAnother() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        Application app = RuntimeEnvironment.getApplication();
        DbCollectionController collections = DbCollectionController.getInstance(app);
        // The second row is 1000 ms newer, so it is expected first, right after the header.
        long now = System.currentTimeMillis();
        collections.insertOrReplace(new CollectionSqlBean(null, 1, 3, "星空", "", 0, 1, 1, 0, "", "", "", "", "pic01", "", false, false, now - 1000));
        collections.insertOrReplace(new CollectionSqlBean(null, 2, 3, "生日", "", 0, 1, 1, 0, "", "", "", "", "pic02", "", false, false, now));
        // Granting storage permissions up front keeps any permission prompt out of the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MyApplication.isLogin = false;
        AppHost host = new AppHost(null);

        Activity screen = host.start(new Intent(app, MyCollectionActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_collection);
        AppHost.layout(list);
        // Both rows carry today's date, which gives one header; position 0 is that header and the
        // rows start at 1.
        assertEquals("today's header and two rows", 3, list.getAdapter().getItemCount());
        assertEquals("生日", title(list, 1));

        // Taps the heart on row 1, the newer 生日 entry, then confirms in the dialog it raises.
        AppHost.tap(list, 1, R.id.iv_collection);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // searchByWhere looks a row up by the value passed as the second constructor argument; 2
        // is the 生日 row.
        assertNull(collections.searchByWhere(2));
        assertEquals(1, collections.searchAll().size());
        // Laid out again so the removal shows in the adapter before the count is checked.
        AppHost.layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("星空", title(list, 1));

        // Make on the remaining row while logged out leads to the login screen.
        AppHost.tap(list, 1, R.id.iv_make);
        screen = host.runFor(300);
        assertTrue(String.valueOf(screen), screen instanceof FufeiCommonLoginActivity);
    }

    @Test
    public void aDownloadedVideoTemplateWhoseJsonFailsIsDownloadedAgainOnTheNextMake() throws Exception {
        DbControllerTest.newDatabase();
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getCacheDir(), "uncompress/video01");
        folder.mkdirs();
        // A single brace is not valid JSON, so reading the template fails.
        Files.write(new File(folder, "ae.json").toPath(), "{".getBytes());
        DbCollectionController collections = DbCollectionController.getInstance(app);
        // The row carries the folder's path, so make reads the broken local file rather than
        // fetching anything.
        collections.insertOrReplace(new CollectionSqlBean(null, 1, 1, "新年快乐", "", 0, 1, 1, 0, "", "", "", "", "video01", folder.getPath(), true, true, System.currentTimeMillis()));
        // Logged in so make gets past the login gate; finally restores the flag even if make
        // throws.
        MyApplication.isLogin = true;
        try {
            makeFirstRow(app).runFor(1000);
        } finally {
            MyApplication.isLogin = false;
        }
        // The stored path is cleared to empty, so the next make downloads the template again.
        assertEquals("", collections.searchByWhere(1).getFilePath());
    }

    @Test
    public void makingATemplateHostedElsewhereDownloadsIt() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        Application app = RuntimeEnvironment.getApplication();
        DbCollectionController collections = DbCollectionController.getInstance(app);
        // The row has no local path, only a remote zip address, so make has to download it.
        collections.insertOrReplace(new CollectionSqlBean(null, 1, 3, "星空", "", 0, 1, 0, 0, "",
                "https://img.media-host.example/template/pic01.zip", "", "", "pic01.zip", "", false, false, System.currentTimeMillis()));
        MyApplication.isLogin = true;
        try {
            // Polls until the row's path is no longer empty instead of waiting a fixed time.
            makeFirstRow(app).runUntil(() -> !collections.searchByWhere(1).getFilePath().isEmpty());
        } finally {
            MyApplication.isLogin = false;
        }

        // The stored path is expected to be an unpacked folder, not the zip file.
        assertTrue(new File(collections.searchByWhere(1).getFilePath()).isDirectory());
    }

    /** Opens the collection screen and taps make on its first row. */
    private static AppHost makeFirstRow(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost host = new AppHost(null);
        RecyclerView list = host.start(new Intent(app, MyCollectionActivity.class)).findViewById(R.id.rv_collection);
        AppHost.layout(list);
        // Position 1, because position 0 holds the date header.
        AppHost.tap(list, 1, R.id.iv_make);
        return host;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }
}
