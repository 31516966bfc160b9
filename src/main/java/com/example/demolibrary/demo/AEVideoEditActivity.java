/*
 * Runs the editing screen for an AE template module that was prepared elsewhere and shared through
 * LSOUISource. The screen previews the module in an LSOAexPlayer and lets the user replace
 * template images or videos, edit template texts, change the added audio and the volumes, add
 * styled subtitle layers, and export. initView wires the views and listeners. Once the player view
 * is created asynchronously, startAEPreview registers the player callbacks, adds the module and
 * starts looping playback; onResume takes the same path, and the isRunning check stops it from
 * running twice. Adapter rows mirror the module's image and text lists by index, and the current
 * subtitle layer and its CustomText are shared by the input dialog, the style panel and
 * updateTextLayer. Picker screens report back through onActivityResult by request code.
 */
package com.example.demolibrary.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.dialog.ExportProgressDialog;
import com.bridatix.common.dialog.InputTextDialog;
import com.bridatix.common.util.DemoProgressDialog;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LSOUISource;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.SoftInputUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.CustomText;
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

import java.util.ArrayList;
import java.util.List;

/**
 * localMediaLoader, loadingUtil, activity and onToast are used below but not declared in this
 * class, so they come from BaseActivity.
 */
public class AEVideoEditActivity extends BaseActivity {
    LSOAexPlayer aexPlayerView;
    TextView tvCurrentDur, tvTotalDur;
    private LSOAexModule aexModule;
    private AExImageEditAdapter mAExImageEditAdapter;
    private AExTextEditAdapter mAExTextEditAdapter;
    AdjustVolumePopupWindow adjustVolumePopupWindow;
    EditAEVideoPopupWindow editAEVideoPopupWindow;
    AeReplaceResPopupWindow aeReplaceResPopupWindow;
    CustomSeekBar videoSeekBar;
    RecyclerView rvAeVideo, rvAeText;
    RelativeLayout videoEditContainer, audioEditContainer, subtitleEditContainer, textEditContainer;
    RelativeLayout audioSubMenu, subtitleSubMenu;
    ImageView videoEditIv, subtitleEditIv, audioEditIv, textEditIv;
    TextView videoEditTv, textEditTv, subtitleEditTv, audioEditTv;
    ImageView finish, confirm;
    TextView export, textColorTitle, textBorderTitle, textShadowTitle, textBackgroundTitle, fontAttributeTitle;
    LinearLayout aeAudioAdd, aeAudioVolume, aeSubtitleAdd, fontAttributeAdjustContainer, fontEntiretyContainer;
    EditText inputText;
    RecyclerView fontEntiretyList, fontColorsList;
    /**
     * One CustomText is reused for every subtitle. It is reloaded from a TextInfo each time a
     * subtitle is added, and it renders the bitmaps that are pushed into the current text layer.
     */
    CustomText customText = new CustomText();
    /**
     * The subtitle layer that text and style edits apply to. It is set when a subtitle is added
     * and reset to null by the confirm button, and every style handler checks for null first.
     */
    LSOLayer textLayer;
    /**
     * Subtitle layers in the order they were added; showInputDialog appends each layer that the
     * player accepts.
     */
    List<LSOLayer> textLayers = new ArrayList<>();
    TabLayout tabLayout;
    CustomSeekBar attributeAdjustSeekBar;
    private SoftInputUtil softInputUtil;
    RelativeLayout fontColorContainer;
    LinearLayout textStyleEditContainer;
    private LSOUISource sourceUtil;
    /**
     * Chooses what the color list and the attribute seek bar change: 4000 is text color and alpha,
     * 4001 is border color and width, 4002 is background color, and 4003 is shadow color. It
     * starts at 4000, the text color tab.
     */
    int textStyleType = 4000;
    /**
     * Row of the image list last tapped. The crop button and onActivityResult read it later, so it
     * must still point at the row that started the picker or crop screen.
     */
    private int mEditPos;
    /**
     * Play/pause toggle. It shows ic_video_stop while playing and ic_video_play while paused, and
     * every start or pause path updates its background to match.
     */
    View play;

    /**
     * Hands the layout id to BaseActivity; the views looked up in findViews live in this layout.
     */
    public AEVideoEditActivity() {
        super(R.layout.activity_ae_video_edit);
    }

