/*
 * Shows a just-saved image or video and offers ways to share it. The intent carries isVideo and
 * filePath. For a video, the TextureView's surface callback starts play(), which loops the file
 * through a MediaPlayer. For an image, Glide loads the file into a rounded view. Share buttons
 * send the file to a WeChat chat or Moments through WxShareUtils, or to the system share sheet
 * through a content Uri. The player follows the activity lifecycle: paused in onPause, restarted
 * in onResume, stopped and released in onDestroy.
 */
package com.bridatix.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bridatix.common.R;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.share.SystemShareUtils;
import com.bridatix.common.share.WxShareUtils;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.util.WXOpenSDKFileProviderHelper;
import com.bridatix.common.view.MyToolbar;
import com.bridatix.common.view.RoundCornerImageView;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.IOException;

public class MediaMakeFinishPreviewActivity extends BaseActivity{
    private MyToolbar mToolbar;

    /**
     * Exactly one of the video and image containers is shown, chosen by isVideo in initData.
     */
    private LinearLayout mLlVideoContainer;
    private TextureRenderView2 mRenderView;
    private LinearLayout mLlImageContainer;
    private RoundCornerImageView mIvIcon;

    private String filePath;
    private boolean isVideo;
    /**
     * Null until the surface becomes available and play() creates it; set back to null in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Screen size in pixels, filled at the end of initData and compared with the video size in
     * play().
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Built for images and videos alike, but only read in play().
     */
    private MediaInfo mediaInfo;
    private AppCompatTextView mTvFinish;
    private AppCompatTextView mTvWxFriend;
    private AppCompatTextView mTvWxCircleOfFriends;
    private AppCompatTextView mTvMoreApp;

