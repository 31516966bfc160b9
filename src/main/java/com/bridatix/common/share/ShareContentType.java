/*
 * MIME type strings allowed for share content, checked only by lint because the annotation is kept
 * in source; FILE matches any type and is the Builder default, and TEXT alone is shared as plain
 * text.
 */
package com.bridatix.common.share;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Share content type.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
        ShareContentType.TEXT,
        ShareContentType.IMAGE,
        ShareContentType.AUDIO,
        ShareContentType.VIDEO,
        ShareContentType.FILE,
})
public @interface ShareContentType {
    String TEXT = "text/plain";
    String IMAGE = "image/*";
    String AUDIO = "audio/*";
    String VIDEO = "video/*";
    String FILE = "*/*";
}
