/*
 * Robolectric tests for a logged-in user's works list. Before each test, a fresh database and app
 * files directory are seeded with three works made one, two and three days ago. The mine tab's
 * login is then driven, and the activity that logIn returns becomes home. The tests check the
 * list's newest-first order, the search box filter, opening a work's details, and deletion through
 * the confirm dialog. shown() reads titles from the adapter's data, not from drawn rows, and skips
 * title-less beans, so the list's day headers are left out of every comparison.
 */
package com.jk.photoAlbum.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.FileLibraryBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.sqlite.DbControllerTest;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.view.SwitchContentLayout;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.FileMediaDetailsActivity;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.adapter.FileLibraryAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** "My works" (我的 → 作品) of a logged-in user with three pictures made earlier: listed, searched, opened, deleted. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FileLibraryFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost(null);
    private Activity home;

    @Before
    public void openMyWorks() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        // Each work's age in days also sets its file size, 1024 bytes per day, so 生日 is 3072 bytes
        // and 新年快乐 is 1024 bytes.
        work("生日", 3);
        work("新年旅行", 2);
        work("新年快乐", 1);
        home = host.home();
        AppHost.tapText(home.getWindow().getDecorView(), "我的");
        home.findViewById(R.id.ll_login).performClick();
        host.runFor(500);
        // The activity returned by logIn replaces home; every later lookup and tap in the tests
        // goes through it.
        home = host.logIn("13800000013");
    }

    @Test
    public void worksAreListedSearchedAndOpened() throws Exception {
        // Newest first: 新年快乐 was made one day ago, 新年旅行 two days ago and 生日 three days ago.
        assertEquals(List.of("新年快乐", "新年旅行", "生日"), shown());
        ((EditText) home.findViewById(R.id.et_search)).setText("新年");
        // Only the two titles beginning with 新年 remain, still in newest-first order.
        assertEquals(List.of("新年快乐", "新年旅行"), shown());

        AppHost.tap(home.getWindow().getDecorView(), "新年快乐", View.NO_ID);
        Activity details = host.runFor(500);
        assertTrue(String.valueOf(details), details instanceof FileMediaDetailsActivity);
        // 新年快乐 was written with 1024 bytes, so the details screen must show 1024 formatted by
        // FileKit inside the str_file_size text.
        assertEquals(details.getString(R.string.str_file_size, FileKit.formatFileSize(1024)),
                ((TextView) details.findViewById(R.id.tv_file_size)).getText().toString());
    }

    @Test
    public void tappingADayHeaderOpensNothing() {
        // Adapter position 0 is a day header, not a work; after half a second the current activity
        // must still be home.
        AppHost.tap((RecyclerView) home.findViewById(R.id.rv_file), 0);
        assertEquals(home, host.runFor(500));
    }

    @Test
    public void workDeletedDuringASearchLeavesTheResultsAndTheFullList() throws Exception {
        EditText search = home.findViewById(R.id.et_search);
        search.setText("新年");
        // The tap goes to the iv_delete view in the row showing 新年快乐, which opens a dialog whose
        // confirm button does the delete.
        AppHost.tap(home.getWindow().getDecorView(), "新年快乐", R.id.iv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The deleted work leaves the filtered results, and the other search hit stays in place.
        assertEquals(List.of("新年旅行"), shown());
        search.setText("");
        // Clearing the search brings back the full list without the deleted work, so the delete
        // reaches both lists.
        assertEquals(List.of("新年旅行", "生日"), shown());
        assertEquals(2, DbFileMediaController.getInstance(context).searchAll().size());
        // Deleting removes the database row as well as the picture file on disk.
        assertFalse(new File(context.getFilesDir(), "新年快乐.png").exists());
    }

    @Test
    public void deletingTheLastSearchHitShowsTheEmptyView() throws Exception {
        ((EditText) home.findViewById(R.id.et_search)).setText("生日");
        AppHost.tap(home.getWindow().getDecorView(), "生日", R.id.iv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        SwitchContentLayout content = home.findViewById(R.id.swithContentLayout);
        // With the only hit gone, the switch layout shows its empty view and hides the list.
        assertTrue(content.getEmptyView().isShown());
        assertFalse(home.findViewById(R.id.rv_file).isShown());
    }

    /** A picture made the given number of days ago, kept as a work. */
    private void work(String title, int daysAgo) throws Exception {
        File file = new File(context.getFilesDir(), title + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds zero bytes; only its length matters, for example 2048 bytes for a
            // work made two days ago.
            out.write(new byte[1024 * daysAgo]);
        }
        // The timestamp goes back daysAgo whole days of 86400000 ms each; the long literal keeps
        // the product from overflowing int, which a plain int multiply would do past 24 days.
        DbFileMediaController.getInstance(context).insert(new PhotoAlbumSqlBean(null, file.getPath(), title,
                System.currentTimeMillis() - daysAgo * 86400000L, 1, null));
    }

    /** The titles of the works the list shows, headers left out. */
    private List<String> shown() {
        RecyclerView list = home.findViewById(R.id.rv_file);
        List<String> titles = new ArrayList<>();
        for (FileLibraryBean bean : ((FileLibraryAdapter) list.getAdapter()).getData()) {
            // Day headers are the beans with a null title; only beans that have a title are works.
            if (bean.getTitle() != null) {
                titles.add(bean.getTitle());
            }
        }
        return titles;
    }
}
