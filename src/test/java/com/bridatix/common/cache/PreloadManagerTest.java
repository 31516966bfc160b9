/*
 * Checks which URL PreloadManager hands the player and which videos it fetches. setUp starts a
 * loopback HTTP server that serves the same bytes for every path and counts requests per path. It
 * then clears the static PreloadManager and ProxyVideoCacheManager instances by reflection, so
 * getInstance builds a new manager. Play URLs are polled until they turn into a local file: URI,
 * because preloading runs in the background.
 */
package com.bridatix.common.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** What the preview player is handed for a template video, and which videos get cached when. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreloadManagerTest {
    /**
     * The bytes only need to come back unchanged, so they are not a real video.
     */
    private static final byte[] VIDEO = "not really an mp4".getBytes(StandardCharsets.UTF_8);
    /**
     * A concurrent map is used because the server's handler threads write counts while the test
     * thread reads them.
     */
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;
    private PreloadManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counts every request per path, so the tests can show that a video was never fetched.
            requests.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new AtomicInteger()).incrementAndGet();
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both singletons must be cleared before getInstance below, or a manager from an earlier
        // test would be reused.
        forget(PreloadManager.class, "sPreloadManager");
        forget(ProxyVideoCacheManager.class, "sharedProxy");
        manager = PreloadManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Passing null as the target means this works only for static fields.
     */
    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Tries 100 times, 50 ms apart, about 5 s in all; if the copy is still not local it returns
     * the last answer so the failing assertion shows it.
     */
    private String waitForLocal(String url) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String play = manager.getPlayUrl(url);
            if (play.startsWith("file:")) {
                return play;
            }
            Thread.sleep(50);
        }
        return manager.getPlayUrl(url);
    }

    private int requestsFor(String path) {
        AtomicInteger count = requests.get(path);
        // A path that was never requested counts as 0.
        return count == null ? 0 : count.get();
    }

    @Test
    public void playerStreamsUntilPreloadedThenPlaysTheLocalCopy() throws Exception {
        String url = base + "/a.mp4";
        // Before any preload the manager returns the remote URL unchanged, so the player streams
        // it.
        assertEquals(url, manager.getPlayUrl(url));

        manager.addPreloadTask(url, 1);
        String play = waitForLocal(url);
        assertTrue(play, play.startsWith("file:"));
        // The local copy must hold exactly the bytes the server sent.
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(Uri.parse(play).getPath()).toPath()));
    }

    @Test
    public void whileScrollingNothingIsFetchedThenOnlyPagesAheadAre() throws Exception {
        String behind = base + "/behind.mp4";
        String ahead = base + "/ahead.mp4";
        // Pauses at position 5; the behind task sits at 4 and the ahead task at 6.
        manager.pausePreload(5, false);
        manager.addPreloadTask(behind, 4);
        manager.addPreloadTask(ahead, 6);
        // Gives a fetch 300 ms in which to happen, so zero requests means nothing was fetched
        // while paused.
        Thread.sleep(300);
        assertEquals(0, requestsFor("/behind.mp4") + requestsFor("/ahead.mp4"));

        // After resuming at 5, only the task at 6 is fetched; the one at 4 stays remote and its
        // path is never requested.
        manager.resumePreload(5, false);
        assertTrue(waitForLocal(ahead).startsWith("file:"));
        assertEquals(behind, manager.getPlayUrl(behind));
        assertEquals(0, requestsFor("/behind.mp4"));
    }
}
