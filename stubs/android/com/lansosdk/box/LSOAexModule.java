// Stand-in for the LanSong video SDK's (com.lansosdk) box.LSOAexModule, which can't be had: reads an
// After-Effects template (Bodymovin json) for its image slots, text layers and duration, and keeps
// the extra files handed to it. Nothing is decoded or rendered.
package com.lansosdk.box;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LSOAexModule {

    private final String jsonPath;
    private final List<LSOAexImage> imageList = new ArrayList<>();
    private final List<LSOAexText> textList = new ArrayList<>();
    private long durationUs;
    private String mvColorPath;
    private String mvMaskPath;
    private String backGroundVideoPath;
    private final List<String> audioPaths = new ArrayList<>();

    public LSOAexModule(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    /**
     * Reads the json on a worker thread, then calls onPrepared on the main thread: (true, null),
     * or (false, reason) when the file can't be read or parsed.
     */
    public void prepareAsync(Context context, final OnAexJsonPrepareListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    parse(new JSONObject(readFile(jsonPath)));
                } catch (Exception e) {
                    error = "can't read template json " + jsonPath + ": " + e;
                }
                final String info = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPrepared(info == null, info);
                        }
                    }
                });
            }
        }).start();
    }

    private static String readFile(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Image slots are the assets with a file name "p", a size "w"/"h" and an "id"; text slots are
     * the layers of type 5 (top level and inside pre-compositions), their text at t.d.k[0].s.t.
     * Times are frames: the duration is (op - ip) / fr seconds; a slot shows from its layer's ip
     * to its op.
     */
    private synchronized void parse(JSONObject root) throws Exception {
        double frameRate = root.getDouble("fr");
        double ip = root.optDouble("ip", 0);
        double op = root.getDouble("op");
        double durationS = (op - ip) / frameRate;

        List<JSONArray> layerArrays = new ArrayList<>();
        JSONArray assets = root.optJSONArray("assets");
        if (root.optJSONArray("layers") != null) {
            layerArrays.add(root.optJSONArray("layers"));
        }
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONArray precompLayers = assets.getJSONObject(i).optJSONArray("layers");
            if (precompLayers != null) {
                layerArrays.add(precompLayers);
            }
        }

        List<LSOAexImage> images = new ArrayList<>();
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            if (asset.has("p") && asset.has("w") && asset.has("h") && asset.has("id")) {
                double startS = 0;
                double slotS = durationS;
                JSONObject layer = findLayer(layerArrays, asset.getString("id"));
                if (layer != null && layer.has("op")) {
                    startS = (layer.optDouble("ip", 0) - ip) / frameRate;
                    slotS = (layer.getDouble("op") - layer.optDouble("ip", 0)) / frameRate;
                }
                images.add(new LSOAexImage(images.size(), (float) startS, (float) slotS));
            }
        }

        List<LSOAexText> texts = new ArrayList<>();
        for (JSONArray layers : layerArrays) {
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                if (layer.optInt("ty", -1) == 5) {
                    String text = layer.getJSONObject("t").getJSONObject("d").getJSONArray("k")
                            .getJSONObject(0).getJSONObject("s").optString("t", "");
                    texts.add(new LSOAexText(texts.size(), text));
                }
            }
        }

        imageList.clear();
        imageList.addAll(images);
        textList.clear();
        textList.addAll(texts);
        durationUs = (long) (durationS * 1_000_000L);
    }

    private static JSONObject findLayer(List<JSONArray> layerArrays, String refId) throws Exception {
        for (JSONArray layers : layerArrays) {
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                if (refId.equals(layer.optString("refId"))) {
                    return layer;
                }
            }
        }
        return null;
    }

    /** The colour and mask videos of an MV template; kept only. */
    public void setMvVideo(String colorPath, String maskPath) {
        mvColorPath = colorPath;
        mvMaskPath = maskPath;
    }

    /** The background video; kept only. */
    public void setBackGroundVideo(String path) {
        backGroundVideoPath = path;
    }

    /** The template's own music; kept only. */
    public void addAudioPath(String path) {
        audioPaths.add(path);
    }

    public synchronized void release() {
        imageList.clear();
        textList.clear();
        audioPaths.clear();
    }

    /** The image slots in template order; empty before prepareAsync has succeeded. */
    public synchronized List<LSOAexImage> getAexImageList() {
        return imageList;
    }

    /** The text layers in template order; empty before prepareAsync has succeeded. */
    public synchronized List<LSOAexText> getAexTextList() {
        return textList;
    }

    public synchronized long getDurationUs() {
        return durationUs;
    }

    /** Volume of the template's own sound: always full, as nothing changes it. */
    public float getAudioVolume() {
        return 1.0f;
    }
}
