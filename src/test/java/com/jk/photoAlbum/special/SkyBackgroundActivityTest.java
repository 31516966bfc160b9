/*
 * Opens the sky screen through AppHost and waits both for the sky list to get an adapter and for
 * the latest dialog to be hidden. It then checks four rows, taps position 2 and waits until iv_sky
 * holds a drawable. Finally, GetOldActivityTest.savedAsWork checks Save under the sky title.
 */
package com.jk.photoAlbum.special;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.sqlite.DbControllerTest;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Sky: the photo's sky is cut out by the server, a tapped sky of its list shows behind it, and Save keeps both as a work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCartoonActivityTest.NoMediaStore.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SkyBackgroundActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappedSkyIsShownBehindThePhotoAndSaved() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        AppHost host = new AppHost(null);
        Activity screen = host.start(new Intent(context, SkyBackgroundActivity.class).putExtra("path", AppHost.photo("face.png").getPath()));
        RecyclerView skies = screen.findViewById(R.id.recyclerView);
        // Waiting on both conditions means the row count and the tap below happen with no dialog
        // over the screen.
        host.runUntil(() -> skies.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, skies.getAdapter().getItemCount());

        ImageView sky = screen.findViewById(R.id.iv_sky);
        AppHost.tap(skies, 2);
        // Save runs only after the tapped sky's image is in iv_sky, so the saved work includes it.
        host.runUntil(() -> sky.getDrawable() != null);

        GetOldActivityTest.savedAsWork(host, screen, R.string.str_sky_background);
    }
}
