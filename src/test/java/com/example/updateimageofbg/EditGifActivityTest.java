package com.example.updateimageofbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.sqlite.DbControllerTest;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.PosterPictureKit;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The picture-template editor: a static-background template (the stub server's pic01) is opened
 * on a photo, the photo's cutout comes back from the matting endpoint, and Save keeps the composed
 * picture as a work and opens its preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = EditGifActivityTest.NoMediaStore.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditGifActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File photo;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        // The unzipped template: its json and the pictures it names.
        File dir = new File(context.getCacheDir(), "pic01");
        dir.mkdirs();
        Files.copy(Paths.get("stubs/server/data/template/pic01/anim.json"), new File(dir, "anim.json").toPath());
        png(new File(dir, "background_360x480.png"), 360, 480, Color.BLUE);
        png(new File(dir, "sticker_120x120.png"), 120, 120, Color.YELLOW);
        photo = new File(context.getCacheDir(), "me.png");
        png(photo, 100, 100, Color.RED);
        PhotoAlbumBean.DataBean data = new PhotoAlbumBean.DataBean(false, "");
        data.setTitle("pic01");
        data.setFilePath(dir.getPath());
        LSOUISource.getInstance(context).data = data;
    }

    @Test
    public void cutoutPlacedOnTemplateAndSavedPictureKeptAsWork() throws Exception {
        Intent intent = new Intent(context, EditGifActivity.class).putExtra("imagePath", photo.getPath());
        EditGifActivity activity = Robolectric.buildActivity(EditGifActivity.class, intent).setup().get();

        // The cutout request runs on the IO thread; its answer is cached under "matting".
        File cutout = new File(FileKit.getAssetsCachePath(context, "/matting"), "me.png");
        waitFor(cutout::exists, Duration.ZERO);
        assertTrue(cutout.length() > 0);

        // Save: the picture is composed off the UI thread, the ad stand-in gives up after 2 s.
        activity.findViewById(R.id.tv_save).performClick();
        waitFor(activity::isFinishing, Duration.ofMillis(100));

        List<PhotoAlbumSqlBean> works = DbFileMediaController.getInstance(context).searchAll();
        assertEquals(1, works.size());
        assertEquals("pic01", works.get(0).getTitle());
        assertEquals(1, works.get(0).getType());
        File saved = new File(works.get(0).getMediaPath());
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
        assertEquals(360, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaMakeFinishPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(saved.getPath(), preview.getStringExtra("filePath"));
    }

    @Test
    public void animatedTemplateSavedAsGifIntoTheAlbumFrameByFrame() throws Exception {
        // pic02: four background frames of 200 ms each (and two foreground ones), no static background.
        File dir = new File(context.getCacheDir(), "pic02");
        new File(dir, "background").mkdirs();
        new File(dir, "foreground").mkdirs();
        Files.copy(Paths.get("stubs/server/data/template/pic02/anim.json"), new File(dir, "anim.json").toPath());
        int[] colors = {Color.BLUE, Color.GREEN, Color.CYAN, Color.MAGENTA};
        for (int i = 0; i < colors.length; i++) {
            png(new File(dir, "background/frame" + i + "_360x480.png"), 360, 480, colors[i]);
        }
        png(new File(dir, "foreground/frame0_60x60.png"), 60, 60, Color.YELLOW);
        png(new File(dir, "foreground/frame1_60x60.png"), 60, 60, Color.WHITE);
        LSOUISource.getInstance(context).data.setFilePath(dir.getPath());
        Intent intent = new Intent(context, EditGifActivity.class).putExtra("imagePath", photo.getPath());
        EditGifActivity activity = Robolectric.buildActivity(EditGifActivity.class, intent).setup().get();
        waitFor(new File(FileKit.getAssetsCachePath(context, "/matting"), "me.png")::exists, Duration.ZERO);

        // The capture draws the container off the UI thread: when it does, the clock is noted.
        List<Long> taken = new ArrayList<>();
        View probe = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    taken.add(SystemClock.uptimeMillis());
                }
            }
        };
        ((FrameLayout) activity.findViewById(R.id.fl_container)).addView(probe, new FrameLayout.LayoutParams(10, 10));
        probe.layout(0, 0, 10, 10);

        // Save: a frame is taken every 200 ms, and the GIF is made before the ad stand-in gives up (2 s).
        File gifs = new File(FileKit.getAssetsCachePath(context, "/generateGif"));
        activity.findViewById(R.id.tv_save).performClick();
        saving(() -> gifs.list().length > 0 && saveThreads(true).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, taken.size());
        for (int i = 1; i < taken.size(); i++) {
            assertTrue(taken.toString(), taken.get(i) - taken.get(i - 1) >= 200);
        }
        saving(activity::isFinishing);

        // The thread that took the frames has ended.
        waitFor(() -> saveThreads(false).isEmpty(), Duration.ofMillis(100));
        assertEquals(2, DbFileMediaController.getInstance(context).searchAll().get(0).getType());
        String[] album = new File(Environment.getExternalStorageDirectory(), "photoAlbum").list();
        assertTrue(album != null && Arrays.stream(album).anyMatch(name -> name.endsWith(".gif")));
    }

    /** Robolectric's legacy graphics have no ImageDecoder: the copy into the gallery is left out. */
    @Implements(MediaStore.Images.Media.class)
    public static class NoMediaStore {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            return null;
        }
    }

    private static void png(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s), moving its clock on by 100 ms only while the
     * save's own threads (frame capture, GIF encoding) wait for it: the clock then stands still while they work.
     */
    private static void saving(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(saveThreads(true).isEmpty() ? 100 : 0));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The live threads (if busy, those not waiting) running the editor's save: its capture loop or the GIF encoder. */
    private static List<Thread> saveThreads(boolean busy) {
        List<Thread> threads = new ArrayList<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            Thread.State state = thread.getState();
            if ((!busy || state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING) && Arrays.stream(stack).anyMatch(frame -> frame.getClassName()
                    .startsWith(EditGifActivity.class.getName() + "$") || frame.getClassName().startsWith(PosterPictureKit.class.getName()))) {
                threads.add(thread);
            }
        });
        return threads;
    }

    /** Background work posts back to the main looper; step moves its clock on for delayed posts. */
    private static void waitFor(BooleanSupplier condition, Duration step) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
