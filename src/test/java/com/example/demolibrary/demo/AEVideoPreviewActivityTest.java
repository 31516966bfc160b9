/*
 * Drives the template-video flow under Robolectric against the stub server and a fake media store.
 * The first test prepares a two-slot template module, publishes it through the shared LSOUISource
 * singleton, picks the one device picture twice, and follows Next into the editor and Export into
 * the finish preview. The other tests check that the editor closes when no template is set, and
 * that a reused MediaAdapter row clears its duration when rebound from a video to a picture.
 */
package com.example.demolibrary.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.LocalMediaLoaderTest;
import com.bridatix.common.util.TimeUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.demolibrary.R;
import com.example.demolibrary.demo.adapter.MediaAdapter;
import com.google.android.material.tabs.TabLayout;
import com.jk.photoAlbum.AppHost;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.box.LSOAexModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServer;

/** The older editor pair: each slot of a video template filled from the device's pictures, then its editor exports it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AEVideoPreviewActivityTest {
    @Test
    public void picturesFillEverySlotAndNextOpensTheEditor() throws Exception {
        StubServer.start();
        // The picture grid lists what this fake provider, registered under MediaStore's authority,
        // returns; the wait below for exactly one item shows it holds a single picture.
        Robolectric.setupContentProvider(LocalMediaLoaderTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost(null);
        // the two-picture video template, prepared as the make flow prepares it for an editor
        LSOAexModule module = new LSOAexModule(new File("stubs/server/data/template/video01/template_data.json").getAbsolutePath());
        // A one-element array lets the callback lambda set the flag, since a lambda can only
        // capture effectively final locals; waitFor then polls it until prepareAsync reports
        // success.
        boolean[] prepared = new boolean[1];
        module.prepareAsync(app, (ok, info) -> prepared[0] = ok);
        AppHost.waitFor(() -> prepared[0]);
        // The editor screens read the module from this singleton field, so it must be set before
        // the preview screen starts; the second test empties the singleton to reach the closing
        // case.
        LSOUISource.getInstance(app).mLsoAexModule = module;

        Activity screen = host.start(new Intent(app, AEVideoPreviewActivity.class));
        ((TabLayout) screen.findViewById(R.id.ae_selector_res_tab2)).getTabAt(1).select();
        RecyclerView pictures = screen.findViewById(R.id.ae_video_rv_pic);
        // The grid is polled after the tab switch because its item arrives asynchronously.
        AppHost.waitFor(() -> pictures.getAdapter().getItemCount() == 1);
        // Tapping the same picture twice fills both slots of the two-picture template, which is
        // why every slot is checked below for that one path.
        AppHost.tap(pictures, 0);
        AppHost.tap(pictures, 0);
        screen.findViewById(R.id.ae_video_tv_next).performClick();

        // runFor lets the host run for 500 ms and returns the activity then in front; the
        // assertion message prints it, so a failure names the screen actually reached.
        screen = host.runFor(500);
        assertTrue(String.valueOf(screen), screen instanceof AEVideoEditActivity);
        assertEquals(2, module.getAexImageList().size());
        for (LSOAexImage slot : module.getAexImageList()) {
            assertEquals("/sdcard/DCIM/p.jpg", slot.getUpdatePath());
        }

        // export: the made video opens in the finish preview
        screen.findViewById(R.id.ae_video_edit_tv_export).performClick();
        // Export gets 1500 ms; the made video's path arrives as the filePath extra and must be a
        // real file on disk.
        screen = host.runFor(1500);
        assertTrue(String.valueOf(screen), screen instanceof MediaMakeFinishPreviewActivity);
        assertTrue(new File(screen.getIntent().getStringExtra("filePath")).isFile());
    }

    @Test
    public void theEditorWithoutATemplateCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Emptying the singleton leaves the editor with no template, so it finishes itself while
        // starting.
        LSOUISource.getInstance(app).release();
        assertTrue(new AppHost(null).start(new Intent(app, AEVideoEditActivity.class)).isFinishing());
    }

    @Test
    public void aRowReboundFromAVideoToAPictureShowsNoLength() {
        // The last argument is the length in ms: 5000 here and 0 for the picture, and only the
        // video row also gets the type "video".
        MediaEntityBean video = new MediaEntityBean("/sdcard/DCIM/v.mp4", "v.mp4", "", 1, 0, 5000);
        video.type = "video";
        MediaEntityBean picture = new MediaEntityBean("/sdcard/DCIM/p.jpg", "p.jpg", "", 1, 0, 0);
        MediaAdapter adapter = new MediaAdapter(R.layout.item_ae_video_and_pic, Arrays.asList(video, picture));
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 3));
        // One holder is bound twice, as RecyclerView does when it recycles a row, so the second
        // bind must overwrite the text the first one left.
        BaseViewHolder row = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(row, 0);
        TextView length = row.getView(R.id.tv_dur);
        assertEquals(TimeUtil.msToSecond(5000), length.getText().toString());
        adapter.bindViewHolder(row, 1);
        // The picture row shows an empty string rather than the video's leftover length.
        assertEquals("", length.getText().toString());
    }
}
