// Stand-in for the LanSong video SDK's (com.lansosdk) videoeditor.LSOAexPlayer, which can't be had:
// a View that keeps the player's state (module, overlay layers, volumes, play clock) and answers
// every listener on the main thread, but renders nothing. Export copies the first replaced slot's
// file (a video slot first) into the cache dir as an .mp4, or writes a small file there. A tap (a
// touch that ends as a click) selects the image slot that shows at the play time, by its layer's
// in and out points; the text-selection, image-change and compress listeners are kept but never
// called: nothing is shown or compressed.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnAddPathListener;
import com.lansosdk.box.OnAexImageSelectedListener;
import com.lansosdk.box.OnAexTextSelectedListener;
import com.lansosdk.box.OnCompressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLSOAexImageChangedListener;
import com.lansosdk.box.OnLanSongSDKCompressListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKExportCompletedListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnLanSongSDKPlayCompletedListener;
import com.lansosdk.box.OnLanSongSDKPlayProgressListener;
import com.lansosdk.box.OnLanSongSDKTimeChangedListener;
import com.lansosdk.box.OnPrepareListener;
import com.lansosdk.box.OnResumeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LSOAexPlayer extends View {

    private static final long TICK_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LSOLayer> overlayLayers = new ArrayList<>();
    private LSOAexModule aexModule;
    private String audioPath;
    private boolean created;
    private boolean running;
    private boolean playing;
    private boolean looping;
    private boolean destroyed;
    private long currentTimeUs;
    private long lastTickMs;
    private float moduleVolume = 1.0f;
    private float addAudioVolume = 1.0f;

    private OnAexImageSelectedListener aexImageSelectedListener;
    private OnAexTextSelectedListener aexTextSelectedListener;
    private OnLSOAexImageChangedListener aexImageChangedListener;
    private OnCompressListener compressListener;
    private OnLanSongSDKTimeChangedListener timeChangedListener;
    private OnLanSongSDKPlayProgressListener playProgressListener;
    private OnLanSongSDKPlayCompletedListener playCompletedListener;
    private OnLanSongSDKErrorListener errorListener;
    private OnLanSongSDKExportProgressListener exportProgressListener;
    private OnLanSongSDKExportCompletedListener exportCompletedListener;
    private OnLanSongSDKCompressListener sdkCompressListener;

    /**
     * The play clock runs on SystemClock wall time in 100 ms ticks rather than on decoded frames:
     * each tick adds the elapsed milliseconds times 1000 to currentTimeUs, so a 10 s template
     * reaches its end after about 100 ticks, with no picture or sound produced on the way.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            currentTimeUs += (now - lastTickMs) * 1000;
            lastTickMs = now;
            long durationUs = getDurationUs();
            if (currentTimeUs >= durationUs) {
                if (looping && durationUs > 0) {
                    currentTimeUs %= durationUs;
                } else {
                    currentTimeUs = durationUs;
                    playing = false;
                    reportTime();
                    if (playCompletedListener != null) {
                        playCompletedListener.onLanSongSDKPlayCompleted();
                    }
                    return;
                }
            }
            reportTime();
            mainHandler.postDelayed(this, TICK_MS);
        }
    };

    public LSOAexPlayer(Context context) {
        super(context);
        setClickable(true);
    }

    public LSOAexPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** A tap selects the first image slot whose layer shows at the play time, if any. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (aexModule == null || aexImageSelectedListener == null) {
            return handled;
        }
        for (LSOAexImage image : aexModule.getAexImageList()) {
            long startUs = (long) (image.startS * 1_000_000L);
            if (currentTimeUs >= startUs && currentTimeUs < startUs + (long) (image.durationS * 1_000_000L)) {
                aexImageSelectedListener.onSelected(image);
                return true;
            }
        }
        return handled;
    }

    /** Takes the module, then calls onCreate on the main thread. */
    public void onCreateAsync(LSOAexModule module, final OnCreateListener listener) {
        aexModule = module;
        created = true;
        destroyed = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onCreate();
                }
            }
        });
    }

    /** Calls onResume on the main thread once the player has been created. */
    public void onResumeAsync(final OnResumeListener listener) {
        if (!created || destroyed) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onResume();
                }
            }
        });
    }

    public void onPause() {
        pause();
    }

    public void onDestroy() {
        pause();
        destroyed = true;
        running = false;
        overlayLayers.clear();
    }

    public void addAeModule(LSOAexModule module) {
        aexModule = module;
    }

    /** Nothing to decode: reports 100% then success on the main thread. */
    public void prepareAsync(final OnPrepareListener listener) {
        running = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onPercent(100);
                    listener.onSuccess(true);
                }
            }
        });
    }

    public boolean isRunning() {
        return running && !destroyed;
    }

    /** The layout counts as valid once the player holds a module and is not destroyed. */
    public boolean isLayoutValid() {
        return aexModule != null && !destroyed;
    }

    public long getDurationUs() {
        return aexModule == null ? 0 : aexModule.getDurationUs();
    }

    public void start() {
        if (destroyed || playing) {
            return;
        }
        if (currentTimeUs >= getDurationUs()) {
            currentTimeUs = 0;
        }
        playing = true;
        lastTickMs = SystemClock.uptimeMillis();
        mainHandler.postDelayed(tick, TICK_MS);
    }

    public void resume() {
        start();
    }

    public void pause() {
        playing = false;
        mainHandler.removeCallbacks(tick);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void seekToTimeUs(long timeUs) {
        currentTimeUs = Math.max(0, Math.min(timeUs, getDurationUs()));
    }

    /** There are no frames to show, so seeking to a slot changes nothing. */
    public void seekToAexImage(LSOAexImage aexImage) {
    }

    /** There are no frames to show, so seeking to a text changes nothing. */
    public void seekToAexText(LSOAexText aexText) {
    }

    /** Adds an overlay layer shown from startTimeUs to the end; null for a missing bitmap. */
    public LSOLayer addBitmapLayer(Bitmap bitmap, long startTimeUs) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        LSOLayer layer = new LSOLayer();
        layer.switchBitmapWithRecycle(bitmap, false);
        layer.setStartTimeOfComp(startTimeUs);
        layer.setDisplayDurationUs(Math.max(0, getDurationUs() - startTimeUs));
        overlayLayers.add(layer);
        return layer;
    }

    public void removeAllOverlayLayersAsync() {
        overlayLayers.clear();
    }

    /** Keeps the music path and reports 100% then success on the main thread. */
    public void setAudioPath(final String path, final OnAddPathListener listener) {
        audioPath = path;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPercent(100);
                    listener.onSuccess(path, path != null);
                }
            }
        });
    }

    public float getModuleVolume() {
        return moduleVolume;
    }

    public void setModuleVolume(float volume) {
        moduleVolume = volume;
    }

    public float getAddAudioVolume() {
        return addAudioVolume;
    }

    public void setAddAudioVolume(float volume) {
        addAudioVolume = volume;
    }

    /**
     * Writes the output on a worker thread, then reports progress and completion with its path on
     * the main thread (an error code of -1 if it can't be written).
     */
    public void startExport() {
        final String sourcePath = exportSource();
        final File cacheDir = getContext().getCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File output = new File(cacheDir, "aex_export_" + System.currentTimeMillis() + ".mp4");
                boolean written = writeExport(sourcePath, output);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!written) {
                            if (errorListener != null) {
                                errorListener.onLanSongSDKError(-1);
                            }
                            return;
                        }
                        long durationUs = getDurationUs();
                        if (exportProgressListener != null) {
                            // All four progress calls arrive together on the main thread after the
                            // file is already written, at 25, 50, 75 and 100 percent of the
                            // duration (for a 10 s template, 2.5, 5, 7.5 and 10 s in
                            // microseconds), whereas an export that really encodes reports while
                            // it works.
                            for (int percent = 25; percent <= 100; percent += 25) {
                                exportProgressListener.onLanSongSDKExportProgress(durationUs * percent / 100, percent);
                            }
                        }
                        if (exportCompletedListener != null) {
                            exportCompletedListener.onLanSongSDKExportCompleted(output.getPath());
                        }
                    }
                });
            }
        }).start();
    }

    private String exportSource() {
        if (aexModule == null) {
            return null;
        }
        String firstPath = null;
        for (LSOAexImage image : aexModule.getAexImageList()) {
            if (image.getUpdatePath() != null && image.isVideo()) {
                return image.getUpdatePath();
            }
            if (firstPath == null) {
                firstPath = image.getUpdatePath();
            }
        }
        return firstPath;
    }

    private static boolean writeExport(String sourcePath, File output) {
        try (OutputStream out = new FileOutputStream(output)) {
            if (sourcePath == null || !new File(sourcePath).isFile()) {
                // With no replaced file to copy, the output is this short text saved under an .mp4
                // name, not a playable video as a real template export yields.
                out.write("aex export stand-in".getBytes("UTF-8"));
                return true;
            }
            try (InputStream in = new FileInputStream(sourcePath)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            output.delete();
            return false;
        }
    }

    private void reportTime() {
        long durationUs = getDurationUs();
        int percent = durationUs > 0 ? (int) (currentTimeUs * 100 / durationUs) : 0;
        if (timeChangedListener != null) {
            timeChangedListener.onLanSongSDKTimeChanged(currentTimeUs, percent);
        }
        if (playProgressListener != null) {
            playProgressListener.onLanSongSDKPlayProgress(currentTimeUs, percent);
        }
    }

    public void setOnAexImageSelectedListener(OnAexImageSelectedListener listener) {
        aexImageSelectedListener = listener;
    }

    public void setOnAexTextSelectedListener(OnAexTextSelectedListener listener) {
        aexTextSelectedListener = listener;
    }

    public void setOnAexImageChangedListener(OnLSOAexImageChangedListener listener) {
        aexImageChangedListener = listener;
    }

    public void setOnCompressListener(OnCompressListener listener) {
        compressListener = listener;
    }

    public void setOnLanSongSDKTimeChangedListener(OnLanSongSDKTimeChangedListener listener) {
        timeChangedListener = listener;
    }

    public void setOnLanSongSDKPlayProgressListener(OnLanSongSDKPlayProgressListener listener) {
        playProgressListener = listener;
    }

    public void setOnLanSongSDKPlayCompletedListener(OnLanSongSDKPlayCompletedListener listener) {
        playCompletedListener = listener;
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    public void setOnLanSongSDKExportProgressListener(OnLanSongSDKExportProgressListener listener) {
        exportProgressListener = listener;
    }

    public void setOnLanSongSDKExportCompletedListener(OnLanSongSDKExportCompletedListener listener) {
        exportCompletedListener = listener;
    }

    public void setOnLanSongSDKCompressListener(OnLanSongSDKCompressListener listener) {
        sdkCompressListener = listener;
    }
}
