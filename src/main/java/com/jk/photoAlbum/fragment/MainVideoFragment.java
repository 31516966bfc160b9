/*
 * Builds the short-video screen: tabs bound to a ViewPager with one VideoFragment page per
 * category, a VIP icon, and an occasional popup that recommends one video. initView sets the icon
 * state and MyApplication.isVip. initData opens the collection database and then starts the normal
 * and recommended category requests. The recommended response also supplies the album list.
 * Whichever request finishes second calls setViewData, which builds the pages and tabs and may
 * pick a random album for the popup. Tapping the popup opens PreviewActivity with that album, its
 * download state and its collection flag.
 */
package com.jk.photoAlbum.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bun.miitmdid.content.ContextKeeper;
import com.google.android.material.tabs.TabLayout;
import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.photoAlbum.MyApplication;
import com.jk.photoAlbum.PreviewActivity;
import com.jk.photoAlbum.R;
import com.bridatix.common.base.BaseFragment;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.CategoryListBean;
import com.bridatix.common.bean.CollectionSqlBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.cache.PreloadManager;
import com.bridatix.common.dialog.HotRecommendDialog;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.sqlite.DbCollectionController;
import com.bridatix.common.util.StringUtils;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.util.ViewpagerAdapterUtils;
import com.luck.picture.lib.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小视频
 */
public class MainVideoFragment extends BaseFragment {

