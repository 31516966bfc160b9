/*
 * Runs FaceCartoonActivity directly with Robolectric's activity controller, under a plain
 * Application and a paused main looper, rather than through AppHost. Each test names a photo in
 * the cache dir, starts the screen with its path, then alternates real sleeps with looper idling.
 * The sleeps let the background request finish, and the idling runs what it posted to the main
 * thread. The success test polls until no MakeMediaWithAdvertDialog fragment is left, then saves
 * and checks the single works row and the next started activity. The failure test polls for a
 * toast and checks its text.
 */
package com.jk.photoAlbum.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.dialog.MakeMediaWithAdvertDialog;
import com.bridatix.common.sqlite.DbControllerTest;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.jk.photoAlbum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * The comic effect screen: the photo goes to the face-cartoon endpoint, the making dialog closes
 * once the answer and the (absent) ad are in, and saving keeps the shown picture as a work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FaceCartoonActivityTest.NoMediaStore.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FaceCartoonActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by setUp before each test; only the success test sends it.
     */
    private File photo;

    /**
     * Starts the stub server, calls DbControllerTest.newDatabase(), then writes a 32x32 all-red
     * PNG at quality 100, so the upload is a real decodable image.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        photo = new File(context.getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void cartoonIsRequestedAndTheResultSavedAsAWork() throws Exception {
        Intent intent = new Intent(context, FaceCartoonActivity.class).putExtra("path", photo.getPath());
        // setup() takes the activity through create, start and resume; with the looper paused,
        // anything it posts waits for the idling below.
        FaceCartoonActivity activity = Robolectric.buildActivity(FaceCartoonActivity.class, intent).setup().get();

        // The request runs on the IO thread; the ad stand-in gives up after 2 s.
        for (int i = 0; i < 200 && making(activity); i++) {
            // Sleeping gives the IO thread real time, and idleFor moves the paused looper 100 ms
            // ahead. At most 200 rounds gives about 20 s of looper time and at least 4 s of real
            // time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse("the making dialog stays", making(activity));
        // No toast means no error was reported; the failure test below shows that a failed request
        // ends in one.
        assertNull("the request failed", ShadowToast.getLatestToast());

        // The works are read right after the click with no idling, so the assertions expect the
        // row to exist once performClick returns.
        activity.findViewById(R.id.tv_save).performClick();
        List<PhotoAlbumSqlBean> works = DbFileMediaController.getInstance(context).searchAll();
        assertEquals(1, works.size());
        assertEquals(activity.getString(R.string.str_comic_effects), works.get(0).getTitle());
        assertEquals(1, works.get(0).getType());
        assertTrue(new File(works.get(0).getMediaPath()).length() > 0);
        // getNextStartedActivity removes the intent from the queue of started activities, so it
        // can be read only once.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaMakeFinishPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(works.get(0).getMediaPath(), preview.getStringExtra("filePath"));
    }

    @Test
    public void aRequestThatFailsShowsItsError() throws Exception {
        // Never written, so the file is missing when the request body is built.
        File gone = new File(context.getCacheDir(), "gone.png");
        Intent intent = new Intent(context, FaceCartoonActivity.class).putExtra("path", gone.getPath());
        FaceCartoonActivity activity = Robolectric.buildActivity(FaceCartoonActivity.class, intent).setup().get();

        // The photo is gone when the request body is written: a network error, not a server answer.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The toast shows the message of the failed file open: the path, then "(No such file or
        // directory)".
        assertEquals(gone.getPath() + " (No such file or directory)", ShadowToast.getTextOfLatestToast());
    }

    /** Robolectric has no media provider: the copy into the gallery is left out. */
    @Implements(MediaStore.Images.Media.class)
    public static class NoMediaStore {
        /**
         * Every insertImage call gets null in place of an inserted image's URI, and no provider is
         * touched.
         */
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            return null;
        }
    }

    /**
     * True while any fragment in the support fragment manager is a MakeMediaWithAdvertDialog; the
     * polling loop stops once it turns false.
     */
    private static boolean making(FaceCartoonActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MakeMediaWithAdvertDialog) {
                return true;
            }
        }
        return false;
    }
}
