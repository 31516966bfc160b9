package com.jk.photoAlbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Plays the part of the device that hosts the app under Robolectric: the app (MyApplication, from the
 * manifest) is already created; this does what the manifest's providers do on a device (WorkManager's
 * initialisation, the process lifecycle's provider; a media player that knows every video; the system's share sheet), starts
 * the launcher activity, and then starts each activity that the app itself asks for,
 * moving the one before it through pause and stop (or destroy when it finished). It keeps the back stack: when the
 * screen in front finishes, the one below gets its result (if it asked for one) and resumes. Nothing of the app's own
 * flow is skipped.
 */
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screenDir;
    private ActivityController<? extends Activity> current;
    /** The screens below the current one, each with the request code the one above it was started with. */
    private final Deque<Object[]> below = new ArrayDeque<>();
    private int requestCode = -1;
    private int screens;

    public AppHost(File screenDir) {
        this.screenDir = screenDir;
        // Each test has a new application with new folders: what libraries keep of an earlier one goes
        // (the WorkManager made for it, FileProvider's roots in its folders).
        try {
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The device's share sheet, which the app's system share asks for.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter share = new IntentFilter(Intent.ACTION_CHOOSER);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, share);
        // The device's media player: every video it is given plays for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** A first run from the launcher as a user goes: "agree" on the agreement, then home. */
    public Activity home() {
        launch();
        runFor(3000).findViewById(R.id.tv_agree).performClick();
        return runFor(6000);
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
                int code = current == null ? -1 : shadowOf(current.get()).getNextStartedActivityForResult().requestCode;
                open(next);
                requestCode = code;
            } else if (current != null && current.get().isFinishing() && !below.isEmpty()) {
                back();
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

    /** Lets the app run as runFor does until the condition holds; fails after 10 s. */
    public Activity runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            runFor(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
        return current();
    }

    /** A small red photo in the app's cache, as a picked picture arrives there. */
    public static File photo(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Starts a screen as the system would for an intent from outside the app (a notification, a link). */
    public Activity start(Intent intent) {
        return open(intent);
    }

    /** The user presses back; the screen below comes to the front if this one finishes. */
    public Activity pressBack() {
        current.get().onBackPressed();
        return runFor(300);
    }

    /** The user goes to the device's home screen and comes back after the given time of the device's clock (what the app then starts waits for runFor). */
    public Activity leaveFor(long millis) {
        current.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        current.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return current.get();
    }

    /** The finished screen in front goes; the one below gets its result and resumes. */
    @SuppressWarnings("unchecked")
    private void back() {
        ActivityController<? extends Activity> done = current;
        Object[] entry = below.pop();
        current = (ActivityController<? extends Activity>) entry[0];
        done.pause();
        if (requestCode >= 0) {
            shadowOf(current.get()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
                    shadowOf(done.get()).getResultIntent());
        }
        requestCode = (Integer) entry[1];
        current.restart().resume();
        done.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[host] back to: " + current.get().getClass().getName());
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
        if (current != null && current.get().getClass() == type
                && intent.resolveActivityInfo(app.getPackageManager(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // A singleTask screen in front gets the intent itself (onNewIntent).
            current.pause().newIntent(intent).resume();
            shadowOf(Looper.getMainLooper()).idle();
            return current.get();
        }
        if (current != null) {
            if (current.get().isFinishing()) {
                current.pause().stop().destroy();
            } else {
                current.pause().stop();
                below.push(new Object[]{current, requestCode});
            }
            requestCode = -1;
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

    /** Lays a view out on a 1080 x 1920 screen, so that a list makes its rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A finger taps the row at the position of a list (down and up in its middle). */
    public static void tap(RecyclerView list, int position) {
        tap(list, position, View.NO_ID);
    }

    /** A finger taps the view with the id (View.NO_ID: the row itself) in the row at the position of a list. */
    public static void tap(RecyclerView list, int position, int viewId) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View view = viewId == View.NO_ID ? row : row.findViewById(viewId);
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(view, rect);
        float x = rect.exactCenterX();
        float y = rect.exactCenterY();
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger taps the view with the id (View.NO_ID: the row itself) in the list row under root that shows the text. */
    public static void tap(View root, String rowText, int viewId) {
        layout(root);
        View row = shown(root, rowText);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        tap(list, list.getChildAdapterPosition(row), viewId);
    }

    /** A finger taps the text shown under root (a tab, a button); where several show it, the last, drawn on top. */
    public static void tapText(View root, String text) {
        View view = shown(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (int i = found.size() - 1; i >= 0; i--) {
            if (found.get(i).isShown() && text.equals(((TextView) found.get(i)).getText().toString())) {
                return found.get(i);
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    /** On the login screen in front, the user logs in by SMS with the code the stub server sent; returns the screen it goes back to. */
    public Activity logIn(String phone) throws InterruptedException {
        current().findViewById(R.id.phoneLoginBtn).performClick();
        Activity screen = runFor(500);
        ((TextView) screen.findViewById(R.id.phoneEdit)).setText(phone);
        screen.findViewById(R.id.yzmBtn).performClick();
        waitFor(() -> StubServer.lastCaptcha(phone) != null);
        ((TextView) screen.findViewById(R.id.yzmEdit)).setText(StubServer.lastCaptcha(phone));
        screen.findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.loginBtn).performClick();
        waitFor(screen::isFinishing);
        return runFor(1500);
    }

    /** A finger drags down the middle of a view (up when toY < fromY), fast, and lifts. */
    public static void drag(View view, float fromY, float toY) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, view.getWidth() / 2f, fromY + (toY - fromY) * i / 4, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (work on other threads posts back to it); fails after 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
