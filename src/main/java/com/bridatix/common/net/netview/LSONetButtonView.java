/*
 * Shows a download icon, a progress bar or a use button depending on whether all of its URLs are
 * cached. setLsoDownloader must be called before either setUrl. setUrl checks the cache through
 * the downloader, then either reports the cached files at once or starts a download, immediately
 * or on a tap of the icon. The download callbacks call setHasLocal, which picks the visible child
 * and records the state read by isHasLocal. The three children come from initView, and setHasLocal
 * and the callbacks use them without null checks.
 */
package com.bridatix.common.net.netview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bridatix.common.R;
import com.bridatix.common.util.ListUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示一个按钮的 view ，这个view 中有一个 图片 ，在网址 无本地缓存 的时候显示一个 下载 的图片 ，
 * 在网址本地有缓存后 显示 一个 使用 的按钮，有这次点击事件
 */
public class LSONetButtonView extends LSONetBaseView {

    private ImageView downloadIcon;
    private Button useButton;
    private ProgressBar progressBar;
    /**
     * Provides both the cache lookup and the download; while it is null, both setUrl methods log
     * an error and do nothing.
     */
    private ILSODownloader lsoDownloader;
    /**
     * URLs of the current request. downloads passes the whole list and download passes its first
     * element, each read at the moment the download starts.
     */
    private List<String> urls;
    private boolean hasLocal = false;

    public LSONetButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LSONetButtonView(Context context) {
        this(context, null);
    }

    public LSONetButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setLsoDownloader(ILSODownloader lsoDownloader) {
        this.lsoDownloader = lsoDownloader;
    }


    public void setHasLocal(boolean hasLocal) {
        this.hasLocal = hasLocal;
        // Exactly one of icon and button ends up visible. The progress bar is hidden either way,
        // so this call also ends the loading state shown by onPrepare.
        if (hasLocal) {
            downloadIcon.setVisibility(GONE);
            useButton.setVisibility(VISIBLE);
        } else {
            downloadIcon.setVisibility(VISIBLE);
            useButton.setVisibility(GONE);
        }
        progressBar.setVisibility(GONE);
    }

    public boolean isHasLocal() {
        return hasLocal;
    }

    public void setUseButtonOnClickListener(OnClickListener onClickListener) {
        // useButton is null until initView has run, and a listener set before then is dropped.
        if (useButton != null) useButton.setOnClickListener(onClickListener);
    }

    /**
     * @param urls           资源网络资源 url 集合
     * @param autoDownload   是否自动下载：true 不需要用户确认直接下载
     * @param onNetViewDownLoadListener 本 view 下载资源控件回调
     */
    public void setUrl(List<String> urls, boolean autoDownload,
                       final OnNetViewDownloadListener<HashMap<String, File>> onNetViewDownLoadListener) {
        if (lsoDownloader == null) {
            Log.e(" LSONetImageView  ",
                    "setUrl: 'lsoDownload' can not null !  " +
                            "please first use #setLsoDownload()  ");
            return;
        }
        if (urls == null || urls.size() == 0) {
            return;
        }

        // Stores the caller's list itself, not a copy. Deduplication, and, with LSODownload, the
        // removal of cached URLs during download, both change that same list.
        this.urls = urls;
        ListUtil.removeDuplicateWithOrder(this.urls);
        // Non-null only when every URL has a cache file; a single missing file sends the whole
        // list to download.
        HashMap<String, File> result = lsoDownloader.inspectHasLocal(this.urls);
        if (result != null) {
            if (onNetViewDownLoadListener != null) onNetViewDownLoadListener.onSuccess(result);
            setHasLocal(true);
            return;
        }
        setHasLocal(false);
        // Without autoDownload, each call installs a new tap listener that replaces the previous
        // one. If downloadIcon is null, the download starts at once even when autoDownload is
        // false.
        if (downloadIcon != null && !autoDownload) {
            downloadIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloads(onNetViewDownLoadListener);
                }
            });
        } else {
            downloads(onNetViewDownLoadListener);
        }
    }

    private void downloads(final OnNetViewDownloadListener<HashMap<String, File>> onNetViewDownLoadListener) {
        lsoDownloader.downLoad(urls, new OnLSODownloaderListener<HashMap<String, File>>() {
            @Override
            public void onPrepare() {
                // While loading, only the progress bar is visible. Failure later restores the icon
                // and success shows the button, both through setHasLocal.
                progressBar.setVisibility(VISIBLE);
                downloadIcon.setVisibility(GONE);
                useButton.setVisibility(GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                // Restores the download icon so the user can tap to retry. The view listener's
                // onFailure takes no argument, so the Throwable is only printed.
                setHasLocal(false);
                e.printStackTrace();
                if (onNetViewDownLoadListener != null) onNetViewDownLoadListener.onFailure();
            }

            @Override
            public void onSuccess(HashMap<String, File> results) {
                setHasLocal(true);
                if (onNetViewDownLoadListener != null) onNetViewDownLoadListener.onSuccess(results);
            }
        });
    }

    /**
     * @param url                 资源网络资源 url
     * @param autoDownload              是否自动下载：true 不需要用户确认直接下载
     * @param onNetViewDownLoadListener 本 view 下载资源控件回调
     */
    public void setUrl(String url, boolean autoDownload, final OnNetViewDownloadListener<File> onNetViewDownLoadListener) {
        if (lsoDownloader == null) {
            Log.e(" LSONetImageView  ", "setUrl: lsoDownload can not null !  please first use #setLsoDownload()  ");
            return;
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        // A new list each time, so a caller's list stored earlier by the list setUrl is left as it
        // was.
        urls = new ArrayList<>();
        urls.add(url);
        HashMap<String, File> result = lsoDownloader.inspectHasLocal(urls);
        if (result != null) {
            // inspectHasLocal keys its map by URL, and the list holds one URL, so get(url) returns
            // that single cached file.
            if (onNetViewDownLoadListener != null)
                onNetViewDownLoadListener.onSuccess(result.get(url));
            setHasLocal(true);
            return;
        }
        setHasLocal(false);
        if (downloadIcon != null && !autoDownload) {
            downloadIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    download(onNetViewDownLoadListener);
                }
            });
        } else {
            download(onNetViewDownLoadListener);
        }
    }

    private void download(final OnNetViewDownloadListener<File> onNetViewDownLoadListener) {
        // The URL comes from the one-element list built by the String setUrl.
        lsoDownloader.downLoad(urls.get(0), new OnLSODownloaderListener<File>() {
            @Override
            public void onPrepare() {
                progressBar.setVisibility(VISIBLE);
                downloadIcon.setVisibility(GONE);
                useButton.setVisibility(GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                setHasLocal(false);
                e.printStackTrace();
                if (onNetViewDownLoadListener != null) onNetViewDownLoadListener.onFailure();
            }

            @Override
            public void onSuccess(File result) {
                setHasLocal(true);
                if (onNetViewDownLoadListener != null) onNetViewDownLoadListener.onSuccess(result);
            }
        });
    }

    @Override
    protected int setViewLayout() {
        // The layout must contain the three ids looked up in initView, because setHasLocal
        // dereferences those children directly.
        return R.layout.lso_net_button_view;
    }

    @Override
    protected void initView(View rootView) {
        downloadIcon = rootView.findViewById(R.id.lso_net_btn_download_res);
        useButton = rootView.findViewById(R.id.lso_net_btn_use_res);
        progressBar = rootView.findViewById(R.id.lso_net_btn_progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