    @Override
    protected boolean customImmersive() {
        // Only notched devices get special handling: the window gets a black, non-immersive bar
        // and true is returned. Every other device returns false.
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), getResources().getColor(R.color.color_black));
            return true;
        }
        return false;
    }

    /**
     * Every view field is null until this runs, so initView calls it before any listener setup
     * that touches views.
     */
    private void findViews() {
        aexPlayerView = findViewById(R.id.ae_video_edit_aex_view);
        videoSeekBar = findViewById(R.id.ae_video_edit_sb_video);
        tvCurrentDur = findViewById(R.id.ae_video_edit_tv_cur_dur);
        tvTotalDur = findViewById(R.id.ae_video_edit_tv_total_dur);
        rvAeVideo = findViewById(R.id.ae_video_edit_rv_ae_video);
        rvAeText = findViewById(R.id.ae_video_edit_rv_ae_text);
        videoEditContainer = findViewById(R.id.ae_edit_video_edit_container_rl);
        videoEditIv = findViewById(R.id.ae_edit_video_edit_iv);
        videoEditTv = findViewById(R.id.ae_edit_video_edit_tv);
        textEditContainer = findViewById(R.id.ae_edit_text_edit_container_rl);
        textEditIv = findViewById(R.id.ae_edit_text_edit_iv);
        textEditTv = findViewById(R.id.ae_edit_text_edit_tv);
        audioEditContainer = findViewById(R.id.ae_edit_audio_edit_container_rl);
        audioEditIv = findViewById(R.id.ae_edit_audio_edit_iv);
        audioEditTv = findViewById(R.id.ae_edit_audio_edit_tv);
        audioSubMenu = findViewById(R.id.ae_edit_audio_menu_container_rl);
        aeAudioAdd = findViewById(R.id.ae_edit_audio_add_audio_ll);
        aeAudioVolume = findViewById(R.id.ae_edit_audio_adjust_volume_ll);
        subtitleEditContainer = findViewById(R.id.ae_edit_subtitle_edit_container_rl);
        subtitleEditIv = findViewById(R.id.ae_edit_subtitle_edit_iv);
        subtitleEditTv = findViewById(R.id.ae_edit_subtitle_edit_tv);
        subtitleSubMenu = findViewById(R.id.ae_edit_subtitle_menu_container_rl);
        aeSubtitleAdd = findViewById(R.id.ae_edit_subtitle_add_ll);
        finish = findViewById(R.id.ae_video_edit_iv_finish);
        export = findViewById(R.id.ae_video_edit_tv_export);
        play = findViewById(R.id.ae_video_edit_v_play);
        textStyleEditContainer = findViewById(R.id.popup_layout_ae_text_edit_container);
        confirm = findViewById(R.id.ae_text_edit_popup_iv_confirm);
        tabLayout = findViewById(R.id.text_edit_popup_tab);
        inputText = findViewById(R.id.text_edit_popup_text_style_inputText);
        fontEntiretyContainer = findViewById(R.id.text_edit_popup_text_style_entirety_ll);
        fontEntiretyList = findViewById(R.id.text_edit_popup_text_style_recyclerview);
        textColorTitle = findViewById(R.id.text_edit_popup_text_style_text_color);
        textBorderTitle = findViewById(R.id.text_edit_popup_text_style_text_border);
        textBackgroundTitle = findViewById(R.id.text_edit_popup_text_style_text_background);
        textShadowTitle = findViewById(R.id.ae_text_edit_popup_text_style_text_shadow);
        fontColorContainer = findViewById(R.id.text_edit_popup_text_style_colors_rl);
        fontColorsList = findViewById(R.id.text_edit_popup_test_style_colors_recyclerview);
        fontAttributeAdjustContainer = findViewById(R.id.text_edit_popup_text_style_seekbar_ll);
        fontAttributeTitle = findViewById(R.id.text_edit_popup_text_style_attribute);
        attributeAdjustSeekBar = findViewById(R.id.text_edit_popup_text_style_adjust_attribute);
    }

    @Override
    public void initView() {
        // The LSOUISource instance is fetched once and kept. onDestroy later releases it if it
        // still holds a module.
        if (sourceUtil == null) {
            sourceUtil = LSOUISource.getInstance(getApplicationContext());
        }
        findViews();
        // initClick and initSubtitleEditPopupView both attach listeners to views, so they must
        // follow findViews.
        initClick();
        initSubtitleEditPopupView();
        // The module is taken from the shared LSOUISource instance. If it is null (e.g. the
        // activity recreated), there is nothing to edit and the screen closes.
        aexModule = sourceUtil.mLsoAexModule;

        if (aexModule != null) {
            // Playback can only begin after the player view reports creation. Any exception from
            // startAEPreview is caught here and turned into a preview-failed dialog instead of
            // reaching the callback's caller.
            aexPlayerView.onCreateAsync(aexModule, new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        startAEPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoUtil.showDialog(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_preview_fail));
                    }
                }
            });
        } else {
            finish();
            return;
        }

        // Tapping an image slot in the player pauses playback and opens the right-side replace
        // popup for that slot. The popup is built on the first tap only and reused, with the slot
        // index reset on each tap.
        aexPlayerView.setOnAexImageSelectedListener(new OnAexImageSelectedListener() {
            @Override
            public void onSelected(LSOAexImage aexImage) {
                pause();
                View contentView = getLayoutInflater().inflate(R.layout.popupwindow_ae_replace_res, null);
                if (aeReplaceResPopupWindow == null) {
                    aeReplaceResPopupWindow = new AeReplaceResPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_ae_replace_res, null), MeasureUtil.dip2px(AEVideoEditActivity.this, 70), ViewGroup.LayoutParams.MATCH_PARENT, AEVideoEditActivity.this);
                    aeReplaceResPopupWindow.cancelEnable(true);
                }

                aeReplaceResPopupWindow.setmAEModuleImageIndex(aexImage.index);
                aeReplaceResPopupWindow.setRightPopup(contentView);
                aeReplaceResPopupWindow.setOnAeReplaceResClickListener(new AeReplaceResPopupWindow.OnAeReplaceResClickListener() {
                    @Override
                    public void onClickRes(int resType, MediaEntityBean entityBean) {
                        // The new file always starts from time 0 in the slot. The tag then depends
                        // on the media type: resType 2 (photo) stores the decoded bitmap and
                        // resType 1 (video) stores the media id. Any other type changes only the
                        // path. Finally the adapter row at the same index is refreshed.
                        aexModule.getAexImageList().get(aexImage.index).updatePathWithStartTime(entityBean.path, 0);
                        if (resType == 2) {
                            //照片
                            aexModule.getAexImageList().get(aexImage.index).setTag(BitmapFactory.decodeFile(entityBean.path));
                        }
                        if (resType == 1) {
                            //视屏
                            aexModule.getAexImageList().get(aexImage.index).setTag(entityBean.id);
                        }
                        mAExImageEditAdapter.setData(aexImage.index, aexModule.getAexImageList().get(aexImage.index));
                    }
                });

            }

            @Override
            public void onCancel() {

            }
        });

        // Value-limit and current-value labels are hidden, so the bar shows only its track and
        // thumb.
        videoSeekBar.setShowValueLimitText(false);
        videoSeekBar.setShowCurrentValueTextEnable(false);
        videoSeekBar.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float value) {
                // The seek bar runs from 0 to 100. For example, a value of 50 gives a progress of
                // 0.5, and for a 10,000,000 µs module that seeks to 5,000,000 µs. While the player
                // is playing, changes are ignored; onChangeStart pauses first, so a drag by the
                // user does seek.
                float progress = value / 100;
                if (!aexPlayerView.isPlaying()) {
                    aexPlayerView.seekToTimeUs((long) (progress * aexPlayerView.getDurationUs()));
                }
            }

            @Override
            public void onChangeStart(float value) {
                pause();
            }

            @Override
            public void onChangeEnd(float value) {
            }
        });

        // The stop icon is shown up front because the creation callback is expected to start
        // playback.
        play.setBackgroundResource(R.drawable.ic_video_stop);

        // The total-duration label is set once from the module, since the module's length is not
        // changed anywhere on this screen.
        tvTotalDur.setText(TimeUtil.generateTime(aexModule.getDurationUs()));

        // The adapter wraps the module's own image list, so row n is the LSOAexImage with index n.
        // refreshItem(0) highlights the first slot before playback starts reporting changes.
        mAExImageEditAdapter = new AExImageEditAdapter(R.layout.item_ae_video_edit, aexModule.getAexImageList());
        rvAeVideo.setAdapter(mAExImageEditAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAeVideo.setLayoutManager(linearLayoutManager);
        mAExImageEditAdapter.refreshItem(0);

        mAExImageEditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap records the row, pauses, highlights it and moves the player to the
                // time where that image appears.
                mEditPos = position;
                pause();
                mAExImageEditAdapter.refreshItem(position);
                aexPlayerView.seekToAexImage(mAExImageEditAdapter.getData().get(position));
            }
        });

        mAExImageEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The child view (the row's edit control) opens a small popup just above the
                // tapped view. The popup is 90 dp wide and 30 dp tall, and it is built once and
                // reused.
                mEditPos = position;
                pause();
                int popupHeight = MeasureUtil.dip2px(getApplicationContext(), 30);
                //替换popupwindow
                if (editAEVideoPopupWindow == null) {
                    View contentView = getLayoutInflater().inflate(R.layout.popupwindow_edit_ae_video, null);
                    editAEVideoPopupWindow = new EditAEVideoPopupWindow(contentView, MeasureUtil.dip2px(getApplicationContext(), 90), popupHeight, AEVideoEditActivity.this);
                    editAEVideoPopupWindow.cancelEnable(true);
                }
                // Only video slots can be cropped, so the crop entry is disabled for still images.
                if (!aexModule.getAexImageList().get(mEditPos).isVideo()) {
                    editAEVideoPopupWindow.tvCrop.setEnabled(false);
                } else {
                    editAEVideoPopupWindow.tvCrop.setEnabled(true);
                }

                editAEVideoPopupWindow.setAbovePopup(view, popupHeight);
                // Both click listeners are attached again on every open. They read mEditPos when
                // clicked, so they act on the row that opened the popup.
                editAEVideoPopupWindow.tvReplace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editAEVideoPopupWindow.dismiss();
                        Intent intent = new Intent(AEVideoEditActivity.this, AEVideoPreviewActivity.class);
                        intent.putExtra("replace", 1);
                        // Request code 1101 with the "replace" extra is handled in
                        // onActivityResult; result code 101 there also carries a video id.
                        startActivityForResult(intent, 1101);
                    }
                });
                editAEVideoPopupWindow.tvCrop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The slot is handed to AEVideoCropActivity by storing it on the shared
                        // LSOUISource instance, not through Intent extras.
                        sourceUtil.aexImage = aexModule.getAexImageList().get(mEditPos);
                        startActivity(new Intent(AEVideoEditActivity.this, AEVideoCropActivity.class));
                        editAEVideoPopupWindow.dismiss();
                    }
                });
            }
        });


        // The four bottom tabs act like a radio group: clearCheck resets all of them and hides
        // their panels, and then only the tapped tab is highlighted and its panel shown.
        videoEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheck();
                videoEditIv.setImageResource(R.drawable.icon_ae_video_edit_check);
                videoEditTv.setTextColor(getResources().getColor(R.color.red3));
                rvAeVideo.setVisibility(View.VISIBLE);
            }
        });

        audioEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheck();
                audioEditIv.setImageResource(R.drawable.icon_ae_audio_edit_check);
                audioEditTv.setTextColor(getResources().getColor(R.color.red3));
                audioSubMenu.setVisibility(View.VISIBLE);

                // The volume and add-audio buttons get their listeners only here, so they do
                // nothing until the audio tab has been opened at least once. Later opens replace
                // the listeners.
                aeAudioVolume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pause();
                        initAdjustVolumePopupWindow();
                    }
                });

                aeAudioAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AEVideoEditActivity.this, AESelectorAudioResActivity.class);
                        // Request 1666 with result_code 2004 matches the check in
                        // onActivityResult, which reads the chosen audio from localMediaLoader.
                        intent.putExtra("result_code", 2004);
                        startActivityForResult(intent, 1666);
                    }
                });
            }
        });

        subtitleEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheck();
                subtitleEditIv.setImageResource(R.drawable.icon_ae_subtitle_edit_check);
                subtitleEditTv.setTextColor(getResources().getColor(R.color.red3));
                subtitleSubMenu.setVisibility(View.VISIBLE);

                // The listener sits on the whole subtitle sub-menu container, so a tap anywhere in
                // it opens the text input dialog. ViewUtil.singleClick is called on the view
                // first.
                subtitleSubMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewUtil.singleClick(view);
                        showInputDialog();
                    }
                });
            }
        });

        // A module with no text slots stops setup here. The text tab then stays hidden, and
        // neither mAExTextEditAdapter nor the player's text-selected listener is ever set; this is
        // why other code checks the adapter for null.
        if (aexModule.getAexTextList() == null || aexModule.getAexTextList().size() == 0) {
            return;
        }

        textEditContainer.setVisibility(View.VISIBLE);
        textEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheck();
                textEditIv.setImageResource(R.drawable.icon_ae_text_edit_check);
                textEditTv.setTextColor(getResources().getColor(R.color.red3));
                rvAeText.setVisibility(View.VISIBLE);
            }
        });

        rvAeText.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Like the image adapter, this adapter wraps the module's text list directly, so row
        // positions equal text indexes.
        mAExTextEditAdapter = new AExTextEditAdapter(R.layout.item_ae_text_edit, aexModule.getAexTextList());
        rvAeText.setAdapter(mAExTextEditAdapter);
        mAExTextEditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                pause();
                mAExTextEditAdapter.refreshItem(position);
                aexPlayerView.seekToAexText(mAExTextEditAdapter.getData().get(position));
            }
        });
        mAExTextEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                pause();
                // A new dialog is built on every tap, with confirm bound to this row's position.
                InputTextDialog inputTextDialog = new InputTextDialog(AEVideoEditActivity.this, false, R.layout.dialog_ae_input_text);

                inputTextDialog.setOnInputTextConfirmListener(new InputTextDialog.OnInputTextConfirmListener() {
                    @Override
                    public void onConfirm(String input) {
                        // The module's text is updated first, and then the row is rebound so the
                        // list shows the new text.
                        aexModule.getAexTextList().get(position).updateText(input);
                        mAExTextEditAdapter.setData(position, aexModule.getAexTextList().get(position));
                    }
                });
                // The field is prefilled with the edited text when there is one, and otherwise
                // with the template's original text.
                if (aexModule.getAexTextList().get(position).getUpdateText() == null) {
                    inputTextDialog.setEditText(aexModule.getAexTextList().get(position).originalText);
                } else {
                    inputTextDialog.setEditText(aexModule.getAexTextList().get(position).getUpdateText());
                }
                inputTextDialog.setCenter(0.5f, true, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).show();
            }
        });

        // Selecting a text in the player pauses playback, highlights the matching row and scrolls
        // to it. Cancelling clears the highlight.
        aexPlayerView.setOnAexTextSelectedListener(new OnAexTextSelectedListener() {
            @Override
            public void onSelected(LSOAexText aexText) {
                pause();
                if (mAExTextEditAdapter != null) {
                    mAExTextEditAdapter.refreshItem(aexText.index);
                }
                rvAeText.scrollToPosition(aexText.index);
            }

            @Override
            public void onCancel() {
                if (mAExTextEditAdapter != null)
                    mAExTextEditAdapter.cancelSelect();
            }
        });
    }

    private void initClick() {
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Export runs inside the player. Progress and the result come back through the listeners
        // registered in startAEPreview, which update loadingUtil and open the preview on success.
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aexPlayerView.startExport();
                loadingUtil.setCloseEnable(true);

                // The export dialog's close button is enabled, but its listener is empty, so
                // closing the dialog does not act on the export.
                loadingUtil.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                    @Override
                    public void onClose() {
                    }
                });
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears any text-row highlight, so playback starts with no text
                // selected.
                if (aexPlayerView.isPlaying()) {
                    pause();
                } else {
                    aexPlayerView.resume();
                    if (mAExTextEditAdapter != null) {
                        mAExTextEditAdapter.cancelSelect();
                    }
                    play.setBackgroundResource(R.drawable.ic_video_stop);
                }
            }
        });
    }


    /**
     * Resets every tab icon to its unchecked image and white text, and hides all four panels.
     * Callers then show one.
     */
    private void clearCheck() {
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

    /**
     * prepareAsync reports progress as a percent shown in the progress dialog. On success the
     * dialog is released before playback starts.
     */
    public void play() {
        aexPlayerView.prepareAsync(new OnPrepareListener() {
            @Override
            public void onPercent(final int percent) {
                DemoProgressDialog.showMessage(AEVideoEditActivity.this, "压缩中:" + percent);
            }

            @Override
            public void onSuccess(boolean ret) {
                DemoProgressDialog.releaseDialog();

                //aexPlayerView.start播放方法，必须在prepareAsync的success回调中。
                aexPlayerView.start();
            }
        });

        // The icon switches to stop as soon as prepare is requested, before the success callback
        // runs.
        play.setBackgroundResource(R.drawable.ic_video_stop);
    }

    //暂停
    private void pause() {
        // The play icon is set even when nothing was playing, so the toggle always ends up showing
        // play after this call.
        if (aexPlayerView.isPlaying()) {
            aexPlayerView.pause();
        }
        play.setBackgroundResource(R.drawable.ic_video_play);
    }

    /**
     * Both the creation callback and onResume call this, so it returns at once if the player is
     * already running. Otherwise the module would be added and the listeners registered twice.
     */
    private void startAEPreview() throws Exception {
        if (aexPlayerView.isRunning()) {
            return;
        }
        // Looping is set and the module is added before the listeners are attached and play() is
        // called at the end.
        aexPlayerView.setLooping(true);
        aexPlayerView.addAeModule(aexModule);

        //播放时同步图片列表的选中项
        aexPlayerView.setOnAexImageChangedListener(new OnLSOAexImageChangedListener() {
            @Override
            public void onAexPlayerAexImageChanged(int index, LSOAexImage aexImage) {
                mAExImageEditAdapter.refreshItem(index);
                rvAeVideo.scrollToPosition(index);
            }
        });

        // percent uses the same 0 to 100 scale as the seek bar. For example, 2.5 s into a 10 s
        // module gives 25, and the label shows the time through TimeUtil.
        aexPlayerView.setOnLanSongSDKTimeChangedListener(new OnLanSongSDKTimeChangedListener() {
            @Override
            public void onLanSongSDKTimeChanged(long time, int percent) {
                tvCurrentDur.setText(TimeUtil.generateTime(time));
                videoSeekBar.setProgressValue(percent);
            }
        });

        aexPlayerView.setOnLanSongSDKPlayProgressListener(new OnLanSongSDKPlayProgressListener() {
            @Override
            public void onLanSongSDKPlayProgress(long time, int percent) {

            }
        });

        // When playback completes, the player goes back to 0 and the icon, time label and seek bar
        // are reset to match.
        aexPlayerView.setOnLanSongSDKPlayCompletedListener(new OnLanSongSDKPlayCompletedListener() {
            @Override
            public void onLanSongSDKPlayCompleted() {
                play.setBackgroundResource(R.drawable.ic_video_play);
                aexPlayerView.seekToTimeUs(0);
                tvCurrentDur.setText("00:00");
                videoSeekBar.setProgressValue(0.0f);
            }
        });

        // Material compression progress goes to the progress dialog, and the dialog is released on
        // success.
        aexPlayerView.setOnCompressListener(new OnCompressListener() {
            @Override
            public void onPercent(final int percent) {
                DemoProgressDialog.showMessage(AEVideoEditActivity.this, "压缩中:" + percent);
            }

            @Override
            public void onSuccess(boolean ret) {
                DemoProgressDialog.releaseDialog();
            }
        });

        // Any player error closes the progress dialog and shows a generic AE error dialog; the
        // error code is not shown.
        aexPlayerView.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errorCode) {
                DemoProgressDialog.releaseDialog();
                DemoUtil.showDialog(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_ae_error));
            }
        });

        aexPlayerView.setOnLanSongSDKExportProgressListener(new OnLanSongSDKExportProgressListener() {
            @Override
            public void onLanSongSDKExportProgress(long currentTimeUs, int percent) {

                DemoProgressDialog.showMessage(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_export_progress) + percent);
            }
        });

        aexPlayerView.setOnLanSongSDKCompressListener(new OnLanSongSDKCompressListener() {
            @Override
            public void onCompressProgress(int percent, int currentIndex, int totalCount) {
                // The message shows the percent together with the current item's position out of
                // the total, for example "50 index:2/5".
                DemoProgressDialog.showMessage(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_ready_material) + percent + " index:" + currentIndex + "/" + totalCount);
            }

            @Override
            public void onCompressCompleted() {
                DemoProgressDialog.releaseDialog();
            }
        });

        // The export dialog message is built from the percent. For example, 42 becomes "  42%  "
        // followed by the loading tip.
        aexPlayerView.setOnLanSongSDKExportProgressListener(new OnLanSongSDKExportProgressListener() {
            @Override
            public void onLanSongSDKExportProgress(long currentTimeUs, int percent) {
                if (loadingUtil != null) {
                    loadingUtil.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                }
            }
        });

        // After export, the output file must exist before the preview screen opens with the "ae"
        // type; otherwise an import-failed dialog is shown.
        aexPlayerView.setOnLanSongSDKExportCompletedListener(new OnLanSongSDKExportCompletedListener() {
            @Override
            public void onLanSongSDKExportCompleted(String dstPath) {
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                if (FileUtil.fileExist(dstPath)) {
                    DemoUtil.startPreviewVideo(AEVideoEditActivity.this, dstPath, "ae");
                } else {
                    DemoUtil.showDialog(AEVideoEditActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                }
            }
        });


        // play() runs only when the player reports a valid layout. Otherwise a dialog shows the
        // failure text with the boolean appended.
        if (aexPlayerView.isLayoutValid()) {
            play();
        } else {
            DemoUtil.showDialog(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_ae_preview_fial) + aexPlayerView.isLayoutValid());
        }
    }


    /**
     * The volume popup is built once. Its height is twice the image list height, so a 120 px list
     * gives 240 px. It is anchored below rvAeVideo and reopened there on every call.
     */
    private void initAdjustVolumePopupWindow() {
        if (adjustVolumePopupWindow == null) {
            int height = (int) (rvAeVideo.getHeight() * 2f);
            View contentView = getLayoutInflater().inflate(R.layout.popupwindow_adjust_volume, null);
            adjustVolumePopupWindow = new AdjustVolumePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, AEVideoEditActivity.this);
            adjustVolumePopupWindow.cancelEnable(true);
        }
        adjustVolumePopupWindow.setBottomPopup(rvAeVideo);
        if (aexModule != null) {
            adjustVolumePopupWindow.aeVolume.setProgressValue(aexModule.getAudioVolume());
        }

        // Both sliders are seeded from the player's current values, and every slider move is
        // applied to the player immediately. aeVolume controls the module volume and
        // aeBackgroundVolume controls the added audio.
        adjustVolumePopupWindow.aeVolume.setProgressValue(aexPlayerView.getModuleVolume());
        adjustVolumePopupWindow.aeVolume.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float value) {
                if (aexPlayerView != null) {
                    aexPlayerView.setModuleVolume(value);
                }
            }

            @Override
            public void onChangeEnd(float value) {

            }

            @Override
            public void onChangeStart(float value) {

            }
        });

        adjustVolumePopupWindow.aeBackgroundVolume.setProgressValue(aexPlayerView.getAddAudioVolume());
        adjustVolumePopupWindow.aeBackgroundVolume.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float value) {
                if (aexPlayerView != null) {
                    aexPlayerView.setAddAudioVolume(value);
                }
            }

            @Override
            public void onChangeEnd(float value) {
            }

            @Override
            public void onChangeStart(float value) {

            }
        });
    }

    /**
     * Asks for subtitle text in a builder-style dialog with a preset hint. On confirm, the text is
     * rendered to a bitmap and added to the player as a new layer.
     */
    private void showInputDialog() {
        MyAlertInputDialog myAlertInputDialog = new MyAlertInputDialog(activity).builder()
                .setTitle(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_inputText))
                .setEditText(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_input));
        myAlertInputDialog.setPositiveButton(activity.getResources().getString(R.string.jianying_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertInputDialog.dismiss();
                String result = myAlertInputDialog.getResult();
                // A new TextInfo is created for each subtitle, so earlier layers keep their own
                // info object as their user object.
                TextInfo textInfo = new TextInfo(result);
                customText.loadTextInfo(textInfo);
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        AEVideoEditActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The layer uses customText's stored bitmap rather than the
                                // callback argument, and the layer is added on the UI thread
                                // through runOnUiThread.
                                Bitmap textBitmap = customText.getTextBitmap();
                                LSOLayer lsoLayer = aexPlayerView.addBitmapLayer(textBitmap, 0);
                                // A null layer means the player did not add it. A failure toast is
                                // shown, and nothing is tracked or opened.
                                if (lsoLayer == null) {
                                    onToast(" 文字添加失败！", true);
                                    return;
                                }
                                // The new layer becomes the current textLayer, so the style panel
                                // and the text watcher edit it until confirm clears it.
                                lsoLayer.setUserObject(textInfo);
                                textLayers.add(lsoLayer);
                                textLayer = lsoLayer;
                                showSubtitleEditPopup(textInfo);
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
     * Loads the subtitle into customText and into the input field, puts the cursor at the end and
     * pauses. The panel is not made visible here; the soft-input callback set in
     * initSubtitleEditPopupView shows it when the keyboard appears.
     */
    private void showSubtitleEditPopup(TextInfo textInfo) {
        if (inputText == null || textInfo == null) {
            return;
        }
        customText.loadTextInfo(textInfo);
        // The text is set before the watcher below is added, so this initial text does not trigger
        // a re-render through that watcher.
        inputText.setText(textInfo.getContent());
        inputText.requestFocus();
        inputText.setSelection(inputText.getText().length());
        pause();

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (customText == null || textLayer == null) {
                    return;
                }
                // An unchanged text does not re-render the layer.
                if (customText.getContent().equals(s.toString())) {
                    return;
                }
                // The new content is stored in customText first, so the re-rendered bitmap carries
                // the typed text and all current styles.
                customText.setContent(s.toString());
                updateTextLayer(customText, textLayer);
            }
        });
    }

    /**
     * Prepares the subtitle style panel: keyboard tracking, panel height, the single style tab,
     * the confirm button, both color lists and the attribute seek bar.
     */
    private void initSubtitleEditPopupView() {
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            // Keyboard tracking is attached once. Whenever the keyboard appears, playback pauses
            // and the style panel is shown; the keyboard hiding does not hide it.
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
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        // The panel takes half the screen height; on a 2340 px screen that is 1170 px.
        layoutParams.height = (int) (MeasureUtil.getScreenHeight(this) * 0.5f);
        textStyleEditContainer.setLayoutParams(layoutParams);

        View tabItemView = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView textView = tabItemView.findViewById(R.id.text_tab_item_text);
        textView.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabItemView));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm hides the panel and the keyboard, saves the final style as the layer's
                // user object, and clears textLayer. Later style taps then do nothing until a new
                // subtitle is added.
                textStyleEditContainer.setVisibility(View.GONE);
                softInputUtil.hideSoftInput(inputText);
                if (textLayer != null && customText != null) {
                    textLayer.setUserObject(customText.getTextInfo());
                    textLayer = null;
                }
            }
        });

        // This preset list applies the chosen text color together with a fixed black border of
        // width 3.0.
        SubtitleEditColorAdapter subtitleEditColorAdapter = new SubtitleEditColorAdapter(
                LocalMediaLoader.colors, this);
        fontEntiretyList.setAdapter(subtitleEditColorAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        subtitleEditColorAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                if (customText != null && textLayer != null) {
                    customText.setTextColor(color);
                    customText.setBorderColor(Color.BLACK);
                    customText.setBorderStrokeWidth(3.0f);
                    updateTextLayer(customText, textLayer);
                }
            }
        });

        // The general color list starts without a "none" entry, matching the default text color
        // mode 4000.
        TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, this);
        fontColorsList.setAdapter(textColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        textColorAdapter.setHasNone(false);
        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                // The color goes to whichever attribute the selected title set in textStyleType.
                // Each mode re-renders the layer only when both customText and textLayer exist.
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            // In the border, background and shadow modes the adapter is set with
                            // setHasNone(true), and position 0 is treated as none: the color
                            // becomes transparent.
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
                    default:
                        break;
                }
            }
        });


        // Attribute changes apply only when the drag ends, so dragging does not re-render the
        // bitmap on every step.
        attributeAdjustSeekBar.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float value) {
            }

            @Override
            public void onChangeEnd(float value) {
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            // The slider's 0 to 1 range maps to alpha 0 to 255; for example, 0.5
                            // gives (int) 127.5 = 127.
                            customText.setTextAlpha((int) (value * 255));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            // The slider's 0 to 1 range maps to a border width of 0 to 15; for
                            // example, 0.4 gives 6.0. Modes 4002 and 4003 hide the slider, so they
                            // have no case here.
                            customText.setBorderStrokeWidth(value * 15f);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }

            @Override
            public void onChangeStart(float value) {
            }
        });
        // Each title tap resets all titles to white, sets the mode, highlights itself in yellow
        // and sets whether the color list offers a none entry.
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4000;
                textColorTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                // The slider is seeded with the inverse of the alpha mapping; for example, alpha
                // 255 gives 1.0.
                attributeAdjustSeekBar.setProgressValue(customText.getTextAlpha() * 1.0f / 255);
            }
        });
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4001;
                textBorderTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                // The slider is seeded with the inverse of the width mapping; for example, a width
                // of 3.0 gives 0.2.
                attributeAdjustSeekBar.setProgressValue(customText.getBorderStrokeWidth() / 15f);
            }
        });
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4002;
                textBackgroundTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(true);
                // Background and shadow have no adjustable amount, so the slider is hidden for
                // them.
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

    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }

    /**
     * Renders customText asynchronously and swaps the result into the given layer. It does nothing
     * if either argument is null, and it ignores render errors.
     */
    private void updateTextLayer(CustomText customText, final LSOLayer textLayer) {
        if (customText != null && textLayer != null) {
            customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Passing true to switchBitmapWithRecycle asks the layer to recycle its
                    // previous bitmap, so that old bitmap must not be used afterwards.
                    textLayer.switchBitmapWithRecycle(bitmap, true);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1101, this block runs for any result code as long as data is present. Only
        // result 101 stores the returned video id as the slot's tag.
        if (data != null && requestCode == 1101) {
            if (resultCode == 101) {
                long videoId = data.getLongExtra("id", -1);
                aexModule.getAexImageList().get(mEditPos).setTag(videoId);
            }

            // The previous replacement path is deselected in localMediaLoader before the slot is
            // pointed at the new path from the result. Exceptions from the path update are caught
            // and printed.
            localMediaLoader.cancelSelected(aexModule.getAexImageList().get(mEditPos).getUpdatePath());
            String imagePath = data.getStringExtra("path");
            try {
                aexModule.getAexImageList().get(mEditPos).updatePathWithStartTime(imagePath, 0);
                mAExImageEditAdapter.refreshItem(mEditPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For the audio picker, the result carries no path. The selection is read from
        // localMediaLoader.
        if (requestCode == 1666 && resultCode == 2004) {
            List<MediaEntityBean> list = new ArrayList<>();
            // The selection is copied into a new list before cancelSelected clears the loader's
            // stored list, so list.get(0) below still works.
            list.addAll(localMediaLoader.getSelects());
            if (list.size() == 0) {
                return;
            }
            localMediaLoader.cancelSelected();//清空其存储的列表数据
            // 加载数据
            aexPlayerView.setAudioPath(list.get(0).path, new OnAddPathListener() {
                @Override
                public void onPercent(int percent) {
                    DemoProgressDialog.showMessage(AEVideoEditActivity.this, "加载" + percent);
                }

                @Override
                public void onSuccess(Object dstPath, boolean ret) {
                    DemoProgressDialog.releaseDialog();

                }
            });
            // Playback is paused after the audio is set, and the toggle shows play.
            pause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen resumes the player view asynchronously and then runs
        // startAEPreview. The isRunning guard skips it when the preview is already running.
        aexPlayerView.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try {
                    startAEPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    DemoUtil.showDialog(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_preview_fail));
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused with the activity, and the toggle is set to play so the icon
        // matches.
        aexPlayerView.onPause();
        play.setBackgroundResource(R.drawable.ic_video_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All media selections made in this screen are dropped, and the shared module is released
        // if LSOUISource still holds one.
        if (localMediaLoader != null) {
            localMediaLoader.cancelAllSelectedOrAdded();
        }

        if (sourceUtil.mLsoAexModule != null) {
            sourceUtil.release();
        }

        // The player view is destroyed after the shared source is released. The replace popup is
        // dismissed and dropped last.
        aexPlayerView.onDestroy();

        if (aeReplaceResPopupWindow != null) {
            aeReplaceResPopupWindow.dismiss();
            aeReplaceResPopupWindow = null;
        }
    }
}
