/*
 * Hosts the app's four-tab home screen and a VIP promotion banner that floats over it. On start,
 * initView wires the views, builds the tab bar with its fragments, then starts the paid-feature
 * requests for config, plan list and login check. Their LiveData results update static flags on
 * MyApplication: isPay, isVip, isLogin and couponMoney. showVipView reads those flags plus the
 * current tab to decide whether the banner shows, and it runs again from tab clicks, login checks
 * and EventBus events. Intents and events can switch the selected tab, and a double back press
 * exits the process.
 */
package com.jk.photoAlbum;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.bean.FufeiCommonPlanBean;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.interfaces.FufeiCommonCheckLoginCallback;
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonUtil;
import com.jk.photoAlbum.fragment.MainPicFragment;
import com.jk.photoAlbum.fragment.MainVideoFragment;
import com.jk.photoAlbum.fragment.MineFragment;
import com.jk.photoAlbum.fragment.SpecialFragment;
import com.braredor.wechat.adbaselib.click.MoveActionClick;
import com.braredor.wechat.adbaselib.listener.ViewShowInterface;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.dialog.DiscountCouponDialog;
import com.bridatix.common.dialog.OpenNotificationSettingDialog;
import com.bridatix.common.eventbus.event.EventBackHome;
import com.bridatix.common.eventbus.event.EventShowOpenAdvert;
import com.bridatix.common.util.DeviceUtils;
import com.bridatix.common.util.MPermissionUtils;
import com.bridatix.common.util.SharedPreferencesUtil;
import com.bridatix.common.util.TimeUtil;
import com.luck.picture.lib.tools.DateUtils;
import com.next.easynavigation.view.EasyNavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Static, so the two-second double-back window is shared by every instance of this activity;
     * only onBackPressed sets and clears it.
     */
    private static boolean isExit;

    private EasyNavigationBar mEasybar;

    private List<Fragment> fragments;
    /**
     * The three arrays and the fragment list built in initData are matched by index, so tab i uses
     * title[i], selectList[i], unSelectList[i] and fragments.get(i); adding a tab means extending
     * all four in the same order.
     */
    private String[] title = {"做视频", "换背景", "特效", "我的"};
    private int[] selectList = {R.mipmap.ic_main_video_selected, R.mipmap.ic_main_bg_selected,
            R.mipmap.ic_main_special_selected, R.mipmap.ic_main_my_selected};
    private int[] unSelectList = {R.mipmap.ic_main_video_unselected, R.mipmap.ic_main_bg_unselected,
            R.mipmap.ic_main_special_unselected, R.mipmap.ic_main_my_unselected};
    private SpecialFragment mSpecialFragment;

    private ImageView mIvRedPacket, mIvVipClose;
    private RelativeLayout mLlRedPacket;
    private AppCompatTextView mTvVipMoney;
    /**
     * True while tab 3, the MineFragment, is selected; showVipView keeps the banner hidden then.
     */
    private boolean isMineFragment = false;


    public MainActivity() {
        super(R.layout.activity_main);
    }


    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Set before super.initView() so the flag is in place when the base class runs, since the
        // @Subscribe handlers below only receive events once EventBus registration happens.
        // findViewId must come next because initData, showVipView and initListener all use the
        // fields it fills.
        isUseEventBus = true;
        super.initView();
        findViewId();
        initData();
        // At this point MyApplication.isPay and isVip still hold whatever earlier code left in
        // them; the banner is recomputed once the requests and events below update them.
        showVipView(MyApplication.isVip);
        initializeLoginWork();
        createNotification();
        initListener();
    }

    private void initializeLoginWork() {
        // The click tracker starts only if phone-state permission is already granted; nothing here
        // requests it.
        if (MPermissionUtils.checkPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            MoveActionClick.getInstance().startClick(this);
        }
        FufeiCommonUtil.startCheckLoginWork(this);
        FufeiCommonHttpRequest fufeiCommonHttpRequest = ViewModelProviders.of(this).get(FufeiCommonHttpRequest.class);
        // The config result sets isPay, which showVipView and the plan observer below both check.
        fufeiCommonHttpRequest.getConfigData().observe(this, bean -> MyApplication.isPay = bean.getData().getState());

//        获取配置信息
        fufeiCommonHttpRequest.getConfig(this);
//        获取商品信息
        fufeiCommonHttpRequest.getPlanList(this);
        // LiveData hands its latest value to a newly registered observer, so registering after
        // getPlanList still receives the response.
        fufeiCommonHttpRequest.getPlanListData().observe(this, bean -> {
            if (!MyApplication.isPay) {
                return;
            }
            if (bean != null && bean.getData() != null) {
                for (FufeiCommonPlanBean.PlanData data : bean.getData()) {
                    if (data.is_default() == 1) {
                        // The coupon amount is the price difference divided by 100, e.g. an
                        // original price of 3000 and a price of 1800 give 12.
                        MyApplication.couponMoney = (data.getOriginal_price() - data.getPrice()) / 100;
                        mTvVipMoney.setText("" + MyApplication.couponMoney);
                        // Returning here leaves the whole observer, so any later default plans in
                        // the list are not processed. The stored flag defaults to true, so the
                        // dialog shows unless the flag was set to false.
                        if (!SharedPreferencesUtil.getBoolean(MainActivity.this, "isShowDiscountCoupon", true)) {
                            return;
                        }
                        DiscountCouponDialog.Builder builder = new DiscountCouponDialog.Builder();
                        builder.setCurrentPrice(data.getPrice())
                                .setOriginalCost(data.getOriginal_price())
                                .setOnImmediatelyOpenedListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Users who are not logged in are sent to login first
                                        // instead of the VIP page.
                                        if (!MyApplication.isLogin) {
                                            FufeiCommonLoginActivity.Companion.launchActivity(MainActivity.this);
                                            return;
                                        }
                                        FufeiCommonVipActivity.Companion.launchActivity(MainActivity.this);
                                    }
                                })
                                .show(getSupportFragmentManager());
                    }
                }
            }
        });
        //        获取登录信息
        fufeiCommonHttpRequest.getCheckLoginData().observe(this, bean -> fufeiCommonHttpRequest.checkLoginUtil(this, bean, new FufeiCommonCheckLoginCallback() {
            @Override
            public void loginExpire() {
//                    登录过期
                FufeiCommonLoginActivity.Companion.launchActivity(MainActivity.this);
            }

            @Override
            public void vipExpire() {

            }

            @Override
            public void getVip(boolean isVip) {
                // The VIP flag from the login check is stored globally and the banner is
                // recomputed. Login state is then derived from whether a JWT is stored, not from
                // this callback.
                MyApplication.isVip = isVip;
                showVipView(isVip);

                //  已登录，设置为已登录
                if (!TextUtils.isEmpty(FufeiCommonDataUtil.getJWT(MainActivity.this))) {
                    MyApplication.isLogin = true;
                }
                //  未登录，设置为未登录
                else {
                    MyApplication.isLogin = false;
                }
            }
        }));

        // checkLogin is issued last, after its observer has been registered above.
        FufeiCommonUtil.checkUpdate(this, false);
        fufeiCommonHttpRequest.checkLogin(this);
    }


    private void findViewId() {
        mEasybar = findViewById(R.id.main_easybar);
        mIvRedPacket = findViewById(R.id.ic_vip_red_packet);
        mIvVipClose = findViewById(R.id.iv_vip_close);
        mLlRedPacket = findViewById(R.id.ll_redpacket);
        mTvVipMoney = findViewById(R.id.tv_vip_money);
    }

    /**
     * Hides the banner when pay mode is off or the Mine tab is selected. Otherwise it shows only
     * for users who are not VIP, so isShow is the VIP flag, not a request to show. Example: isPay
     * true, tab 0 and isShow false give VISIBLE.
     */
    final void showVipView(boolean isShow) {
        if (!MyApplication.isPay) {
            mLlRedPacket.setVisibility(View.GONE);
            return;
        }
        if (isMineFragment) {
            mLlRedPacket.setVisibility(View.GONE);
            return;
        }
        if (isShow) {
            mLlRedPacket.setVisibility(View.GONE);
        } else {
            mLlRedPacket.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // The order here sets the tab indices: 0 video, 1 picture, 2 special, 3 mine. onNewIntent
        // casts index 0 to MainVideoFragment, and the tab listener treats 3 as the Mine tab.
        fragments = new ArrayList<>();
        fragments.add(new MainVideoFragment());
        fragments.add(new MainPicFragment());
        mSpecialFragment = new SpecialFragment();
        fragments.add(mSpecialFragment);
        fragments.add(new MineFragment());

        mEasybar.fragmentManager(getSupportFragmentManager())
                .fragmentList(fragments)
                .normalIconItems(unSelectList)
                .selectIconItems(selectList)
                .titleItems(title)
                .canScroll(false)
                .tabTextSize(10)
                .selectTextColor(Color.parseColor("#FF6B3E"))
                .normalTextColor(Color.parseColor("#999999"))
                .lineColor(Color.parseColor("#F4F4F4"))
                .lineHeight(5)
                .smoothScroll(false)
                .hasPadding(true)
                .build();

        // The callback copies the ad-config flag into MyApplication.isJLAdvertConfig; the code
        // value is ignored.
        mBaseLoadAdvert.setViewShowInterface(new ViewShowInterface() {
            @Override
            public void onShow(boolean isJLAdvertConfig, int code) {
                MyApplication.isJLAdvertConfig = isJLAdvertConfig;
            }
        });
        mBaseLoadAdvert.getViewIsShow(2, 0);
    }

    public void initListener() {
        mIvRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the red packet goes to login if the user is logged out, does nothing
                // for VIP users, and otherwise opens the VIP page.
                if (!MyApplication.isLogin) {
                    FufeiCommonLoginActivity.Companion.launchActivity(MainActivity.this);
                    return;
                }
                if (MyApplication.isVip) {
                    return;
                }
                FufeiCommonVipActivity.Companion.launchActivity(MainActivity.this);
            }
        });
        mIvVipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the banner for now; the next showVipView call, such as one
                // from a tab switch, can show it again.
                mLlRedPacket.setVisibility(View.GONE);
            }
        });
        mEasybar.setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
            @Override
            public boolean onTabSelectEvent(View view, int position) {
                // Index 3 is MineFragment, by initData's order.
                if (position == 3) {
                    isMineFragment = true;
                    mLlRedPacket.setVisibility(View.GONE);
                } else {
                    isMineFragment = false;
                    showVipView(MyApplication.isVip);
                }
                return false;
            }

            @Override
            public boolean onTabReSelectEvent(View view, int position) {
                return false;
            }
        });

    }

    public void updateTab(int position) {
        mEasybar.selectTab(position, true);
    }


    /**
     * Lets other screens switch the home tab by posting EventBackHome; it runs on the main thread
     * because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBackHome backHome) {
        updateTab(backHome.getPosition());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> message) {
        switch (message.getCode()) {
//            退出登录or登录成功
            case LOGOUT:
            // Logout and login success share this branch.
            case LOGIN_SUCCESS:
//                刷新VIP
                Long time = DateUtils.dateToStamp(FufeiCommonDataUtil.getUserVipEndDate(MainActivity.this));
                if (time > System.currentTimeMillis()) {
                    MyApplication.isVip = true;
                } else {
                    MyApplication.isVip = false;
                }

                //  已登录，设置为已登录
                if (!TextUtils.isEmpty(FufeiCommonDataUtil.getJWT(MainActivity.this))) {
                    MyApplication.isLogin = true;
                }
                //  未登录，设置为未登录
                else {
                    MyApplication.isLogin = false;
                }
                showVipView(MyApplication.isVip);
                break;
            // A successful payment marks the user as VIP at once, which hides the banner.
            case PAY_SUCCESS:
                MyApplication.isVip = true;
                showVipView(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventShowOpenAdvert event) {
        SplashActivity.launchActivity(this, true);
    }

    /**
     * 按两次退出程序
     */
    @Override
    public void onBackPressed() {
        // The first press shows a hint and opens a 2000 ms window; a second press inside that
        // window finishes the activity and ends the process 200 ms later.
        if (!(MainActivity.isExit)) {
            MainActivity.isExit = true;
            Toast.makeText(this,
                    R.string.str_exit_next_pressed,
                    Toast.LENGTH_SHORT).show();
            mEasybar.postDelayed(() -> MainActivity.isExit = false, 2000);
        } else {
            mEasybar.postDelayed(() -> System.exit(0), 200);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A full-screen ad is loaded only when the intent asks for it and the user is not VIP.
            boolean isShow = intent.getBooleanExtra("isShowFullAdvert", false);
            if (isShow) {
                if (!MyApplication.isVip) {
                    mBaseLoadAdvert.loadNewFullAlert(0);
                }
            }
            // -2 is the default and means no index extra was sent. -1 selects tab 0 and moves its
            // inner pager to page 1; any other value selects that tab directly.
            int position = intent.getIntExtra("index", -2);
            if (position != -2) {
                if (position == -1) {
                    mEasybar.selectTab(0, true);
                    if (fragments != null && fragments.size() > 0) {
                        MainVideoFragment mainVideoFragment = (MainVideoFragment) fragments.get(0);
                        if (mainVideoFragment != null) {
                            mainVideoFragment.mViewPager.setCurrentItem(1);
                        }
                    }
                } else {
                    mEasybar.selectTab(position, true);
                }
            }
        }
    }

    private void createNotification() {
        // The settings prompt applies only to two device brands, and only when notifications are
        // off.
        if (DeviceUtils.getDeviceBrand().toLowerCase().equals("oppo") || DeviceUtils.getDeviceBrand().toLowerCase().equals("vivo")) {
            if (!DeviceUtils.isNotificationEnabled(this)) {
                String currentTime = TimeUtil.formatCurrentTime();
                String oldTime = SharedPreferencesUtil.getString(this, "isOpenSetting", "");
                // The dialog shows at most once per distinct value of
                // TimeUtil.formatCurrentTime(), and that value is stored after showing.
                if (!oldTime.equals(currentTime)) {
                    new OpenNotificationSettingDialog().show(getSupportFragmentManager(), "");
                    SharedPreferencesUtil.setString(this, "isOpenSetting", currentTime);
                }
            }
        }
        // The notification service is started on every call, whatever the branch above did.
        startService(new Intent(this, NotificationService.class));
    }
}
