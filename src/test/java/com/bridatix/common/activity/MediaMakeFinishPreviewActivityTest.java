package com.bridatix.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The screen after a picture is made and saved: "more apps" shares it. */
@RunWith(RobolectricTestRunner.class)
public class MediaMakeFinishPreviewActivityTest {

    @Test
    public void moreAppsSharesThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "made.png");
        // Only the first bytes of a PNG signature are written; the test checks the share intent,
        // not the image itself.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Activity finish = new AppHost(null).start(new Intent(app, MediaMakeFinishPreviewActivity.class)
                .putExtra("isVideo", false).putExtra("filePath", picture.getPath()));

        finish.findViewById(R.id.tv_more_app).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享图片", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A file-provider URI, not a file URI, lets the receiving app read a file in the app's
        // cache.
        assertEquals("com.jk.photoAlbum.fileprovider", uri.getAuthority());
        assertEquals(picture.getName(), uri.getLastPathSegment());
    }
}
