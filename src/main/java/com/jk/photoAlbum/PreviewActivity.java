/*
 * Shows album templates, photo or video, as a vertically paged preview with one shared player,
 * advert pages mixed in, paging from the network and a per-item collect toggle, and turns a chosen
 * template into input for an editor. The caller's list arrives through the intent. initView builds
 * the views, then the player and preload manager, then the pager and its listeners, in that order
 * because each step uses what the step before created. Selecting a page moves the single VideoView
 * into that page's holder or fills an advert container, and records mCurPos, which the create flow
 * reads later. Tapping an item goes through permission, login and an optional watch-advert gate
 * before createModule downloads and unzips the template if needed, sorts its files into Assets,
 * may split a side-by-side video into color and mask halves, prepares the AE module on the shared
 * LSOUISource and opens the editor.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ZipUtils;
import com.example.demolibrary.demo.AEEditMediaActivity;
import com.example.updateimageofbg.EditGifActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.photoAlbum.adapter.PreviewAdapter;
import com.braredor.wechat.adbaselib.listener.DrawFeedAdListener;
import com.bridatix.common.base.Assets;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.CollectionSqlBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.cache.PreloadManager;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.dialog.ApplyPermissionDialog;
import com.bridatix.common.dialog.SecondConfirmDialog;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.model.DownloadAssetsModel;
import com.bridatix.common.sqlite.DbCollectionController;
import com.bridatix.common.util.AdvertUtils;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.MPermissionUtils;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.SharedPreferencesUtil;
import com.bridatix.common.util.StringUtils;
import com.bridatix.common.util.ToastUtil;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.MyToolbar;
import com.bridatix.common.weight.OnViewPagerListener;
import com.bridatix.common.weight.TikTokController;
import com.bridatix.common.weight.ViewPagerLayoutManager;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.OnAexJsonPrepareListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.luck.picture.lib.tools.SelectPicUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * State lives in fields that the callbacks below share. list is the same object handed to
 * PreviewAdapter, so every insert, removal or replace is done in place and then followed by an
 * adapter notify.
 */
public class PreviewActivity extends BaseActivity {

    /**
     * One player serves the whole activity. startVideoPlay detaches it from the previous holder
     * and adds it to the selected one, so at most one page plays at a time.
     */
    private VideoView mVideoView;
    /**
     * Index in list of the page last started. Only startVideoPlay and startImageLoad set it, and
     * only when the holder for that position is among the attached children. The create flow, the
     * preload calls and advert insertion all read it.
     */
    private int mCurPos;
    /**
     * Shared with the adapter. It holds template beans and advert placeholder beans flagged
     * isAdvert.
     */
    private List<PhotoAlbumBean.DataBean> list;
    private TikTokController mController;
    private DbCollectionController mCollectionController;
    private ViewPager2 mViewPager2;
    private MyToolbar mToolbar;
    private RecyclerView mRecyclerView;
    private PreviewAdapter mAdapter;
    /**
     * Cleared in onPause. The player's state listener pauses playback whenever this is false,
     * which covers a start that finishes while the activity is hidden.
     */
    private boolean isResume = true;
    private LinearLayout mLlGuide;
    private LinearLayout mLlGuideContainer;
    /**
     * The guide overlay has two steps. This stays true until the first tap on the container
     * switches from the first guide to the lottie guide.
     */
    private boolean isFirstShow = true;
    /**
     * The bean createModule acts on. Page selection, item taps, drag starts and the guide button
     * all set it.
     */
    private PhotoAlbumBean.DataBean currentBean;
    private LottieAnimationView mIvGuide1, mIvGuide2;
    private ImageView mIvRedPacket;
    private ImageView mIvVipClose;
    private RelativeLayout mLlRedPacket;
    /**
     * The view passed to ViewUtil.singleClick in createModule. It is set by an item tap, or to
     * tv_next when the guide button is used.
     */
    private View mClickView;
    private SmartRefreshLayout mPreviewRefresh;
    /**
     * True when the running request came from load more, so its results are appended. False for
     * refresh, where the results replace the list.
     */
    private boolean isLoading = false;
    /**
     * Page number sent to the server. On failure it steps back unless it is 1, so the next load
     * more asks for the same page again.
     */
    private int page;
    /**
     * A value of -1 selects the recommended feed in initNet; any other value is sent as
     * category_id. It defaults to 0 when the intent lacks it.
     */
    private int categoryId;
    private AppCompatTextView mTvVipMoney;
    /**
     * Index stamped on the next advert bean. It goes up by one per inserted advert and is set back
     * to 1 on each non-empty fetch.
     */
    private int advertCount = 0;
    /**
     * Folder that downloaded template zips are unpacked into. Each template gets a subfolder named
     * by getUnzipName.
     */
    private String cachePath;
    /**
     * Downloads template zips for createModule and reports progress through OnLoadAssetListener.
     */
    private DownloadAssetsModel picAssetsModel;
    /**
     * Process-wide holder that passes the chosen bean and the prepared AE module to the editor
     * activities.
     */
    private LSOUISource lsouiSource;
    /**
     * Preloads videos around mCurPos. It is paused during scrolls, resumed when scrolling stops,
     * and cleared in onDestroy.
     */
    private PreloadManager mPreloadManager;

    /**
     * The base class receives 0 here. onCreate assigns mLayoutResID from isVideo before it calls
     * super.onCreate.
     */
    public PreviewActivity() {
        super(0);
    }