    private TabLayout mTab;
    public ViewPager mViewPager;
    private ImageView mIvVip;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_video;
    }

    @Override
    public void initView() {
        mTab = rootView.findViewById(R.id.tab);
        mViewPager = rootView.findViewById(R.id.viewpager);
        mIvVip = rootView.findViewById(R.id.ic_vip);
        // The VIP state is computed here in initView, not in initData, so it is already set before
        // the requests are started.
        if (!MyApplication.isPay) {
            mIvVip.setVisibility(View.INVISIBLE);
        }
        // A VIP end date later than the current time in milliseconds marks the user as VIP in the
        // shared flag that the icon click handler reads.
        if (DateUtils.dateToStamp(FufeiCommonDataUtil.getUserVipEndDate(getContext())) > System.currentTimeMillis()) {//vip未过期
            MyApplication.isVip = true;
        } else {//vip已过期
            MyApplication.isVip = false;
        }
        if (MyApplication.isVip) {
            mIvVip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The controller is created before the requests start, so it exists by the time the
        // popup's click handler looks up the collection state.
        mCollectionController = DbCollectionController.getInstance(getActivity());
        queryCategoryList();
        queryRecommendCategoryList();
    }

    @Override
    public void setListener() {

        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    AppCompatTextView textView = customView.findViewById(R.id.tv_tab_title);
                    textView.setTextSize(19);
                    textView.setTextColor(context.getResources().getColor(R.color.color_333333));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    AppCompatTextView textView = customView.findViewById(R.id.tv_tab_title);
                    textView.setTextSize(16);
                    textView.setTextColor(context.getResources().getColor(R.color.color_666666));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mIvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user goes to login first; a logged-in VIP gets no action; only
                // logged-in non-VIP users open the purchase screen.
                if (!MyApplication.isLogin) {//未登录
                    FufeiCommonLoginActivity.Companion.launchActivity(getActivity());
                    return;
                }
                if (MyApplication.isVip) {
                    return;
                }
                FufeiCommonVipActivity.Companion.launchActivity(getActivity());
            }
        });
    }


    private DbCollectionController mCollectionController;

    /**
     * Completion flags for the two requests. Each is set on every outcome, so a failed request
     * still lets the other one trigger setViewData.
     */
    private boolean isRecommendCategory = false;
    private boolean isNormalCategory = false;
    private List<CategoryListBean.CategoryListDTO> mCategoryList = new ArrayList<>();
    /**
     * Replaced by the recommended response's list rather than filled. It stays empty if that
     * request fails, and it becomes null if the response has no inner list, which the popup check
     * guards against.
     */
    private List<PhotoAlbumBean.DataBean> mPhotoAlbums = new ArrayList<>();


    // 获取普通分类
    private void queryCategoryList() {
        // Same request as on the image screen, but this screen passes "1" where the image screen
        // passes "0".
        Cb_NetApi.queryCategoryList(okHttpApi, "1",new NetWorkListener<BaseBean<CategoryListBean>>() {
            @Override
            public void onSucc(BaseBean<CategoryListBean> data) {
                isNormalCategory = true;
                if (data != null && data.getData() != null && data.getData() != null && data.getData().getCategoryList() != null) {
                    // Normal categories are appended, so a recommended entry already inserted at
                    // index 0 stays first whatever order the responses arrive in.
                    mCategoryList.addAll(data.getData().getCategoryList());
                }
                if (isRecommendCategory) {
                    setViewData(mCategoryList);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                isNormalCategory = true;
                if (isRecommendCategory) {
                    setViewData(mCategoryList);
                }
            }

            @Override
            public void onFail(BaseBean<CategoryListBean> data) {
                isNormalCategory = true;
                if (isRecommendCategory) {
                    setViewData(mCategoryList);
                }
            }
        });
    }

    // 获取推荐分类
    private void queryRecommendCategoryList() {
        Cb_NetApi.queryRecommendCategoryList(okHttpApi, "1", new NetWorkListener<BaseBean<PhotoAlbumBean>>() {
            @Override
            public void onSucc(BaseBean<PhotoAlbumBean> data) {
                isRecommendCategory = true;
                if (data != null && data.getData() != null) {
                    // The album list is kept for the popup even when it is empty. In that case no
                    // "推荐" tab is added below, but the reference is still replaced.
                    mPhotoAlbums = data.getData().getData();
                }
                // Only a non-empty list adds the recommended tab, with id -1, at the front of the
                // tabs.
                if (data != null && data.getData() != null && data.getData() != null && data.getData().getData() != null && data.getData().getData().size() > 0) {
                    CategoryListBean.CategoryListDTO categoryListDTO = new CategoryListBean.CategoryListDTO();
                    categoryListDTO.setId(-1);
                    categoryListDTO.setName("推荐");
                    mCategoryList.add(0, categoryListDTO);
                }
                // Only the second callback to finish builds the view; the first one just sets its
                // flag.
                if (isNormalCategory) {
                    setViewData(mCategoryList);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                isRecommendCategory = true;
                if (isNormalCategory) {
                    setViewData(mCategoryList);
                }
            }

            @Override
            public void onFail(BaseBean<PhotoAlbumBean> data) {
                isRecommendCategory = true;
                if (isNormalCategory) {
                    setViewData(mCategoryList);
                }
            }
        });
    }

    /**
     * Adds one VideoFragment and one title per category in matching order, so tab i, page i and
     * data.get(i) correspond. Custom tab views are set after setupWithViewPager, because that call
     * creates the tabs.
     */
    private void setViewData(List<CategoryListBean.CategoryListDTO> data) {
        List<String> mTitles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            VideoFragment videoFragment = VideoFragment.getInstance(data.get(i).getId());
            fragments.add(videoFragment);
            mTitles.add(data.get(i).getName());
        }
        //设置集合以及标题到viewpager里面
        ViewpagerAdapterUtils.setViewPagerAdapter(fragments, mTitles, mViewPager, getChildFragmentManager());
        mTab.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTitles.size(); i++) {
            mTab.getTabAt(i).setCustomView(initCustomTabLayout(data.get(i).getName(), i));
        }

        // The popup needs a non-null, non-empty album list and a positive answer from
        // TimeUtil.isShowHotRecommendDialog.
        if (mPhotoAlbums != null && mPhotoAlbums.size() > 0 &&
                TimeUtil.isShowHotRecommendDialog(getContext())) {
            final Random rand = new Random();
            // 生成 [x,y) 范围内的随机数
            int index = rand.nextInt(mPhotoAlbums.size());
            // An album with no video URL shows no popup and also skips saveNowDayTime, so the
            // check above is evaluated again on a later call.
            if (mPhotoAlbums.get(index) != null && !TextUtils.isEmpty(mPhotoAlbums.get(index).getVideoUrl())) {
                // The chosen video is queued for preloading under its list index before the dialog
                // appears.
                PreloadManager.getInstance(getContext()).addPreloadTask(mPhotoAlbums.get(index).getVideoUrl(), index);
                HotRecommendDialog.Builder builder = new HotRecommendDialog.Builder();
                builder.setData(mPhotoAlbums.get(index))
                        .setOnMakeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The index is captured when the dialog is built, so the click
                                // handler uses the same album from mPhotoAlbums.
                                StringUtils.getInstance(ContextKeeper.getApplicationContext()).generateUrls(mPhotoAlbums.get(index));
                                List<PhotoAlbumBean.DataBean> selectedList = new ArrayList<>();
                                selectedList.add(mPhotoAlbums.get(index));
                                // The boolean returned by generateUrls is stored as the album's
                                // downloaded state.
                                selectedList.get(0).setHasDownloaded(StringUtils.getInstance(getActivity()).generateUrls(selectedList.get(0)));
                                // The collection flag is true when the database has a row for the
                                // album's id, and false when the lookup returns null.
                                CollectionSqlBean collectionSqlBean = mCollectionController.searchByWhere(selectedList.get(0).getId());
                                selectedList.get(0).setCollection(collectionSqlBean != null);
                                PreviewActivity.launchActivity(getContext(), selectedList, index, 1, -1, true, 0);
                            }
                        }).show(getChildFragmentManager());
                // The time is saved only after show is called, so it reflects when a popup was
                // actually displayed.
                TimeUtil.saveNowDayTime(getContext());
            }

        }

        // The limit equals the number of pages, so no page is destroyed while swiping, for example
        // all 6 when there are 6 tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }


    /**
     * Position 0 is given the selected style up front, because that style is otherwise applied
     * only by the selection listener.
     */
    private View initCustomTabLayout(String mTabTitle, int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_custom_tablayout, null);
        AppCompatTextView tvTitle = inflate.findViewById(R.id.tv_tab_title);
        tvTitle.setText(mTabTitle);
        if (position == 0) {
            tvTitle.setTextSize(19);
            tvTitle.setTextColor(context.getResources().getColor(R.color.color_333333));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return inflate;
    }

    /**
     * Runs on the main thread because it changes view visibility. LOGOUT shows the icon only if
     * isPay is true, LOGIN_SUCCESS hides it while the end date is still in the future, and
     * PAY_SUCCESS hides it in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> msg) {
        switch (msg.getCode()) {
            case LOGOUT:
                if (MyApplication.isPay) {
                    mIvVip.setVisibility(View.VISIBLE);
                }
                break;
            case LOGIN_SUCCESS:
                if (DateUtils.dateToStamp(FufeiCommonDataUtil.getUserVipEndDate(getContext())) > System.currentTimeMillis()) {//vip未过期
                    mIvVip.setVisibility(View.INVISIBLE);
                }
                break;
            case PAY_SUCCESS:
                mIvVip.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
