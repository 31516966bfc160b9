package com.jk.photoAlbum;

import android.app.Activity;

import org.junit.Test;
import stubserver.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (see README): the stub server, then the app as its host starts it, from the launcher, on its own;
 * a picture of each screen it reaches goes to target/screens. On a first run the app stops at the agreement,
 * where a user taps "agree" (tv_agree), as this does. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.start();
        AppHost host = new AppHost(new File("target/screens"));
        host.launch();
        Activity screen = host.runFor(5000);
        if (screen instanceof UserAgreementActivity) {
            System.out.println("[host] the user taps agree");
            screen.findViewById(R.id.tv_agree).performClick();
            screen = host.runFor(10000);
        }
        host.save(screen);
        System.out.println("[host] the app rests at " + screen.getClass().getName());
    }
}
