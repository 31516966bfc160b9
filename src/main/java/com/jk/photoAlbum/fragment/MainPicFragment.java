/*
 * Builds the image-category screen: a tab strip bound to a ViewPager with one ImageFragment page
 * per category, plus a VIP icon. initData starts two category requests at the same time. Each
 * callback sets its own done flag, and whichever finishes second hands the merged mCategoryList to
 * setViewData, which creates the pages and the custom tab views. setListener restyles tabs as they
 * are selected and sends VIP icon taps to the login or purchase screen. Event-bus messages after
 * logout, login and payment then change whether the icon is visible.
 */
package com.jk.photoAlbum.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.photoAlbum.MyApplication;
import com.jk.photoAlbum.R;
import com.bridatix.common.base.BaseFragment;
import com.bridatix.common.base.XFragmentAdapter;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.CategoryListBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.util.ViewpagerAdapterUtils;
import com.luck.picture.lib.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPicFragment extends BaseFragment {
    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * setViewData appends one ImageFragment per category here, and the list's size is also used as
     * the pager's off-screen page limit.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private XFragmentAdapter adapter;
    private ImageView mIvVip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_pic;
    }

    @Override
    public void initView() {
        mTab = rootView.findViewById(R.id.tab);
        mViewPager = rootView.findViewById(R.id.viewpager);
        mIvVip = rootView.findViewById(R.id.ic_vip);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        queryCategoryList();
        queryRecommendCategoryList();
        // The icon is hidden whenever MyApplication.isPay is false, whatever the user's VIP state.
        if (!MyApplication.isPay) {
            mIvVip.setVisibility(View.INVISIBLE);
        }
        // The stored VIP end date is turned into a millisecond stamp and compared with the current
        // time. A stamp later than now sets the shared MyApplication.isVip flag, which the icon
        // click handler reads later.
        if (DateUtils.dateToStamp(FufeiCommonDataUtil.getUserVipEndDate(getContext())) > System.currentTimeMillis()) {//vip未过期
            MyApplication.isVip = true;
        } else {//vip已过期
            MyApplication.isVip = false;
        }
        if (MyApplication.isVip) {
            mIvVip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Completion flags for the two requests. Each is set on success, failure or network error, so
     * a request that fails still lets the other one build the tabs.
     */
    private boolean isRecommendCategory = false;
    private boolean isNormalCategory = false;
    /**
     * Merged list of tabs: normal categories are appended and the recommended entry is inserted at
     * index 0. For example, if the recommended response arrives first, it inserts id -1 into the
     * empty list; the category response then appends 5 items after it. Either way the result is 6
     * tabs with "推荐" first.
     */
    private List<CategoryListBean.CategoryListDTO> mCategoryList = new ArrayList<>();

    // 获取普通分类
    private void queryCategoryList() {
        Cb_NetApi.queryCategoryList(okHttpApi,"0", new NetWorkListener<BaseBean<CategoryListBean>>() {
            @Override
            public void onSucc(BaseBean<CategoryListBean> data) {
                isNormalCategory = true;
                // A null body or a null list adds nothing here. The flag is already set, though,
                // so the tabs are still built from whatever the other request added.
                if (data != null && data.getData() != null && data.getData() != null && data.getData().getCategoryList() != null) {
                    mCategoryList.addAll(data.getData().getCategoryList());
                }
                // Only the second callback to finish builds the view. If the recommended request
                // is still pending, this returns and that callback calls setViewData instead.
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
        Cb_NetApi.queryRecommendCategoryList(okHttpApi,"0", new NetWorkListener<BaseBean<PhotoAlbumBean>>() {
            @Override
            public void onSucc(BaseBean<PhotoAlbumBean> data) {
                isRecommendCategory = true;
                // Only a non-empty recommended list adds a tab. Its id of -1 is passed to
                // ImageFragment.getInstance like any other category id. The album data itself is
                // not kept in this class.
                if (data != null && data.getData() != null && data.getData() != null && data.getData().getData() != null && data.getData().getData().size() > 0) {
                    CategoryListBean.CategoryListDTO categoryListDTO = new CategoryListBean.CategoryListDTO();
                    categoryListDTO.setId(-1);
                    categoryListDTO.setName("推荐");
                    mCategoryList.add(0, categoryListDTO);
                }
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

    @Override
    public void setListener() {

        // A selected tab gets 19sp bold dark text and an unselected one gets 16sp normal grey
        // text. Tabs without a custom view are left as they are.
        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    AppCompatTextView textView = customView.findViewById(R.id.tv_tab_title);
                    textView.setTextSize(19);
                    textView.setTextColor(context.getColor(R.color.color_333333));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    AppCompatTextView textView = customView.findViewById(R.id.tv_tab_title);
                    textView.setTextSize(16);
                    textView.setTextColor(context.getColor(R.color.color_666666));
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
                // The order of checks matters. A logged-out user is sent to login even if isVip is
                // true, a logged-in VIP gets no action, and only logged-in non-VIP users reach the
                // purchase screen.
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

    /**
     * Adds one page and one title per category in the same order, so tab i, page i and data.get(i)
     * line up. The custom views can only be set after setupWithViewPager, because that call
     * creates the tabs.
     */
    private void setViewData(List<CategoryListBean.CategoryListDTO> data) {
        List<String> mTitles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ImageFragment imageFragment = ImageFragment.getInstance(data.get(i).getId());
            fragments.add(imageFragment);
            mTitles.add(data.get(i).getName());
        }
        //设置集合以及标题到viewpager里面
        ViewpagerAdapterUtils.setViewPagerAdapter(fragments, mTitles, mViewPager, getChildFragmentManager());
        mTab.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTitles.size(); i++) {
            mTab.getTabAt(i).setCustomView(initCustomTabLayout(data.get(i).getName(), i));
        }
        // The limit equals the number of pages, so with 6 tabs every page stays alive while the
        // user swipes.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    private void setViewPagerAdapter(List<Fragment> fragments, List<String> mTitles) {
        adapter = new XFragmentAdapter(getChildFragmentManager(), fragments, mTitles);
        mViewPager.setAdapter(adapter);
    }

    /**
     * Inflates the tab layout with no parent. Position 0 is given the selected style here, because
     * that style is otherwise applied only through the selection listener.
     */
    private View initCustomTabLayout(String mTabTitle, int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_custom_tablayout, null);
        AppCompatTextView tvTitle = inflate.findViewById(R.id.tv_tab_title);
        tvTitle.setText(mTabTitle);
        if (position == 0) {
            tvTitle.setTextSize(19);
            tvTitle.setTextColor(context.getColor(R.color.color_333333));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return inflate;
    }

    /**
     * Runs on the main thread because it changes view visibility. LOGOUT shows the icon again only
     * when isPay is true. LOGIN_SUCCESS hides it only when the stored end date is still in the
     * future. PAY_SUCCESS hides it in every case.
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
