package com.example.demolibrary.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.sqlite.DbControllerTest;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.demolibrary.R;
import com.example.demolibrary.demo.adapter.SelectedMediaAdapter;
import com.example.demolibrary.demo.popupwindow.EditAEVideoPopupWindow;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MyApplication;
import com.jk.photoAlbum.PreviewActivity;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.videoeditor.LSOAexPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * A video template made as a user makes it: from its preview, 做同款 downloads it, two pictures are picked,
 * the editor gets them in its slots, a slot is replaced, the text edited, and 保存 exports the video into
 * "my works" and opens its finish screen. A template that takes one new picture (isNew 1) and brings its video
 * as one template_video is cropped first, and the editor has the picture cut out. In the editor, a tap on the
 * preview puts a device video into the slot that shows, that video slot is cropped, and music is taken from a video.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AETemplateEditorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AppHost host;

    @Before
    public void signedInUserWithTwoPhotos() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        // A new process: the media loader of an earlier test's application goes.
        Field loader = LocalMediaLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        photo("first.png", Color.RED);
        photo("second.png", Color.BLUE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MyApplication.isLogin = true;
        host = new AppHost(null);
    }

    @After
    public void signOut() {
        MyApplication.isLogin = false;
    }

    @Test
    public void madeFromPreviewWithTwoPicturesEditedAndSavedToMyWorks() throws Exception {
        List<String> picked = new ArrayList<>();
        AEEditMediaActivity editor = editorOfNewYear(picked);
        String second = picked.get(1);
        List<LSOAexImage> slots = LSOUISource.getInstance(app).mLsoAexModule.getAexImageList();
        assertEquals(picked.get(0), slots.get(0).getUpdatePath());
        assertEquals(second, slots.get(1).getUpdatePath());

        // Replace: the slot's edit button, 替换, a picture from the picker, back in the editor.
        editSlot(editor).tvReplace.performClick();
        Activity screen = host.runFor(500);
        RecyclerView replace = screen.findViewById(R.id.rv_image);
        AppHost.waitFor(() -> replace.getAdapter().getItemCount() == 2);
        AppHost.tap(replace, 1);
        assertEquals(editor, host.runFor(500));
        assertEquals(second, slots.get(0).getUpdatePath());

        // The template's text, edited through its input dialog.
        editor.findViewById(R.id.ae_edit_text_edit_container_rl).performClick();
        RecyclerView texts = editor.findViewById(R.id.ae_video_edit_rv_ae_text);
        AppHost.layout(texts);
        View row = texts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新年快乐", ((TextView) row.findViewById(R.id.aex_text_edit_tv_text)).getText().toString());
        row.findViewById(R.id.aex_text_edit_iv_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_text)).setText("新年好");
        input.findViewById(R.id.tv_confirm).performClick();
        assertEquals("新年好", LSOUISource.getInstance(app).mLsoAexModule.getAexTextList().get(0).getUpdateText());

        // 保存: the export reaches "my works" under the template's title, and its finish screen shows it.
        editor.findViewById(R.id.tv_save).performClick();
        screen = host.runFor(5000);
        assertTrue(String.valueOf(screen), screen instanceof MediaMakeFinishPreviewActivity);
        PhotoAlbumSqlBean work = DbFileMediaController.getInstance(app).searchAll().get(0);
        assertEquals("新年快乐", work.getTitle());
        assertEquals(work.getVideoPath(), screen.getIntent().getStringExtra("filePath"));
        assertTrue(new File(work.getVideoPath()).length() > 0);
    }

    @Test
    public void oneNewPictureTemplateIsCroppedThenItsPictureCutOutForEverySlot() throws Exception {
        // 时光相册 (相册's third) brings one template_video: the device reads its size, and the make crops it.
        String video = FileKit.getAssetsCachePath(app, "/uncompress") + "/video02/template_video.mp4";
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        Activity screen = make(2, 2);
        assertTrue(String.valueOf(screen), screen instanceof AESelectPicActivity);
        assertTrue(new File(new File(video).getParent(), "template_color.mp4").exists());
        assertTrue(new File(new File(video).getParent(), "template_mask.mp4").exists());

        // One picture fills the template; the editor has it cut out by the matting endpoint for every slot.
        RecyclerView grid = screen.findViewById(R.id.rv_image);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        String picked = ((MediaEntityBean) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getItem(0)).path;
        AppHost.tap(grid, 0);
        screen.findViewById(R.id.tv_preview_next).performClick();
        host.runFor(1000);
        List<LSOAexImage> slots = LSOUISource.getInstance(app).mLsoAexModule.getAexImageList();
        AppHost.waitFor(() -> slots.get(0).getUpdatePath().contains("/matting/"));
        String cut = slots.get(0).getUpdatePath();
        assertEquals(cut, slots.get(1).getUpdatePath());
        assertArrayEquals(Files.readAllBytes(new File(picked).toPath()), Files.readAllBytes(new File(cut).toPath()));
    }

    @Test
    public void aTemplateWithoutItsEntryIsStillSavedToMyWorks() throws Exception {
        AEEditMediaActivity editor = editorOfNewYear(new ArrayList<>());
        // The shared template keeps its module but no longer its entry.
        LSOUISource.getInstance(app).data = null;
        editor.findViewById(R.id.tv_save).performClick();
        Activity screen = host.runFor(5000);
        assertTrue(String.valueOf(screen), screen instanceof MediaMakeFinishPreviewActivity);
        assertEquals(screen.getIntent().getStringExtra("filePath"), DbFileMediaController.getInstance(app).searchAll().get(0).getVideoPath());
    }

    @Test
    public void theEditorWithoutATemplateCloses() {
        LSOUISource.getInstance(app).release();
        assertTrue(host.start(new Intent(app, AEEditMediaActivity.class)).isFinishing());
    }

    @Test
    public void thePickerShowsTheTemplatesSlotsAndATapSelectsAnEmptyOne() throws Exception {
        Activity screen = make(1, 0);
        RecyclerView selected = screen.findViewById(R.id.rv_selected_preview);
        assertEquals(2, selected.getAdapter().getItemCount());
        AppHost.tap(selected, 1);
        assertEquals(1, ((SelectedMediaAdapter) selected.getAdapter()).getSelectedposition());
    }

    @Test
    public void aPicturePickedOutsideATemplateIsTheAnswer() throws Exception {
        Activity screen = host.start(new Intent(app, AESelectPicActivity.class));
        RecyclerView grid = screen.findViewById(R.id.rv_image);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        String picked = ((MediaEntityBean) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getItem(0)).path;
        AppHost.tap(grid, 0);
        screen.findViewById(R.id.tv_preview_next).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(102, shadowOf(screen).getResultCode());
        assertEquals(picked, shadowOf(screen).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aTapOnThePreviewReplacesTheSlotShowingWithADeviceVideo() throws Exception {
        AEEditMediaActivity editor = editorOfNewYear(new ArrayList<>());
        String beach = video("beach.mp4", 10000);
        List<LSOAexImage> slots = LSOUISource.getInstance(app).mLsoAexModule.getAexImageList();

        // Paused at 2.55 s of 3 s, where the second picture shows: the tap opens the column on it.
        replaceShownSlot(editor, 0.85f, beach);
        assertEquals(beach, slots.get(1).getUpdatePath());
        assertTrue(slots.get(1).isVideo());
        assertFalse(slots.get(0).isVideo());
    }

    @Test
    public void aVideoSlotIsCroppedFromItsEditButton() throws Exception {
        AEEditMediaActivity editor = editorOfNewYear(new ArrayList<>());
        String beach = video("beach.mp4", 10000);
        ShadowMediaMetadataRetriever.addMetadata(beach, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // Paused at 0 s, where the first picture shows: the tap puts the video in the strip's slot.
        replaceShownSlot(editor, 0, beach);

        // 编辑 → 裁剪: the slot's 1.6 s may start anywhere in the first 8.4 s of the video; 25% starts at 2.1 s.
        EditAEVideoPopupWindow edit = editSlot(editor);
        assertTrue(edit.tvCrop.isEnabled());
        edit.tvCrop.performClick();
        Activity crop = host.runFor(500);
        assertTrue(String.valueOf(crop), crop instanceof AEVideoCropActivity);
        ((SeekBar) crop.findViewById(R.id.ae_video_crop_sb)).setProgress(25);
        assertEquals("00:02", ((TextView) crop.findViewById(R.id.ae_video_crop_tv_start)).getText().toString());
        crop.findViewById(R.id.ae_video_crop_tv_confirm).performClick();
        assertEquals(editor, host.runFor(500));
    }

    @Test
    public void musicIsExtractedFromADeviceVideo() throws Exception {
        AEEditMediaActivity editor = editorOfNewYear(new ArrayList<>());
        String beach = video("beach.mp4", 10000);

        // The audio tab, 添加音乐, 本地音乐, 提取音乐: the device's videos; the one tapped is the music.
        editor.findViewById(R.id.ae_edit_audio_edit_container_rl).performClick();
        editor.findViewById(R.id.ae_edit_audio_add_audio_ll).performClick();
        Activity music = host.runFor(500);
        assertTrue(String.valueOf(music), music instanceof AESelectorAudioResActivity);
        AppHost.tapText(music.getWindow().getDecorView(), music.getString(R.string.jianying_dialog_SoundDialog_XML_textView_load_music));
        music.findViewById(R.id.video_edit_selector_extract_music_ll).performClick();
        music.findViewById(R.id.video_edit_extract_music_btn_tv).performClick();
        Activity videos = host.runFor(500);
        assertTrue(String.valueOf(videos), videos instanceof AeSelectorResActivity);
        RecyclerView grid = videos.findViewById(R.id.ae_selector_res_rv);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        AppHost.tap(grid, deviceVideo(beach), R.id.res_cover_pic);
        assertEquals(editor, host.runFor(1000));
        Field audioPath = LSOAexPlayer.class.getDeclaredField("audioPath");
        audioPath.setAccessible(true);
        assertEquals(beach, audioPath.get(editor.aexPlayerView));
    }

    /** 新年快乐 (节日's first) made from its preview with the gallery's two pictures, their paths added to picked: the editor. */
    private AEEditMediaActivity editorOfNewYear(List<String> picked) throws Exception {
        Activity screen = make(1, 0);
        assertTrue(String.valueOf(screen), screen instanceof AESelectPicActivity);
        RecyclerView grid = screen.findViewById(R.id.rv_image);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        BaseQuickAdapter<?, ?> gallery = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        picked.add(((MediaEntityBean) gallery.getItem(0)).path);
        picked.add(((MediaEntityBean) gallery.getItem(1)).path);
        AppHost.tap(grid, 0);
        AppHost.tap(grid, 1);
        screen.findViewById(R.id.tv_preview_next).performClick();
        return (AEEditMediaActivity) host.runFor(1000);
    }

    /** The edit button of the editor's slot strip: its popup. */
    private static EditAEVideoPopupWindow editSlot(AEEditMediaActivity editor) {
        RecyclerView strip = editor.findViewById(R.id.ae_video_edit_rv_ae_video);
        AppHost.layout(strip);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.aex_video_edit_ll_edit).performClick();
        return editor.editAEVideoPopupWindow;
    }

    /** A touch at the fraction of the seek bar's track pauses there; a tap on the preview opens the column on the
     * slot's pictures; its 视频 tab, and the device's one video. */
    private void replaceShownSlot(AEEditMediaActivity editor, float at, String video) throws Exception {
        AppHost.layout(editor.getWindow().getDecorView());
        View seekBar = editor.findViewById(R.id.ae_video_edit_sb_video);
        touch(seekBar, seekBar.getWidth() * at);
        touch(editor.aexPlayerView, editor.aexPlayerView.getWidth() / 2f);
        assertTrue(editor.aeReplaceResPopupWindow.isShowing());
        View column = editor.aeReplaceResPopupWindow.getContentView();
        RecyclerView media = column.findViewById(R.id.ae_replace_res_rv);
        AppHost.waitFor(() -> media.getAdapter().getItemCount() > 0);
        column.findViewById(R.id.ae_replace_res_tv_video).performClick();
        // Video rows show their length.
        AppHost.waitFor(() -> {
            AppHost.layout(media);
            return media.getChildCount() > 0 && media.getChildAt(0).findViewById(R.id.replace_res_text).isShown();
        });
        AppHost.tap(media, deviceVideo(video), R.id.replace_res_img);
        assertFalse(editor.aeReplaceResPopupWindow.isShowing());
    }

    /** Where the device lists the video (Robolectric's media store lists every file as a video too). */
    private int deviceVideo(String path) {
        List<MediaEntityBean> videos = LocalMediaLoader.getInstance(app).getVideos();
        for (int i = 0; i < videos.size(); i++) {
            if (path.equals(videos.get(i).path)) {
                return i;
            }
        }
        throw new AssertionError("not listed: " + path);
    }

    /** A finger taps the view at x, halfway down. */
    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The preview of a template, as its category's grid opens it; 做同款, the ad watched: the screen it leads to. */
    private Activity make(int categoryId, int position) throws Exception {
        String page = new String(new URL("https://api.example/api/photo-album/template?is_dynamic=1&category_id="
                + categoryId + "&page=1&limit=20").openStream().readAllBytes(), StandardCharsets.UTF_8);
        List<PhotoAlbumBean.DataBean> templates = new Gson().fromJson(
                JsonParser.parseString(page).getAsJsonObject().get("data"), PhotoAlbumBean.class).getData();
        for (PhotoAlbumBean.DataBean template : templates) {
            template.setHasDownloaded(StringUtils.getInstance(app).generateUrls(template));
        }
        Activity preview = host.start(new Intent(app, PreviewActivity.class).putExtra("data", (Serializable) templates)
                .putExtra("position", position).putExtra("page", 1).putExtra("categoryId", categoryId).putExtra("isVideo", true));
        AppHost.layout(preview.getWindow().getDecorView());
        RecyclerView pages = (RecyclerView) ((ViewGroup) preview.findViewById(com.jk.photoAlbum.R.id.viewpager)).getChildAt(0);
        pages.findViewHolderForAdapterPosition(position).itemView.findViewById(com.jk.photoAlbum.R.id.tv_make_video).performClick();
        host.runFor(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_watch_video).performClick();
        // The download may take a while on a loaded machine.
        host.runUntil(() -> !(host.current() instanceof PreviewActivity));
        return host.runFor(500);
    }

    /** The camera records a video of the given length into the device's gallery; its path. */
    private String video(String name, long durationMs) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DURATION, durationMs);
        return gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row, name, "video/mp4", new byte[1024]);
    }

    /** The camera puts a photo in the device's gallery. */
    private void photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues(), name, "image/png", png.toByteArray());
    }

    /** A file of the device's gallery in the table, with the row's other columns: its path. */
    private String gallery(Uri table, ContentValues row, String name, String mimeType, byte[] content) throws Exception {
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.SIZE, content.length);
        Uri uri = app.getContentResolver().insert(table, row);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(content);
        }
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