    public static void launchActivity(Context context, boolean isVideo, String filePath) {
        Intent intent = new Intent(context, MediaMakeFinishPreviewActivity.class);
        intent.putExtra("isVideo", isVideo);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    public MediaMakeFinishPreviewActivity() {
        super(R.layout.activity_media_make_finish_preview);
    }

    @Override
    public void initView() {
        super.initView();
        findViewId();
        initData();
        initListener();
    }

    private void findViewId() {
        mToolbar = findViewById(R.id.toolbar);
        setToolbarUp(mToolbar,getString(R.string.str_save_to_photo));
        mLlVideoContainer = findViewById(R.id.ll_video_container);
        mRenderView = findViewById(R.id.surface1);
        mLlImageContainer = findViewById(R.id.ll_image_container);
        mIvIcon = findViewById(R.id.iv_details_image);
        mTvFinish = findViewById(R.id.tv_finish);
        mTvWxFriend = findViewById(R.id.tv_wx_friends);
        mTvWxCircleOfFriends = findViewById(R.id.tv_wx_circle_of_friends);
        mTvMoreApp = findViewById(R.id.tv_more_app);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        filePath = getIntent().getStringExtra("filePath");
        // A missing extra defaults to false, so the file is treated as an image.
        isVideo = getIntent().getBooleanExtra("isVideo",false);
    }

    private void initData() {

        if (isVideo){
            mLlImageContainer.setVisibility(View.GONE);
            mLlVideoContainer.setVisibility(View.VISIBLE);

            // play() needs a Surface, so playback waits for this callback. It also reads mediaInfo
            // and the screen size, which are assigned at the end of this method.
            mRenderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width,
                                                      int height) {
                    play(new Surface(surfaceTexture));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
                                                        int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Returning false leaves releasing the SurfaceTexture to the caller instead of
                    // the TextureView.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });

        }else{
            mLlVideoContainer.setVisibility(View.GONE);
            mLlImageContainer.setVisibility(View.VISIBLE);

            mIvIcon.setRadius(20);
            Glide.with(this).load(filePath).into(mIvIcon);
        }

        // Built from the path even when filePath is null; play() itself returns early on a null
        // path.
        mediaInfo = new MediaInfo(this.filePath);
        DisplayMetrics dm=getResources().getDisplayMetrics();
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
    }

    private void initListener() {
        mTvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the app's main screen, asking it through the extra to show a
                // full-screen ad, and closes this preview.
                Intent intent = new Intent(MediaMakeFinishPreviewActivity.this, ViewUtil.mainClass);
                intent.putExtra("isShowFullAdvert",true);
                startActivity(intent);
                finish();
            }
        });

        mTvWxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideo){
                    // WXSceneSession sends to a chat; the Moments button below uses
                    // WXSceneTimeline with the same file.
                    WxShareUtils.getInstance(MediaMakeFinishPreviewActivity.this).shareVideoToWx(new File(filePath),SendMessageToWX.Req.WXSceneSession);
                }else{
                    WxShareUtils.getInstance(MediaMakeFinishPreviewActivity.this).shareImageToWx(new File(filePath),SendMessageToWX.Req.WXSceneSession);
                }
            }
        });

        mTvWxCircleOfFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideo){
                    WxShareUtils.getInstance(MediaMakeFinishPreviewActivity.this).shareVideoToWx(new File(filePath),SendMessageToWX.Req.WXSceneTimeline);
                }else{
                   WxShareUtils.getInstance(MediaMakeFinishPreviewActivity.this).shareImageToWx(new File(filePath),SendMessageToWX.Req.WXSceneTimeline);
                }
            }
        });

        mTvMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A content Uri lets the receiving app read a file that lives in this app's
                // storage.
                Uri shareFileUri = WXOpenSDKFileProviderHelper.getFileProvider(MediaMakeFinishPreviewActivity.this,new File(filePath));

                // The MIME wildcard and chooser title both follow isVideo, so only apps that
                // accept that media type are offered.
                new SystemShareUtils.Builder(MediaMakeFinishPreviewActivity.this)
                        .setContentType(isVideo?"video/*":"image/*")
                        .setShareFileUri(shareFileUri)
                        .setTitle(isVideo?"分享视频":"分享图片")
                        .build().shareBySystem();

            }
        });
    }

    /**
     * Can run again whenever a new surface arrives, so any earlier player is released first and
     * only one player is held at a time.
     */
    public void play(final Surface surface) {
        if(filePath == null){
			return;
		}
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            
        try {

            mediaPlayer.setDataSource(filePath);		
            mediaPlayer.setSurface(surface); 
            // prepare() is synchronous, so the player's video size is known by the time
            // setVideoSize is called below.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);  
            // 视频宽高都不超过屏幕时使用显示模式0，否则使用模式2
            if(screenWidth >= mediaInfo.getWidth() &&  screenHeight >=mediaInfo.getHeight()){
                mRenderView.setDisplayRatio(0);
            }else{
                // Example: on a 1080×2340 screen, a 720×1280 video fits both ways and gets 0,
                // while a 1920×1080 video is wider than the screen and gets 2.
                mRenderView.setDisplayRatio(2);
            }
            // Passes the player's decoded size to the view, then requestLayout makes it measure
            // again with that size.
            mRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            
            mRenderView.requestLayout();
            mediaPlayer.start();
          

        } catch (IOException e) {
            // Only IOException from setDataSource or prepare is caught; the dialog just tells the
            // user, and its button only closes it.
            e.printStackTrace();
            new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("系统的MediaPlayer无法播放此视频, 请联系我们.")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).show();
		}

	}

    @Override
    protected void onPause() {
        super.onPause();
        // Before the surface is ready mediaPlayer is still null, so pause and resume do nothing
        // then.
        if(mediaPlayer != null){
			mediaPlayer.pause();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mediaPlayer != null){
			mediaPlayer.start();
		}
    }

    @Override
    protected void onDestroy() {
		// Stops and releases the player before the base teardown, then clears the field so no
		// later call uses a released player.
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
        super.onDestroy();
    }

}
