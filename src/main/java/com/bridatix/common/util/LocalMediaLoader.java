/*
 * Each load call starts its own thread, which runs one MediaStore query, swaps the result into the
 * matching volatile list field and then calls the listener on that same worker thread, so UI work
 * in onComplete or onError must be posted back to the main thread. The getters hand out whatever
 * list is current, not a copy. Pick state lives in two places that the cancel methods keep in
 * step: the selects list, and the selected, added and selectedPosition fields on the loaded beans.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.bridatix.common.bean.MediaEntityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures, videos and music from MediaStore (newest first) on a background
 * thread, and keeps the media the user picked (selects) between the picker and editor screens.
 * Beans get type "image", "video" or "audio", duration in ms and the MediaStore id.
 */
public class LocalMediaLoader {
    /** Preset text colours of the subtitle editors. */
    public static final int[] colors = {
            Color.WHITE, Color.BLACK, Color.parseColor("#FF3B30"), Color.parseColor("#FF9500"),
            Color.parseColor("#FFCC00"), Color.parseColor("#4CD964"), Color.parseColor("#5AC8FA"),
            Color.parseColor("#007AFF"), Color.parseColor("#5856D6"), Color.parseColor("#FF2D55"),
            Color.parseColor("#8E8E93"), Color.parseColor("#A0522D")
    };

    /**
     * Created once by getInstance and never cleared in this class.
     */
    private static LocalMediaLoader instance;
    private final Context mContext;
    /**
     * Replaced as a whole by the loader thread rather than filled in place, so volatile is enough
     * for other threads to see the new list; a reader holding an old reference keeps the old
     * contents.
     */
    private volatile List<MediaEntityBean> pictures = new ArrayList<>();
    private volatile List<MediaEntityBean> videos = new ArrayList<>();
    private volatile List<MediaEntityBean> musics = new ArrayList<>();
    /**
     * Not volatile and changed in place: the same list object stays for the loader's lifetime, so
     * a reference from getSelects keeps seeing later changes.
     */
    private final List<MediaEntityBean> selects = new ArrayList<>();

    public interface OnLoadMediaListener {
        void onComplete();

        void onError();
    }

    private LocalMediaLoader(Context context) {
        // Keeps the application context so the singleton does not hold on to the Activity that
        // first asked for it.
        mContext = context.getApplicationContext();
    }

