/*
 * Gates a feature behind either watching a video ad or opening VIP. launchActivity puts a
 * background drawable id, a title and a description string id into the intent, and getIntentData
 * reads them back before initView builds the screen. A closed ad and a PAY_SUCCESS event both post
 * EventWatchAdvertFinish and finish the activity. The calling screen learns the gate was passed by
 * subscribing to that event.
 */
package com.bridatix.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.braredor.wechat.adbaselib.listener.FullAdInterface;
import com.bridatix.common.BaseApplication;
import com.bridatix.common.R;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.eventbus.event.EventWatchAdvertFinish;
import com.bridatix.common.view.MyToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonWatchAdvertActivity extends BaseActivity {
    private MyToolbar mToolbar;
    private ImageView mIvBg;
    private AppCompatTextView mTvDesc;
    private RelativeLayout mRlWatchAdvert;
    private AppCompatTextView mTvOpenVip;
    private ProgressBar mProgressBar;

    private int bgId;
    private String title;
    private int descId;

    /**
     * bgId and descId must be real resource ids: getIntentData falls back to 0, and getString(0)
     * in initData would throw. The description id travels under the key "desc".
     */
    public static void launchActivity(Context context, int bgId, String title, int descId) {
        Intent intent = new Intent(context, CommonWatchAdvertActivity.class);
        intent.putExtra("bgId", bgId);
        intent.putExtra("title", title);
        intent.putExtra("desc", descId);
        context.startActivity(intent);
    }

    public CommonWatchAdvertActivity() {
        super(R.layout.activity_common_watch_advert);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        bgId = getIntent().getIntExtra("bgId", 0);
        title = getIntent().getStringExtra("title");
        descId = getIntent().getIntExtra("desc",0);
    }

    @Override
    public void initView() {
        // Set before super.initView() so the flag is already in place during base setup;
        // onReceiveEvent only gets PAY_SUCCESS if this instance is registered with EventBus.
        isUseEventBus = true;
        super.initView();
        findViewId();
        initData();
        initListener();
    }

    private void findViewId() {
        mToolbar = findViewById(R.id.toolbar);
        mIvBg = findViewById(R.id.iv_image_bg);
        mTvDesc = findViewById(R.id.tv_special_desc);
        mRlWatchAdvert = findViewById(R.id.rl_watch_advert);
        mTvOpenVip = findViewById(R.id.tv_open_vip);
        mProgressBar = findViewById(R.id.pop_progress_bar);
    }

    private void initData() {
        setToolbarUp(mToolbar, title);
        mIvBg.setImageResource(bgId);
        mTvDesc.setText(getString(descId));

        // With ad config off, only the VIP button remains as a way through.
        if (!BaseApplication.isJLAdvertConfig){
            mRlWatchAdvert.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mRlWatchAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stays visible until onVideoReady hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                mBaseLoadAdvert.loadVedioAd(2);
            }
        });


        mTvOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FufeiCommonVipActivity.Companion.launchActivity(CommonWatchAdvertActivity.this);
            }
        });

        mBaseLoadAdvert.setFullAdInterface(new FullAdInterface() {
            @Override
            public void onVideoReady() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onADComplete() {

            }

            // Closing the ad counts as finishing it; onADComplete does nothing, so whether the
            // video played to the end is not checked here.
            @Override
            public void onADClosed() {
                EventBus.getDefault().post(new EventWatchAdvertFinish());
                finish();
            }

            @Override
            public void onFaile() {
                toastUtil.toastShortShow("广告获取失败");
            }
        });

    }


    /**
     * Runs on the main thread so finish() is called from the UI thread; any event code other than
     * PAY_SUCCESS is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> event) {
        switch (event.getCode()) {
            case PAY_SUCCESS:
                EventBus.getDefault().post(new EventWatchAdvertFinish());
                finish();
                break;
            default:
                break;
        }
    }

}
