/*
 * Shows the device's pictures in a three-column grid and opens SpecialPreviewActivity with the
 * path of the tapped picture. initView first binds the views and the tap listener, then initData
 * attaches an adapter over the still-empty mPicList. localMediaLoader, inherited from
 * BaseActivity, loads pictures asynchronously, and its onComplete hands the loaded list to the
 * adapter on the UI thread.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.updateimageofbg.adapter.SelectePictureAdapter;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.view.MyToolbar;

import java.util.ArrayList;
import java.util.List;

public class SelectPictureActivity extends BaseActivity {

  private MyToolbar mToolbar;
  private RecyclerView mRvImage;
  public List<MediaEntityBean> mPicList = new ArrayList<>();
  private SelectePictureAdapter mPreviewPicAdapter;

  public SelectPictureActivity() {
    super(R.layout.activity_select_picture);
  }

  public static void launchActivity(Context context) {
    Intent intent = new Intent(context, SelectPictureActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void initView() {
    super.initView();

    findviewId();

    initData();

  }

  private void findviewId() {
    mRvImage = findViewById(R.id.rv_select_pic);
    mToolbar = findViewById(R.id.toolbar);
    setToolbarUp(mToolbar, getString(R.string.str_choose_pic));
    // The listener is attached to the RecyclerView itself and receives the adapter; the null check
    // below skips positions that have no item.
    mRvImage.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        MediaEntityBean item = (MediaEntityBean) adapter.getItem(position);
        if (item != null) {
          SpecialPreviewActivity.launchActivity(SelectPictureActivity.this,item.path);
        }
      }
    });
  }

  private void initData() {
    GridLayoutManager manager = new GridLayoutManager(this, 3);
    mRvImage.setLayoutManager(manager);
    // The adapter starts on the empty list so the grid can render before loading finishes.
    mPreviewPicAdapter = new SelectePictureAdapter(mPicList);
    mRvImage.setAdapter(mPreviewPicAdapter);
    localMediaLoader.loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
      @Override
      public void onComplete() {
        // mPicList is reassigned rather than filled, so the adapter sees the new pictures only
        // through the setNewData call below.
        mPicList = localMediaLoader.getPictures();
        // The adapter change is posted with runOnUiThread so it happens on the main thread
        // whichever thread the loader calls back on.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mPreviewPicAdapter.setNewData(mPicList);
          }
        });

      }

      @Override
      public void onError() {

      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
