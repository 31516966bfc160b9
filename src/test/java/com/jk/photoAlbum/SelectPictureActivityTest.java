/*
 * Starts the picture picker with a fake media store registered under the MediaStore authority. It
 * waits for the grid to show that store's single picture, taps it, and checks that the effect
 * preview opens with the picture's path in its intent.
 */
package com.jk.photoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.util.LocalMediaLoaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** The picture picker for effects: the device's pictures, and a tapped one opens the effect preview. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SelectPictureActivityTest {
    @Test
    public void tappedPictureOpensTheEffectPreview() throws Exception {
        StubServer.start();
        // Registered before the screen starts, so the picker's query reaches the fake provider.
        Robolectric.setupContentProvider(LocalMediaLoaderTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost(null);
        Activity screen = host.start(new Intent(app, SelectPictureActivity.class));
        RecyclerView grid = screen.findViewById(R.id.rv_select_pic);
        // Polls until the adapter shows exactly one item rather than waiting a fixed time.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 1);

        AppHost.tap(grid, 0);
        screen = host.runFor(300);
        assertTrue(String.valueOf(screen), screen instanceof SpecialPreviewActivity);
        // The expected path is the one held by the fake store's single entry.
        assertEquals("/sdcard/DCIM/p.jpg", screen.getIntent().getStringExtra("path"));
    }
}
