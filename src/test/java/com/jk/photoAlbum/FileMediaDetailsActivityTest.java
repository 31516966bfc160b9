package com.jk.photoAlbum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bridatix.common.bean.FileLibraryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The screen of one work (a video) opened from "my works": share it with other apps, save it to the album. */
@RunWith(RobolectricTestRunner.class)
public class FileMediaDetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;
    private Activity details;

    @Before
    public void openAVideoWork() throws Exception {
        video = new File(app.getFilesDir(), "work.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        FileLibraryBean work = new FileLibraryBean(null, 1L, null, "新年快乐", System.currentTimeMillis(), 0, video.getPath());
        details = new AppHost(null).start(new Intent(app, FileMediaDetailsActivity.class).putExtra("data", work));
    }

    @Test
    public void shareOffersTheVideoToOtherApps() {
        details.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享视频", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jk.photoAlbum.fileprovider", uri.getAuthority());
        assertEquals(video.getName(), uri.getLastPathSegment());
    }

    @Test
    public void saveCopiesTheVideoIntoTheAlbum() throws Exception {
        details.findViewById(R.id.iv_download).performClick();
        File[] album = new File(Environment.getExternalStorageDirectory(), "photoAlbum").listFiles();
        assertEquals(1, album.length);
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(album[0].toPath()));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
