package com.example.demolibrary.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.LSOUISource;
import com.example.demolibrary.R;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.OnAexJsonPrepareListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The video-template editor through its own screens: a two-slot, one-text template (Bodymovin
 * json read by the SDK stand-in) is opened, its picture replaced through the picture picker, its
 * text edited, and the save exports the file that reaches the album folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AETemplateEditorTest {

    private static final String TEMPLATE = "{\"v\":\"5.5.0\",\"fr\":25,\"ip\":0,\"op\":100,\"w\":540,\"h\":960,"
            + "\"assets\":[{\"id\":\"image_0\",\"w\":540,\"h\":960,\"u\":\"images/\",\"p\":\"img_0.jpg\"},"
            + "{\"id\":\"image_1\",\"w\":540,\"h\":960,\"u\":\"images/\",\"p\":\"img_1.jpg\"}],"
            + "\"layers\":[{\"ty\":2,\"refId\":\"image_0\",\"ip\":0,\"op\":50},{\"ty\":2,\"refId\":\"image_1\",\"ip\":50,\"op\":100},"
            + "{\"ty\":5,\"ip\":0,\"op\":100,\"t\":{\"d\":{\"k\":[{\"s\":{\"t\":\"Happy day\",\"s\":40}}]}}}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private LSOAexModule module;
    private File picked;

    @Before
    public void prepareTemplate() throws Exception {
        File dir = new File(context.getCacheDir(), "template");
        dir.mkdirs();
        File json = new File(dir, "data.json");
        write(json, TEMPLATE.getBytes("UTF-8"));
        picked = new File(context.getCacheDir(), "me.jpg");
        write(picked, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5});

        module = new LSOAexModule(json.getPath());
        final boolean[] prepared = new boolean[1];
        module.prepareAsync(context, new OnAexJsonPrepareListener() {
            @Override
            public void onPrepared(boolean isOK, String info) {
                prepared[0] = isOK;
            }
        });
        waitFor(() -> prepared[0]);
        LSOUISource source = LSOUISource.getInstance(context);
        source.mLsoAexModule = module;
        PhotoAlbumBean.DataBean data = new PhotoAlbumBean.DataBean(false, "");
        data.setTitle("birthday");
        source.data = data;
    }

    @Test
    public void slotReplacedTextEditedAndSavedExportReachesAlbum() throws Exception {
        ActivityController<AEEditMediaActivity> editor = Robolectric.buildActivity(AEEditMediaActivity.class).setup();
        AEEditMediaActivity activity = editor.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The slot strip lists the template's picture; its edit button opens replace.
        RecyclerView slots = activity.findViewById(R.id.ae_video_edit_rv_ae_video);
        layout(slots);
        assertEquals(1, slots.getAdapter().getItemCount());
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.aex_video_edit_ll_edit).performClick();
        activity.editAEVideoPopupWindow.tvReplace.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AESelectPicActivity.class.getName(), pick.getComponent().getClassName());

        // The picker (replace mode) answers with the tapped picture, then closes.
        ActivityController<AESelectPicActivity> picker = Robolectric.buildActivity(AESelectPicActivity.class, pick).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MediaEntityBean bean = new MediaEntityBean();
        bean.path = picked.getPath();
        bean.type = "image";
        picker.get().mPicList.add(bean);
        RecyclerView grid = picker.get().findViewById(R.id.rv_image);
        grid.getAdapter().notifyDataSetChanged();
        layout(grid);
        tap(grid, grid.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(picker.get().isFinishing());
        Intent answer = shadowOf(picker.get()).getResultIntent();
        shadowOf(activity).receiveResult(pick, shadowOf(picker.get()).getResultCode(), answer);
        picker.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, module.getAexImageList().size());
        assertEquals(picked.getPath(), module.getAexImageList().get(0).getUpdatePath());
        assertEquals(picked.getPath(), module.getAexImageList().get(1).getUpdatePath());

        // Text tab: the template text is listed; its edit button opens the input dialog.
        activity.findViewById(R.id.ae_edit_text_edit_container_rl).performClick();
        RecyclerView texts = activity.findViewById(R.id.ae_video_edit_rv_ae_text);
        layout(texts);
        View row = texts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Happy day", ((TextView) row.findViewById(R.id.aex_text_edit_tv_text)).getText().toString());
        row.findViewById(R.id.aex_text_edit_iv_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertNotNull(input);
        ((EditText) input.findViewById(R.id.et_input_text)).setText("Happy birthday");
        input.findViewById(R.id.tv_confirm).performClick();
        assertEquals("Happy birthday", module.getAexTextList().get(0).getUpdateText());
        layout(texts);
        assertEquals("Happy birthday", ((TextView) texts.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.aex_text_edit_tv_text)).getText().toString());

        // Save: the advert fails, the export starts 2 s later, and the file the SDK stand-in
        // wrote (a copy of the replacing picture) is copied into the album folder and the album.
        activity.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File album = new File(Environment.getExternalStorageDirectory(), "photoAlbum");
        waitFor(() -> album.list() != null && album.list().length > 0);
        File saved = album.listFiles()[0];
        assertTrue(saved.getName(), saved.getName().startsWith("tempFile_") && saved.getName().endsWith(".mp4"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(saved.toPath()));

        // Then the video is kept as a work in "my works" and its preview opens.
        waitFor(activity::isFinishing);
        PhotoAlbumSqlBean work = DbFileMediaController.getInstance(activity).searchAll().get(0);
        assertEquals(0, work.getType());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(work.getVideoPath()).toPath()));
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void tap(RecyclerView rv, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private interface Condition {
        boolean met();
    }

    /** Work the SDK stand-in does on its own threads posts back to the main looper. */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.met());
    }
}
