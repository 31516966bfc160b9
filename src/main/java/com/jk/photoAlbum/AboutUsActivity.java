/*
 * Shows the about-us screen: the constructor hands the layout to BaseActivity, and initView finds
 * the toolbar and version text view, sets the toolbar title and fills in the version from AppKit.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.AppCompatTextView;

import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.util.AppKit;
import com.bridatix.common.view.MyToolbar;

/**
 * 关于我们
 **/

public class AboutUsActivity extends BaseActivity {

    private MyToolbar mToolbar;
    private AppCompatTextView mTvCode;


    @Override
    public void initView() {
        super.initView();
        findViewId();
    }

    public AboutUsActivity() {
        super(R.layout.activity_about_us);

    }

    /**
     * Starts the screen from any Context, with no extras.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    private void findViewId() {
        mToolbar = findViewById(R.id.toolbar);
        mTvCode = findViewById(R.id.tv_version_code);
        setToolbarUp(mToolbar, getString(R.string.str_about_us));
        mTvCode.setText(AppKit.getVersion());
    }
}
