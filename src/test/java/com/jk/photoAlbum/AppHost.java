package com.jk.photoAlbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Executors;

/**
 * Plays the part of the device that hosts the app under Robolectric: the app (MyApplication, from the
 * manifest) is already created; this does what the manifest's providers do on a device (WorkManager's
 * initialisation; a media player that knows every video), starts the launcher activity, and then starts each activity that the app itself asks for,
 * moving the one before it through pause and stop (or destroy when it finished). Nothing of the app's own
 * flow is skipped.
 */
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screenDir;
    private ActivityController<? extends Activity> current;
    private int screens;

    public AppHost(File screenDir) {
        this.screenDir = screenDir;
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        // The device's media player: every video it is given plays for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The activity in front. */
    public Activity current() {
        return current == null ? null : current.get();
    }

    /** Lets the app run on its own for the given time, following the activities it starts. */
    public Activity runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return current();
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("[host] not an activity of this app: " + intent);
            return current();
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("started activity not found: " + intent.getComponent(), e);
        }
        if (current != null) {
            if (current.get().isFinishing()) {
                current.pause().stop().destroy();
            } else {
                current.pause().stop();
            }
        }
        current = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[host] screen: " + type.getName());
        if (screenDir != null) {
            save(current.get());
        }
        return current.get();
    }

    /** Saves a picture of the activity's window. */
    public void save(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screenDir.mkdirs();
        File file = new File(screenDir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[host] picture: " + file.getAbsolutePath());
    }
}
