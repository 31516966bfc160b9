// Stand-in for the LanSong video SDK's (com.lansosdk) videoeditor.VideoOneDo2, which can't be had:
// it renders nothing, so the crop is only recorded and the output is a copy of the input, written
// to the cache dir on a worker thread and reported on the main thread.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoOneDo2 {

    private final Context context;
    private final String inputPath;
    private Rect cropRect;
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKErrorListener errorListener;

    public VideoOneDo2(Context context, String path) {
        this.context = context;
        this.inputPath = path;
    }

    public void setCropRect(int x, int y, int width, int height) {
        cropRect = new Rect(x, y, x + width, y + height);
    }

    public void setOnVideoOneDoCompletedListener(OnLanSongSDKCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnVideoOneDoErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    /** Copies the input; completion gets the copy's path, a failed copy the error code -1. */
    public void start() {
        String name = new File(inputPath).getName();
        int dot = name.lastIndexOf('.');
        final File output = new File(context.getCacheDir(),
                "videoOneDo_" + System.currentTimeMillis() + (dot >= 0 ? name.substring(dot) : ".mp4"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean copied;
                try (InputStream in = new FileInputStream(inputPath);
                     OutputStream out = new FileOutputStream(output)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    copied = true;
                } catch (Exception e) {
                    output.delete();
                    copied = false;
                }
                final boolean ok = copied;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok && completedListener != null) {
                            completedListener.onLanSongSDKCompleted(output.getPath());
                        } else if (!ok && errorListener != null) {
                            errorListener.onLanSongSDKError(-1);
                        }
                    }
                });
            }
        }).start();
    }
}
