/*
 * Opens the hair screen through AppHost with a photo path and waits until the hairstyle list has
 * an adapter before counting its rows. A tap on position 2 must end with a drawable in the hair
 * ImageView, and GetOldActivityTest.savedAsWork then checks Save under the hair title.
 * NoMediaStore from FaceCartoonActivityTest answers MediaStore's image insert, so saving runs
 * without a media provider.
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

import stubserver.StubServer;

/** Hair: the server's hairstyles are listed after "none", a tapped one is put over the photo, and Save keeps both as a work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCartoonActivityTest.NoMediaStore.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChangeHairActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappedHairstyleIsShownAndSaved() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        AppHost host = new AppHost(null);
        Activity screen = host.start(new Intent(context, ChangeHairActivity.class).putExtra("path", AppHost.photo("face.png").getPath()));
        RecyclerView hairstyles = screen.findViewById(R.id.recyclerView);
        // The count below would fail on a null adapter, so the test polls until the list has one.
        host.runUntil(() -> hairstyles.getAdapter() != null);
        // Four rows: the "none" entry plus three hairstyles from the stub server.
        assertEquals(4, hairstyles.getAdapter().getItemCount());

        ImageView hair = screen.findViewById(R.id.iv_hair);
        AppHost.tap(hairstyles, 2);
        // A drawable in iv_hair shows that the tapped hairstyle was loaded over the photo.
        host.runUntil(() -> hair.getDrawable() != null);

        GetOldActivityTest.savedAsWork(host, screen, R.string.str_changed_hair_style);
    }
}
