package com.bridatix.common.net.netview;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Downloads files by url into a local folder, keeping what was fetched before.
 */
public interface ILSODownloader {
    void downLoad(String url, OnLSODownloaderListener<File> listener);

    void downLoad(List<String> urls, OnLSODownloaderListener<HashMap<String, File>> listener);

    /**
     * The local files of urls when all of them are there, else null.
     */
    HashMap<String, File> inspectHasLocal(List<String> urls);

    void release();
}
