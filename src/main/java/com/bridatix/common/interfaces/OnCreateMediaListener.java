/*
 * Callback that gets the created file on success, or a failure with no details.
 */
package com.bridatix.common.interfaces;

import java.io.File;

public interface OnCreateMediaListener {

    void onSuccessful(File file);


    void onFail();
}
