/*
 * Shows a preview image covered by a grey mask and a download icon until every one of its URLs is
 * cached. The flow matches the button view: setLsoDownload first, then setUrl checks the cache and
 * either reports the files or downloads them, and the callbacks call setHasLocal. Here the cache
 * state also controls selection: the preview is clickable only while cached, and setSelected can
 * mark it checked only then.
 */
package com.bridatix.common.net.netview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bridatix.common.R;
import com.bridatix.common.util.GlideUtils;
import com.bridatix.common.util.ListUtil;
import com.bridatix.common.view.RoundCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示预览图的 view ，无本地缓存时显示灰色遮罩和下载图标，有本地缓存后可点击选中
 */
public class LSONetImageView extends LSONetBaseView {

    private ImageView downloadIcon;
    private RoundCornerImageView coverImg;
    private RoundCornerImageView previewImg;
    private ProgressBar progressBar;
    /**
     * While null, both setUrl methods log an error and return without doing anything.
     */
    private ILSODownloader lsoDownload;
    /**
     * The current URLs. The list setUrl compares a new list against this one by reference.
     */
    private List<String> urls;
    private boolean hasLocal = false;

    public LSONetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LSONetImageView(Context context) {
        this(context, null);
    }

    public LSONetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLsoDownload(ILSODownloader lsoDownload) {
        this.lsoDownload = lsoDownload;
    }

    public void setHasLocal(boolean hasLocal) {
        this.hasLocal = hasLocal;
        // When cached, the mask and icon are hidden and the preview accepts clicks. The progress
        // bar is hidden in both branches, ending the loading state.
        if (hasLocal) {
            downloadIcon.setVisibility(GONE);
            coverImg.setVisibility(GONE);
            previewImg.setClickable(true);
        } else {
            downloadIcon.setVisibility(VISIBLE);
            coverImg.setVisibility(VISIBLE);
            previewImg.setClickable(false);
        }
        progressBar.setVisibility(GONE);
    }

    public boolean isHasLocal() {
        return hasLocal;
    }

    @Override
    public void setSelected(boolean selected) {
        if (previewImg != null) {
            // A request to select while uncached is ignored, but deselecting always applies. A
            // check made while cached stays in place if setHasLocal(false) is called later.
            if (selected) {
                //有本地缓存才能设置生效
                if (hasLocal) previewImg.setCheck(true);
            } else {
                previewImg.setCheck(false);
            }
        }
    }

    public void setSelectOnClickListener(OnClickListener listener) {
        if (previewImg != null) {
            previewImg.setOnClickListener(listener);
            // setOnClickListener makes the preview clickable; it stays so only once cached.
            previewImg.setClickable(hasLocal);
        }
    }

    public void setPreviewImgUrl(String imgUrl) {
        // A null or empty image URL loads nothing and leaves whatever image the preview already
        // shows.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            GlideUtils.loadImageNoDefault(getContext(), imgUrl, previewImg,true);
        }
    }

    /**
     * @param urls                  资源网络资源 url 集合
     * @param autoDownload              是否自动下载：true 不需要用户确认直接下载
     * @param onNetViewDownLoadListener 本 view 下载资源控件回调
     */
    public void setUrl(List<String> urls, boolean autoDownload,
                       final OnNetViewDownloadListener<HashMap<String, File>> onNetViewDownLoadListener) {
        if (lsoDownload == null) {
            Log.e(" LSONetImageView  ",
                    "setUrl: 'lsoDownload' can not null !  " +
                            "please first use #setLsoDownload()  ");
            return;
        }
        if (urls == null || urls.size() == 0) {
            return;
        }

        // This is a reference comparison. Passing the same list object again returns before
        // anything runs, including the new listener and autoDownload. A new list with equal
        // contents still goes through the full check.
        if (this.urls == urls) return;
        this.urls = urls;
        // Deduplicates the caller's own list in place, since this.urls is that same object.
        ListUtil.removeDuplicateWithOrder(this.urls);
        HashMap<String, File> result = lsoDownload.inspectHasLocal(this.urls);
        if (result != null) {
            if (onNetViewDownLoadListener != null) onNetViewDownLoadListener.onSuccess(result);
            setHasLocal(true);
            return;
        }
        setHasLocal(false);
        // Without autoDownload, each call replaces the tap listener. If downloadIcon is null, the
        // download starts at once.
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
        lsoDownload.downLoad(urls, new OnLSODownloaderListener<HashMap<String, File>>() {
            @Override
            public void onPrepare() {
                // Unlike setHasLocal, this hides only the icon, so the grey mask stays over the
                // preview while the progress bar spins, and the preview stays unclickable.
                progressBar.setVisibility(VISIBLE);
                downloadIcon.setVisibility(GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                // Restores the mask and icon so a tap can retry. The Throwable is printed because
                // the view listener's onFailure carries no error.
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
     * @param url                   资源网络资源 url
     * @param autoDownload              是否自动下载：true 不需要用户确认直接下载
     * @param onNetViewDownLoadListener 本 view 下载资源控件回调
     */
    public void setUrl(String url, boolean autoDownload,
                       final OnNetViewDownloadListener<File> onNetViewDownLoadListener) {
        if (lsoDownload == null) {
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
        HashMap<String, File> result = lsoDownload.inspectHasLocal(urls);
        if (result != null) {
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
        // The URL is the single element of the list built by the String setUrl, read when the
        // download starts.
        lsoDownload.downLoad(urls.get(0), new OnLSODownloaderListener<File>() {
            @Override
            public void onPrepare() {
                progressBar.setVisibility(VISIBLE);
                downloadIcon.setVisibility(GONE);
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
        // The layout must provide the four ids that initView looks up. setHasLocal uses three of
        // those children without null checks, and setSelected and setSelectOnClickListener use the
        // fourth.
        return R.layout.lso_net_image_view;
    }

    @Override
    protected void initView(View rootView) {
        previewImg = rootView.findViewById(R.id.lso_net_preview_img);
        coverImg = rootView.findViewById(R.id.lso_net_gray_cover_view);
        downloadIcon = rootView.findViewById(R.id.lso_net_download_img);
        progressBar = rootView.findViewById(R.id.lso_net_download_progress);
        // The preview starts unclickable. setHasLocal(true) and setSelectOnClickListener while
        // cached are the calls that make it clickable.
        previewImg.setClickable(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