    /**
     * The list is cast to Serializable, so callers must pass a serializable List implementation
     * such as ArrayList, or the cast throws. position is an index into that list and may count
     * advert placeholders, which initViewPager strips and compensates for. page and categoryId let
     * the preview keep paging the same feed, and advertCount seeds the advert numbering.
     */
    public static void launchActivity(Context context, List<PhotoAlbumBean.DataBean> dataBeans,
                                      int position, int page, int categoryId, boolean isVideo,int advertCount) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("data", (Serializable) dataBeans);
        intent.putExtra("position", position);
        intent.putExtra("page", page);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("isVideo", isVideo);
        intent.putExtra("advertCount",advertCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both assignments come before super.onCreate, so they are already in place when the base
        // class's creation work runs.
        isVideo = getIntent().getBooleanExtra("isVideo", false);
        mLayoutResID = isVideo ? R.layout.activity_preview_video : R.layout.activity_pre_view;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // This is read back as the list this activity edits in place. initViewPager removes
        // adverts from it and reads its size right away, before the adapter gets it.
        list = (List<PhotoAlbumBean.DataBean>) getIntent().getSerializableExtra("data");
        mCurPos = getIntent().getIntExtra("position", 0);
        page = getIntent().getIntExtra("page", 1);
        categoryId = getIntent().getIntExtra("categoryId", 0);
        // Falls back to the field's current value, 0, when the extra is absent.
        advertCount = getIntent().getIntExtra("advertCount",advertCount);
    }

    @Override
    public void initView() {
        // Both flags are assigned before super.initView so the base setup sees them.
        this.isUseEventBus = true;
        this.isOverStatus = true;
        super.initView();
        // Order matters. initData creates mPreloadManager and mVideoView, which the pager
        // callbacks use. initViewPager creates mAdapter, and initListener attaches listeners to
        // that adapter. Swapping these calls would reach fields that are still null.
        findViewId();
        initData();
        initViewPager();
        initListener();
    }

