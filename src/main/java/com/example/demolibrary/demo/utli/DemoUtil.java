package com.example.demolibrary.demo.utli;

import android.app.Activity;
import android.app.AlertDialog;

import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;

/**
 * Small helpers shared by the template editors: a message dialog and the preview of a made video.
 */
public class DemoUtil {

    /**
     * Shows msg in a dialog with one confirm button; nothing is shown once the activity is
     * finishing.
     */
    public static void showDialog(Activity activity, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Opens the made video at path in the preview screen; tag names the editor that made it.
     */
    public static void startPreviewVideo(Activity activity, String path, String tag) {
        MediaMakeFinishPreviewActivity.launchActivity(activity, true, path);
    }
}
