/*
 * Keeps a listener per request code between asking for permissions and the system's answer:
 * requestPermissionsResult stores it, and onRequestPermissionsResult, which must be fed the
 * activity's callback, takes it out and reports granted or denied.
 */
package com.bridatix.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime permissions; BaseActivity hands the system's answer on to onRequestPermissionsResult. */
public class MPermissionUtils {
    /**
     * Keyed by request code, so a second request with the same code before the answer replaces the
     * first listener.
     */
    private static final SparseArray<OnPermissionListener> pending = new SparseArray<>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Answers at once when all are granted, else asks the user and answers with the result. */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                OnPermissionListener listener) {
        // With everything already granted the listener runs synchronously and nothing is stored.
        if (checkPermissions(activity, permissions)) {
            listener.onPermissionGranted();
            return;
        }
        pending.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = pending.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removed before calling back, so each listener answers at most once.
        pending.remove(requestCode);
        // An empty result, as when the request is interrupted, counts as denied; otherwise every
        // entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
