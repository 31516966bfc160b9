/*
 * Shows a full preview of one picture path and, on confirm, forwards that path to the effect
 * screen chosen by MyApplication.selectPosition. Positions 3, 1, 5 and 6 open FaceCartoonActivity,
 * ChangeHairActivity, CartoonPortraitsActivity and SkyBackgroundActivity directly. Any other value
 * first shows ChooseSexDialog, and the chosen sex goes with the path to GetOldActivity for 0,
 * GetYouthActivity for 2 or SwapGenderActivity for 4.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.jk.photoAlbum.special.CartoonPortraitsActivity;
import com.jk.photoAlbum.special.ChangeHairActivity;
import com.jk.photoAlbum.special.FaceCartoonActivity;
import com.jk.photoAlbum.special.GetOldActivity;
import com.jk.photoAlbum.special.GetYouthActivity;
import com.jk.photoAlbum.special.SkyBackgroundActivity;
import com.jk.photoAlbum.special.SwapGenderActivity;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.dialog.ChooseSexDialog;

public class SpecialPreviewActivity extends BaseActivity {

  private ImageView mIvClose;
  private ImageView mIvImage;
  private AppCompatTextView mTvConfirm;
  /**
   * Filled from the "path" extra in getIntentData; null if the activity was started without that
   * extra.
   */
  private String path;


  public static void launchActivity(Context context, String path) {
    Intent intent = new Intent(context, SpecialPreviewActivity.class);
    // The key "path" must match the one read back in getIntentData.
    intent.putExtra("path", path);
    context.startActivity(intent);
  }


  public SpecialPreviewActivity() {
    super(R.layout.activity_special_preview);
  }

  @Override
  public void getIntentData() {
    super.getIntentData();
    path = getIntent().getStringExtra("path");
  }

  @Override
  public void initView() {
    super.initView();
    isOverStatus = true;
    findViewBId();
  }


  private void findViewBId() {
    mIvClose = findViewById(R.id.iv_close);
    mIvImage = findViewById(R.id.iv_image);
    mTvConfirm = findViewById(R.id.tv_confirm);


    // Glide loads the image asynchronously and sets it into mIvImage when ready, so the screen
    // appears before the picture does.
    Glide.with(this).load(path).into(mIvImage);

    mIvClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    mTvConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // selectPosition is read at tap time from static state on MyApplication, and each direct
        // branch calls finish so the preview leaves the back stack once the effect screen opens.
        if (MyApplication.selectPosition == 3) {
          FaceCartoonActivity.launchActivity(SpecialPreviewActivity.this, path);
          finish();
        } else if (MyApplication.selectPosition == 1) {
          ChangeHairActivity.launchActivity(SpecialPreviewActivity.this, path);
          finish();
        } else if (MyApplication.selectPosition == 5) {
          CartoonPortraitsActivity.launchActivity(SpecialPreviewActivity.this, path);
          finish();
        } else if (MyApplication.selectPosition == 6) {
          SkyBackgroundActivity.launchActivity(SpecialPreviewActivity.this, path);
          finish();
        } else {
          // Positions other than 1, 3, 5 and 6 need a sex choice first, so the preview stays open
          // until the dialog's confirm callback runs.
          ChooseSexDialog dialog = new ChooseSexDialog();
          dialog.show(getSupportFragmentManager(), "");
          dialog.setOnConfirmListener(new ChooseSexDialog.OnConfirmClickListener() {
            @Override
            public void onClick(View view, int sex) {
              //判断如果选择的是老化
              if (MyApplication.selectPosition == 0) {
                GetOldActivity.launchActivity(SpecialPreviewActivity.this, path, sex);
              } else if (MyApplication.selectPosition == 2) {
                GetYouthActivity.launchActivity(SpecialPreviewActivity.this, path, sex);
              } else if (MyApplication.selectPosition == 4) {
                SwapGenderActivity.launchActivity(SpecialPreviewActivity.this, path, sex);
              }
              // finish runs after any confirm in the dialog; for a position other than 0, 2 or 4
              // no screen is launched before it.
              finish();
            }
          });
        }

      }
    });
  }


}
