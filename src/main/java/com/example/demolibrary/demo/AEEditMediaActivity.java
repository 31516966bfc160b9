package com.example.demolibrary.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.demolibrary.R;
import com.example.demolibrary.demo.adapter.AExImageEditAdapter;
import com.example.demolibrary.demo.adapter.AExTextEditAdapter;
import com.example.demolibrary.demo.adapter.SubtitleEditColorAdapter;
import com.example.demolibrary.demo.adapter.TextColorAdapter;
import com.example.demolibrary.demo.popupwindow.AdjustVolumePopupWindow;
import com.example.demolibrary.demo.popupwindow.AeReplaceResPopupWindow;
import com.example.demolibrary.demo.popupwindow.EditAEVideoPopupWindow;
import com.example.demolibrary.demo.utli.DemoUtil;
import com.google.android.material.tabs.TabLayout;
import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.braredor.wechat.adbaselib.advert.LoadAdvert;
import com.braredor.wechat.adbaselib.listener.FullAdInterface;
import com.bridatix.common.BaseApplication;
import com.bridatix.common.activity.MediaMakeFinishPreviewActivity;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.bean.UploadingPicBean;
import com.bridatix.common.dialog.ExportProgressDialog;
import com.bridatix.common.dialog.InputTextDialog;
import com.bridatix.common.dialog.MakeMediaWithAdvertDialog;
import com.bridatix.common.dialog.MediaMakingDialog;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.DemoProgressDialog;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.MD5Tools;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.PosterPictureKit;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.SoftInputUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.util.ToastUtil;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.CustomText;
import com.bridatix.common.view.MyToolbar;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnAddPathListener;
import com.lansosdk.box.OnAexImageSelectedListener;
import com.lansosdk.box.OnAexTextSelectedListener;
import com.lansosdk.box.OnCompressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLSOAexImageChangedListener;
import com.lansosdk.box.OnLanSongSDKCompressListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKExportCompletedListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnLanSongSDKPlayCompletedListener;
import com.lansosdk.box.OnLanSongSDKPlayProgressListener;
import com.lansosdk.box.OnLanSongSDKTimeChangedListener;
import com.lansosdk.box.OnPrepareListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOAexPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AE制作展示视频
 */
public class AEEditMediaActivity extends BaseActivity {
    /**
     * Holds the original picture while the cutout upload runs; updateView swaps it with
     * mLlContentContainer so only one of the two is visible at a time.
     */
    private ImageView mIvMattingPic;
    /**
     * Set by the export-completed callback once the player has reported an output path.
     */
    private boolean isExportFinish=false;
    /**
     * Set by the making dialog when the ad is closed, fails, or is skipped for VIP users; the
     * export-completed callback saves the video only while this is true.
     */
    private boolean isAdvertFinish=false;
    /**
     * Watermark layer from the latest addWaterMark call; removal goes through
     * removeAllOverlayLayersAsync rather than this reference.
     */
    private LSOLayer lsoLayer;
    /**
     * Subtitle layer currently open in the style panel: set when a new subtitle is added and
     * cleared by the confirm button, and every style callback does nothing while it is null.
     */
    LSOLayer textLayer;
    /**
     * Single renderer shared by all subtitle edits; showSubtitleEditPopup reloads it from a
     * TextInfo, the style callbacks change it, and updateTextLayer turns its state into the
     * layer's bitmap.
     */
    CustomText customText=new CustomText();
    /**
     * Created on the first item child click and then reused; its button listeners are reassigned
     * on every open so they act on the current mEditPos.
     */
    EditAEVideoPopupWindow editAEVideoPopupWindow;
//底部菜单
    RelativeLayout videoEditContainer;
    ImageView videoEditIv;
    TextView videoEditTv;

    /**
     * Text tab, made visible only for templates that have text slots.
     */
    RelativeLayout textEditContainer;
    ImageView textEditIv;
    TextView textEditTv;

    RelativeLayout audioEditContainer;
    ImageView audioEditIv;
    TextView audioEditTv;
    /**
     * Sub-menus under the audio and subtitle tabs; clearCheck hides both, and only the tab clicked
     * last shows its own.
     */
    RelativeLayout audioSubMenu;
    LinearLayout aeAudioVolume;

    LinearLayout aeAudioAdd;

    RelativeLayout subtitleEditContainer;
    ImageView subtitleEditIv;
    TextView subtitleEditTv;
    RelativeLayout subtitleSubMenu;
    LinearLayout aeSubtitleAdd;

    /**
     * Strips of template images and of template text slots; clearCheck hides both before a tab
     * shows one of them.
     */
    RecyclerView rvAeVideo;
    RecyclerView rvAeText;

    RelativeLayout fontColorContainer;
    LinearLayout fontAttributeAdjustContainer;
    LinearLayout fontEntiretyContainer;
    /**
     * Its meaning follows textStyleType: opacity for text color and stroke width for border; it is
     * hidden for background and shadow.
     */
    CustomSeekBar attributeAdjustSeekBar;
    RecyclerView fontEntiretyList;
    TextView fontAttributeTitle;
    TextView textColorTitle;
    TextView textBorderTitle;
    TextView textBackgroundTitle;
    TextView textShadowTitle;
    /**
     * Color list used by the text color, border, background and shadow titles; the clicked color
     * is routed by textStyleType.
     */
    RecyclerView fontColorsList;

    /**
     * Bottom panel for subtitle style; its height is set to half the screen, it is shown when the
     * soft keyboard opens and hidden by the confirm button.
     */
    LinearLayout textStyleEditContainer;

    ImageView confirm;
    TabLayout tabLayout;
    /**
     * Subtitle text box; each change re-renders the current textLayer through a watcher added in
     * showSubtitleEditPopup.
     */
    EditText inputText;
    LSOAexPlayer aexPlayerView;//预览播放边框
    /**
     * Progress bar with values from 0 to 100; the player's time callback moves it and dragging it
     * seeks while paused.
     */
    CustomSeekBar videoSeekBar;
    TextView tvCurrentDur;
    TextView tvTotalDur;
    private LSOAexModule aexModule;//模板
    /**
     * Play/pause toggle whose background follows one convention throughout this class:
     * ic_video_play while playing, ic_video_pause while paused.
     */
    View play;

    private MediaMakingDialog dialog;
    TextView export;
    ImageView finish;

    private AppCompatTextView mTvSave;
    /**
     * Checked removes the player's overlay layers, unchecked adds the watermark again; its state
     * is also passed to the making dialog.
     */
    public CheckBox mVideoCheckBox;
    private MakeMediaWithAdvertDialog makeMediaWithAdvertDialog;
    private MyToolbar myToolbar;
    /**
     * Created on the first image tap inside the player and reused for later taps.
     */
    AeReplaceResPopupWindow aeReplaceResPopupWindow;
    /**
     * Index of the template image last chosen in the image strip; the replace and crop actions and
     * the replace result in onActivityResult read it.
     */
    private int mEditPos;
    /**
     * Adapter over a one-entry list holding the first template image.
     */
    private AExImageEditAdapter mAExImageEditAdapter;
    /**
     * Adapter over the module's text slots; stays null for templates without text.
     */
    private AExTextEditAdapter mAExTextEditAdapter;
    /**
     * Output path reported by the export-completed callback and read by saveExportedVideo.
     */
    private String fileExportPath;
    /**
     * Created once in initSubtitleEditPopupView; it watches the style panel for the soft keyboard
     * and hides the keyboard on confirm.
     */
    private SoftInputUtil softInputUtil;

