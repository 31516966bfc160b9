/*
 * Builds and launches a single ACTION_SEND share from options gathered by the nested Builder.
 * shareBySystem first validates the options in checkShareParam, then createShareIntent fills the
 * intent according to the content type. The intent may then be wrapped in the system chooser, and
 * it is started only when some activity resolves it. A request code other than -1 switches the
 * launch to startActivityForResult, so the result comes back to the given activity. Invalid
 * options are logged under TAG and end the share without an exception.
 */
package com.bridatix.common.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

public class SystemShareUtils {

    private static final String TAG = "SystemShareUtils";

    private Activity activity;
    private String contentType;
    private String title;
    private Uri shareFileUri;
    private File shareFile;
    private String contentText;
    private String componentPackageName;
    private String componentClassName;
    private int requestCode;
    private boolean forcedUseSystemChooser;

    public static class Builder {

        private Activity activity;
        private String contentType = ShareContentType.FILE;
        private String title;
        private Uri shareFileUri;
        private String textContent;
        private String componentPackageName;
        private String componentClassName;
        /**
         * -1 makes shareBySystem use plain startActivity; any other value requests a result.
         */
        private int requestCode = -1;
        /**
         * With true, the share always goes through the chooser, even when a target component is
         * set.
         */
        private boolean forcedUseSystemChooser = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 设置分享类型,默认为*\/*
         *
         * @param contentType 分享类型
         * @return Builder
         */
        public Builder setContentType(@ShareContentType String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * 设置分享标题
         *
         * @param title 分享标题
         * @return Builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置分享文件的Uri
         *
         * @param shareFileUri 分享文件的Uri
         * @return Builder
         */
        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        /**
         * 设置分享文字内容
         *
         * @param textContent 分享文字内容
         * @return Builder
         */
        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        /**
         * 设置指定包名和类名进行分享
         *
         * @param componentPackageName 分享目标应用包名
         * @param componentClassName   分享目标应用启动类名
         * @return Builder
         */
        public Builder setShareToComponent(String componentPackageName, String componentClassName) {
            this.componentPackageName = componentPackageName;
            this.componentClassName = componentClassName;
            return this;
        }

        /**
         * 用于分享完成回调
         *
         * @param requestCode 请求码
         * @return Builder
         */
        public Builder setOnActivityResult(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * 是否强制使用系统分享弹框
         *
         * @param forcedUseSystemChooser 是否强制使用系统弹框,默认为true
         * @return Builder
         */
        public Builder forcedUseSystemChooser(boolean forcedUseSystemChooser) {
            this.forcedUseSystemChooser = forcedUseSystemChooser;
            return this;
        }

        public SystemShareUtils build() {
            return new SystemShareUtils(this);
        }
    }

    /**
     * Copies every option, so later calls on the same Builder do not change an instance that is
     * already built.
     */
    private SystemShareUtils(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.title = builder.title;
        this.shareFileUri = builder.shareFileUri;
        this.contentText = builder.textContent;
        this.componentPackageName = builder.componentPackageName;
        this.componentClassName = builder.componentClassName;
        this.requestCode = builder.requestCode;
        this.forcedUseSystemChooser = builder.forcedUseSystemChooser;
    }

    /**
     * 调起系统分享弹框
     */
    public void shareBySystem() {
        if (!checkShareParam()) {
            return;
        }
        Intent intent = createShareIntent();
        if (intent == null) {
            Log.e(TAG, "shareBySystem cancel.");
            return;
        }
        // The empty default is stored back into the field, so later calls also use it.
        if (title == null) {
            title = "";
        }
        // Without the chooser, a set component receives the intent directly; with no component,
        // the system resolves it as usual.
        if (forcedUseSystemChooser) {
            intent = Intent.createChooser(intent, title);
        }
        // If nothing can handle the intent, the share ends here without a log.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Launch failures are logged rather than passed to the caller.
            try {
                if (requestCode != -1) {
                    // A new task would answer the request at once with RESULT_CANCELED.
                    intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns null only for an unknown content type; setContentType checks its value only at lint
     * time, so any string can arrive here.
     */
    private Intent createShareIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The explicit target is set only when both names are non-empty; one name alone is
        // ignored.
        if (!TextUtils.isEmpty(componentPackageName) && !TextUtils.isEmpty(componentClassName)) {
            intent.setComponent(new ComponentName(componentPackageName, componentClassName));
        }
        switch (contentType) {
            // Text shares carry the string as EXTRA_TEXT and always use text/plain.
            case ShareContentType.TEXT: {
                intent.putExtra(Intent.EXTRA_TEXT, contentText);
                intent.setType(ShareContentType.TEXT);
                break;
            }
            case ShareContentType.IMAGE:
            case ShareContentType.AUDIO:
            case ShareContentType.VIDEO:
            case ShareContentType.FILE: {
                intent.setAction(Intent.ACTION_SEND);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Each file-like type keeps its own MIME type, and the file travels as
                // EXTRA_STREAM with a read grant.
                intent.setType(contentType);
                if (shareFileUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                }
                // 临时赋予读取Uri权限
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // checkShareParam has already rejected a null Uri for every non-text type, so from
                // shareBySystem this line always has a Uri.
                Log.d(TAG, "Share uri: " + shareFileUri.toString());

                // On KitKat and below, grant read permission to every matching target manually
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // The query runs on the intent before any chooser wrap, so the grant reaches
                    // each app that matches it by default.
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, shareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                break;
            }
            default: {
                // The null result makes shareBySystem log and stop.
                Log.e(TAG, contentType + " is not support share type.");
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Returns false, after logging the reason, when the activity is missing, the type is empty, a
     * text share has no text, or any other type has no Uri.
     */
    private boolean checkShareParam() {
        if (activity == null) {
            Log.e(TAG, "activity is null.");
            return false;
        }
        if (TextUtils.isEmpty(contentType)) {
            Log.e(TAG, "Share content type is empty.");
            return false;
        }
        // Only TEXT needs text; every other type, even an unknown one, needs a file Uri.
        if (ShareContentType.TEXT.equals(contentType)) {
            if (TextUtils.isEmpty(contentText)) {
                Log.e(TAG, "Share text context is empty.");
                return false;
            }
        } else if (shareFileUri == null) {
            Log.e(TAG, "Share file path is null.");
            return false;
        }
        return true;
    }
}
