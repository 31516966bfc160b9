/*
 * Shows the user-agreement text with two tappable spans and records the user's consent. Agreeing
 * stores isAgreeUserAgreement as true (the flag SplashActivity checks), calls
 * MyApplication.initialize and starts SplashActivity with isMain false. Disagreeing ends the
 * process with System.exit(0). getConfig requests remote config, stores its state in
 * MyApplication.isPay and then opens MainActivity.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jk.fufeicommon.activity.FufeiCommonXYActivity;
import com.jk.fufeicommon.bean.FufeiCommonSettingConfigBean;
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.http.utils.WordUtil;
import com.bridatix.common.util.SharedPreferencesUtil;
import com.bridatix.common.view.MyClickSpan;

public class UserAgreementActivity extends BaseActivity {

  private AppCompatTextView mTvContent;
  private AppCompatTextView mTvAgree;
  private AppCompatTextView mTvDisagree;

  public UserAgreementActivity() {
    super(R.layout.activity_user_agreement);
  }

  public static void launchActivity(Context context) {
    Intent intent = new Intent(context, UserAgreementActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void initView() {
    super.initView();
    findViewId();
    initData();
  }

  private void findViewId() {
    mTvContent = findViewById(R.id.tv_content);
    mTvAgree = findViewById(R.id.tv_agree);
    mTvDisagree = findViewById(R.id.tv_disagree);
    mTvDisagree.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Ends the whole process rather than just this activity; no consent is stored, so the next
        // launch sends SplashActivity back to this screen.
        System.exit(0);
      }
    });
    mTvAgree.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The preference is written before initialize and the splash restart, so the new
        // SplashActivity sees consent and goes on to config and ads.
        SharedPreferencesUtil.setBoolean(UserAgreementActivity.this, "isAgreeUserAgreement", true);
        MyApplication.initialize();
        SplashActivity.launchActivity(UserAgreementActivity.this,false);
        finish();
      }
    });
  }

  private void initData() {
    // The span bounds below are character offsets into this string, so changing the string
    // resource means updating them too.
    String tips = WordUtil.getString(R.string.str_useragreement);
    SpannableStringBuilder style = new SpannableStringBuilder();
    style.append(tips);

    // Covers characters 58 to 63, the end 64 being exclusive; a tap opens FufeiCommonXYActivity
    // with 1. SPAN_INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start but not at
    // its end.
    style.setSpan(new MyClickSpan(this, Color.parseColor("#FF6B3E"),true) {
      @Override
      public void onClick(View widget) {
        super.onClick(widget);
        FufeiCommonXYActivity.Companion.launchActivity(UserAgreementActivity.this, 1);
      }
    }, 58, 64, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    // Covers characters 65 to 70 and opens the same activity with 2; if the text is shorter than
    // 71 characters, setSpan throws IndexOutOfBoundsException.
    style.setSpan(new MyClickSpan(this, Color.parseColor("#FF6B3E"),true) {
      @Override
      public void onClick(View widget) {
        super.onClick(widget);
        FufeiCommonXYActivity.Companion.launchActivity(UserAgreementActivity.this, 2);
      }
    }, 65, 71, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod routes taps on the text to the clickable spans in it; without it the
    // spans are drawn but their onClick never runs.
    mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
    mTvContent.setHintTextColor(Color.TRANSPARENT);
    // A transparent highlight avoids a coloured background flash over a span while it is tapped.
    mTvContent.setHighlightColor(Color.TRANSPARENT);


    mTvContent.setText(style);
  }

  private void getConfig() {
    FufeiCommonHttpRequest configViewModel = ViewModelProviders.of(this).get(FufeiCommonHttpRequest.class);
    configViewModel.getConfigData().observe(this, new Observer<FufeiCommonSettingConfigBean>() {
      @Override
      public void onChanged(FufeiCommonSettingConfigBean dataBean) {
        // MainActivity is opened only after the config response arrives, so isPay is already set
        // when the main screen starts.
        MyApplication.isPay = dataBean.getData().getState();
        MainActivity.launchActivity(UserAgreementActivity.this);
        finish();
      }
    });

    configViewModel.getConfig(this);
  }
}