    private void findViewId() {
        mToolbar = findViewById(R.id.toolbar);
        mPreviewRefresh = findViewById(R.id.preview_refresh);
        mLlGuide = findViewById(R.id.ll_guide1);
        mIvGuide1 = findViewById(R.id.iv_guide1);
        mIvGuide2 = findViewById(R.id.lottieAnimation);
        mLlGuideContainer = findViewById(R.id.ll_guide_container);
        mViewPager2 = findViewById(R.id.viewpager);
        mIvRedPacket = findViewById(R.id.ic_vip_red_packet);
        mIvVipClose = findViewById(R.id.iv_vip_close);
        mLlRedPacket = findViewById(R.id.ll_redpacket);
        mTvVipMoney = findViewById(R.id.tv_vip_money);
        AppBarLayout appbar = findViewById(R.id.appbar);
        // The video layout gets a white, transparent toolbar over the playing video. The image
        // layout gets the regular toolbar, pushed down by 25dp on both the app bar padding and the
        // title margin.
        if (isVideo) {
            setWhiteToolbarUp(mToolbar, getString(R.string.str_template_preview));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            appbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            setToolbarUp(mToolbar, getString(R.string.str_template_preview));
            appbar.setPadding(0, ScreenUtil.dip2px(this, 25), 0, 0);
            mToolbar.setTitleMarginTop(ScreenUtil.dip2px(this, 25));
        }

        // The guide flag defaults to true, so the overlay shows until the user has gone through
        // both steps once.
        boolean isShowGuide = SharedPreferencesUtil.getBoolean(this, "isShowGuide", true);
        if (isShowGuide) {
            mLlGuideContainer.setVisibility(View.VISIBLE);
            // The first tap hides the first guide and shows the lottie guide. The second tap hides
            // the whole overlay and stores false, so the guide does not appear again.
            mLlGuideContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFirstShow) {
                        isFirstShow = false;
                        mLlGuide.setVisibility(View.GONE);
                        mIvGuide2.setVisibility(View.VISIBLE);
                    } else {
                        mLlGuideContainer.setVisibility(View.GONE);
                        SharedPreferencesUtil.setBoolean(PreviewActivity.this, "isShowGuide", false);
                    }
                }
            });
        }

        // After a load more finishes, the content is not scrolled to reveal the new items, so the
        // current page stays in view.
        mPreviewRefresh.setEnableScrollContentWhenLoaded(false);
    }

    private void initViewPager() {

        // Advert placeholders carried in from the caller's list are stripped, and mCurPos moves
        // back past those before it. Fresh ones are inserted by initAddAdvert.
        for (int i = 0; i < list.size(); i++) {
            // For [A, ad, B, C, ad, D] with mCurPos 3 (C): the ad at index 1 lies before it, so
            // mCurPos becomes 2 and i steps back to recheck the shifted item. The ad now at index
            // 3 is past mCurPos and is simply removed. That leaves [A, B, C, D] with mCurPos 2,
            // still pointing at C.
            if (list.get(i).isAdvert()) {
                if (i < mCurPos) {
                    mCurPos--;
                }
                list.remove(i--);
            }
        }
        // Keeps up to four pages on each side attached, so their holders stay children of the
        // inner RecyclerView that startVideoPlay and startImageLoad search.
        mViewPager2.setOffscreenPageLimit(4);
        // Requests adverts for the starting list. They are inserted later, in the load callback,
        // from the current position onward.
        initAddAdvert(list, false, false);
        // Posted so it runs after the pager has its adapter and a layout pass. Position 0 is
        // started directly here. Any other position goes through setCurrentItem without animation,
        // which triggers onPageSelected below to set the title and start playback or the image
        // load.
        mViewPager2.post(new Runnable() {
            @Override
            public void run() {
                if (mCurPos == 0) {
                    currentBean = list.get(mCurPos);
                    if (isVideo) {
                        startVideoPlay(0);
                        setWhiteToolbarUp(mToolbar, currentBean.getTitle());
                    } else {
                        setToolbarUp(mToolbar, currentBean.getTitle());
                    }
                } else {
                    mViewPager2.setCurrentItem(mCurPos, false);
                }
            }
        });
        // The adapter receives this same list object, which is why later updates change its
        // contents instead of replacing the field.
        mAdapter = new PreviewAdapter(list, isVideo, this);
        mViewPager2.setAdapter(mAdapter);
        mViewPager2.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // The item shown when the current drag began, used to tell the scroll direction for
            // preloading.
            private int mCurItem;
            private boolean mIsReverseScroll;

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                // The title changes at once. Moving the player or filling an advert is posted, so
                // it runs after the pager has laid out the selected page's holder.
                currentBean = list.get(position);
                if (isVideo) {
                    setWhiteToolbarUp(mToolbar, currentBean.getTitle());
                } else {
                    setToolbarUp(mToolbar, currentBean.getTitle());
                }
                mViewPager2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isVideo) {
                            startVideoPlay(position);
                        } else {
                            startImageLoad(position);
                        }

                    }
                });

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Only a change away from the position where the drag began updates the direction
                // flag. A lower position means the user is moving back toward earlier items.
                if (position == mCurItem) {
                    return;
                }
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // On drag start, currentBean is reset to the page last started, so a tap flow
                // during the scroll uses that page.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager2.getCurrentItem();
                    currentBean = list.get(mCurPos);
                }

                // Preloading pauses for any state other than idle and resumes once scrolling
                // settles. Both calls are keyed on mCurPos and the last known direction.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
        // ViewPager2 hosts its pages in an inner RecyclerView that is its first child. Keeping a
        // reference lets the start methods walk the attached page views.
        mRecyclerView = (RecyclerView) mViewPager2.getChildAt(0);
    }

    private void initData() {
        // Coupon amount shown on the red packet banner.
        mTvVipMoney.setText(MyApplication.couponMoney + "");
        // Unpacked templates go under this cache folder, and DownloadAssetsModel is given the same
        // path.
        String unzipSavePath = FileKit.getAssetsCachePath(this, "/uncompress");

        cachePath = unzipSavePath;
        picAssetsModel = new DownloadAssetsModel(this, unzipSavePath);
        this.lsouiSource = LSOUISource.getInstance(this);
        mCollectionController = DbCollectionController.getInstance(this);
        // Each callback mirrors the ViewPager2 handling. onInitComplete sets the title, starts the
        // page at mCurPos and reveals the first guide. onPageSelected starts the newly selected
        // page, skipping a video page that is already current. onPageRelease releases the player
        // when the released page is the one playing.
        final ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                currentBean = list.get(mCurPos);
                if (isVideo) {
                    setWhiteToolbarUp(mToolbar, currentBean.getTitle());
                } else {
                    setToolbarUp(mToolbar, currentBean.getTitle());
                }

                if (isVideo) {
                    startVideoPlay(mCurPos);
                } else {
                    startImageLoad(mCurPos);
                }
                mLlGuide.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (isVideo) {
                    if (mCurPos == position) return;
                    startVideoPlay(position);
                } else {
                    startImageLoad(position);
                }
                currentBean = list.get(position);
                mToolbar.setTitle(currentBean.getTitle());

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                if (!isVideo) {
                    return;
                }
                if (mCurPos == position) {
                    mVideoView.release();
                }
            }
        });

        // The player fills the page with a centre crop and loops. It uses the TikTok-style
        // controller, whose per-page view is attached in startVideoPlay.
        mPreloadManager = PreloadManager.getInstance(this);
        mVideoView = new VideoView(this);
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        mVideoView.setLooping(true);
        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
        showRedPacketView();
    }

    /**
     * The banner shows only when paying is enabled and the user is not a VIP. Every other
     * combination hides it.
     */
    private void showRedPacketView() {
        if (!MyApplication.isPay) {
            mLlRedPacket.setVisibility(View.GONE);
        } else {
            if (MyApplication.isVip) {
                mLlRedPacket.setVisibility(View.GONE);
            } else {
                mLlRedPacket.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for 20 items of the given page, with is_dynamic "1" for video templates and "0" for
     * images. It sends either the category, or the recommended flag when categoryId is -1.
     */
    private void initNet() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", 20);
        if (isVideo) {
            params.put("is_dynamic", "1");
        } else {
            params.put("is_dynamic", "0");
        }
        if (categoryId != -1) {
            params.put("category_id", categoryId);
        } else {
            params.put("is_recommend", 1);
        }

        Cb_NetApi.queryPhotoAlbum(okHttpApi, params, new NetWorkListener<BaseBean<PhotoAlbumBean>>() {
            @Override
            public void onSucc(BaseBean<PhotoAlbumBean> photoAlbumBean) {
                // Both refresh indicators are stopped on every outcome, because the same request
                // serves refresh and load more.
                mPreviewRefresh.finishLoadMore();
                mPreviewRefresh.finishRefresh();
                if (photoAlbumBean != null && photoAlbumBean.getData() != null) {
                    // An empty page leaves the list and the page number unchanged.
                    if (photoAlbumBean.getData().getData().size() == 0) {
                        return;
                    }
                    // Advert numbering restarts at 1 for each successful fetch.
                    advertCount = 1;
                    // Marks download and collection state on the fresh beans before they join the
                    // list.
                    resolveBean(photoAlbumBean.getData().getData());
                    if (isLoading) {
                        // Adverts are requested before the new items are added. The insertion
                        // itself runs when the adverts arrive, works on the list field and starts
                        // at mCurPos.
                        initAddAdvert(photoAlbumBean.getData().getData(), true, true);
                        list.addAll(photoAlbumBean.getData().getData());
                    } else {
                        initAddAdvert(photoAlbumBean.getData().getData(), false, true);
                        // Replaced in place: the adapter holds this same list.
                        list.clear();
                        list.addAll(photoAlbumBean.getData().getData());
                    }
                    // Full rebind after either path. For video, playback then starts again at
                    // mCurPos against the rebound holders.
                    mAdapter.notifyDataSetChanged();
                    if (isVideo) {
                        startVideoPlay(mCurPos);
                    }
                }

            }

            @Override
            public void onFail(BaseBean<PhotoAlbumBean> photoAlbumBean) {
                mPreviewRefresh.finishLoadMore();
                mPreviewRefresh.finishRefresh();
                // The page steps back so the next load more retries this page. Page 1 stays as it
                // is, since refresh always sends 1.
                if (page != 1) {
                    page--;
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                mPreviewRefresh.finishLoadMore();
                mPreviewRefresh.finishRefresh();
                if (page != 1) {
                    page--;
                }
            }
        });
    }

    /**
     * The boolean from generateUrls becomes the bean's downloaded flag. A collection row with the
     * bean's id marks the bean as collected.
     */
    private void resolveBean(List<PhotoAlbumBean.DataBean> data) {

        for (int i = 0; i < data.size(); i++) {
            boolean downloaded = StringUtils.getInstance(getApplicationContext()).generateUrls(data.get(i));
            data.get(i).setHasDownloaded(downloaded);
            CollectionSqlBean collectionBean = mCollectionController.searchByWhere(data.get(i).getId());
            data.get(i).setCollection(collectionBean != null);
        }
    }

    /**
     * VIP users get no adverts at all. For everyone else, the listener is set before loadDrawAd so
     * the loaded result reaches it.
     */
    private void initAddAdvert(List<PhotoAlbumBean.DataBean> beanList, boolean isLoadMore, boolean isRefresh) {
        if (MyApplication.isVip) {
            return;
        }

        // The listener is replaced on every call, so the adapter receives the isLoadMore value
        // from the latest call.
        mBaseLoadAdvert.setDrawFeedAdListener(new DrawFeedAdListener() {
            @Override
            public void onError(String message) {
                Log.e("error", message);
            }

            @Override
            public void onDrawFeedAdLoad(List<View> adList) {
                // The advert views go to the adapter. The start methods later pick from them with
                // a formula based on position.
                mAdapter.setAdvertList(adList, isLoadMore);

                // Adverts go in from mCurPos onward. The counter skipped has to reach 6 before a slot
                // takes an advert, so the first goes at mCurPos + 6 and then every seventh slot.
                // With mCurPos = 0 that is 6, 13, 20, 27, with six items between adverts. The
                // bound is fixed at the starting size + 3, so at most three slots past the
                // original end are visited.
                int size = list.size() + 3;
                int skipped = 0;

                //从当前位置起，每隔6条数据插入一条广告
                for (int i = mCurPos; i < size; i++) {
                    // The counter resets even when the slot already holds an advert or lies past
                    // the end of the list, so the spacing stays fixed.
                    if (skipped == 6) {
                        skipped = 0;
                        // Slots beyond the current list size are skipped. An existing advert is
                        // not doubled, and advertCount stays the same for it.
                        if (i < list.size()) {
                            if (!list.get(i).isAdvert()) {
                                mAdapter.notifyItemInserted(i);
                                Log.e("position", "添加广告的位置 = " + i);
                                // Placeholder bean, flagged as an advert and given the running
                                // index.
                                PhotoAlbumBean.DataBean dataBean = new PhotoAlbumBean.DataBean(true, "");
                                dataBean.setAdvert(true);
                                dataBean.setIndex(advertCount);
                                list.add(i, dataBean);

                                Log.e("advert", "广告下标" + advertCount);
                                advertCount++;
                            }
                        }
                    } else {
                        skipped++;
                    }
                }

            }
        });
        // Adverts are requested only when the list has more than two items. With fewer, nothing is
        // loaded and nothing is inserted.
        if (list != null && list.size() > 2) {
            mBaseLoadAdvert.loadDrawAd(1, 3, 10 * 1000);
        }
    }

    public void initListener() {

        // Load more and refresh both go through initNet. isLoading and page are set first because
        // the request callback reads them.
        mPreviewRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                    isLoading = true;
                    page++;
                    initNet();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoading = false;
                page = 1;
                initNet();
            }
        });

        // An item tap remembers the bean and the view for createModule. If the basic permissions
        // are missing, a permission explanation dialog comes first. Agreeing there, or already
        // having the permissions, both lead to applyForPermission.
        mAdapter.setOnItemClickListener(new PreviewAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, PhotoAlbumBean.DataBean item) {
                currentBean = item;
                mClickView = v;
                //检查当前权限
                if (!MPermissionUtils.checkPermissions(PreviewActivity.this, BASIC_PERMISSIONS)) {
                    ApplyPermissionDialog applyPermissionDialog = new ApplyPermissionDialog();
                    applyPermissionDialog.setOnAgreeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //申请权限
                            applyForPermission();
                        }
                    });
                    applyPermissionDialog.show(getSupportFragmentManager(), "applyPermissionDialog");
                } else {
                    applyForPermission();
                }
            }

            @Override
            public void onCollectionClick(View v, PhotoAlbumBean.DataBean item, int position) {
                AppCompatTextView mTvCollection = null;
                ImageView mIvCollection = null;
                if (v instanceof AppCompatTextView) {
                    mTvCollection = (AppCompatTextView) v;
                } else {
                    mIvCollection = (ImageView) v;
                }
                // Uncollecting waits for confirmation, and nothing changes if the user cancels.
                if (item.isCollection()) {//取消收藏
                    AppCompatTextView finalMTvCollection = mTvCollection;
                    ImageView finalMIvCollection = mIvCollection;
                    new SecondConfirmDialog.Builder()
                            .setContent(getString(R.string.str_whether_cancel_collection))
                            .setCanCancel(true)
                            .setOnCancelListener(getString(R.string.jianying_cancel), null)
                            .setOnConfirmListener(getString(R.string.jianying_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (finalMTvCollection != null) {
                                        finalMTvCollection.setText(R.string.str_uncollected);
                                        finalMTvCollection.setBackgroundResource(R.drawable.drawable_border_bg);
                                        finalMTvCollection.setTextColor(getResources().getColor(R.color.color_666666));
                                        Drawable drawable = getDrawable(R.mipmap.ic_preview_uncollection);
                                        // setCompoundDrawables uses the drawable's bounds, so they
                                        // are set to its intrinsic size first or the icon would
                                        // not show.
                                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                        //设置drawableLeft
                                        finalMTvCollection.setCompoundDrawables(drawable, null, null, null);
                                    } else {
                                        finalMIvCollection.setImageResource(R.mipmap.ic_video_uncollected);
                                    }
                                    // The bean flag and the database row change together, so the
                                    // collection state survives a rebind and a later resolveBean.
                                    item.setCollection(false);
                                    mCollectionController.delete(item.getId());
                                    toastUtil.toastShortShow(getString(R.string.str_cancel_collection));
                                }
                            }).showAllowingStateLoss(getSupportFragmentManager());
                } else {//收藏
                    // Collecting happens at once. The row copies the bean's fields, whether this
                    // is the video preview, and the current time.
                    item.setCollection(true);
                    CollectionSqlBean collectionBean = new CollectionSqlBean(null, item.getId(), item.getCategoryId(),
                            item.getTitle(), item.getDescription(), item.getVipLevel(), item.getIsNew(), item.getIsDynamic(),
                            item.getOpertype(), item.getThumbUrl(), item.getSourceUrl(), item.getVideoUrl(),
                            item.getSmallVideoUrl(), item.getTemplateFileName(), item.getFilePath(), item.isHasDownloaded(), isVideo, System.currentTimeMillis());
                    mCollectionController.insertOrReplace(collectionBean);
                    toastUtil.toastShortShow(getString(R.string.str_collected));
                    if (mTvCollection != null) {
                        mTvCollection.setText(R.string.str_collected);
                        mTvCollection.setBackgroundResource(R.drawable.drawable_effect_contrast_bg);
                        mTvCollection.setTextColor(getResources().getColor(R.color.color_FF7549));
                        Drawable drawable = getDrawable(R.mipmap.ic_preview_collected);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        //设置drawableLeft
                        mTvCollection.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        mIvCollection.setImageResource(R.mipmap.ic_video_collected);
                    }
                }
            }
        });

        // The second guide doubles as a start button. It dismisses the guide for good and runs the
        // same permission flow as an item tap, for the page at mCurPos with tv_next as the click
        // view.
        mIvGuide2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlGuideContainer.setVisibility(View.GONE);
                SharedPreferencesUtil.setBoolean(PreviewActivity.this, "isShowGuide", false);
                currentBean = list.get(mCurPos);
                mClickView = findViewById(R.id.tv_next);
                //检查当前权限
                if (!MPermissionUtils.checkPermissions(PreviewActivity.this, BASIC_PERMISSIONS)) {
                    ApplyPermissionDialog applyPermissionDialog = new ApplyPermissionDialog();
                    applyPermissionDialog.setOnAgreeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //申请权限
                            applyForPermission();
                        }
                    });
                    applyPermissionDialog.show(getSupportFragmentManager(), "applyPermissionDialog");
                } else {
                    applyForPermission();
                }
            }
        });

        // A user who is not logged in goes to login. A VIP gets nothing. Everyone else goes to the
        // VIP purchase page.
        mIvRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin) {
                    FufeiCommonLoginActivity.Companion.launchActivity(PreviewActivity.this);
                    return;
                }
                if (MyApplication.isVip) {
                    return;
                }
                FufeiCommonVipActivity.Companion.launchActivity(PreviewActivity.this);
            }
        });

        // Closing hides the banner for this screen only. showRedPacketView can show it again after
        // a payment event.
        mIvVipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlRedPacket.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Releases the player and drops all pending preloads, so nothing keeps loading once the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        mPreloadManager.removeAllPreloadTask();
        StringUtils.getInstance(getApplicationContext()).recycle();
    }

    /**
     * The shared app bar is hidden on advert pages and shown on all others. The attached children
     * of the inner RecyclerView are then searched for the holder bound to position. If none is
     * attached, nothing plays and mCurPos keeps its old value.
     */
    private void startVideoPlay(int position) {
        findViewById(R.id.appbar).setVisibility(View.VISIBLE);
        if (list.get(position).isAdvert()){
            findViewById(R.id.appbar).setVisibility(View.GONE);
        }
        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = mRecyclerView.getChildAt(i);
            if (isVideo) {
                // Each page view carries its holder as a tag. The cast expects the video layout's
                // holder type, which holds here because isVideo is checked.
                PreviewAdapter.VideoHolder viewHolder = (PreviewAdapter.VideoHolder) itemView.getTag();
                if (viewHolder.mPosition == position) {
                    // Advert slots get an advert view only when the adapter has some. Otherwise
                    // the container is left as it was.
                    if (list.get(position).isAdvert() && mAdapter.getAdvertList().size() > 0) {
                        View view;
                        // Counting from 0, position 6 is the first advert slot and takes the first
                        // advert.
                        if (position == 6) {
                            view = (View) mAdapter.getAdvertList().get(0);
                        } else {
                            // Maps later advert slots to advert views. For slots at 13, 20 and 27:
                            // 13 gives count 2 and index (13-2-1)/6 = 1; 20 gives count 3 and
                            // index 16/6 = 2; 27 gives count 4 and index 22/6 = 3. The modulo
                            // wraps this onto the loaded adverts, so with 3 of them, slot 27
                            // reuses the first.
                            int count = (position / 6);
                            int index = (position - count - 1) / 6;
                            view = (View) mAdapter.getAdvertList().get(index % mAdapter.getAdvertList().size());
                            Log.e("position", "广告中的下标" + index % mAdapter.getAdvertList().size());
                        }

                        // A view can have only one parent, so the advert view is pulled out of
                        // whatever container held it before it is added here.
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) {
                            parent.removeView(view);
                        }
                        viewHolder.flAdvertContainer.removeAllViews();
                        viewHolder.flAdvertContainer.addView(view);
                    }
                    // The player is stopped, released and taken off its old parent even on advert
                    // pages, so an advert page leaves nothing playing.
                    mVideoView.pause();
                    mVideoView.release();
                    ViewUtil.removeViewFormParent(mVideoView);
                    if (!list.get(position).isAdvert()) {
                        PhotoAlbumBean.DataBean bean = list.get(position);
                        // The URL to play comes through the preload manager, not straight from the
                        // bean.
                        String playUrl = PreloadManager.getInstance(this).getPlayUrl(bean.getVideoUrl());
                        Log.i("PreloadManager", "startPlay: " + "position: " + position + "  url: " + playUrl);
                        mVideoView.setUrl(playUrl);
                        // The controller gets this page's overlay view. The player goes in at
                        // index 0 of the page's container, so it is drawn beneath the container's
                        // other children.
                        mController.addControlComponent(viewHolder.mTikTokView, true);
                        viewHolder.mPlayerContainer.addView(mVideoView, 0);
                        mVideoView.start();
                        // On any state change, the listener pauses playback while the activity is
                        // paused, which catches a start that completes in the background.
                        mVideoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                            @Override
                            public void onPlayerStateChanged(int playerState) {
                                if (!isResume) {
                                    mVideoView.pause();
                                }
                            }

                            @Override
                            public void onPlayStateChanged(int playState) {
                                if (!isResume) {
                                    mVideoView.pause();
                                }
                            }
                        });
                    }
                    mCurPos = position;
                }
            }
        }
    }

    /**
     * Runs the same search as startVideoPlay over image holders, without a player. Only the advert
     * fill and the mCurPos update happen.
     */
    private void startImageLoad(int position) {
        findViewById(R.id.appbar).setVisibility(View.VISIBLE);
        if (list.get(position).isAdvert()){
            findViewById(R.id.appbar).setVisibility(View.GONE);
        }

        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = mRecyclerView.getChildAt(i);
            PreviewAdapter.ImageHolder viewHolder = (PreviewAdapter.ImageHolder) itemView.getTag();
            if (viewHolder.mPosition == position) {
                if (list.get(position).isAdvert() && mAdapter.getAdvertList().size() > 0) {
                    View view;
                    if (position == 6) {
                        view = (View) mAdapter.getAdvertList().get(0);
                    } else {
                        int count = (position / 6);
                        // Same mapping as the video path: 13 maps to 1 and 20 to 2, wrapped by the
                        // number of loaded adverts.
                        view = (View) mAdapter.getAdvertList().get(((position - count - 1) / 6) % mAdapter.getAdvertList().size());
                    }
                    Log.e("position", "广告中的下标" + list.get(position).getIndex());
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                    }
                    viewHolder.flAdvertContainer.removeAllViews();
                    viewHolder.flAdvertContainer.addView(view);
                }
                mCurPos = position;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isResume is set before resuming, so the player's state listener does not pause playback
        // again.
        isResume = true;
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isResume is cleared first, so any state change the pause triggers is also met by a
        // pause.
        isResume = false;
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * Splits a side-by-side template video into two files for the AE module. With a width of 720,
     * the first pass crops x 0 to 360 into template_color.mp4 and the second crops 360 wide from x
     * 360 into template_mask.mp4, both in the current item's folder. The second pass starts only
     * inside the first pass's completion, and only when its copy succeeded. After the second copy,
     * the folder is rescanned into Assets and handed to setVideoModule.
     */
    public void cropVideo(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        // 得到视频宽
        int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        // 得到视频高
        int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        try {
            VideoOneDo2 oneDo2 = new VideoOneDo2(getApplication(), filePath);
            oneDo2.setCropRect(0, 0, width / 2, height);
            oneDo2.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String dstPath) {
                    Log.e("completedUrl", dstPath);
                    String assetsPath = list.get(mCurPos).getFilePath() + "/template_color.mp4";
                    File file = new File(assetsPath);
                    boolean copied = FileKit.copyFile(new File(dstPath), file);
                    if (copied) {
                        try {
                            VideoOneDo2 oneDo2 = new VideoOneDo2(getApplication(), filePath);
                            oneDo2.setCropRect(width / 2, 0, width / 2, height);
                            oneDo2.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                                @Override
                                public void onLanSongSDKCompleted(String dstPath) {
                                    Log.e("completedUrl", dstPath);
                                    String assetsPath = list.get(mCurPos).getFilePath() + "/template_mask.mp4";
                                    File file = new File(assetsPath);
                                    boolean copied = FileKit.copyFile(new File(dstPath), file);
                                    if (copied) {
                                        hideLoading();
                                        //解析裁剪结果
                                        Assets assets = new Assets();
                                        List<String> files = FileKit.getFiles(currentBean.getFilePath());
                                        for (int i = 0; i < files.size(); i++) {
                                            // The checks run in this order for each file, so a
                                            // name that holds several keys counts only for the
                                            // first match. For example, template_data takes
                                            // priority over bg.
                                            if (files.get(i).contains("template_data")) {
                                                assets.setJsonUrl(files.get(i));
                                            } else if (files.get(i).contains("template_color")) {
                                                assets.setColorUrl(files.get(i));
                                            } else if (files.get(i).contains("template_mask")) {
                                                assets.setMaskUrl(files.get(i));
                                            } else if (files.get(i).contains("bg")) {
                                                assets.setBgUrl(files.get(i));
                                            } else if (files.get(i).contains("template_music")) {
                                                assets.setMp3Url(files.get(i));
                                            }
                                        }
                                        setVideoModule(assets);

                                    }
                                }
                            });
                            oneDo2.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                                @Override
                                public void onLanSongSDKError(int what) {
                                    hideLoading();
                                    toastUtil.toastShortShow("视频裁剪失败");
                                }
                            });

                            oneDo2.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // A failure in either pass hides the loading dialog and shows a toast, and that pass
            // writes no file.
            oneDo2.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int what) {
                    hideLoading();
                    toastUtil.toastShortShow("视频裁剪失败");
                }
            });
            oneDo2.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides how a downloaded video template becomes Assets, going by the file names in its
     * folder. hasTemplateColor starts true and turns false once a template_color file exists, so
     * true means the color and mask halves still have to be cut. The first mapping pass uses the
     * generic ae.json, color, mask and bg names. The branch passes below set the same Assets
     * object, so their matches overwrite it.
     */
    private void parseAeModuleAndPreview(List<String> paths, int position) {
        boolean hasData = false;
        boolean hasTemplateData = false;
        boolean hasTemplateColor = true;
        String templateVideoPath = null;

        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).contains("template_data")) {
                hasTemplateData = true;
            }
            if (paths.get(i).contains("data.json")) {
                hasData = true;
            }
            if (paths.get(i).contains("template_video")) {
                templateVideoPath = paths.get(i);
            }
            if (paths.get(i).contains("template_color")) {
                hasTemplateColor = false;
            }
        }
        //解析ae模板
        Assets assets = new Assets();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).contains("ae.json")) {
                assets.setJsonUrl(paths.get(i));
            } else if (paths.get(i).contains("color")) {
                assets.setColorUrl(paths.get(i));
            } else if (paths.get(i).contains("mask")) {
                assets.setMaskUrl(paths.get(i));
            } else if (paths.get(i).contains("bg")) {
                assets.setBgUrl(paths.get(i));
            }
        }

        // A data.json template that has a template_video is split by cropVideo. Without one, its
        // data.json, foreground_rgb, foreground_a, background and template_music files fill the
        // assets directly.
        if (hasData) {
            if (!TextUtils.isEmpty(templateVideoPath)) {
                cropVideo(templateVideoPath);
            } else {
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i).contains("data.json")) {
                        assets.setJsonUrl(paths.get(i));
                    } else if (paths.get(i).contains("foreground_rgb")) {
                        assets.setColorUrl(paths.get(i));
                    } else if (paths.get(i).contains("foreground_a")) {
                        assets.setMaskUrl(paths.get(i));
                    } else if (paths.get(i).contains("background")) {
                        assets.setBgUrl(paths.get(i));
                    } else if (paths.get(i).contains("template_music")) {
                        assets.setMp3Url(paths.get(i));
                    }
                }
                hideLoading();
                setVideoModule(assets);
            }
        } else {
            // A template_data template is cut when no template_color file exists yet. Otherwise
            // its template_* files and bg are mapped directly.
            if (hasTemplateData) {
                if (hasTemplateColor) {
                    cropVideo(templateVideoPath);
                } else {
                    for (int i = 0; i < paths.size(); i++) {
                        if (paths.get(i).contains("template_data")) {
                            assets.setJsonUrl(paths.get(i));
                        } else if (paths.get(i).contains("template_color")) {
                            assets.setColorUrl(paths.get(i));
                        } else if (paths.get(i).contains("template_mask")) {
                            assets.setMaskUrl(paths.get(i));
                        } else if (paths.get(i).contains("bg")) {
                            assets.setBgUrl(paths.get(i));
                        } else if (paths.get(i).contains("template_music")) {
                            assets.setMp3Url(paths.get(i));
                        }
                    }
                    hideLoading();
                    setVideoModule(assets);
                }
            } else {
                // With neither data.json nor template_data, the generic pass alone decides the
                // assets.
                hideLoading();
                setVideoModule(assets);
            }
        }
    }

    /**
     * Clears a template that failed to prepare. On an I/O thread, the Rx chain deletes the color,
     * mask and json files when color and mask are both set and not the text "null", and deletes
     * the background on the same terms. It then clears the downloaded flag on the main thread in
     * onComplete. If deletion throws, onError receives it and onComplete is not reached, so the
     * flag stays. The toast and the recursive removal of the item's folder run right away on the
     * caller's thread, without waiting for the chain.
     */
    private void aeAssetError(Assets asset, int position) {
        Observable.just(1).observeOn(Schedulers.io()).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (asset.getColorUrl() != null && !asset.getColorUrl().isEmpty() && asset.getMaskUrl() != null && !asset.getMaskUrl().isEmpty()) {
                    if (!"null".equalsIgnoreCase(asset.getColorUrl()) && !"null".equalsIgnoreCase(asset.getMaskUrl())) {
                        StringUtils.getInstance(PreviewActivity.this).generateFileName(asset.getColorUrl());
                        StringUtils.getInstance(PreviewActivity.this).generateFileName(asset.getMaskUrl());
                        FileUtil.deleteFile(asset.getColorUrl());
                        FileUtil.deleteFile(asset.getMaskUrl());
                        FileUtil.deleteFile(asset.getJsonUrl());
                    }
                }
                if(asset.getBgUrl()!=null && !asset.getBgUrl().isEmpty()){
                    if (!"null".equalsIgnoreCase(asset.getBgUrl())){
                        StringUtils.getInstance(PreviewActivity.this).generateFileName(asset.getBgUrl());
                        FileUtil.deleteFile(asset.getBgUrl());
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer integer) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                list.get(position).setHasDownloaded(false);
            }
        });
        toastUtil.toastShortShow("模板错误，请重新下载");
        FileKit.deleteDir(list.get(position).getFilePath(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> fufeiEventMessage) {
        // LOGIN_SUCCESS runs the same advert gate as a granted permission before createModule.
        // PAY_SUCCESS refreshes the red packet banner.
        switch (fufeiEventMessage.getCode()) {
            case LOGIN_SUCCESS: {
                if (!list.get(mCurPos).isCurWatchAdvert()) {
                    if (AdvertUtils.getInstance(this).isShowWatchAdvert()) {
                        showWatchAdvertOrOpenVipDialog(false);
                        return;
                    }
                }
                createModule();
            }
            case PAY_SUCCESS: {
                showRedPacketView();
            }
        }
    }

    /**
     * Builds the editor input for currentBean. A downloaded template goes straight on: video
     * templates are parsed from their folder, and image templates open EditGifActivity. Otherwise
     * the zip is downloaded behind a loading dialog and unpacked under cachePath into a folder
     * named by getUnzipName. The bean's path then moves there and its flag is set, and the same
     * split applies.
     */
    public void createModule() {

        if (currentBean.isHasDownloaded()) {
            ViewUtil.singleClick(mClickView);
            lsouiSource.data = currentBean;
            if(isVideo){
                parseAeModuleAndPreview(FileKit.getFiles(currentBean.getFilePath()), mCurPos);
            }else {
                SelectPicUtils.launchActivity(PreviewActivity.this, false, EditGifActivity.class);
            }
        } else {
            ViewUtil.singleClick(mClickView);
            picAssetsModel.loadAssets(currentBean, new OnLoadAssetListener<PhotoAlbumBean.DataBean>() {
                @Override
                public void onPrepare() {
                    showLoading("模板下载中", true);
                }

                @Override
                public void onLoadFail(Throwable exception) {
                    currentBean.setHasDownloaded(false);
                    hideLoading();
                }

                @Override
                public void onLoadComplete(PhotoAlbumBean.DataBean item) {
                    // A loading dialog that is no longer showing means the user left the download,
                    // so the file is removed and nothing opens.
                    if (!loadingUtil.isShowing()) {
                        FileKit.deleteFile(item.getFilePath());
                        return;
                    }
                    try {
                        String unzipName = StringUtils.getInstance(PreviewActivity.this).getUnzipName(item.getTemplateFileName());
                        // An unzip failure stops here, and the bean keeps its old path and
                        // downloaded flag.
                        ZipUtils.unzipFile(item.getFilePath(), cachePath + "/" + unzipName);
                        item.setFilePath(cachePath + "/" + unzipName);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    currentBean.setHasDownloaded(true);
                    lsouiSource.data = currentBean;
                    if (isVideo){
                        List<String> files = FileKit.getFiles(currentBean.getFilePath());
                        parseAeModuleAndPreview(files, mCurPos);
                    }else {
                        // The image branch hides the loading dialog itself. The video branch
                        // leaves that to the parse, crop or module steps.
                        SelectPicUtils.launchActivity(PreviewActivity.this, false, EditGifActivity.class);
                        hideLoading();
                    }
                }
            });
        }


    }

    /**
     * Only one AE module lives on the shared LSOUISource, so the old one is released before a new
     * one is built from the JSON path. Preparation runs asynchronously. On success, the color and
     * mask pair is attached only when both are non-empty and not the text "null", background and
     * music follow the same rule, and then the editor opens. A preparation failure goes to
     * aeAssetError for mCurPos. An exception while attaching only shows a toast.
     */
    private void setVideoModule(Assets asset) {

        if (lsouiSource.mLsoAexModule != null) {
            lsouiSource.mLsoAexModule.release();
            lsouiSource.mLsoAexModule = null;
        }
        lsouiSource.mLsoAexModule = new LSOAexModule(asset.getJsonUrl());
        lsouiSource.mLsoAexModule.prepareAsync(this, new OnAexJsonPrepareListener() {
            @Override
            public void onPrepared(boolean isOk, String info) {
                if (isOk) {
                    try {
                        // The single & evaluates both sides. The result matches && because both
                        // sides are plain boolean tests.
                        if (!TextUtils.isEmpty(asset.getColorUrl()) & !TextUtils.isEmpty(asset.getMaskUrl())) {
                            if (!"null".equalsIgnoreCase(asset.getColorUrl()) && !"null".equalsIgnoreCase(asset.getMaskUrl()))
                                lsouiSource.mLsoAexModule.setMvVideo(asset.getColorUrl(), asset.getMaskUrl());
                        }
                        if (!TextUtils.isEmpty(asset.getBgUrl())) {
                            if (!"null".equalsIgnoreCase(asset.getBgUrl()))
                                lsouiSource.mLsoAexModule.setBackGroundVideo(asset.getBgUrl());
                        }
                        if (!TextUtils.isEmpty(asset.getMp3Url())) {
                            if (!"null".equalsIgnoreCase(asset.getMp3Url()))
                                lsouiSource.mLsoAexModule.addAudioPath(asset.getMp3Url());
                        }
                        SelectPicUtils.launchActivity(PreviewActivity.this, true, AEEditMediaActivity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.toastShortShow(PreviewActivity.this, " 资源异常,请重新下载...");
                    }
                } else {
                    aeAssetError(asset, mCurPos);
                }
            }
        });
    }

    /**
     * Uses request code 1. When granted, a logged-out user goes to login. A page whose advert is
     * not yet watched goes to the watch-advert or VIP dialog when AdvertUtils says to show it.
     * Everything else goes to createModule. A denial is only logged.
     */
    private void applyForPermission() {
        MPermissionUtils.requestPermissionsResult(this, 1, BASIC_PERMISSIONS, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!MyApplication.isLogin) {
                    FufeiCommonLoginActivity.Companion.launchActivity(PreviewActivity.this);
                    return;
                }
                if (!list.get(mCurPos).isCurWatchAdvert() && AdvertUtils.getInstance(PreviewActivity.this).isShowWatchAdvert()) {
                    showWatchAdvertOrOpenVipDialog(false);
                } else {
                    createModule();
                }
            }

            @Override
            public void onPermissionDenied() {
                Log.e("denied", "");
            }
        });
    }

    /**
     * Marks the page at mCurPos as having its advert watched, so the gate in applyForPermission
     * and in the login event lets it through next time, then builds the module.
     */
    @Override
    public void initAdvertFinish() {
        super.initAdvertFinish();
        list.get(mCurPos).setCurWatchAdvert(true);
        createModule();
    }

}