    /**
     * Singleton carrying the template module, its title data and the image handed to the crop
     * screen; fetched on the first initView and released in onDestroy.
     */
    private LSOUISource sourceUtil;
      /**
       * Created on first use with a height tied to the image strip, then reused.
       */
      AdjustVolumePopupWindow adjustVolumePopupWindow;
     /**
      * Main preview area, hidden while the cutout image is being prepared.
      */
     LinearLayout mLlContentContainer;

    /**
     * Hands this screen's layout to BaseActivity.
     */
    public AEEditMediaActivity() {
        super(R.layout.activity_ae_edit_media);
    }

    /**
     * On notched screens applies the non-immersive window mode with a black bar color and returns
     * true; on other screens nothing is applied and false is returned.
     */
    @Override
    protected boolean customImmersive() {
        if (NotchAdapter.isHasNotch()) {//刘海屏
            NotchAdapter.notchNoImmersive(getWindow(),getResources().getColor(R.color.color_black));
            return true;
        }
        return false;
    }

    /**
     * Binds every view field used by this screen, including the subtitle style panel, and wires
     * the watermark checkbox; initView calls it before any adapter or listener is set up.
     */
    private void findViews() {
        aexPlayerView= findViewById(R.id.ae_video_edit_aex_view);
        videoSeekBar=findViewById(R.id.ae_video_edit_sb_video);
        tvCurrentDur=findViewById(R.id.ae_video_edit_tv_cur_dur);
        tvTotalDur=findViewById(R.id.ae_video_edit_tv_total_dur);
        rvAeVideo=findViewById(R.id.ae_video_edit_rv_ae_video);
        rvAeText=findViewById(R.id.ae_video_edit_rv_ae_text);
        videoEditContainer=findViewById(R.id.ae_edit_video_edit_container_rl);
        videoEditIv=findViewById(R.id.ae_edit_video_edit_iv);
        videoEditTv=findViewById(R.id.ae_edit_video_edit_tv);
        textEditContainer=findViewById(R.id.ae_edit_text_edit_container_rl);
        textEditIv=findViewById(R.id.ae_edit_text_edit_iv);
        textEditTv=findViewById(R.id.ae_edit_text_edit_tv);
        audioEditContainer=findViewById(R.id.ae_edit_audio_edit_container_rl);
        audioEditIv=findViewById(R.id.ae_edit_audio_edit_iv);
        audioEditTv=findViewById(R.id.ae_edit_audio_edit_tv);
        audioSubMenu=findViewById(R.id.ae_edit_audio_menu_container_rl);
        aeAudioAdd=  findViewById(R.id.ae_edit_audio_add_audio_ll);
        aeAudioVolume=  findViewById(R.id.ae_edit_audio_adjust_volume_ll);
        subtitleEditContainer=findViewById(R.id.ae_edit_subtitle_edit_container_rl);
        subtitleEditIv=findViewById(R.id.ae_edit_subtitle_edit_iv);
        subtitleEditTv=findViewById(R.id.ae_edit_subtitle_edit_tv);
        subtitleSubMenu=findViewById(R.id.ae_edit_subtitle_menu_container_rl);
        aeSubtitleAdd=findViewById(R.id.ae_edit_subtitle_add_ll);
        finish = findViewById(R.id.ae_video_edit_iv_finish);
        export = findViewById(R.id.ae_video_edit_tv_export);
        play=findViewById(R.id.ae_video_edit_v_play);

        textStyleEditContainer=findViewById(R.id.popup_layout_ae_text_edit_container);
        confirm=findViewById(R.id.ae_text_edit_popup_iv_confirm);
        tabLayout=findViewById(R.id.text_edit_popup_tab);
        inputText=findViewById(R.id.text_edit_popup_text_style_inputText);
        fontEntiretyContainer=findViewById(R.id.text_edit_popup_text_style_entirety_ll);
        fontEntiretyList=findViewById(R.id.text_edit_popup_text_style_recyclerview);
        textColorTitle=findViewById(R.id.text_edit_popup_text_style_text_color);
        textBorderTitle=findViewById(R.id.text_edit_popup_text_style_text_border);
        textBackgroundTitle=findViewById(R.id.text_edit_popup_text_style_text_background);
        textShadowTitle=findViewById(R.id.ae_text_edit_popup_text_style_text_shadow);
        fontColorContainer=findViewById(R.id.text_edit_popup_text_style_colors_rl);
        fontColorsList=findViewById(R.id.text_edit_popup_test_style_colors_recyclerview);
        fontAttributeAdjustContainer=findViewById(R.id.text_edit_popup_text_style_seekbar_ll);
        fontAttributeTitle=findViewById(R.id.text_edit_popup_text_style_attribute);
        attributeAdjustSeekBar=findViewById(R.id.text_edit_popup_text_style_adjust_attribute);
        mIvMattingPic = findViewById(R.id.iv_matting_pic);
        mLlContentContainer=findViewById(R.id.ae_video_edit_container_all_view_ll);
        mTvSave = findViewById(R.id.tv_save);
        myToolbar = findViewById(R.id.toolbar);
        LayoutInflater.from(this).inflate(R.layout.toolbar_menu_add_water_mark, null);
        mVideoCheckBox = findViewById(R.id.checkbox);
        // The watermark follows the checkbox: checking removes all overlay layers from the player,
        // unchecking calls addWaterMark to place a new one.
        mVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    aexPlayerView.removeAllOverlayLayersAsync();
                }else {
                    addWaterMark();
                }
            }
        });

    }

    /**
     * Runs when the base class reports the ad setup finished and clears the player's overlay
     * layers.
     */
    @Override
    public void initAdvertFinish() {
        super.initAdvertFinish();
        aexPlayerView.removeAllOverlayLayersAsync();
    }

    /**
     * Sets up the screen in a fixed order: base flags, views, singleton and toolbar title, click
     * handlers, the style panel, then the template module. With no module the screen finishes;
     * otherwise the player is created asynchronously and the remaining listeners and adapters are
     * attached while that runs.
     */
    @Override
    public void initView() {
        // Flags kept by BaseActivity, set before any view is bound.
        isVideo=true;
        isCanScreenRecording=false;
        findViews();
        isBack=false;
        // The singleton is fetched once per instance; the toolbar title comes from its data and is
        // skipped when data is null.
        if(sourceUtil == null) {
            sourceUtil = LSOUISource.getInstance(getApplicationContext());
            if(sourceUtil.data!=null) {
                setToolbarUp(myToolbar, sourceUtil.data.getTitle());
            }
        }
        // These click handlers read aexModule only when clicked, so they can be registered before
        // aexModule is assigned.
        initClick();
        initSubtitleEditPopupView();
        // The code below uses aexModule without a null check, from the duration text onward; with
        // no module in LSOUISource (e.g. the activity recreated) there is nothing to edit and the
        // screen closes.
        aexModule = sourceUtil.mLsoAexModule;

        if(aexModule != null) {
            // startAEPreview runs only after the player reports creation; any exception it throws
            // ends in a preview-failure dialog instead of reaching the caller.
            aexPlayerView.onCreateAsync(aexModule, new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        startAEPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoUtil.showDialog(AEEditMediaActivity.this,AEEditMediaActivity.this.getResources().getString(R.string.jianying_AEVideoEditActivity_preview_fail));
                    }
                }
            });
        }else {
            finish();
            return;
        }
        // Tapping a template image inside the player pauses playback and opens the side replace
        // popup, 70 dp wide and full height.
        aexPlayerView.setOnAexImageSelectedListener(new OnAexImageSelectedListener() {
            @Override
            public void onSelected(LSOAexImage aexImage) {
                 pause();
                 View contentView=getLayoutInflater().inflate(R.layout.popupwindow_ae_replace_res, null);
                if(aeReplaceResPopupWindow==null){
                    aeReplaceResPopupWindow=new AeReplaceResPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_ae_replace_res, null),MeasureUtil.dip2px(AEEditMediaActivity.this,70),LinearLayout.LayoutParams.MATCH_PARENT,AEEditMediaActivity.this);
                    aeReplaceResPopupWindow.cancelEnable(true);
                }
                 // The popup is told which template image index its choice will replace.
                 aeReplaceResPopupWindow.setmAEModuleImageIndex(aexImage.index);
                aeReplaceResPopupWindow.setRightPopup(contentView);
                // The chosen file restarts that image at time 0 and sets its tag by type: type 2
                // stores the decoded bitmap, type 1 stores the media id, and any other type keeps
                // the old tag.
                aeReplaceResPopupWindow.setOnAeReplaceResClickListener(new AeReplaceResPopupWindow.OnAeReplaceResClickListener() {
                    @Override
                    public void onClickRes(int type ,MediaEntityBean mediaEntityBean) {
                            aexModule.getAexImageList().get(aexImage.index).updatePathWithStartTime(mediaEntityBean.path,0);
                          if (type==2){aexModule.getAexImageList().get(aexImage.index).setTag(BitmapFactory.decodeFile(mediaEntityBean.path));}
                          if (type==1){
                              aexModule.getAexImageList().get(aexImage.index).setTag(mediaEntityBean.id);

                          }
                          // The strip holds one entry, so position 0 is refreshed whichever
                          // template image was replaced.
                          mAExImageEditAdapter.notifyItemChanged(0);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
        videoSeekBar.setShowValueLimitText(false);
        videoSeekBar.setShowCurrentValueTextEnable(false);
        // Progress runs from 0 to 100 and maps to microseconds of the template: with progress 25
        // and a duration of 8,000,000 us the player seeks to 2,000,000 us. Seeks happen only while
        // paused, and onChangeStart pauses first, so dragging the bar seeks.
        videoSeekBar.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                float percentage=progress/100f;
                if(!aexPlayerView.isPlaying()) {
                    aexPlayerView.seekToTimeUs((long) (percentage * aexPlayerView.getDurationUs()));
                }
            }

            @Override
            public void onChangeStart(float progress) {
                  pause();
            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });
        play.setBackgroundResource(R.mipmap.ic_video_play);
        // Total length is read from the module, not from the player, so it is available before the
        // player is prepared.
        tvTotalDur.setText(TimeUtil.generateTime(aexModule.getDurationUs()));
        // Only the first template image is listed, so the strip has one entry even for templates
        // with several images; get(0) requires at least one template image.
        List<LSOAexImage> mAexImageList = new ArrayList<>();
        mAexImageList.add(aexModule.getAexImageList().get(0));
         mAExImageEditAdapter=new AExImageEditAdapter(R.layout.item_ae_video_edit,mAexImageList);
        rvAeVideo.setAdapter(mAExImageEditAdapter);
        LinearLayoutManager  linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvAeVideo.setLayoutManager(linearLayoutManager);
        // Highlights the single entry before any click.
        mAExImageEditAdapter.refreshItem(0);

        // Clicking the entry pauses, highlights it and seeks the player to where that image
        // appears.
        mAExImageEditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mEditPos=position;
                pause();

                mAExImageEditAdapter.refreshItem(position);
              aexPlayerView.seekToAexImage(mAExImageEditAdapter.getData().get(position));
            }
        });

        // The child view opens a 90 by 30 dp popup above itself with replace and crop actions;
        // crop is enabled only when the template image at mEditPos is a video.
        mAExImageEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mEditPos=position;
                pause();
                int height=MeasureUtil.dip2px(getApplicationContext(),30);
                if(editAEVideoPopupWindow==null){
                    View contentView = getLayoutInflater().inflate(R.layout.popupwindow_edit_ae_video, null);
                    editAEVideoPopupWindow=new EditAEVideoPopupWindow(contentView, MeasureUtil.dip2px(getApplicationContext(),90), height,AEEditMediaActivity.this);
                    editAEVideoPopupWindow.cancelEnable(true);//设置点击外部关闭
                }
                if(!aexModule.getAexImageList().get(mEditPos).isVideo()){
                    editAEVideoPopupWindow.tvCrop.setEnabled(false);
                }else {
                    editAEVideoPopupWindow.tvCrop.setEnabled(true);
                }
                editAEVideoPopupWindow.setAbovePopup(view,height);
                // Replace opens the picture picker with request code 1101; onActivityResult
                // applies the chosen path.
                editAEVideoPopupWindow.tvReplace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editAEVideoPopupWindow.dismiss();
                        Intent intent = new Intent(AEEditMediaActivity.this, AESelectPicActivity.class);
                        intent.putExtra("replace", 1);
                        startActivityForResult(intent, 1101);
                    }
                });
                // Crop hands the current image to the crop screen through the singleton rather
                // than through the intent.
                editAEVideoPopupWindow.tvCrop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sourceUtil.aexImage = aexModule.getAexImageList().get(mEditPos);//将要剪切的资源加入单例
                        startActivity(new Intent(AEEditMediaActivity.this, AEVideoCropActivity.class));
                        editAEVideoPopupWindow.dismiss();
                    }
                });

            }
        });
        // Each tab click first resets all tabs with clearCheck, then highlights itself and shows
        // its own panel.
        videoEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                videoEditIv.setImageResource(R.drawable.icon_ae_video_edit_check);
                videoEditTv.setTextColor(getResources().getColor(R.color.red3));
                rvAeVideo.setVisibility(View.VISIBLE);

            }
        });

        audioEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                audioEditIv.setImageResource(R.drawable.icon_ae_audio_edit_check);
                audioEditTv.setTextColor(getResources().getColor(R.color.red3));
                audioSubMenu.setVisibility(View.VISIBLE);
                // The two sub-menu listeners are reassigned on every tab click; adding audio opens
                // the audio picker with request code 1666 and passes 2004, the result code
                // onActivityResult checks for.
                aeAudioVolume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAdjustVolumePopupWindow();
                    }
                });
                 aeAudioAdd.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         Intent intent = new Intent(AEEditMediaActivity.this, AESelectorAudioResActivity.class);
                         intent.putExtra("result_code", 2004);
                         startActivityForResult(intent,1666);
                     }
                 });
            }
        });

        subtitleEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                subtitleEditIv.setImageResource(R.drawable.icon_ae_subtitle_edit_check);
                subtitleEditTv.setTextColor(getResources().getColor(R.color.red3));
                subtitleSubMenu.setVisibility(View.VISIBLE);
                // The whole subtitle sub-menu acts as the add button; singleClick is called before
                // the input dialog opens.
                subtitleSubMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtil.singleClick(v);
                        showInputDialog();
                    }
                });

            }
        });
        // Templates without text slots stop here: the text tab is not made visible, the text
        // listeners are not registered and mAExTextEditAdapter stays null, which the null checks
        // elsewhere rely on.
        if(aexModule.getAexTextList()==null||aexModule.getAexTextList().size()==0){
            return;
        }

        textEditContainer.setVisibility(View.VISIBLE);
        textEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                textEditIv.setImageResource(R.drawable.icon_ae_text_edit_check);
                textEditTv.setTextColor(getResources().getColor(R.color.red3));
                rvAeText.setVisibility(View.VISIBLE);
            }
        });

        //可替换文字：
        rvAeText.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
         // The adapter is built on the module's own text list, so row positions match indexes into
         // aexModule.getAexTextList().
         mAExTextEditAdapter=new AExTextEditAdapter(R.layout.item_ae_text_edit,aexModule.getAexTextList());
        rvAeText.setAdapter(mAExTextEditAdapter);

        // Clicking a row pauses, highlights it and seeks the player to that text.
        mAExTextEditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    pause();
                    mAExTextEditAdapter.refreshItem(position);
                   aexPlayerView.seekToAexText(mAExTextEditAdapter.getData().get(position));
            }
        });
        // Editing a slot opens an input dialog prefilled with the updated text, or with the
        // original text when none was set; confirming writes the text into the module and redraws
        // that row.
        mAExTextEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                   pause();
                 InputTextDialog inputTextDialog=new InputTextDialog(AEEditMediaActivity.this,false,R.layout.dialog_ae_input_text);
                 inputTextDialog.setOnInputTextConfirmListener(new InputTextDialog.OnInputTextConfirmListener() {
                     @Override
                     public void onConfirm(String result) {
                         aexModule.getAexTextList().get(position).updateText(result);
                         mAExTextEditAdapter.setData(position,aexModule.getAexTextList().get(position));
                     }
                 });

               if(aexModule.getAexTextList().get(position).getUpdateText()==null){inputTextDialog.setEditText(aexModule.getAexTextList().get(position).originalText);}else {
               inputTextDialog.setEditText(aexModule.getAexTextList().get(position).getUpdateText());
              }
                inputTextDialog.setCenter(0.5f,true,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout. LayoutParams.WRAP_CONTENT).show();

            }
        });
        // Tapping text inside the player selects the row with the same index and scrolls to it;
        // cancelling clears the row selection.
        aexPlayerView.setOnAexTextSelectedListener(new OnAexTextSelectedListener() {
            @Override
            public void onSelected(LSOAexText aexText) {
                pause();
                if(mAExTextEditAdapter!=null){
                    mAExTextEditAdapter.refreshItem(aexText.index);
                }
                rvAeText.scrollToPosition(aexText.index);
                    }
            @Override
            public void onCancel() {
                if(mAExTextEditAdapter!=null){
                    mAExTextEditAdapter.cancelSelect();


                }
            }
        });

    }

    // 添加水印图层
    public void addWaterMark() {
      // 通过drawable得到bitmap
        Drawable drawable = getDrawable(R.mipmap.ic_water_mark);
        // The cast requires the watermark resource to load as a BitmapDrawable.
        BitmapDrawable bd = (BitmapDrawable)drawable;
        Bitmap bmp = bd.getBitmap();
        // The layer starts at time 0 and, with Long.MAX_VALUE as its duration, stays for the whole
        // video.
        lsoLayer = aexPlayerView.addBitmapLayer(bmp, 0);
        lsoLayer.setDisplayDurationUs(Long.MAX_VALUE);
        // Position is in pixels: 180 dp in from the player's right edge and 25 dp from the top, so
        // a 1080 px wide player at density 3 gives x = 1080 - 540 = 540 and y = 75. Before layout
        // getWidth returns 0 and x becomes negative.
        int moveX = aexPlayerView.getWidth() - ScreenUtil.dip2px(this, 180);
        int moveY = ScreenUtil.dip2px(this, 25);
        lsoLayer.setPosition(moveX, moveY);
    }

    /**
     * 初始化抠图加载
     */
    private void initUpLoading() {
        // Replaces the template images with a cutout of the first image. The cache key is the last
        // path segment of the first image's updated path with a leading slash, so
        // /sdcard/DCIM/a.jpg gives /a.jpg.
        List<LSOAexImage> tempList = aexModule.getAexImageList();
        String[] finalNameFromPath = tempList.get(0).getUpdatePath().split("/");
        String finalFileName;
        if (finalNameFromPath != null && finalNameFromPath.length > 0) {
            finalFileName = "/" + finalNameFromPath[finalNameFromPath.length - 1];
        } else {
            finalFileName = "";
        }
        //预览之前下载过的
        List<String> downList = FileKit.getFiles(FileKit.getAssetsCachePath(AEEditMediaActivity.this, "/matting"));
        // A cached file whose path contains the key is reused without upload: video slots take it
        // as their tag, picture slots get it as their new path from time 0, and preview starts at
        // once.
        if (downList != null && downList.size() > 0) {
            for (String path : downList) {
                if (path.contains(finalFileName)) {
                    for (int i = 0; i < tempList.size(); i++) {
                        if (tempList.get(i).isVideo()) {
                            tempList.get(i).setTag(path);
                        } else {
                            tempList.get(i).updatePathWithStartTime(path, 0);
                        }
                    }
                    mAExImageEditAdapter.notifyDataSetChanged();
                    play();
                    return;
                }
            }
        }

        //立即上传抠图
        if (tempList != null && tempList.size() > 0) {
            // While uploading, the player area is hidden and the original picture is shown in its
            // place through Glide.
            updateView(true);
            String path = tempList.get(0).getUpdatePath() != null ? tempList.get(0).getUpdatePath() : "";
            //加载原图
            Glide.with(this).load(path).into(mIvMattingPic);
            // The request carries the image as Base64 plus a signature: the MD5 of the fixed soft
            // name joined with MD5Tools.getMD5Three of the file.
            String image = MD5Tools.imageToBase64(path);//把图片转化为base64
            String md5Three = MD5Tools.getMD5Three(path);
            String sign = MD5Tools.getMD5("koutu" + md5Three);//md5签名
            //上传接口
            Map<String, String> map = new HashMap<>();
            map.put("soft", "koutu");
            map.put("sign", sign);
            map.put("imageBase64", image);

            showLoading("视频准备中");
            // Every outcome, success with or without data and both failure kinds, ends with
            // updateView(false), which starts preview with whatever images are in place at that
            // point.
            Cb_NetApi.upLoadPic(okHttpApi, map, new NetWorkListener<BaseBean<UploadingPicBean>>() {
                @Override
                public void onSucc(BaseBean<UploadingPicBean> result) {
                    if (result.getData() != null) {//保存base64转码后的到本地
                        // The returned Base64 is written into the cache folder under the same key,
                        // so the next call for this file hits the cache; a null Base64 is passed
                        // on as an empty string.
                        File file = FileKit.base64ToFile(getApplicationContext(), result.getData().getImageBase64() == null ? "" : result.getData().getImageBase64(), FileKit.getAssetsCachePath(getApplicationContext(), "/matting") + finalFileName);
                        // The saved file is applied with the same rule as a cache hit: tag for
                        // video slots, new path for picture slots.
                        if (file != null) {//回显抠得的图
                            for (int i = 0; i < tempList.size(); i++) {
                                if (tempList.get(i).isVideo()) {
                                    tempList.get(i).setTag(file.getPath());
                                } else {
                                    tempList.get(i).updatePathWithStartTime(file.getPath(), 0);
                                }
                            }
                            mAExImageEditAdapter.notifyDataSetChanged();
                        }
                    }
                    hideLoading();
                    updateView(false);
                }

                @Override
                public void onNetError(Throwable e) {
                    hideLoading();
                    updateView(false);
                    ToastUtil.toastLongShow(AEEditMediaActivity.this, "抠图失败");
                    Log.e("upload", String.valueOf(e.getMessage()));
                }

                @Override
                public void onFail(BaseBean<UploadingPicBean> result) {
                    hideLoading();
                    updateView(false);
                    ToastUtil.toastLongShow(AEEditMediaActivity.this, "抠图失败");
                }
            });
        }
    }


    /**
     * 更新预览布局
     * @param isUpdate true 为正在更新
     */
    private void updateView(boolean isUpdate) {
        // true hides the player and shows the cutout placeholder; false reverses that and calls
        // play, so each finished upload also starts preview.
        if (isUpdate) {//准备中
            mLlContentContainer.setVisibility(View.GONE);
            mIvMattingPic.setVisibility(View.VISIBLE);
        } else {//准备完成
            mIvMattingPic.setVisibility(View.GONE);
            mLlContentContainer.setVisibility(View.VISIBLE);
            play();
        }
    }

    /**
     * 是否需要抠图
     * @return true 需要
     */
    private boolean isUpload() {
        // A cutout is needed when the singleton has no data or its isNew value is anything but 0;
        // with isNew 0 preview starts without any upload.
        return sourceUtil.data==null?true: sourceUtil.data.getIsNew() != 0;
    }

    /**
     * Wires the close, export, save and play buttons; loadingUtil is inherited from BaseActivity.
     */
    private void initClick() {

        //完成
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //导出视频
        export.setOnClickListener(new View.OnClickListener() {
            // Starts export straight away and blocks closing the progress view; saving still
            // depends on isAdvertFinish in the export-completed callback.
            @Override
            public void onClick(View v) {
                aexPlayerView.startExport();
                loadingUtil.setCloseEnable(false);
                loadingUtil.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                    @Override
                    public void onClose() {

                    }
                });
            }
        });

        //保存
        mTvSave.setOnClickListener(new View.OnClickListener() {
            // Saving goes through showMakingDialog, whose ad path starts the export; the progress
            // view may be closed here.
            @Override
            public void onClick(View v) {
                ViewUtil.singleClick(v);
                play.setBackgroundResource(R.mipmap.ic_video_pause);
                showMakingDialog();
                loadingUtil.setCloseEnable(true);



            }
        });
       // Toggles playback; resuming also clears any selected text row.
       play.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
            if(aexPlayerView.isPlaying()){
                pause();
            }else {
                aexPlayerView.resume();
                if(mAExTextEditAdapter!=null){
                    mAExTextEditAdapter.cancelSelect();
                }
               play.setBackgroundResource(R.mipmap.ic_video_play);
            }
           }
       });
    }

    /**
     * Opens the making dialog with the first image as its picture and the watermark checkbox
     * state; nothing happens when the module has no images.
     */
    public void showMakingDialog(){
        List<LSOAexImage> tempList = aexModule.getAexImageList();
        if (tempList != null && tempList.size() > 0) {
             makeMediaWithAdvertDialog=   new MakeMediaWithAdvertDialog("制作视频",tempList.get(0).getUpdatePath(),0,  mVideoCheckBox.isChecked());
           makeMediaWithAdvertDialog.show(getSupportFragmentManager(),"");
           makeMediaWithAdvertDialog.setListener(new MakeMediaWithAdvertDialog.OnViewLoadFinishListener() {
               @Override
               public void onFinish(LoadAdvert loadAdvert,View view) {
                   // VIP users skip the ad: the flag is set and export starts at once, so the
                   // completed callback saves the file.
                   if(BaseApplication.isVip){
                       isAdvertFinish=true;
                       aexPlayerView.startExport();
                       return;
                   }
                   loadAdvert.setFullAdInterface(new FullAdInterface() {
                       @Override
                       public void onADComplete() {

                       }

                       @Override
                       public void onVideoReady() {

                       }

                       @Override
                       public void onFaile() {
                           Log.e("onFaile","广告失败");
                           view.setVisibility(View.GONE);
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   isAdvertFinish=true;
                                   aexPlayerView.startExport();

                               }
                           },2000);
                       }

                       @Override
                       public void onADClosed() {
                           view.setVisibility(View.GONE);
                           isAdvertFinish=true;
                           aexPlayerView.startExport();

                       }
                   });
               }
           });


        }
    }

    //切换按钮切换状态
    private void clearCheck() {
        // Puts all four tabs back to their unchecked icon and white label and hides every tab
        // panel.
        videoEditIv.setImageResource(R.drawable.icon_ae_video_edit_uncheck);
        videoEditTv.setTextColor(Color.WHITE);
        textEditIv.setImageResource(R.drawable.icon_ae_text_edit_uncheck);
        textEditTv.setTextColor(Color.WHITE);
        audioEditIv.setImageResource(R.drawable.icon_ae_audio_edit_uncheck);
        audioEditTv.setTextColor(Color.WHITE);
        subtitleEditIv.setImageResource(R.drawable.icon_ae_subtitle_edit_uncheck);
        subtitleEditTv.setTextColor(Color.WHITE);
        rvAeVideo.setVisibility(View.GONE);
        rvAeText.setVisibility(View.GONE);
        audioSubMenu.setVisibility(View.GONE);
        subtitleSubMenu.setVisibility(View.GONE);
    }

    // 准备并播放
    public void play() {

        // Prepares the player asynchronously with percent progress and starts it once preparation
        // reports back; the icon is set to playing right away, before start runs.
        aexPlayerView.prepareAsync(new OnPrepareListener() {
            @Override
            public void onPercent(int percent) {
                DemoProgressDialog.showMessage(AEEditMediaActivity.this,"压缩中:"+percent);
            }
            @Override
            public void onSuccess(boolean ret) {
                DemoProgressDialog.releaseDialog();
                aexPlayerView.start();
            }
        });
        play.setBackgroundResource(R.mipmap.ic_video_play);
    }
    private void pause() {
        // Pauses only a running player, but the paused icon is set in every case.
        if(aexPlayerView.isPlaying()) {

            aexPlayerView.pause();
        }
        play.setBackgroundResource(R.mipmap.ic_video_pause);
    }
    //开始aex预览
    private void startAEPreview() throws Exception {
        // Both the create callback and the resume callback call this method; the isRunning check
        // keeps a second call from adding the module and listeners again while the player runs.
        if(aexPlayerView.isRunning()){
            return;
        }
         aexPlayerView.setLooping(true);
        aexPlayerView.addAeModule(aexModule);
        // When playback reaches another template image, the strip highlights it and scrolls to it.
        aexPlayerView.setOnAexImageChangedListener(new OnLSOAexImageChangedListener() {
            @Override
            public void onAexPlayerAexImageChanged(int index, LSOAexImage aexImage) {
                //切换图片,更新
                mAExImageEditAdapter.refreshItem(index);
                rvAeVideo.scrollToPosition(index);
            }
        });
        // Keeps the current-time label and the 0 to 100 seek bar in step with playback.
        aexPlayerView.setOnLanSongSDKTimeChangedListener(new OnLanSongSDKTimeChangedListener() {
            @Override
            public void onLanSongSDKTimeChanged(long currentTimeUs, int percentage) {
                tvCurrentDur.setText(TimeUtil.generateTime(currentTimeUs));
                videoSeekBar.setProgressValue(percentage);
            }
        });
        aexPlayerView.setOnLanSongSDKPlayProgressListener(new OnLanSongSDKPlayProgressListener() {
            @Override
            public void onLanSongSDKPlayProgress(long currentTimeUs, int percentage) {

            }
        });
        //播放结束
        aexPlayerView.setOnLanSongSDKPlayCompletedListener(new OnLanSongSDKPlayCompletedListener() {
            // At the end of playback the player is rewound to 0, the label and bar are reset and
            // the paused icon is shown.
            @Override
            public void onLanSongSDKPlayCompleted() {
                play.setBackgroundResource(R.mipmap.ic_video_pause);
               aexPlayerView.seekToTimeUs(0);
               tvCurrentDur.setText("00:00");
               videoSeekBar.setProgressValue(0);

            }
        });
        //首次预览试运行压缩资源
        aexPlayerView.setOnCompressListener(new OnCompressListener() {

            @Override
            public void onPercent(int percent) {
                DemoProgressDialog.showMessage(AEEditMediaActivity.this,"压缩中:"+percent);
            }

            @Override
            public void onSuccess(boolean ret) {

                DemoProgressDialog.releaseDialog();
            }
        });
        //执行错误回调
        aexPlayerView.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            // Any player error closes the progress dialog and shows the template error dialog.
            @Override
            public void onLanSongSDKError(int errorType) {
                DemoProgressDialog.releaseDialog();
                DemoUtil.showDialog(AEEditMediaActivity.this,AEEditMediaActivity.this.getResources().getString(R.string.jianying_AEVideoEditActivity_ae_error));
            }
        });
        aexPlayerView.setOnLanSongSDKExportProgressListener(new OnLanSongSDKExportProgressListener() {
            @Override
            public void onLanSongSDKExportProgress(long currentTimeUs, int percentage) {
                DemoProgressDialog.showMessage(AEEditMediaActivity.this,AEEditMediaActivity.this.getResources().getString(R.string.jianying_AEVideoEditActivity_export_progress)+percentage);
            }
        });
        // Shows the count of prepared resources and the current and total percentages while
        // material is prepared.
        aexPlayerView.setOnLanSongSDKCompressListener(new OnLanSongSDKCompressListener() {
            @Override
            public void onCompressProgress(int compressedResCount, int currentPercentage, int totalPercentage) {
                DemoProgressDialog.showMessage(AEEditMediaActivity.this,AEEditMediaActivity.this.getResources().getString(R.string.jianying_AEVideoEditActivity_ready_material)+compressedResCount+" index:"+currentPercentage+"/"+totalPercentage);
            }

            @Override
            public void onCompressCompleted() {

                DemoProgressDialog.releaseDialog();
            }
        });

        //制作进度
        aexPlayerView.setOnLanSongSDKExportProgressListener(new OnLanSongSDKExportProgressListener() {
            @Override
            public void onLanSongSDKExportProgress(long currentTimeUs, int percentage) {
               if(dialog!=null){dialog.setCurrentPos(percentage);}
            }


        });

        // Records the path and the flag, then saves only when the file exists and the ad path has
        // finished; a missing file shows the import-failure dialog. The making dialog is dismissed
        // either way.
        aexPlayerView.setOnLanSongSDKExportCompletedListener(new OnLanSongSDKExportCompletedListener() {
            @Override
            public void onLanSongSDKExportCompleted(String dstVideo) {
                fileExportPath = dstVideo;

                isExportFinish=true;
                if (FileUtil.fileExist(fileExportPath)) {
                    if(isAdvertFinish) {
                        saveExportedVideo();
                    }
                }else {
                    isExportFinish=true;
                    DemoUtil.showDialog(AEEditMediaActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                }
                if(dialog!=null){
                    dialog.dismiss();}

            }
        });
        // Preview needs a valid player layout; otherwise a failure dialog is shown with the
        // validity flag appended to its text.
        if(aexPlayerView.isLayoutValid()){
            if (isUpload()) {
                initUpLoading();
            } else {
                play();
            }
        }else {
            DemoUtil.showDialog(this ,getResources().getString(R.string.jianying_AEVideoEditActivity_ae_preview_fial)+aexPlayerView.isLayoutValid());}
    }

    /**
     * 保存mp4文件单独提出
     */
    public void saveExportedVideo() {
        // The album copy is named tempFile_ plus the current milliseconds, e.g.
        // tempFile_1700000000000.mp4, and the cache copy uses the same name.
        String generateVideoName = "tempFile_" + System.currentTimeMillis() + ".mp4";
        //保存到相册
        boolean isSave = PosterPictureKit.getInstance(getApplicationContext()).saveMediaToPhotoAlbum(new File(fileExportPath),generateVideoName,false);
        // If the album save or the cache copy fails, nothing further happens, no message is shown
        // and the screen stays open.
        if(isSave) {
            File generateFile = new File(FileKit.getAssetsCachePath(getApplicationContext(), "/generateVideo") + File.separator + generateVideoName);
            boolean isCopy = FileKit.copyFile(new File(fileExportPath), generateFile);
            // The database row stores the template title (null without data), the current time and
            // the cache path; then the preview screen opens and this one finishes.
            if (isCopy) {
                //生成视频存入数据库相册
                DbFileMediaController.getInstance(this).insert(new PhotoAlbumSqlBean(null, null, sourceUtil.data == null ? null : sourceUtil.data.getTitle(), System.currentTimeMillis()
                        , 0, generateFile.getPath()));
              MediaMakeFinishPreviewActivity.launchActivity(this,true,generateFile.getPath());
              finish();
            }
        }
    }


    /**
     * 音频调节，调节背景音乐音量及视频原声音量大小
     */
    private void initAdjustVolumePopupWindow(){
        // Created once with a height of twice the image strip, e.g. 240 px for a 120 px strip, and
        // shown below that strip on every call.
        if(adjustVolumePopupWindow==null){
            int popupHeight = (int) (rvAeVideo.getHeight()*2.0f);
            adjustVolumePopupWindow = new AdjustVolumePopupWindow( getLayoutInflater().inflate(R.layout.popupwindow_adjust_volume, null), ViewGroup.LayoutParams.MATCH_PARENT, popupHeight,AEEditMediaActivity.this);
            adjustVolumePopupWindow.cancelEnable(true);
        }
        adjustVolumePopupWindow.setBottomPopup(rvAeVideo);
        // 初始值
        if(aexModule != null) {
            adjustVolumePopupWindow.aeVolume.setProgressValue(aexModule.getAudioVolume());//ae模板原声的音量
        }
        adjustVolumePopupWindow.aeVolume.setProgressValue(aexPlayerView.getModuleVolume()); //moduleVolume如果没设置的话是当前播放器已有的音量值
        // Both bars change the player's volumes live on each progress change; start and end events
        // are ignored.
        adjustVolumePopupWindow.aeVolume.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float currentValue) {
                if (aexPlayerView != null){
                    aexPlayerView.setModuleVolume(currentValue);
                }
            }

            @Override
            public void onChangeStart(float startValue) {

            }

            @Override
            public void onChangeEnd(float endValue) {

            }
        });
        // The second bar shows and sets the volume of the audio added through the audio picker.
        adjustVolumePopupWindow.aeBackgroundVolume.setProgressValue(aexPlayerView.getAddAudioVolume()); //添加的音乐的音量值
        adjustVolumePopupWindow.aeBackgroundVolume.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float currentValue) {
                if (aexPlayerView != null){
                    aexPlayerView.setAddAudioVolume(currentValue);
                }
            }

            @Override
            public void onChangeStart(float startValue) {

            }

            @Override
            public void onChangeEnd(float endValue) {

            }
        });
    }

    /**
     * 显示输入文字弹框
     */
    private void showInputDialog() {
        // Asks for subtitle text in a dialog prefilled with a hint string; activity is the context
        // held by BaseActivity.
        MyAlertInputDialog myAlertInputDialog = new MyAlertInputDialog(activity).builder()
                .setTitle(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_inputText))
                .setEditText(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_input));
        myAlertInputDialog.setPositiveButton(activity.getResources().getString(R.string.jianying_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertInputDialog.dismiss();
                // The typed text becomes a new TextInfo loaded into the shared renderer; the
                // bitmap is built asynchronously and the layer is added on the UI thread.
                final String result = myAlertInputDialog.getResult();
                final TextInfo textInfo = new TextInfo(result);
                customText.loadTextInfo(textInfo);
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(final Bitmap textBitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The layer is added at time 0 from the renderer's current bitmap;
                                // a null layer shows a toast and the subtitle is not tracked.
                                final LSOLayer textLayer = aexPlayerView.addBitmapLayer(customText.getTextBitmap(), 0);
                                if (textLayer == null) {
                                    onToast(" 文字添加失败！", true);
                                    return;
                                }
                                // The TextInfo rides on the layer as its user object, the layer is
                                // kept in textLayers and becomes the one the style panel edits.
                                textLayer.setUserObject(textInfo);
                                textLayers.add(textLayer);
                                AEEditMediaActivity.this.textLayer = textLayer;
                                showSubtitleEditPopup(textInfo);//展示
                            }
                        });
                    }
                    @Override
                    public void onError() {

                    }
                });
            }
        }).setNegativeButton(activity.getResources().getString(R.string.jianying_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertInputDialog.dismiss();
            }
        });
        myAlertInputDialog.show();

    }

    /**
     * Every subtitle layer added by showInputDialog, in order of creation; entries are only
     * appended.
     */
    List<LSOLayer> textLayers = new ArrayList<>();

    private void showSubtitleEditPopup(TextInfo userObject) {
        // Loads the subtitle into the renderer and the text box, puts the cursor at the end and
        // pauses; the panel itself becomes visible through the soft-input callback set in
        // initSubtitleEditPopupView.
        if(inputText!=null&&userObject!=null){
            customText.loadTextInfo(userObject);
            inputText.setText(userObject.getContent());
            inputText.requestFocus();
            inputText.setSelection(inputText.getText().length());
            pause();
            // Each call adds a watcher; it reads the textLayer field when text changes, so it
            // follows the current layer and does nothing after confirm clears it.
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (customText != null && textLayer != null) {
                        // An unchanged text does not re-render the layer.
                        if (customText.getContent().equals(s.toString())) {
                            return;
                        }
                        customText.setContent(s.toString());
                        updateTextLayer(customText, textLayer);
                    }

                }
            });
        }

    }

    /**
     * 文字条弹框View初始化
     */
    private void initSubtitleEditPopupView(){
        // The keyboard listener is attached once; when the keyboard opens, playback pauses and the
        // style panel shows.
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean isVisible, int height, int offset) {
                    if (isVisible) {
                        pause();
                        textStyleEditContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Panel height is half the screen, e.g. 1200 px on a 2400 px tall screen.
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = (int) (MeasureUtil.getScreenHeight(this) * 0.5f);
        textStyleEditContainer.setLayoutParams(layoutParams);

        // Adds a single custom tab to the tab bar.
        View tabItemView = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        ((TextView) tabItemView.findViewById(R.id.text_tab_item_text)).setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabItemView));

        // Confirm hides the panel and keyboard, writes the renderer's TextInfo back onto the layer
        // and clears textLayer, so later style clicks leave that layer alone.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textStyleEditContainer.setVisibility(View.GONE);
                softInputUtil.hideSoftInput(inputText);
                if (textLayer != null && customText != null) {
                    textLayer.setUserObject(customText.getTextInfo());
                    textLayer = null;
                }
            }
        });


        // Quick style list: a tap sets the text color plus a black border of width 3 in one step.
        SubtitleEditColorAdapter fontStyleAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, AEEditMediaActivity.this);
        fontEntiretyList.setAdapter(fontStyleAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        fontStyleAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                if (customText != null && textLayer != null) {
                    customText.setTextColor(color);
                    customText.setBorderColor(Color.BLACK);
                    customText.setBorderStrokeWidth(3f);
                    updateTextLayer(customText, textLayer);
                }
            }
        });


        // Shared color list whose target is chosen by textStyleType: 4000 text, 4001 border, 4002
        // background, 4003 shadow. For border, background and shadow, position 0 is applied as
        // transparent; for text color every position is a real color.
        final TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, this);
        fontColorsList.setAdapter(textColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textColorAdapter.setHasNone(false);
        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            if (position == 0) {
                                customText.setBorderColor(Color.TRANSPARENT);
                            } else {
                                customText.setBorderColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4002:
                        if (customText != null && textLayer != null) {
                            if (position == 0) {
                                customText.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                customText.setBackgroundColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4003:
                        if (customText != null && textLayer != null) {
                            if (position == 0) {
                                customText.setShadowColor(Color.TRANSPARENT);
                            } else {
                                customText.setShadowColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });


        // Only the end of a drag applies, and only for text color and border: a value of 0.4 gives
        // alpha (int)(255 * 0.4) = 102, or a border width of 0.4 * 15 = 6. Other style types
        // ignore it.
        attributeAdjustSeekBar.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float currentValue) {
            }

            @Override
            public void onChangeStart(float startValue) {

            }

            @Override
            public void onChangeEnd(float endValue) {
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            customText.setTextAlpha((int) (255 * endValue));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            customText.setBorderStrokeWidth(endValue * 15f);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });

        // Each title click clears the others, sets textStyleType and highlights itself. For text
        // color the bar shows alpha / 255, so 255 reads as 1.0, the inverse of the mapping on drag
        // end.
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4000;
                textColorTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(AEEditMediaActivity.this.getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setProgressValue(customText.getTextAlpha() * 1.0f / 255f);
            }
        });
        // Border shows stroke width / 15 on the bar, so width 6 reads as 0.4.
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4001;
                textBorderTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(AEEditMediaActivity.this.getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                attributeAdjustSeekBar.setProgressValue(customText.getBorderStrokeWidth() / 15f);
            }
        });
        // Background and shadow have no adjustable value, so the bar is hidden.
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4002;
                textBackgroundTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
        textShadowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4003;
                textShadowTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Resets all four style titles to white before one is highlighted.
     */
    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }
    private void updateTextLayer(CustomText customText, final LSOLayer textLayer) {
        // Renders the renderer's current state asynchronously and swaps the bitmap into the layer,
        // recycling the old one; a render error leaves the layer unchanged.
        if (customText == null || textLayer == null) {
            return;
        }
        customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
            @Override
            public void onSuccess(final Bitmap textBitmap) {
                textLayer.switchBitmapWithRecycle(textBitmap, true);
            }
            @Override
            public void onError() {

            }
        });
    }

    /**
     * Selected style title: 4000 text color, 4001 border, 4002 background, 4003 shadow; the panel
     * starts on text color.
     */
    int textStyleType = 4000;//默认颜色。背景。描边

    /**
     * Handles two results: 1101 from the picture picker replaces the template images, and 1666
     * with result code 2004 from the audio picker sets background audio. The 1101 branch needs
     * data; the 1666 branch reads selections from localMediaLoader and does not use data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            // With resultCode 101 the returned id becomes the tag of every template image before
            // the path replacement below runs; the cutout is made once, for the new path.
            if (requestCode == 1101) {
                if (resultCode == 101) {
                    long id = data.getLongExtra("id", -1);
                    for (int i = 0; i < aexModule.getAexImageList().size(); i++) {
                        aexModule.getAexImageList().get(i).setTag(id);
                    }
                }
                // Clears the picker selection of the edited image's old path before the new one is
                // applied.
                localMediaLoader.cancelSelected(aexModule.getAexImageList().get(mEditPos).getUpdatePath());
                final String updateFilePath = data.getStringExtra("path");
                try {
                    // Every template image gets the same new path from time 0, not only the one at
                    // mEditPos; an exception is printed and leaves earlier updates in place.
                    for (int i = 0; i < aexModule.getAexImageList().size(); i++) {
                        aexModule.getAexImageList().get(i).updatePathWithStartTime(updateFilePath, 0);
                    }
                    if (isUpload()) {//如果是模板资源替换则抠图
                        initUpLoading();
                    }
                    mAExImageEditAdapter.refreshItem(mEditPos);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if( requestCode == 1666&&resultCode==2004){
            // Selections are copied before cancelSelected clears them; with none selected nothing
            // changes, and only the first selection is used.
            List<MediaEntityBean> newSelected = new ArrayList<>();
            newSelected.addAll(localMediaLoader.getSelects());
            if (newSelected.size() == 0) {
                return;
            }
            localMediaLoader.cancelSelected();
            // The first selected file becomes the background audio, with load percent shown until
            // success.
            aexPlayerView.setAudioPath(newSelected.get(0).path,new OnAddPathListener() {
                @Override
                public void onPercent(int percent) {
                    DemoProgressDialog.showMessage(AEEditMediaActivity.this,"加载"+percent);

                }

                @Override
                public void onSuccess(Object dstPath, boolean ret) {
                    DemoProgressDialog.releaseDialog();

                }
            });
            // The template's own sound is muted as soon as the audio is set, without waiting for
            // loading to finish, and playback resumes with the playing icon.
            aexPlayerView.setModuleVolume(0f);
            play.setBackgroundResource(R.mipmap.ic_video_play);
            aexPlayerView.resume();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // On each resume the player is resumed asynchronously and startAEPreview runs again; its
        // isRunning check ends the call early while the player is already running.
        aexPlayerView.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try {
                    startAEPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    DemoUtil.showDialog(AEEditMediaActivity.this,AEEditMediaActivity.this.getResources().getString(R.string.jianying_AEVideoEditActivity_preview_fail));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Pauses the player together with the activity and shows the paused icon.
        super.onPause();
        aexPlayerView.onPause();
        play.setBackgroundResource(R.mipmap.ic_video_pause);
    }

    @Override
    protected void onDestroy() {
        // Clears picker selections, releases the singleton's module when one is held, destroys the
        // player and dismisses the replace popup.
        super.onDestroy();
           if(localMediaLoader!=null){
            localMediaLoader.cancelAllSelectedOrAdded();
        }
        if(sourceUtil.mLsoAexModule!=null){
            sourceUtil.release();
        }
        aexPlayerView.onDestroy();
        if (aeReplaceResPopupWindow != null) {
            aeReplaceResPopupWindow.dismiss();
            aeReplaceResPopupWindow = null;
        }

    }


}
