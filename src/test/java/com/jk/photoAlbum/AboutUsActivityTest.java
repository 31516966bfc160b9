/*
 * Starts the about screen directly and checks the toolbar title and the version text, which must
 * match the version name in the manifest.
 */
package com.jk.photoAlbum;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** About: its title and the app's version from the manifest. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AboutUsActivityTest {
    @Test
    public void showsTheAppsVersion() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(null);
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        assertEquals("关于我们", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        // This value has to change together with the app's version name.
        assertEquals("1.2.1203", ((TextView) screen.findViewById(R.id.tv_version_code)).getText().toString());
    }
}
