// Stand-in for AndroidVideoCache (not served): no local proxy server. Asking for a url's play url
// downloads the whole file into a cache folder in the background (okhttp); once it is there the
// play url is its file:// path, until then the original url. The folder is kept under
// maxCacheSize by deleting the least recently used files.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike the library, nothing plays through a local HTTP proxy that streams and caches in one
 * pass. A url stays uncached until a full background download ends, so the first play streams
 * straight from the network and a failed download leaves nothing cached.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PARTIAL = ".download";

    private final File cacheDir;
    private final long maxCacheSize;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Set<String> loading = new HashSet<>();

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        cacheDir.mkdirs();
    }

    /** The file:// path of the cached copy, or url itself while it is not cached (then it starts caching). */
    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        startDownload(url);
        return url;
    }

    public boolean isCached(String url) {
        return url != null && cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        // The name is the bare MD5 hex of the url, whereas the library's default name generator
        // also appends the url's file extension.
        return new File(cacheDir, md5(url));
    }

    private void startDownload(final String url) {
        synchronized (loading) {
            if (!loading.add(url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                    trim();
                } catch (IOException e) {
                    Log.w(TAG, "caching " + url + " failed", e);
                } finally {
                    synchronized (loading) {
                        loading.remove(url);
                    }
                }
            }
        });
    }

    private void download(String url) throws IOException {
        File target = cacheFile(url);
        File partial = new File(cacheDir, target.getName() + PARTIAL);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            partial.delete();
            throw e;
        }
        if (!partial.renameTo(target)) {
            partial.delete();
            throw new IOException("cannot rename " + partial);
        }
    }

    /** Deletes the least recently used cached files until the folder fits maxCacheSize. */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxCacheSize) {
                break;
            }
            if (f.getName().endsWith(PARTIAL)) {
                continue;
            }
            long length = f.length();
            if (f.delete()) {
                total -= length;
            }
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(s.hashCode());
        }
    }

    public static final class Builder {

        private final File cacheDir;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheDir = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }
}
