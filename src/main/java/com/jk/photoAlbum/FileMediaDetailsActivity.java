/*
 * Shows the details of one library file passed in as a FileLibraryBean: a type 0 bean is played as
 * a looping video on a texture view, and any other type is shown as an image loaded with Glide.
 * Both kinds show the file's timestamp and size. Playback starts only once the texture surface is
 * available, and a handler task then moves the seek bar and time label once a second until the
 * activity is destroyed. The toolbar menu can go back home through an EventBus event, share the
 * file through the system share sheet, or save it to the photo album.
 */
package com.jk.photoAlbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.example.demolibrary.demo.utli.DemoUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.FileLibraryBean;
import com.bridatix.common.eventbus.event.EventBackHome;
import com.bridatix.common.share.SystemShareUtils;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.PosterPictureKit;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.util.WXOpenSDKFileProviderHelper;
import com.bridatix.common.view.MyToolbar;
import com.bridatix.common.view.RoundCornerImageView;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class FileMediaDetailsActivity extends BaseActivity {

    private MyToolbar mToolbar;
    private LinearLayout mLlVideoContainer;
    private LinearLayout mLlImageContainer;
    /**
     * Set only for a type 0 bean; it stays null for images, which makes play() return without
     * creating a player.
     */
    private String videoPath = null;
    private MediaPlayer mediaPlayer;
    /**
     * Playing state shared by the play button, onResume and the progress task; it becomes true
     * only after play() has prepared and started the player.
     */
    private boolean isPlay = false;
    private View mPlay;
    private SeekBar mSeekBar;
    private AppCompatTextView mStartTime;
    private AppCompatTextView mAllTime;
    private AppCompatTextView mTvFileTime;
    private AppCompatTextView mTvFileSize;
    private RoundCornerImageView mIvIcon;
    private ImageView mIvBackHome;
    private TextureRenderView2 mRenderView;
    private Handler mHandle;
    private MediaInfo mediaInfo;
    private int screenHeight;
    private int screenWidth;
    /**
     * Self-reposting progress task run on mHandle; it is first posted by play() and removed in
     * onDestroy().
     */
    private Runnable runnable;
    private FileLibraryBean bean;
    /**
     * Chooses both the shared file path and the MIME type used by the share button.
     */
    private boolean isVideo;
    private ImageView mIvShare;
    private ImageView mIvDownload;

    /**
     * Passes the bean as a Serializable extra under "data", the key that getIntentData() reads
     * back.
     */
    public static void launchActivity(Context context, FileLibraryBean bean) {
        Intent intent = new Intent(context, FileMediaDetailsActivity.class);
        intent.putExtra("data", bean);
        context.startActivity(intent);
    }


    public FileMediaDetailsActivity() {
        super(R.layout.activity_file_media_details);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Stays null if the extra is missing, and initData() then fills in no view.
        bean = (FileLibraryBean) getIntent().getSerializableExtra("data");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initView() {
        super.initView();
        // Views, listeners, mHandle and runnable must exist before initData(), because the surface
        // callback it installs calls play(), which uses them.
        findViewId();
        initData();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without clearing isPlay, so onResume() can tell that the video was playing and
        // restart it.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mPlay.setBackgroundResource(R.mipmap.ic_video_pause);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a video that was playing, so one the user paused (or one that failed to
        // load) stays paused. isPlay is left unchanged here.
        if (mediaPlayer != null && isPlay) {
            mediaPlayer.start();
            mPlay.setBackgroundResource(R.mipmap.ic_video_play);
        }
    }

    private void findViewId() {
        mToolbar = findViewById(R.id.toolbar);
        mLlVideoContainer = findViewById(R.id.ll_video_container);
        mRenderView = findViewById(R.id.surface1);
        mLlImageContainer = findViewById(R.id.ll_image_container);
        mPlay = findViewById(R.id.ae_video_edit_v_play);
        mSeekBar = findViewById(R.id.ae_video_edit_sb_video);
        mStartTime = findViewById(R.id.ae_video_edit_tv_cur_dur);
        mAllTime = findViewById(R.id.ae_video_edit_tv_total_dur);
        mTvFileSize = findViewById(R.id.tv_file_size);
        mTvFileTime = findViewById(R.id.tv_file_time);
        mIvIcon = findViewById(R.id.iv_details_image);

        setToolbarUp(mToolbar, null);
        // Inflated with no parent and handed to the toolbar, which supplies the back-home, share
        // and download icons looked up below.
        View menuView = LayoutInflater.from(this).inflate(R.layout.item_toolbar_menu_backhome, null);
        mToolbar.setMenuView(menuView);
        mIvBackHome = menuView.findViewById(R.id.iv_backhome);
        mIvShare = menuView.findViewById(R.id.iv_share);
        mIvDownload = menuView.findViewById(R.id.iv_download);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state first, then drives the player and the button icon to match it;
                // mediaPlayer exists only once play() has run.
                isPlay = !isPlay;
                if (isPlay) {
                    mPlay.setBackgroundResource(R.mipmap.ic_video_play);
                    mediaPlayer.start();
                } else {
                    mPlay.setBackgroundResource(R.mipmap.ic_video_pause);
                    mediaPlayer.pause();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because play() sets the bar's max to getDuration(),
                // so it can be passed straight to seekTo().
                mediaPlayer.seekTo(seekBar.getProgress());
                mStartTime.setText(TimeUtil.generateTime(seekBar.getProgress() * 1000L));
            }
        });
        mIvBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the back-home event on the default bus before closing this screen, so
                // subscribers receive it while the activity is finishing.
                EventBus.getDefault().post(new EventBackHome(0));
                finish();
            }
        });
        mHandle = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (isPlay) {
                    mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                    mStartTime.setText(TimeUtil.generateTime(mSeekBar.getProgress() * 1000L));
                }
                // Reposts even while paused, so the one-second loop keeps running until
                // onDestroy() removes it; only the updates depend on isPlay.
                mHandle.postDelayed(this, 1000);
            }
        };
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the video or image path in a content Uri from the provider helper, so the
                // share target receives a Uri rather than a raw file path.
                Uri fileProvider =
                        WXOpenSDKFileProviderHelper.getFileProvider(FileMediaDetailsActivity.this, new File(isVideo ? bean.getVideoPath() : bean.getMediaPath()));
                new SystemShareUtils.Builder(FileMediaDetailsActivity.this)
                        .setContentType(isVideo ?"video/*":"image/*").setShareFileUri(fileProvider)
                        .setTitle(isVideo ? "分享视频":"分享图片")
                        .build().
                        shareBySystem();
            }
        });
        mIvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chooses the same way as initData(): type 0 saves the video file under a name
                // like tempFile_<millis>.mp4, and any other type saves the media file with a .gif
                // name.
                if (bean.getType() == 0) {
                    String resultPath = "tempFile_" + System.currentTimeMillis() + ".mp4";
                    PosterPictureKit.getInstance(getApplicationContext()).saveMediaToPhotoAlbum(new File(bean.getVideoPath()), resultPath, true);
                } else {
                    String resultPath = "tempFile_" + System.currentTimeMillis() + ".gif";
                    PosterPictureKit.getInstance(getApplicationContext()).saveMediaToPhotoAlbum(new File(bean.getMediaPath()), resultPath, true);

                }

            }
        });
    }

    private void initData() {
        if (bean != null) {
            File file;
            // Type 0 means video, and every other type is treated as an image.
            if (bean.getType() == 0) {
                isVideo = true;
                videoPath = bean.getVideoPath();
                // Avoids passing null to the File constructor, so the size lookup below still gets
                // a File when the bean has no video path.
                file = new File(videoPath == null ? "" : videoPath);
                mLlImageContainer.setVisibility(View.GONE);
                mLlVideoContainer.setVisibility(View.VISIBLE);

                // Playback waits for the texture: play() runs only when the view reports its
                // SurfaceTexture, wrapped in a Surface for the player.
                mRenderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture initSurface, int width, int height) {
                        Surface surface = new Surface(initSurface);
                        play(surface);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                });
            } else {
                isVideo = false;
                file = new File(bean.getMediaPath());
                mLlVideoContainer.setVisibility(View.GONE);
                mLlImageContainer.setVisibility(View.VISIBLE);
                // Rounds the image corners before Glide fills the view.
                mIvIcon.setRadius(20);
                Glide.with(FileMediaDetailsActivity.this).load(bean.getMediaPath()).into(mIvIcon);
            }

            // Both labels apply resource format strings to a formatted date and a formatted size,
            // and they are filled for videos and images alike.
            mTvFileTime.setText(String.format(getString(R.string.str_file_time), TimeUtil.formatTimeYMD(bean.getTimestamp())));
            mTvFileSize.setText(String.format(getString(R.string.str_file_size), FileKit.formatFileSize
                    (FileKit.getFileSize(file))));

            // Built from videoPath even for images; play() reads its width and height to choose
            // the display ratio.
            mediaInfo = new MediaInfo(videoPath);
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

        }

    }

    public void play(final Surface surface) {
        // Non-video beans never get a player, so the pause, resume and destroy handlers skip it
        // through their null checks.
        if (videoPath == null) {
            return;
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
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            // Prepares synchronously; a failure here or in setDataSource goes to the catch, which
            // leaves isPlay false and the progress task unposted.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
//             设置比例地尺寸屏幕比例
            if (screenWidth >= mediaInfo.getWidth() && screenHeight >= mediaInfo.getHeight()) {
                // Ratio 0 is used only when both screen dimensions are at least the video's; for
                // example, a 1080x2340 screen with a 1920x1080 video fails on width (1080 < 1920)
                // and gets ratio 2.
                mRenderView.setDisplayRatio(0);
            } else {
                mRenderView.setDisplayRatio(2);
            }
            // The view is sized from the player's reported video dimensions, and requestLayout
            // makes it measure again with them.
            mRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            mRenderView.requestLayout();

            mediaPlayer.start();
            mPlay.setBackgroundResource(R.mipmap.ic_video_play);
            mStartTime.setText("00:00");
            mAllTime.setText(TimeUtil.generateTime(mediaPlayer.getDuration() * 1000L));
            // The bar's range matches the player's millisecond positions, which the progress task
            // copies into it each second.
            mSeekBar.setMax(mediaPlayer.getDuration());
            // The first progress update comes one second after playback starts, and the task then
            // reposts itself.
            mHandle.postDelayed(runnable, 1000);

            isPlay = true;

            // Replaces the empty listener installed before preparing, so a completion resets the
            // bar and label to the start.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mSeekBar.setProgress(0);
                    mStartTime.setText("00:00");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Shows the user a dialog explaining that the system MediaPlayer could not play this
            // video.
            DemoUtil.showDialog(this, "系统的MediaPlayer无法播放此视频, 请联系我们.");
        }
    }


    @Override
    protected void onDestroy() {

        // Stops and releases the player, then clears the field, so any later null check treats
        // playback as gone.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mHandle != null) {
            // Removing the task ends the once-a-second repost loop, which would otherwise keep
            // reading the released player.
            mHandle.removeCallbacks(runnable);
        }
        super.onDestroy();


    }
}
