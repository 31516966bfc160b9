/*
 * Settings screen whose rows open the about, customer-service, feedback and update-check screens
 * or actions from the FufeiCommon classes. findViewBId must run before initListener, because the
 * listeners are attached to the fields it fills. Tapping the toolbar five times makes the
 * version-message row visible, and its text can then be copied to the clipboard.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.fufeicommon.activity.FufeiCommonAboutActivity;
import com.jk.fufeicommon.activity.FufeiCommonFeedbackActivity;
import com.jk.fufeicommon.utils.FufeiCommonKFUtil;
import com.jk.fufeicommon.utils.FufeiCommonUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.AppKit;
import com.bridatix.common.view.MyToolbar;

public class SettingActivity extends BaseActivity {

  private MyToolbar mToolbar;
  private LinearLayout mLlAboutUs;
  private LinearLayout mLlCustomer;
  private LinearLayout mLlFeedback;
  private LinearLayout mLlCheckUpdate;
  /**
   * Counts toolbar taps toward showing mLlVersionMsg, and is reset to 0 each time the row is
   * shown.
   */
  private int rootClickCount = 0;
  private AppCompatTextView mTvVersionMsg;
  private AppCompatTextView mTvCopy;
  private LinearLayout mLlVersionMsg;

  public SettingActivity() {
    super(R.layout.activity_setting);
  }

  public static void launchActivity(Context context) {
    Intent intent = new Intent(context, SettingActivity.class);
    context.startActivity(intent);
  }


  @Override
  public void initView() {
    super.initView();
    isOverStatus = true;
    findViewBId();
    initListener();

  }

  private void findViewBId() {
    mLlAboutUs = findViewById(R.id.ll_about_us);
    mLlCustomer = findViewById(R.id.ll_customer);
    mLlFeedback = findViewById(R.id.ll_feedback);
    mLlCheckUpdate = findViewById(R.id.ll_check_update);
    mToolbar = findViewById(R.id.toolbar);
    // setToolbarUp receives the toolbar and title here, before the background colour is applied on
    // the next line.
    setToolbarUp(mToolbar, getString(R.string.str_setting));
    mToolbar.setBackgroundColor(getColor(R.color.color_F5F5F5));
    mTvVersionMsg = findViewById(R.id.tv_version_msg);
    mTvCopy = findViewById(R.id.tv_copy);
    mLlVersionMsg = findViewById(R.id.ll_version_msg);

  }

  private void initListener() {
    mLlAboutUs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FufeiCommonAboutActivity.Companion.launchActivity(SettingActivity.this);
      }
    });

    mLlCustomer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FufeiCommonKFUtil.openCustom(SettingActivity.this);
      }
    });

    mLlFeedback.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FufeiCommonFeedbackActivity.Companion.launchActivity(SettingActivity.this);
      }
    });

    mLlCheckUpdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FufeiCommonUtil.checkUpdate(SettingActivity.this, true);
      }
    });

    mTvCopy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The version text is trimmed before copying, so leading or trailing whitespace in the
        // view does not reach the clipboard.
        AppKit.copyToClipBoard(SettingActivity.this, mTvVersionMsg.getText().toString().trim());
      }
    });

    mToolbar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps one to four only increment the counter; on the fifth it returns to 0 and the row
        // becomes visible, so each further round of five taps sets it visible again.
        rootClickCount++;
        if (rootClickCount < 5) {
          return;
        } else {
          rootClickCount = 0;
          mLlVersionMsg.setVisibility(View.VISIBLE);
        }

      }
    });


  }

}
