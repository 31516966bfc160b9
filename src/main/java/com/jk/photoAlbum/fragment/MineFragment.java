/*
 * Builds the profile screen: a header showing login and VIP state, plus a two-page ViewPager
 * (FileLibraryFragment, then CollectionFragment) under a TabLayout whose tabs use custom title
 * views. getUserInfo reads the stored session values and returns null when no JWT is stored.
 * setViewData renders that result as either the logged-in or the logged-out header. The pair runs
 * each time the fragment becomes visible and on each LOGOUT, LOGIN_SUCCESS or PAY_SUCCESS EventBus
 * message. Clicks open login, user info, VIP purchase or settings depending on the stored JWT and
 * the static MyApplication.isLogin and isVip flags. initData, setListener and setViewData all use
 * the views found in initView, so they rely on it having run first.
 */
package com.jk.photoAlbum.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.activity.FufeiCommonUserInfoActivity;
import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.photoAlbum.MyApplication;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.SettingActivity;
import com.bridatix.common.BaseApplication;
import com.bridatix.common.base.BaseFragment;
import com.bridatix.common.bean.UserInfoBean;
import com.bridatix.common.imageloader.ILFactory;
import com.bridatix.common.util.AppKit;
import com.bridatix.common.util.ViewpagerAdapterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    private ImageView mIvSetting;
    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Tab titles by index: title[i] labels page i, so this order must match the order of fragments
     * added in initData.
     */
    private String[] title = new String[]{"作品", "收藏"};
    private LinearLayout mLlLogin;
    private CircleImageView mIvAvatar;
    private AppCompatTextView mTvNickName;
    private AppCompatTextView mTvUserId;
    private RelativeLayout mRlVip;
    private AppCompatTextView mTvVipContent;
    private AppCompatTextView mTvVipTime;
    private AppCompatTextView mTvBecomeVip;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }


    @Override
    public void initView() {
        mTvVipContent = rootView.findViewById(R.id.tv_vip_content);
        mTvVipTime = rootView.findViewById(R.id.tv_vip_time);
        mTvBecomeVip = rootView.findViewById(R.id.tv_open_vip);
        mLlLogin = rootView.findViewById(R.id.ll_login);
        mIvAvatar = rootView.findViewById(R.id.iv_login_avatar);
        mTvNickName = rootView.findViewById(R.id.tv_nickname);
        mTvUserId = rootView.findViewById(R.id.tv_user_id);
        mRlVip = rootView.findViewById(R.id.rl_vip);
        mIvSetting = rootView.findViewById(R.id.ic_setting);
        mTab = rootView.findViewById(R.id.tab);
        mViewPager = rootView.findViewById(R.id.viewpager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        index = 4;
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FileLibraryFragment());
        fragments.add(new CollectionFragment());
        // Pages and titles are paired by index. The child fragment manager is used because the
        // pages live inside this fragment.
        ViewpagerAdapterUtils.setViewPagerAdapter(fragments, Arrays.asList(title), mViewPager, getChildFragmentManager());
        // Creates one tab per adapter page, so getTabAt(i) below is non-null only while the page
        // count is at least title.length.
        mTab.setupWithViewPager(mViewPager);
        for (int i = 0; i < title.length; i++) {
            TabLayout.Tab tab = mTab.getTabAt(i);
            // The custom view replaces the default tab label. Only position 0 is styled as
            // selected here, which matches the pager's first page.
            View view = initCustomTabLayout(title[i], i);
            tab.setCustomView(view);
        }

    }

    @Override
    public void setListener() { // 这里就处理登录和vip的跳转
        // Login is judged by the stored JWT here, whereas the VIP button below relies on
        // MyApplication.isLogin.
        mLlLogin.setOnClickListener(v -> {
            String jwt = FufeiCommonDataUtil.getJWT(getActivity());
            if (!TextUtils.isEmpty(jwt)) {
                FufeiCommonUserInfoActivity.Companion.launchActivity(getActivity());
            } else {
                FufeiCommonLoginActivity.Companion.launchActivity(getActivity());
            }
        });
        // A logged-in VIP user gets no action on click; that button is hidden in that state by
        // setViewData anyway.
        mTvBecomeVip.setOnClickListener(v -> {
            if (!MyApplication.isLogin) {
                FufeiCommonLoginActivity.Companion.launchActivity(getActivity());
            } else if (!MyApplication.isVip) {
                FufeiCommonVipActivity.Companion.launchActivity(getActivity());
            }
        });
        mIvSetting.setOnClickListener(v -> {
            SettingActivity.launchActivity(getActivity());
        });

        // The selected style (19sp, bold, color_333333) repeats the one initCustomTabLayout gives
        // tab 0, so the first page looks selected before any tab event fires. Unselected tabs drop
        // back to 16sp, normal, color_666666.
        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    AppCompatTextView tvName = customView.findViewById(R.id.tv_tab_title);
                    tvName.setTextSize(19);
                    tvName.setTextColor(context.getColor(R.color.color_333333));
                    tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    AppCompatTextView tvName = customView.findViewById(R.id.tv_tab_title);
                    tvName.setTextSize(16);
                    tvName.setTextColor(context.getColor(R.color.color_666666));
                    tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * A null argument means logged out. The nickname view is restyled in both branches because the
     * same view switches between a bold login prompt and a plain name.
     */
    public void setViewData(UserInfoBean userInfoBean) {
        // The APP_NAME manifest meta-data value prefixes the VIP label in both non-VIP branches.
        String appMetaData = AppKit.getAppMetaData(BaseApplication.getsInstance(), "APP_NAME");
        if (userInfoBean != null) {
            ILFactory.getLoader().loadAvatar(mIvAvatar, userInfoBean.getAvatar());
            mTvNickName.setTextSize(16);
            mTvNickName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTvNickName.setText(userInfoBean.getNickname() == null ? "" : userInfoBean.getNickname());
            // Appending "" turns the id into a string before it is formatted into the user-id
            // resource.
            mTvUserId.setText(String.format(getString(R.string.str_user_Id), userInfoBean.getId() + ""));
            mTvUserId.setVisibility(View.VISIBLE);
            // For VIP users, the expiry line is rewritten only when an end time is stored.
            // Otherwise it keeps whatever text it last showed.
            if (MyApplication.isVip) {
                mTvVipContent.setText(userInfoBean.getVipName());
                mTvVipTime.setVisibility(View.VISIBLE);
                mTvBecomeVip.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userInfoBean.getVipEndTime())) {
                    mTvVipTime.setText(String.format(getString(R.string.str_vip_expired_time), userInfoBean.getVipEndTime()));
                }

            } else {
                mTvVipContent.setText(appMetaData+"会员");
                mTvVipTime.setVisibility(View.VISIBLE);
                mTvVipTime.setText(getString(R.string.str_register_vip_tips));
                mTvBecomeVip.setVisibility(View.VISIBLE);
            }
        } else { // 未登录
            mIvAvatar.setImageResource(R.mipmap.ic_normal_avatar);
            mTvUserId.setVisibility(View.GONE);
            mTvNickName.setText(getString(R.string.str_instantly_login));
            mTvNickName.setTextSize(19);
            mTvNickName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvVipContent.setText(appMetaData+"会员");
            mTvVipTime.setText(getString(R.string.str_register_vip_tips));
            mTvBecomeVip.setVisibility(View.VISIBLE);
        }

        // When payment is switched off, the whole VIP row is hidden whatever the login state;
        // nothing here makes it visible again.
        if (!MyApplication.isPay){
            mRlVip.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> eventBusBean) {
        // Codes other than these three are ignored.
        switch (eventBusBean.getCode()) {
            case LOGOUT:
            case LOGIN_SUCCESS:
            case PAY_SUCCESS:
                UserInfoBean userInfo = getUserInfo();
                setViewData(userInfo);
                break;
        }
    }

    /**
     * Returns null when the stored JWT is empty; otherwise it copies the stored name, avatar, id,
     * VIP type and end date into a new bean.
     */
    public UserInfoBean getUserInfo() {
        UserInfoBean userInfoBean = new UserInfoBean();
        String jwt = FufeiCommonDataUtil.getJWT(context);
        if (TextUtils.isEmpty(jwt)) {
            return null;
        }
        String userName = FufeiCommonDataUtil.getUserName(context);
        String userAvatar = FufeiCommonDataUtil.getUserAvatar(context);
        String userId = FufeiCommonDataUtil.getUserId(context);
        String userVipTypeName = FufeiCommonDataUtil.getUserVipTypeName(context);
        String userVipEndDate = FufeiCommonDataUtil.getUserVipEndDate(context);
        userInfoBean.setAvatar(userAvatar);
        userInfoBean.setId(userId);
        userInfoBean.setJwt(jwt);
        userInfoBean.setNickname(userName);
        userInfoBean.setVipEndTime(userVipEndDate);
        userInfoBean.setVipName(userVipTypeName);
        return userInfoBean;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reading the stored session on each show picks up login or VIP changes made while
        // another page was visible.
        if (isVisibleToUser) {
            UserInfoBean userInfo = getUserInfo();
            setViewData(userInfo);
        }
    }

    private View initCustomTabLayout(String tabTitle, int position) {
        // Inflated without a parent; TabLayout sizes it when it is set as the tab's custom view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_tablayout, null);
        AppCompatTextView tvName = view.findViewById(R.id.tv_tab_title);
        tvName.setText(tabTitle);
        if (position == 0) {
            tvName.setTextSize(19);
            tvName.setTextColor(context.getColor(R.color.color_333333));
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return view;
    }
}
