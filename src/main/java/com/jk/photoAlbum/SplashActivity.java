/*
 * Entry screen that sends a user who has not accepted the agreement to UserAgreementActivity.
 * Otherwise it requests remote config, storing its state in MyApplication.isPay, and tries to show
 * a splash ad before moving on to MainActivity. The ad flow starts by fetching app info through
 * MoveActionClick: success loads the splash ad and failure leaves at once. LoadAdvert reports back
 * through the AdStateListener methods, and onNoAD, onAdDismiss and onAdClick lead to
 * gotoMainActivity. mIsPaused and mGotoMainActivity hold that navigation back while the activity
 * is in the background, and onResume completes it.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jk.fufeicommon.bean.FufeiCommonSettingConfigBean;
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest;
import com.braredor.wechat.adbaselib.advert.LoadAdvert;
import com.braredor.wechat.adbaselib.click.MoveActionClick;
import com.braredor.wechat.adbaselib.model.bean.JkAdvInfoModel;
import com.braredor.wechat.adbaselib.model.bean.JkShowAdBean;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.SharedPreferencesUtil;

public class SplashActivity extends BaseActivity implements LoadAdvert.AdStateListener {

  private LinearLayout mLlSplashContainer;
  private FrameLayout mFlAdvertContainer;
  private TextView mTvSkip;
  /**
   * True between onPause and onResume; gotoMainActivity checks it so MainActivity is not started
   * while the splash is in the background.
   */
  private boolean mIsPaused;
  /**
   * Pending-navigation flag, set when navigation was requested while paused or when an ad is
   * clicked, and acted on in onResume.
   */
  private boolean mGotoMainActivity;

  /**
   * Holds the last value passed to onAdClick.
   */
  private boolean isClick;
  private boolean isMain;

  public static void launchActivity(Context context, boolean isMain) {
    Intent intent = new Intent(context, SplashActivity.class);
    intent.putExtra("isMain", isMain);
    context.startActivity(intent);
  }


  @Override
  public void getIntentData() {
    super.getIntentData();
    // This is true when opened over an existing main screen. In that case gotoMainActivity only closes
    // the splash instead of launching MainActivity.
    isMain = getIntent().getBooleanExtra("isMain", false);
  }

  public SplashActivity() {
    super(R.layout.activity_splash);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initView() {
    super.initView();

    // UserAgreementActivity writes this flag true when the user agrees; until then this screen
    // hands over and finishes without loading config or ads.
    boolean isAgree = SharedPreferencesUtil.getBoolean(this, "isAgreeUserAgreement", false);
    if (!isAgree) {
      UserAgreementActivity.launchActivity(this);
      finish();
    } else {
      isOverStatus = true;
      mLlSplashContainer = findViewById(R.id.ll_splash_container);
      mFlAdvertContainer = findViewById(R.id.fl_advert_container);
      mTvSkip = findViewById(R.id.tv_skip_view);


      FufeiCommonHttpRequest configViewModel = ViewModelProviders.of(this).get(FufeiCommonHttpRequest.class);
      configViewModel.getConfigData().observe(this, new Observer<FufeiCommonSettingConfigBean>() {
        @Override
        public void onChanged(FufeiCommonSettingConfigBean dataBean) {
          // Runs each time the config LiveData emits, so isPay follows the latest response.
          MyApplication.isPay = dataBean.getData().getState();
        }
      });

      configViewModel.getConfig(SplashActivity.this);

      initAdvert();
    }

  }

  /**
   * 初始化广告
   */
  private void initAdvert() {
    mBaseLoadAdvert.setAdSplashADListener(this);
    MoveActionClick.getInstance().setNetWorkResponse(new MoveActionClick.NetWorkResponse() {
      @Override
      public void onSuccess(JkAdvInfoModel jkAdvInfoModel) {
        // Reached only after app info succeeds; the ad renders into mFlAdvertContainer with
        // mTvSkip as its skip view.
        mBaseLoadAdvert.loadSplashAd(mFlAdvertContainer, mTvSkip, 5000, 5000, 7000);

      }

      @Override
      public void onFail() {
        gotoMainActivity();
      }
    });
    // The response listener is registered just above, before this request starts, so its result
    // always has a receiver.
    MoveActionClick.getInstance().getAppInfo(this);
  }


  private void gotoMainActivity() {
    // Opened with isMain true, the splash just closes and reveals the screen beneath it;
    // otherwise, if paused, it only sets mGotoMainActivity and onResume calls back in here.
    if (isMain) {
      finish();
    } else {
      if (!mIsPaused) {
        MainActivity.launchActivity(this);
        finish();
      } else {
        mGotoMainActivity = true;
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mIsPaused = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    mIsPaused = false;
    // Completes a navigation that was deferred while paused or flagged by an ad click.
    if (mGotoMainActivity) {
      gotoMainActivity();
    }

  }

  @Override
  public void onNoAD(String s) {
    // With no ad to show, the splash stays for 2000 ms before moving on.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        gotoMainActivity();
      }
    }, 2000);

  }

  @Override
  public void onAdDismiss() {
    gotoMainActivity();

  }

  @Override
  public void onAdClick(boolean isClick) {
    this.isClick = isClick;
    // Setting the flag means returning from whatever the ad opened triggers gotoMainActivity in
    // onResume; if still in the foreground, navigation is also scheduled after 5000 ms.
    mGotoMainActivity = true;
    if (isClick && !mIsPaused) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          gotoMainActivity();
        }
      }, 5000);

    }

  }

  @Override
  public void onAdShow() {
    Log.e("advert", "广告显示");
    // Once the ad is on screen, the default splash layout is hidden and the ad container and skip
    // view are shown.
    mLlSplashContainer.setVisibility(View.GONE);
    mFlAdvertContainer.setVisibility(View.VISIBLE);
    mTvSkip.setVisibility(View.VISIBLE);
  }

  @Override
  public void ownAdSet(JkShowAdBean jkShowAdBean) {

  }
}
