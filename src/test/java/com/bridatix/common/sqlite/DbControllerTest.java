/*
 * Exercises DbCollectionController and DbFileMediaController the way the app calls them.
 * newDatabase clears the static controller instances and the DAO session by reflection, so the
 * next getInstance builds them again. The collection test inserts, looks up by item id, replaces
 * and deletes. The works tests check newest-first listing, title search, deletion by row id, and
 * that one media path keeps one row.
 */
package com.bridatix.common.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bridatix.common.bean.CollectionSqlBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The local database that collections and "my works" rest on, through the controllers as the app calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each test gets a new database file: the controllers and their session of the last test must not outlive
     * it. Other tests that save works call this too.
     */
    @Before
    public void forgetSingletons() throws Exception {
        newDatabase();
    }

    /**
     * The class and field names are plain strings, so a rename shows up only when this runs, as a
     * ClassNotFoundException or NoSuchFieldException.
     */
    public static void newDatabase() throws Exception {
        for (String[] field : new String[][]{{"DbCollectionController", "daoSession"},
                {"DbCollectionController", "mDbController"}, {"DbFileMediaController", "mDbController"}}) {
            java.lang.reflect.Field f = Class.forName("com.bridatix.common.sqlite." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * A null id lets the database assign one; only the item id, title and timestamp change between
     * rows.
     */
    private static CollectionSqlBean collection(int itemId, String title, long timestamp) {
        return new CollectionSqlBean(null, itemId, 3, title, "", 0, 1, 1, 0, "thumb", "source", "video", "small",
                "tpl", "", false, true, timestamp);
    }

    @Test
    public void collectionIsInsertedFoundListedAndDeleted() {
        DbCollectionController controller = DbCollectionController.getInstance(context);
        controller.insertOrReplace(collection(7, "old", 100));
        controller.insertOrReplace(collection(9, "new", 200));

        // Lookup is by item id; item 8 was never inserted and gives null.
        assertEquals("old", controller.searchByWhere(7).getTitle());
        assertNull(controller.searchByWhere(8));
        List<CollectionSqlBean> all = controller.searchAll();
        assertEquals(2, all.size());
        // Item 9, with timestamp 200, is expected ahead of item 7, with timestamp 100.
        assertEquals(9, all.get(0).getItemId());

        CollectionSqlBean found = controller.searchByWhere(7);
        found.setFilePath("/unzipped");
        // The row read back carries its id, so insertOrReplace overwrites it: the count stays 2
        // and the new path is stored.
        controller.insertOrReplace(found);
        assertEquals(2, controller.searchAll().size());
        assertEquals("/unzipped", controller.searchByWhere(7).getFilePath());

        // delete takes the item id, the same value searchByWhere uses.
        controller.delete(7);
        assertNull(controller.searchByWhere(7));
        assertEquals(1, controller.searchAll().size());
    }

    @Test
    public void worksAreListedNewestFirstSearchedByTitleAndDeleted() {
        DbFileMediaController controller = DbFileMediaController.getInstance(context);
        controller.insert(new PhotoAlbumSqlBean(null, "/a.gif", "birthday", 100, 1, null));
        controller.insert(new PhotoAlbumSqlBean(null, null, "holiday", 300, 0, "/b.mp4"));
        // The timestamps are 100, 300 and 200, so newest first gives holiday, party, birthday.
        controller.insert(new PhotoAlbumSqlBean(null, null, "party", 200, 0, "/c.mp4"));

        List<PhotoAlbumSqlBean> all = controller.searchAll();
        assertEquals(3, all.size());
        assertEquals("holiday", all.get(0).getTitle());
        assertEquals("birthday", all.get(2).getTitle());

        // "day" is matched inside titles: birthday and holiday match, party does not.
        List<PhotoAlbumSqlBean> found = controller.searchByWhere("day");
        assertEquals(2, found.size());

        // Here delete takes the row id the database assigned.
        controller.delete(found.get(0).getId());
        assertEquals(2, controller.searchAll().size());
    }

    @Test
    public void oneRowPerMediaPath() {
        DbFileMediaController controller = DbFileMediaController.getInstance(context);
        controller.insert(new PhotoAlbumSqlBean(null, "/same.gif", "first", 100, 1, null));
        // The second row has the same media path, so it replaces the first: one row remains,
        // titled "second".
        controller.insert(new PhotoAlbumSqlBean(null, "/same.gif", "second", 200, 1, null));

        List<PhotoAlbumSqlBean> all = controller.searchAll();
        assertEquals(1, all.size());
        assertEquals("second", all.get(0).getTitle());
    }
}
