// Stand-in for the LanSong video SDK's (com.lansosdk) aex.LSOAexImage, which can't be had: one
// image slot of an After-Effects (Bodymovin json) template and the file chosen to replace it.
package com.lansosdk.aex;

import java.util.Locale;

public class LSOAexImage {

    private static final String[] VIDEO_EXTENSIONS = {
            ".mp4", ".3gp", ".mov", ".mkv", ".avi", ".webm", ".m4v", ".flv", ".ts"};

    /** Position of the slot in the template's image list. */
    public final int index;
    /** When the slot starts to show, in seconds. */
    public final float startS;
    /** How long the slot shows, in seconds. */
    public final float durationS;

    private Object tag;
    private String updatePath;

    public LSOAexImage(int index, float startS, float durationS) {
        this.index = index;
        this.startS = startS;
        this.durationS = durationS;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The replacing file, or null while the slot keeps the template's own image. */
    public String getUpdatePath() {
        return updatePath;
    }

    /** True when the replacing file is a video, judged by its extension. */
    public boolean isVideo() {
        if (updatePath == null) {
            return false;
        }
        String lower = updatePath.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /** Replaces the slot with path (null restores the template image); the start time is unused. */
    public boolean updatePathWithStartTime(String path, long startTimeUs) {
        updatePath = path;
        return true;
    }
}
