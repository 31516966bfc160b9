/*
 * Checks LocalMediaLoader against a fake MediaStore. A content provider registered under
 * MediaStore's authority answers every query with a single row, a picture or a video depending on
 * the URI. Each of the loader's asynchronous loads is awaited through a latch before its lists are
 * read. Picking and then unpicking a video is traced through the loader's selection list.
 */
package com.bridatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bridatix.common.bean.MediaEntityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The picker lists MediaStore's pictures and videos and keeps what was picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMediaLoaderTest {

    /** MediaStore with one picture and one video; each row answers the columns asked for. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider started, so queries are routed to
            // it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MediaStore's video table URI contains "video"; every other table, images included,
            // gets the picture row.
            boolean video = uri.toString().contains("video");
            // The cursor's columns are exactly the projection the loader asked for, so every
            // column it requests gets a value.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = video ? 22L : 11L; break;
                    case "_data": row[i] = video ? "/sdcard/DCIM/v.mp4" : "/sdcard/DCIM/p.jpg"; break;
                    case "duration": row[i] = 15000L; break;
                    // _size gets 1000, and any other requested column gets the integer 1 as a
                    // non-zero filler.
                    default: row[i] = projection[i].equals("_size") ? 1000L : 1;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Nothing in this test writes through the provider, so these return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs one load with a listener and blocks until onComplete; onError does not count down, so a
     * failed load shows up as a five-second timeout.
     */
    private static void await(java.util.function.Consumer<LocalMediaLoader.OnLoadMediaListener> load) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        load.accept(new LocalMediaLoader.OnLoadMediaListener() {
            @Override public void onComplete() { done.countDown(); }
            @Override public void onError() { }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void listsPicturesAndVideosAndTracksPicks() throws Exception {
        // Registered before the loader is created or run, so each query below reaches the fake.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        LocalMediaLoader loader = LocalMediaLoader.getInstance(RuntimeEnvironment.getApplication());
        await(loader::loadPicture);
        await(loader::loadVideo);

        // Each list holds the one row the fake returned, mapped to a bean with its type set by
        // kind.
        MediaEntityBean picture = loader.getPictures().get(0);
        assertEquals("/sdcard/DCIM/p.jpg", picture.path);
        assertEquals("image", picture.type);
        MediaEntityBean video = loader.getVideos().get(0);
        assertEquals(22L, video.id);
        assertEquals("video", video.type);
        assertEquals(15000L, video.duration);
        // The only video sits at index 0 of the video list.
        assertEquals(0, loader.findResIndex(video));

        // setSelects takes the picked list; cancelSelected finds the entry by path, clears its
        // selected flag and removes it, leaving the list empty.
        video.selected = true;
        loader.setSelects(Collections.singletonList(video));
        loader.cancelSelected("/sdcard/DCIM/v.mp4");
        assertFalse(video.selected);
        List<MediaEntityBean> selects = loader.getSelects();
        assertTrue(selects.isEmpty());
    }
}
