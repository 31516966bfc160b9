/*
 * Reads an audio file's length through MediaMetadataRetriever.
 */
package com.bridatix.common.util;

import android.media.MediaMetadataRetriever;

public class AudioResourceUtil {

    /** Duration of an audio file in ms, 0 when it can't be read. */
    public static long getAudioDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Released in finally whatever the outcome; a failing release is ignored so the
                // result stands.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