    public static synchronized LocalMediaLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMediaLoader(context);
        }
        return instance;
    }

    public void loadPicture(final OnLoadMediaListener listener) {
        load(listener, new Runnable() {
            @Override
            public void run() {
                // Pictures are queried without duration or artist columns, so duration and author
                // stay at their bean defaults.
                pictures = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image", false);
            }
        });
    }

    public void loadVideo(final OnLoadMediaListener listener) {
        load(listener, new Runnable() {
            @Override
            public void run() {
                videos = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video", true);
            }
        });
    }

    public void loadMusic(final OnLoadMediaListener listener) {
        load(listener, new Runnable() {
            @Override
            public void run() {
                musics = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio", true);
            }
        });
    }

    public List<MediaEntityBean> getPictures() {
        return pictures;
    }

    public List<MediaEntityBean> getVideos() {
        return videos;
    }

    public List<MediaEntityBean> getMusics() {
        return musics;
    }

    public List<MediaEntityBean> getSelects() {
        return selects;
    }

    public void setSelects(List<MediaEntityBean> list) {
        // Copies the entries into the existing list instead of replacing it, so earlier references
        // from getSelects stay valid.
        selects.clear();
        selects.addAll(list);
    }

    /** Empties the picked list. */
    public void cancelSelected() {
        // Only beans in the picked list are reset here; a loaded bean marked selected that is not
        // in selects keeps its mark.
        for (MediaEntityBean bean : selects) {
            bean.selected = false;
            bean.selectedPosition = -1;
        }
        selects.clear();
    }

    /** Un-picks the media at path, in the picked list and in the loaded lists. */
    public void cancelSelected(String path) {
        if (path == null) {
            return;
        }
        // Walks backwards so removing an entry does not shift the next one past the index; every
        // entry with that path is removed, not just the first.
        for (int i = selects.size() - 1; i >= 0; i--) {
            if (path.equals(selects.get(i).path)) {
                selects.remove(i);
            }
        }
        // Loaded beans are matched by path, so a bean is un-picked even when it is a different
        // object from the one that was in selects.
        for (List<MediaEntityBean> list : allLists()) {
            for (MediaEntityBean bean : list) {
                if (path.equals(bean.path)) {
                    bean.selected = false;
                    bean.selectedPosition = -1;
                }
            }
        }
    }

    /** Clears every selected/added mark and the picked list. */
    public void cancelAllSelectedOrAdded() {
        for (List<MediaEntityBean> list : allLists()) {
            for (MediaEntityBean bean : list) {
                bean.selected = false;
                // added is reset only here; neither cancelSelected overload touches it.
                bean.added = false;
                bean.selectedPosition = -1;
            }
        }
        selects.clear();
    }

    /** Index of the media with bean's path in the loaded list of its type, -1 when absent. */
    public int findResIndex(MediaEntityBean bean) {
        // The list is chosen by type prefix: "video" or "image" pick those lists, and anything
        // else, such as "audio", falls to musics. Matching is by path and returns the first hit,
        // so a bean from selects finds its position in a freshly reloaded list.
        List<MediaEntityBean> list = bean.type.startsWith("video") ? videos
                : bean.type.startsWith("image") ? pictures : musics;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).path != null && list.get(i).path.equals(bean.path)) {
                return i;
            }
        }
        return -1;
    }

    private List<List<MediaEntityBean>> allLists() {
        // Collects the list references current at call time; a load that finishes afterwards swaps
        // the field but not the list already gathered here.
        List<List<MediaEntityBean>> lists = new ArrayList<>();
        lists.add(pictures);
        lists.add(videos);
        lists.add(musics);
        return lists;
    }

    private void load(final OnLoadMediaListener listener, final Runnable query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown by the query reports onError and skips onComplete; a null
                // cursor is not an error and completes with an empty list.
                try {
                    query.run();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }).start();
    }

    /** Rows of one MediaStore table; empty files are left out. */
    private List<MediaEntityBean> query(Uri uri, String type, boolean timed) {
        // The column order fixes the indexes read below: 0 id, 1 path, 2 name, 3 size, 4 date
        // added, 5 and 6 width and height, and for timed types 7 duration and 8 artist.
        String[] projection = timed
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION,
                MediaStore.Audio.AudioColumns.ARTIST}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT};
        List<MediaEntityBean> list = new ArrayList<>();
        // The selection leaves out zero-byte rows at the provider, and DATE_ADDED DESC puts the
        // newest first.
        Cursor cursor = mContext.getContentResolver().query(uri, projection,
                MediaStore.MediaColumns.SIZE + ">0", null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                MediaEntityBean bean = new MediaEntityBean();
                bean.id = cursor.getLong(0);
                bean.path = cursor.getString(1);
                bean.name = cursor.getString(2);
                bean.size = cursor.getLong(3);
                bean.date = cursor.getLong(4);
                // Stored as width x height text, e.g. a width of 1920 and a height of 1080 give
                // "1920x1080".
                bean.resolution = cursor.getInt(5) + "x" + cursor.getInt(6);
                if (timed) {
                    bean.duration = cursor.getLong(7);
                    bean.author = cursor.getString(8);
                }
                bean.type = type;
                // Rows with no file path are skipped, since cancelSelected and findResIndex match
                // beans by path.
                if (bean.path != null) {
                    list.add(bean);
                }
            }
        } finally {
            // Closed in finally so a failure while reading rows still releases the cursor before
            // the exception reaches load.
            cursor.close();
        }
        return list;
    }
}
