// Stand-in for the LanSong video SDK's (com.lansosdk) videoeditor.MediaInfo, which can't be had:
// the width and height of an image (decoded bounds) or a video (its metadata), 0 when unknown.
package com.lansosdk.videoeditor;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

public class MediaInfo {

    private int width;
    private int height;

    public MediaInfo(String path) {
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            width = options.outWidth;
            height = options.outHeight;
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            width = 0;
            height = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
