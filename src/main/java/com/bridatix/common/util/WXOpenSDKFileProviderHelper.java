package com.bridatix.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** content:// Uris of the app's files, through the FileProvider declared in the manifest. */
public class WXOpenSDKFileProviderHelper {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The file's Uri as text, readable by WeChat (OpenSDK 5.4.3+ shares files this way). */
    public static String getFileUri(Context context, File file) {
        Uri uri = getFileProvider(context, file);
        context.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    public static Uri getFileProvider(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
