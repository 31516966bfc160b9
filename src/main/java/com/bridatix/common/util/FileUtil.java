package com.bridatix.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The second file helper the asset models and video editors use: FileKit's members plus asset
 * copying, media thumbnails and the image test.
 */
public class FileUtil extends FileKit {

    /** Copies assets/dir/name into the app's storage once; its path, or null when it fails. */
    public static String copyAssets(Context context, String dir, String name) {
        File target = new File(getAssetsCachePath(context, "/" + dir), name);
        if (target.isFile() && target.length() > 0) {
            return target.getPath();
        }
        try (InputStream in = context.getAssets().open(dir + "/" + name)) {
            copy(in, target);
            return target.getPath();
        } catch (IOException e) {
            target.delete();
            return null;
        }
    }

    /** Thumbnail of the MediaStore video with this id, null when there is none. */
    public static Bitmap getVideoThumbnail(Context context, long mediaId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return context.getContentResolver().loadThumbnail(
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId),
                        new Size(320, 320), null);
            }
            return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), mediaId,
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the path names a picture, by its extension. */
    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }
}
