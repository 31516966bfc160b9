/*
 * Writes a small file as a video work into the app's files folder and opens its detail screen with
 * a FileLibraryBean pointing to that path. The tests check that sharing builds a chooser around a
 * send intent carrying a FileProvider URI, that saving copies the same bytes into the album
 * folder, and that a paused video stays paused after the user leaves and comes back. These tests
 * make no network calls, so the stub server is not started.
 */
package com.jk.photoAlbum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.TextureView;

import com.bridatix.common.bean.FileLibraryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The screen of one work (a video) opened from "my works": share it with other apps, save it to the album. */
@RunWith(RobolectricTestRunner.class)
public class FileMediaDetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test gets a host whose constructor
     * has reset WorkManager and FileProvider for that test's application.
     */
    private final AppHost host = new AppHost(null);
    private File video;
    private Activity details;

    @Before
    public void openAVideoWork() throws Exception {
        video = new File(app.getFilesDir(), "work.mp4");
        // These bytes are what the save test compares against the album copy, byte for byte.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The bean's last argument is the file path; the screen is given the bean as its data
        // extra.
        FileLibraryBean work = new FileLibraryBean(null, 1L, null, "新年快乐", System.currentTimeMillis(), 0, video.getPath());
        details = host.start(new Intent(app, FileMediaDetailsActivity.class).putExtra("data", work));
    }

    @Test
    public void shareOffersTheVideoToOtherApps() {
        details.findViewById(R.id.iv_share).performClick();
        // The share tap starts the chooser itself, so the first recorded intent is the chooser and
        // not the inner send intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享视频", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A FileProvider URI carries the configured authority and ends in the file's name, not its
        // full path.
        assertEquals("com.jk.photoAlbum.fileprovider", uri.getAuthority());
        assertEquals(video.getName(), uri.getLastPathSegment());
    }

    @Test
    public void saveCopiesTheVideoIntoTheAlbum() throws Exception {
        details.findViewById(R.id.iv_download).performClick();
        // listFiles returns null when the folder does not exist, so a save that creates nothing
        // fails here on length.
        File[] album = new File(Environment.getExternalStorageDirectory(), "photoAlbum").listFiles();
        // Exactly one file means one tap made one copy.
        assertEquals(1, album.length);
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(album[0].toPath()));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoTheUserPausedStaysPausedWhenTheUserComesBack() {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener is registered before playback starts, so the player the screen creates is
        // captured and is the first in the list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The device's surface for the video is ready: the video plays.
        TextureView surface = details.findViewById(R.id.surface1);
        // Robolectric gives the view no real surface, so the test calls the listener itself as the
        // device would once the surface is ready.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        details.findViewById(R.id.ae_video_edit_v_play).performClick();

        // leaveFor stops the screen, moves the clock 1000 ms and then restarts and resumes it; the
        // host's media player gives every video 3000 ms, so the video cannot have ended on its own
        // by then.
        host.leaveFor(1000);
        // A player that is not playing after the resume means the user's pause was kept.
        assertFalse(players.get(0).isPlaying());
    }
}
