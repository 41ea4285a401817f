/*
 * Runs the editing screen for one video draft before export. onCreate recovers a saved draft id,
 * loads the draft through EditDraftController, takes its fragments from the layout by tag, and
 * restores video, music, effects and stickers according to the entry source. Effect and music
 * panels shrink the preview with one ValueAnimator, which exitEditMode reverses; the animating
 * flag guards both. During playback, timeline frames are captured into the draft's cover
 * directory, and cover selection saves the current frame with its stickers. Next starts the export
 * through VideoEditViewModel, whose result LiveData drives the progress dialog and the result
 * screen, and back presses close open panels in a fixed order.
 */
package com.bi.minivideo.main.camera.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.bi.basesdk.localresult.IMaterialResultService;
import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.basesdk.util.DateFormatter;
import com.bi.basesdk.util.DensityUtil2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.RetryDialog;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.app.EditViewModelFactory;
import com.bi.minivideo.data.statistic.StatisticManager;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.bi.minivideo.main.camera.component.WebIcon;
import com.bi.minivideo.main.camera.edit.dynamicui.DynamicUiBuilder;
import com.bi.minivideo.main.camera.edit.text.TextEffectAddingFragment;
import com.bi.minivideo.main.camera.edit.draft.EditDraftController;
import com.bi.minivideo.main.camera.edit.effect.EditFragment;
import com.bi.minivideo.main.camera.edit.effect.EffectHolder;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.bi.minivideo.main.camera.edit.helper.EffectMemCheckHelper;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.sticker.StickerEffectData;
import com.bi.minivideo.main.camera.edit.sticker.StickerAddFragment;
import com.bi.minivideo.main.camera.edit.sticker.StickerEffectOperationFragment;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectIdentity;
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.SaveLocalViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.beauty.BottomFilterFragment;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.statistic.HiidoStatistics;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.opt.DraftTransfer;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.LocalVideoDraftChange;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordUtil;
import com.bi.minivideo.widget.edittext.MentionEditText;
import com.bi.minivideo.widget.sticker.StickerView;
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo;
import com.bi.utils.HiidoReporter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.mediaprocess.MediaFilter;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.klog.api.KLog;
import tv.athena.util.AppContextHolder;

/**
 * Also acts as the preview's MediaCallback: onPrepared loads the music beat config and onStartPlay
 * refreshes the dynamic UI. Its own OnAddingEffectListener methods do nothing; the sticker and
 * text adding fragments get separate anonymous listeners.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener,
        EffectAddingBaseFragment.OnAddingEffectListener,
        MediaCallback {
    /**
     * Alias of this activity, used from anonymous classes and lambdas.
     */
    private EditActivity self = this;

    View viewRoot;
    private View backView;
    private FrameLayout editTouchArea;
    private LuaLinearLayoutPanel leftPanel;
    private LuaLinearLayoutPanel rightPanel;
    private TextView nextButton;
    private TextView filterEntryView;
    private ImageView undoView;
    private EditBottomFragment bottomFragment;
    private VideoPreviewFragment previewFragment;
    private VideoEditViewModel videoEditViewModel;
    private SaveLocalViewModel saveLocalViewModel;
    private BottomFilterFragment bottomFilterFragment;
    /**
     * Last mode passed to changeMode: 0 for the effect list, 1 for a brush, 2 for music.
     */
    private int mode = 0;
    /**
     * True from enterEditMode until exitEditMode. A second enter while the preview is shrunk, or
     * an exit while it is not, returns at once, and that exit does not run its action.
     */
    private Boolean animating = false;
    private ArcProgressView delayProgressView;
    /**
     * Brush fragments by effect type; changeMode(1) creates each one once and reuses it on later
     * entries.
     */
    private Map<Integer, VideoEffectBrushFragment> brushFragments = new HashMap<>();
    /**
     * Timeline seek bars keyed by entrance item id, built from cover frame paths in
     * updateSeekBars; changeMode(1) looks them up by effect type.
     */
    private SparseArray<VideoFrameSeekBar> seekBars = new SparseArray<>();
    private View brushGuideView;
    private SVGAImageView fingerMagicGuideView;
    private TextView fingerMagicGuideMsg;
    private final String musicEntranceTag = "music_entrance";

    private VideoEffectBrushFragment brushFragment;
    private MusicEditFragment musicFragment;
    private StickerAddFragment stickerAddFragment;
    private StickerEffectOperationFragment stickerOperationFragment;
    private VideoPublishFragment publishFragment;
    private TextEffectAddingFragment textEffectFragment;
    private View effectAddingContainer;
    private View lastStartMarkView;
    private VideoCoverSelectFragment coverSelectFragment;
    private ImageView effectSaveBtn;
    private ImageView stickerSampleView;
    private ImageView effectDiscardBtn;
    private Boolean saveLocalFlag = false;
    private long hashTagId = 0L;
    /**
     * Return code of initDraft. initVideo loads the video only when it is 1; any other value shows
     * an invalid-draft dialog that finishes the screen.
     */
    int draftResult;
    private DynamicUiBuilder uiBuilder;
    private boolean coverTaken = false;
    /**
     * Class names of fragments already added to the adding container, so showAddingFragment adds
     * each class there at most once.
     */
    private HashMap<String, Boolean> addedFragments = new HashMap<>();
    private VideoEffectEditFragment effectEditFragment;
    private VideoFilterFragment filterFragment;
    /**
     * Created by enterEditMode and played backwards by exitEditMode, so the exit grows the preview
     * back from exactly the size the entry computed.
     */
    private ValueAnimator editAnimator = null;
    private ProgressDialog processingDialog;
    private Disposable exportSubscription;
    private MusicEditViewModel musicViewModel;
    /**
     * Receives the beat config and music start offset in onBeatConfigLoaded, then is attached to
     * the preview to tag media samples with rhythm data.
     */
    private RhythmInfoListener mediaInfoListener = new RhythmInfoListener();
    /**
     * Index of the next timeline frame to capture. It is -1 until prepareCoverDir sets it to the
     * number of files already in the cover directory.
     */
    private int snapshotIndex = -1;
    /**
     * Progress listener that captures timeline frames; prepareCoverDir registers it once and
     * onDestroy removes it.
     */
    private MediaCallback videoProgressCallback;
    /**
     * Pending beat-config load; each onPrepared replaces it and onDestroy disposes it.
     */
    private Disposable beatConfigSubscription;
    /**
     * Entry source, read from the KEY_DATA_VIDEO_FROM extra. Values 1, 2 and 3 pick the restore
     * path in initVideo, and the statistics mostly split 3 from every other value.
     */
    public int videoFrom;
    private EditDraftController draftManager;
    private View charactorGuideView;
    private ViewGroup charactorGuideStubContent;
    private Button charactorGuideBtn;
    private ViewGroup guideStubContent;


    /**
     * The order of these steps is needed. restoreDraftState may write a recovered draft id into
     * CameraModel and the intent before initDraft reads the intent, and initViewModels needs
     * draftManager. Fragments can be found by tag only after setContentView inflates them.
     * initVideo runs before restoreMagicAudio, which starts playback and sets up frame capture.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //中断记录桢ticker
        RapidBoot.sTicker.stop("toVideoEditActivity");
        clearGlideMemory();
        // The base class gets null instead of the bundle; the saved state is read only for the
        // draft id, in restoreDraftState.
        super.onCreate(null);

        restoreDraftState(savedInstanceState);


        draftManager = new EditDraftController();
        draftResult = draftManager.initDraft(getIntent());
        // Statistics carry the draft id from here on, so this call must follow initDraft.
        HiidoStatistics.INSTANCE.setDraftId(draftManager.getDraftId());
        initViewModels();
        RecordUtil.enableZalsaZaLog();
        ScreenUtils.getInstance().attach(this);
        enterFullScreen();

        // Read after restoreDraftState, which sets this extra to 2 when it recovers a draft, so a
        // restored screen takes the draft branch of initVideo.
        videoFrom = getIntent().getIntExtra("KEY_DATA_VIDEO_FROM", 0);
        HiidoStatistics.INSTANCE.setFrom(videoFrom);
        setContentView(R.layout.activity_video_edit);
        viewRoot = (View) findViewById(R.id.viewroot);
        editTouchArea = findViewById(R.id.edit_touch_area);
        leftPanel = findViewById(R.id.edit_left_panel);
        rightPanel = findViewById(R.id.edit_right_panel);

        backView = findViewById(R.id.edit_back);
        backView.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        undoView = (ImageView) findViewById(R.id.edit_undo);

        filterEntryView = (TextView) findViewById(R.id.edit_filter_entry);
        filterEntryView.setOnClickListener(this);
        delayProgressView = (ArcProgressView) findViewById(R.id.edit_delay_progress);

        effectAddingContainer = findViewById(R.id.container_effect_adding);
        lastStartMarkView = findViewById(R.id.last_start_mark_point);
        effectDiscardBtn = (ImageView) findViewById(R.id.btn_effect_discard);
        effectSaveBtn = (ImageView) findViewById(R.id.btn_effect_save);
        stickerSampleView = (ImageView) findViewById(R.id.sticker_sample);


        effectSaveBtn.setOnClickListener(this);
        effectDiscardBtn.setOnClickListener(this);

        previewFragment = (VideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        EditPrivate editPrivate = draftManager.getEditPrivate();
        // Imported drafts (source 0) use preview layout mode 2 and every other draft uses mode 1;
        // a missing EditPrivate counts as not imported.
        boolean importVideo = editPrivate != null && editPrivate.source == 0;
        if (importVideo){
            previewFragment.setLayoutMode(2);
        }else{
            previewFragment.setLayoutMode(1);
        }
        previewFragment.setArguments(getIntent().getExtras());
        // This activity is the first playback listener; the effect edit fragment is added as the
        // second one below.
        previewFragment.addVideoListener(this);
        bottomFragment = (EditBottomFragment) getSupportFragmentManager().findFragmentByTag("bottom");
        bottomFragment.setOnBottomItemClickListener(item -> onBottomItemClick(item));
        stickerOperationFragment = (StickerEffectOperationFragment) getSupportFragmentManager().findFragmentByTag("sticker_operate");

        filterFragment = (VideoFilterFragment) getSupportFragmentManager().findFragmentByTag("scroll_filter");
        filterFragment.setArguments(getIntent().getExtras());

        // 视频操作
        effectEditFragment = (VideoEffectEditFragment) getSupportFragmentManager().findFragmentByTag("edit");
        effectEditFragment.setArguments(getIntent().getExtras());
        // The effect edit panel starts hidden; the EFFECT bottom item shows it.
        hideEffectFragments(effectEditFragment);
        previewFragment.addVideoListener(effectEditFragment);

        publishFragment = (VideoPublishFragment) getSupportFragmentManager().findFragmentByTag("publish");
        publishFragment.setArguments(getIntent().getExtras());
        publishFragment.hide(false);
        // 发布按钮，
        publishFragment.setPublishClickListener(new OnPublishClickListener() {
            @Override
            public void onPublishClick(boolean shareToWeibo, boolean shareToQzone, @NotNull String token) {
                onNextClick(shareToWeibo, shareToQzone, token);
            }

            @Override
            public void chooseCover() {
                showCoverSelect();
                self.onEvent2("14106", "0001");
            }
        });
        // The view model reaches the preview fragment through this holder.
        videoEditViewModel.effectHolder = this.previewFragment;

        previewFragment.setLoopPlay(true);

        initVideo(videoFrom);

        restoreMagicAudio();

        initTouchHelper();

        EffectMemCheckHelper.start(this);

        GlobalResourceManager.getInstance().reset();
    }

    /**
     * Fast repeated taps are ignored. EFFECT and MUSIC hide the bottom bar and raise their panel
     * by edit_bottom_height through enterEditMode. STICKER and TEXT instead open an adding
     * fragment in the overlay container and leave the preview at full size.
     */
    private void onBottomItemClick(EditBottomFragment.BottomItem item) {
        if (DateFormatter.isFastDoubleClick()) {
            KLog.info("EditActivity", "InValid Click Skip!");
            return;
        }
        KLog.info("EditActivity", "Valid Click! " + item);
        switch (item) {
            case EFFECT:
                StatisticsManager.getInstance().onEvent("editBottomEffectClick");
                int bottomHeight = getResources().getDimensionPixelOffset(R.dimen.edit_bottom_height);
                showEffectFragments(effectEditFragment);
                effectSaveBtn.setVisibility(View.VISIBLE);
                hideBottomBar();
                // The panel height is passed as topHeight, with bottomHeight 0: the video shrinks
                // by that height while the panel slides up into it.
                enterEditMode(0, bottomHeight, effectEditFragment.getView());
                effectEditFragment.updateSeekBarData();
                self.onEvent2("14104", "0003");
                break;
            case STICKER:
                // A fragment is built here, with type 2 and no tab, only when no decal entrance
                // item created one earlier; otherwise the fragment from onEntranceItemsChanged is
                // reused.
                if (stickerAddFragment == null) {
                    showStickerAdding(2, null);
                }
                stickerAddFragment.acceptEffect(null);
                showAddingFragment(stickerAddFragment);
                self.onEvent2("14104", "0004");
                StatisticsManager.getInstance().onEvent("editBottomSticksClick");
                break;
            case TEXT:
                showTextEffect();
                self.onEvent2("14104", "0002");
                StatisticsManager.getInstance().onEvent("editEffectTextClick");
                break;
            case MUSIC:
                if (musicFragment == null) {
                    musicFragment = new MusicEditFragment();
                    // The music fragment is created and placed on first use only; later taps just
                    // show the existing one.
                    getSupportFragmentManager().beginTransaction().replace(R.id.edit_music_container,
                            musicFragment, "music").commitAllowingStateLoss();
                }
                int bottomheight = getResources().getDimensionPixelOffset(R.dimen.edit_bottom_height);
                hideBottomBar();
                showEffectFragments(musicFragment);
                enterEditMode(0, bottomheight, findViewById(R.id.edit_music_container));
                self.onEvent2("14104", "0005");
                StatisticsManager.getInstance().onEvent("editBottomMusicClick");
                break;
            default:
                break;
        }
    }

    /**
     * Empties Glide's memory cache before the editor loads. A failure is only logged, and onCreate
     * carries on.
     */
    private void clearGlideMemory() {
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            KLog.error("EditActivity", "onCreate clearMemory", e);
        }
    }

    /**
     * If URL-encoding fails, the raw token is sent. key4 is 1 once a cover has been saved, key5 is
     * 1 for videoFrom 3 and 2 otherwise, and key6 is the current draft id.
     */
    private void reportNextClickStatistic(boolean shareToWeibo, boolean shareToQzone, String token) {
        try {
            token = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            KLog.error("EditActivity", "encode", e);
        }
        Map<String, String> map = new HashMap<>(5);
        map.put("key1", shareToWeibo ? "1" : "0");
        map.put("key2", shareToQzone ? "1" : "0");
        map.put("key3", token);
        map.put("key4", coverTaken ? "1" : "0");
        map.put("key5", videoFrom != 3 ? "2" : "1");
        map.put("key6", String.valueOf(CameraModel.getInstance()
                .getDraftId()));
        HiidoReporter.INSTANCE.reportMapEvent("14101", "0017",
                map);
    }

    /**
     * Shows the fragment if the manager already holds it. Otherwise it is added only when its
     * class name is not yet in addedFragments. The commit runs in every case, even when the
     * transaction is empty.
     */
    private void showAddingFragment(EffectAddingBaseFragment fragment) {
        effectAddingContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (fm.getFragments().contains(fragment)) {
            transaction.show(fragment);
        } else {
            Boolean added = addedFragments.get(fragment.getClass().getName());
            if (added == null || !added) {
                addedFragments.put(fragment.getClass().getName(), true);
                transaction.add(R.id.container_effect_adding, fragment);
            }
        }
        transaction.commit();
    }

    private void initViewModels() {
        // The save-local and music view models use the default factory. VideoEditViewModel comes
        // from EditViewModelFactory and is bound to the CameraModel draft id and this controller,
        // so draftManager must be set first.
        saveLocalViewModel = ViewModelProviders.of(this).get(SaveLocalViewModel.class);
        saveLocalViewModel.setDraft(this.getDraftManager());
        videoEditViewModel = ViewModelProviders.of(this, EditViewModelFactory.getInstance())
                .get(VideoEditViewModel.class);
        musicViewModel = ViewModelProviders.of(this).get(MusicEditViewModel.class);
        ViewModelProviders.of(this).get(MusicEditViewModel.class);


        videoEditViewModel.bindDraft(CameraModel.getInstance().getDraftId(), draftManager);

        videoEditViewModel.getEntranceItemsLiveData().observe(this, list -> onEntranceItemsChanged(list));
        if (getIntent() != null) {
            // setRecordedDuration receives the hashTag extra, which is 0 when the extra is absent
            // or there is no intent.
            hashTagId = getIntent().getLongExtra("hashTag", 0L);
        }
        videoEditViewModel.setRecordedDuration(hashTagId);

        // Export progress arrives here as an EffectIdentity, and its id selects the dialog state
        // in handleExportState.
        videoEditViewModel.getExportResult().observe(this, identity -> handleExportState(identity));

    }

    /**
     * Builds seek bars and brush view models for the new items. It then creates a sticker adding
     * fragment from the first item whose uedUrl contains decal; later decal items are skipped.
     */
    private void onEntranceItemsChanged(List<EntranceItem> list) {
        initSeekBars(list);
        createEffectViewModels(list);
        for (EntranceItem item : list) {
            if (item.uedUrl.contains("decal")) {
                showStickerAdding(item.id, item.uedUrl);
                break;
            }
        }
    }

    /**
     * Maps the export state id. 3 shows the progress dialog; 1 and any unknown id hide it; 2 hides
     * it and, when a result name is present, opens the local result screen. A null identity
     * changes nothing.
     */
    private void handleExportState(EffectIdentity identity) {

        if (identity == null) {
            return;
        }
        switch (identity.getEffectId()) {
            case 1:
                hideProcessing();
                break;
            case 2:
                hideProcessing();
                if (!TextUtils.isEmpty(identity.name)) {

                    MusicInfo musicInfo = musicViewModel.getSelectedMusic();
                    MusicBean bean = null;
                    // Only a selected track with a positive id is passed on; otherwise the result
                    // screen gets a null MusicBean.
                    if (musicInfo != null && musicInfo.id > 0) {
                        bean = new MusicBean(musicInfo.id, musicInfo.name, "", "", "");
                    }

                    String srcTagName;
                    // Only videoFrom 1 reports a local-video entry; 2 and 3 both report shooting.
                    if (videoFrom == 1) {
                        srcTagName = "enter_from_local_video";
                    } else {
                        srcTagName = "enter_from_shoot";
                    }
                    ServiceAxis.AxisServices.getService(IMaterialResultService.class)
                            .launchLocalVideoResult(this, identity.name, bean, srcTagName);
                }
                break;
            case 3:
                showProcessing();
                break;
            default:
                hideProcessing();
                break;
        }
    }

    private void hideProcessing() {
        dismissProcessing();
    }

    /**
     * No seek bars are built here; they are built when the cover path LiveData emits. Each call
     * registers one more observer for these items.
     */
    private void initSeekBars(List<EntranceItem> items) {
        MLog.info("EditActivity", "initVideoFromSeekBar items size [%d]", items.size());
        videoEditViewModel.getCoverPathsLiveData().observe(this, paths -> updateSeekBars(items, paths));
    }

    /**
     * Null or empty paths wait for a later emission. Music items get no seek bar, and an id that
     * already has one keeps it, so repeated emissions create no duplicates.
     */
    private void updateSeekBars(List<EntranceItem> items, List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        MLog.info("EditActivity", "updateViewModelData initPath [%d]", paths.size());
        for (EntranceItem item : items) {
            if (!item.isMusic() && seekBars.get(item.id) == null) {
                VideoFrameSeekBar item1 = createVideoFrameSeekBar(paths);
                seekBars.put(item.id, item1);
            }
        }
    }

    /**
     * Each seek bar gets the shared lastStartMarkView as its last start point view.
     */
    private VideoFrameSeekBar createVideoFrameSeekBar(List<String> paths) {
        MLog.info("EditActivity", "createVideoFrameSeekBar paths size [%d]", paths.size());
        VideoFrameSeekBar videoFrameSeekBar = new VideoFrameSeekBar(getActivityContext());
        videoFrameSeekBar.setFrames(paths);
        videoFrameSeekBar.setLastStartPointView(lastStartMarkView);

        return videoFrameSeekBar;
    }

    /**
     * Replaces any earlier sticker adding fragment with a new one for this type and tab. While it
     * is open, the sticker operation layer is hidden and picked items go to that layer. Dismissing
     * collapses the overlay container and shows the layer again.
     */
    private void showStickerAdding(int type, String tabId) {
        stickerAddFragment = StickerAddFragment.newInstance(type, tabId);
        stickerAddFragment.setListener(new EffectAddingBaseFragment.OnAddingEffectListener() {
            @Override
            public void onAddingViewShown(EffectAddingBaseFragment fragment) {
                hideEffectFragments(stickerOperationFragment);
            }

            @Override
            public void onSelectedEffect(EffectAddingBaseFragment fragment, Object data) {
                stickerOperationFragment.handleEvent(data);
            }

            @Override
            public void onDismiss(EffectAddingBaseFragment fragment) {
                effectAddingContainer.setVisibility(View.GONE);
                hideFragments(fragment);
                showEffectFragments(stickerOperationFragment);
            }
        });

    }

    /**
     * Gives the dynamic UI builder this activity, both side panels and the touch area as its
     * containers.
     */
    private void initTouchHelper() {
        uiBuilder = new DynamicUiBuilder();
        uiBuilder.setContext(this);
        uiBuilder.setLeftPanel(leftPanel);
        uiBuilder.setToolsPanel(rightPanel);
        uiBuilder.setRootContainer(editTouchArea);


    }

    /**
     * Returns the builder created in initTouchHelper, or null before that runs.
     */
    public DynamicUiBuilder initHuaweiGestureBoost() {
        return uiBuilder;
    }

    /**
     * Type id of the last opened brush fragment, or 0 when none has been opened.
     */
    public int dispatchInitialized() {
        if (brushFragment != null) {
            return brushFragment.getTypeId();
        }
        return 0;
    }

    /**
     * Icon id of the last opened brush fragment, or 0 when none has been opened.
     */
    public int showGoToSettingsDialog() {
        if (brushFragment != null) {
            return brushFragment.getIconId();
        }
        return 0;
    }

    /**
     * Drops every builder component and empties the touch area and both side panels, leaving the
     * panels invisible.
     */
    public void createEnvSettingsDialog() {
        uiBuilder.clearComponents();
        if (leftPanel != null) {
            leftPanel.removeAllViews();
            leftPanel.setVisibility(View.INVISIBLE);
        }
        if (editTouchArea != null) {
            editTouchArea.removeAllViews();
        }
        if (rightPanel != null) {
            rightPanel.removeAllViews();
            rightPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the builder's components to refresh; onStartPlay calls this each time playback starts.
     */
    public void showSettingsDialog() {
        if (uiBuilder != null) {
            uiBuilder.notifyComponents();
        }

    }

    @Override
    public void onStartPlay() {
        showSettingsDialog();
    }

    @Override
    public void onStopPlay() {

    }

    /**
     * Each preparation disposes any pending beat-config load, so only the newest result reaches
     * the listener. The request uses the draft's music id and beat-config path, so
     * getEditPrivate() must be non-null here.
     */
    @Override
    public void onPrepared() {
        if (beatConfigSubscription != null && !beatConfigSubscription.isDisposed()) {
            beatConfigSubscription.dispose();
        }
        beatConfigSubscription = MusicDataRepository.getInstance()
                .getMusicBeatConfig(getDraftManager().getEditPrivate().musicId, getDraftManager().getEditPrivate().beatConfigPath)
                .subscribe(beatConfig -> onBeatConfigLoaded(beatConfig), error -> logBeatConfigError(error));
    }

    /**
     * Both fields are set before the listener is attached, so its first callback already has the
     * config and the music start offset.
     */
    private void onBeatConfigLoaded(MusicBeatConfig beatConfig) throws Exception {
        mediaInfoListener.beatConfig = beatConfig;
        mediaInfoListener.startTimeOffset = getDraftManager().getEditPrivate().mMusicStartTime;
        previewFragment.setMediainforequirelistener(mediaInfoListener);
    }


    /**
     * Load errors are only logged, and the listener keeps any config it already had.
     */
    private static void logBeatConfigError(Throwable throwable) throws Exception {
        MLog.warn("EditActivity", throwable.toString());
    }


    @Override
    public void onRenderStart() {

    }

    @Override
    public void onProgress(long pos, long duration) {

    }

    @Override
    protected void onResume() {
        // Reports the screen view. videoFrom 1 sends from 3 and source 2, videoFrom 3 sends from 1
        // and source 1, and any other value sends 99 for both.
        super.onResume();
        String from = "99";
        String videoSource = "99";
        switch (videoFrom) {
            case 1:
                from = "3";
                videoSource = "2";
                break;
            case 3:
                from = "1";
                videoSource = "1";
                break;
        }
        final String finalFrom = from;
        final String finalVideoSource = videoSource;
        HiidoReporter.INSTANCE.reportMapEvent("14101", "0011", new HashMap() {{
            put("key1", finalFrom);
            put("key2", finalVideoSource);
            put("key3", String.valueOf(CameraModel.getInstance().getDraftId()));
        }});
    }

    /**
     * Puts the window back into full screen; it is called after dialogs and overlays close.
     */
    public void onWindowReady() {
        enterFullScreen();
    }

    /** True from the publish dialog's onStart until its onPause. */
    public boolean publishDialogActive;

    public void onPublishDialogStart() {
        publishDialogActive = true;
    }

    /** The publish dialog leaves the front: full screen is put back. */
    public void onPublishDialogPause() {
        publishDialogActive = false;
        onWindowReady();
    }

    /**
     * Lays the touch area over the current video rect, and the filter layout and sticker layer as
     * well while they are visible. Without a rect nothing moves and an error is logged.
     */
    public void changeTouchAreaSize() {
        RectF rectF = getVideoRect();
        if (rectF == null) {
            MLog.error("EditActivity", "changeTouchAreaSize rectF == null");
            return;
        }
        applyRectToView(editTouchArea, rectF);

        if (filterFragment != null && filterFragment.isVisible()) {
            applyRectToView(filterFragment.getFilterLayout(), rectF);
        }

        if (stickerOperationFragment != null && stickerOperationFragment.isVisible() ) {
            applyRectToView(stickerOperationFragment.getView(), rectF);
        }

    }

    public RectF getVideoRect() {
        return getPreviewHolder().getCurrentVideoRect();
    }


    /**
     * Shrinks the preview over 200 ms to make room for a panel of topHeight. The video keeps its
     * aspect ratio: a 1080x1920 view with topHeight 300 targets a height of 1620 and a width of
     * 1080*1620/1920 = 911 after integer division. Playback pauses during the animation and
     * restarts at its end, after the touch area is re-laid over the new rect.
     */
    private void enterEditMode(int bottomHeight, int topHeight, View view) {
        if (animating) {
            return;
        }
        animating = true;
        hideNextButton();
        // hideLoadingDialog returns the preview's video view, and that view is the one resized.
        View videoView = previewFragment.hideLoadingDialog();
        final int videoAreaHeight = videoView.getHeight() - bottomHeight - topHeight;
        final int videoAreaWidth = videoView.getWidth() * videoAreaHeight / videoView.getHeight();
        final int fromHeight = videoView.getHeight();
        final int fromWidth = videoView.getWidth();
        previewFragment.pause();

        editAnimator = ValueAnimator.ofFloat(0, 1);
        editAnimator.addUpdateListener(animation -> updateEditAnimation(videoView, videoAreaWidth, fromWidth, videoAreaHeight, fromHeight, view, topHeight, bottomHeight, animation));
        editAnimator.setDuration(200L);
        editAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeTouchAreaSize();
                previewFragment.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        editAnimator.start();
    }

    /**
     * Called on each animation frame. The second argument carries the target width and the third
     * the starting width. At fraction 0.5, going from 1080 to 911, the width is
     * (int)((911-1080)*0.5) + 1080 = 996. The height moves the same way, from fromHeight to
     * videoAreaHeight.
     */
    private static void updateEditAnimation(View videoView, int slideHeightTo, int videoAreaWidth, int videoAreaHeight, int fromHeight, View view, int topHeight, int bottomHeight, ValueAnimator animation) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        float fraction = (float) animation.getAnimatedValue();
        params.width = (int) ((slideHeightTo - videoAreaWidth) * fraction) + videoAreaWidth;
        params.height = (int) ((videoAreaHeight - fromHeight) * fraction) + fromHeight;
        videoView.setLayoutParams(params);

        // The panel view slides from topHeight to 0, while the video moves down by up to
        // bottomHeight, which enterEditMode passes as 0.
        view.setTranslationY((1 - fraction) * topHeight);
        videoView.setTranslationY(fraction * bottomHeight);
    }

    /**
     * Runs action only while a shrink is in place. The entry listeners are dropped, so the end of
     * the reversed animation runs action first, then re-lays the touch area and restarts playback.
     */
    public void exitEditMode(Runnable action) {
        if (!animating) {
            return;
        }
        animating = false;

        // With no animator, the action runs at once and the preview keeps its size.
        if (editAnimator == null) {
            action.run();
            return;
        }
        previewFragment.pause();
        editAnimator.removeAllListeners();
        editAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (action != null) {
                    action.run();
                }
                changeTouchAreaSize();
                previewFragment.start();
            }
        });
        editAnimator.reverse();
    }

    public void exitEffectMode() {
        // Once the preview has grown back, closes the music panel and brings the bottom bar back.
        exitEditMode(() -> {showMusicPanel();});
    }

    private void showMusicPanel(){
        hideEffectFragments(musicFragment);
        showBottomBar();
    }

    /**
     * Sizes and places a view on the rect. Sizes are truncated but the position is not, so top
     * 150.6 and height 1620.4 give height 1620 at y 150.6. A null view or rect is ignored.
     */
    private void applyRectToView(View view, RectF rectF) {
        if (view == null || rectF == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) rectF.height();
        layoutParams.width = (int) rectF.width();
        view.setLayoutParams(layoutParams);
        view.setX(rectF.left);
        view.setY(rectF.top);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus comes back after dialogs and the keyboard close, and full screen is entered again
        // each time.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            enterFullScreen();
        }
    }

    /**
     * Refreshes effect data in one brush view model per non-music item; music items get none.
     */
    private void createEffectViewModels(List<EntranceItem> items) {
        for (EntranceItem item : items) {
            if (!item.isMusic()) {
                EffectBrushViewModel brushViewModel = createBrushViewModel(item.id, item.uedUrl);
                brushViewModel.refreshEffectData();
            }
        }
    }

    /**
     * Bound through the SlyBridge binder to draft replacement messages, and moves the controller
     * to the new draft id. Both oldVideo and newVideo must be non-null, since the log reads
     * oldVideo.
     */
    @MessageBinding
    public void onDBChange(LocalVideoDraftChange event) {
        if (event != null) {

            long draftId = event.newVideo.id;
            EditDraftController manager = self.draftManager;
            if (manager != null) {
                manager.updateForNewDb(draftId);
            }
            KLog.info("EditActivity", "onDraft Changed %s -> %s",
                    event.oldVideo.id, event.newVideo.id);
        }
    }

    /**
     * View models are keyed by the class's canonical name, an underscore and the effect type, so
     * type 1 uses the key ending in _1. Each type gets one instance per activity, and later calls
     * reuse it with the newest url.
     */
    public EffectBrushViewModel createBrushViewModel(int effectType, String uedUrl) {
        EffectBrushViewModel brushModel = ViewModelProviders.of(this, EditViewModelFactory.getInstance())
                .get(EffectBrushViewModel.class.getCanonicalName()
                        + "_" + effectType, EffectBrushViewModel.class);
        brushModel.updateEffectSource(effectType, uedUrl);
        return brushModel;
    }

    /**
     * 加载视频
     */
    private void initVideo(int videoFrom) {

        if (draftResult != 1) {
            MLog.error("EditActivity", "initVideo DRAFT_SHOULD_RECOVER nRet=" + draftResult);
            showConfirmDialogCancelable(getString(R.string.record_invalid_draft), false, new ConfirmDialog.Builder.ConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            return;
        }

        EditPrivate editPrivate = getDraftManager().getEditPrivate();
        RecordPrivate recordPrivate = getDraftManager().getDraftModel().getRecord(getDraftManager().getDraftId());
        if (null == editPrivate || null == recordPrivate) {
            MLog.error("EditActivity", "initVideo null == editPrivate");
            showConfirmDialogCancelable(getString(R.string.record_invalid_draft), false, new ConfirmDialog.Builder.ConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            return;
        }


        // A record without a cover gets snapshot_00.jpg in the cover directory, the same name
        // frame capture uses for index 0, and the record is saved back.
        if (TextUtils.isEmpty(recordPrivate.mCoverPath)) {
            File coverFile = getCoverDir();
            File file = new File(String.format(Locale.US, "%s/snapshot_00.jpg", coverFile));
            recordPrivate.mCoverPath = file.getAbsolutePath();
            self.getDraftManager().getDraftModel().setRecord(editPrivate.id, recordPrivate);
            MLog.error("EditActivity", "update Cover " + file.getAbsolutePath());
        }
        previewFragment.setVideoSource(recordPrivate.mCoverPath);

        if (getDraftManager().getVideoFileName() == null) {
            MLog.error("EditActivity", "getVideoSaveName null");
            showConfirmDialogCancelable(getString(R.string.record_invalid_draft), false, new ConfirmDialog.Builder.ConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            return;
        }

        if(FileUtil.isDirEmpty(getDraftManager().getVideoSavePath())) {
            MLog.error("EditActivity", "initVideo invalid videoPath");
            return;
        }


        MLog.info("EditActivity", "Video Save Path: %s ",
                getDraftManager().getVideoFilePath());
        previewFragment.setVideoPath( getDraftManager().getVideoFilePath());
        if (!TextUtils.isEmpty(editPrivate.musicName)
                && musicFragment != null) {
            musicFragment.refreshSeekBars();
        }

        // Source 1 passes null as the background music. Sources 3 and 2 both set the draft's music
        // on the shared filter. Source 2 also shows the filter panel for source-1 drafts and
        // restores saved effects and stickers. Any other value skips this switch.
        switch (videoFrom) {
            case 1:
                CameraModel.getInstance().getFilter().setBackgroundMusic(null, 1.0F, 0.0F);
                RecordStatisticReporter.StatisticParams.videoSource = "2";
                break;
            case 3:
                MediaFilter mediaFilter = CameraModel.getInstance().getFilter();
                String musicPath = "";
                // musicPath takes precedence over mBackMusicPath; when both are empty, an empty
                // path is passed.
                if (!StringUtils.isNullOrEmpty(editPrivate.musicPath)) {
                    musicPath = editPrivate.musicPath;
                } else if (!StringUtils.isNullOrEmpty(editPrivate.mBackMusicPath)) {
                    musicPath = editPrivate.mBackMusicPath;
                }

                mediaFilter.setBackgroundMusic(musicPath, editPrivate.mVideoRate, editPrivate.mMusicRate,
                        editPrivate.mMusicStartTime);
                previewFragment.setVideoFilter(mediaFilter);
                RecordStatisticReporter.StatisticParams.videoSource = "1";
                break;
            case 2:
                mediaFilter = CameraModel.getInstance().getFilter();
                musicPath = "";
                if (!StringUtils.isNullOrEmpty(editPrivate.musicPath)) {
                    musicPath = editPrivate.musicPath;
                } else if (!StringUtils.isNullOrEmpty(editPrivate.mBackMusicPath)) {
                    musicPath = editPrivate.mBackMusicPath;
                }

                mediaFilter.setBackgroundMusic(musicPath, editPrivate.mVideoRate, editPrivate.mMusicRate,
                        editPrivate.mMusicStartTime);

                previewFragment.setVideoFilter(mediaFilter);

                // Only drafts with source 1 get the filter panel shown on restore.
                if (editPrivate.source == 1) {
                    showEffectFragments(filterFragment);
                }
                parseMentionRanges(editPrivate.descAtModelJson);
                String effectConfigJson = getDraftManager().getEditPrivate().mEffectConfigJson;
                MLog.debug("EditActivity", "Restore Effect Config:  %s", effectConfigJson);
                // A saved effect config is replayed into the preview's filter wrapper; an empty
                // string means there is none.
                if (!TextUtils.isEmpty(effectConfigJson)) {
                    getPreviewHolder().getVideoFilterWrapper().loadEffectConfig(effectConfigJson);
                }
                RecordStatisticReporter.StatisticParams.videoSource = "99";
                this.stickerOperationFragment.loadStickers(editPrivate.stickers);
                break;
        }
        try {

            // Adds filter type 8 and sets its parameter 1 to the effect file under
            // image_strengthen in the app's files directory. Any exception is logged, and loading
            // carries on without the filter.
            int addid = getPreviewHolder().getVideoFilterWrapper().addFilter(8, "-1");
            Map<Integer, Object> param = new ArrayMap<>();
            final String folder = BasicConfig.getInstance().getAppContext().getFilesDir().getPath();
            final String specificFilterPath = folder + "/image_strengthen/effect0.ofeffect";
            param.put(1, specificFilterPath);
            getPreviewHolder().getVideoFilterWrapper().updateFilterParams(addid, param);
            KLog.info("EditActivity", "add imageStrengthen success");
        } catch (Exception e) {
            KLog.info("EditActivity", "add imageStrengthen fail");
        }
    }


    /**
     * A touch on the character guide closes it without storing it as seen and opens the brush
     * guide for type 4. Returning false lets the touch go on.
     */
    private boolean onGuideTouch(View v, MotionEvent ev) {
        if (isCharactorGuideShown()) {
            hideCharactorGuide(false);
            showBrushGuideView(4);
        }
        return false;
    }

    /**
     * Opens the text panel first, so textEffectFragment exists before it receives the data.
     */
    public void onTextStickerSelected(TextStickerData data) {
        showTextEffect();
        textEffectFragment.acceptEffect(data);
    }

    /**
     * Only request 5 with RESULT_OK reaches the music fragment, and only when that fragment
     * exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (musicFragment != null) {
            if (requestCode == 5 &&
                    resultCode == RESULT_OK) {
                musicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Restarts playback from 0, then adds each saved magic audio clip as its own track; a missing
     * or empty list adds nothing. Each clip is added with its duration and start time, and the
     * returned track index gets the draft's mAudioRate volume. Frame capture is set up last.
     */
    public void restoreMagicAudio() {
        EditPrivate editPrivate = getDraftManager().getEditPrivate();
        //恢复磁贴音乐
        previewFragment.seekTo(0L);
        previewFragment.start();
        if (editPrivate != null && !StringUtils.isNullOrEmpty(editPrivate.mMagicAudioPathList)) {
            List<MagicAudio> magicAudioList = MagicAudio
                    .convertJsonToMagicAudioList(editPrivate.mMagicAudioPathList);
            if (!FP.empty(magicAudioList)) {
                for (MagicAudio audio : magicAudioList) {
                    int index = previewFragment.addAudioFileToPlay(audio.mMagicAudioPath, 0L,
                            audio.mDuration,
                            false, audio.mStartTime);
                    previewFragment.setAudioVolume(index, editPrivate.mAudioRate);
                }
            }
        }
        prepareCoverDir();
    }

    public EffectHolder getPreviewHolder() {
        return previewFragment;
    }

    public EditDraftController getDraftManager() {
        return draftManager;
    }


    /**
     * Hides the soft keyboard, then switches panels. Mode 0 returns to the effect list and resumes
     * playback, mode 1 opens a brush, and mode 2 opens music. The left panel is hidden after every
     * mode.
     */
    public void changeMode(int newMode, Object... data) {
        MLog.info("EditActivity", "changeMode [mode:%d]", newMode);
        mode = newMode;
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        switch (newMode) {
            case 0:
                effectSaveBtn.setVisibility(View.VISIBLE);
                hideEffectFragments(brushFragment, musicFragment);
                showFilterPanel();
                hideLastStartMark();
                previewFragment.resume();
                effectEditFragment.onHiddenChanged( false);
                effectEditFragment.updateSeekBarData();
                break;
            case 1:
                effectSaveBtn.setVisibility(View.GONE);
                effectDiscardBtn.setVisibility(View.GONE);
                // Mode 1 needs data[0] to be the uedUrl String and data[1] the int effect type;
                // any other shape throws.
                String uedUrl = (String) data[0];
                int effectType = (int) data[1];
                brushFragment = brushFragments.get(effectType);
                VideoFrameSeekBar videoFrameSeekBar = seekBars.get(effectType);
                // A type whose seek bar has not been built yet gets a new empty one, which
                // receives its frames below.
                if (videoFrameSeekBar == null) {
                    MLog.error("EditActivity", "VideoFrameSeekBar get null uedUrl:" + uedUrl);
                    videoFrameSeekBar = new VideoFrameSeekBar(getActivityContext());
                }

                // The brush fragment is created and added once per type; later entries reuse and
                // show it.
                if (brushFragment == null) {
                    brushFragment = VideoEffectBrushFragment.newInstance(uedUrl, effectType);
                    brushFragment.setSeekBar(videoFrameSeekBar);
                    getSupportFragmentManager().beginTransaction().add(R.id.edit_brush_container,
                            brushFragment, "brush" + uedUrl)
                            .commitAllowingStateLoss();
                    brushFragments.put(effectType, brushFragment);
                    BrushEffectStatisticHelper.setStatisticType(effectType);
                } else {
                    showEffectFragments(brushFragment);
                    BrushEffectStatisticHelper.setStatisticType(effectType);
                }

                // Frames are reset from the current cover paths each time, so frames saved after
                // the bar was built are included.
                videoFrameSeekBar.setFrames((List) videoEditViewModel.getCoverPathsLiveData().getValue());
                videoFrameSeekBar.setLastStartPointView(lastStartMarkView);
                StatisticManager.sendEvent("20311", "0002",
                        String.valueOf(effectType));
                effectEditFragment.onHiddenChanged( true);
                changeTouchAreaSize();
                hideFilterPanel();
                brushFragment.setTouchArea(editTouchArea);
                brushFragment.setUndoButton(undoView);
                brushFragment.setArcProgress(delayProgressView);


                break;
            case 2:
                StatisticManager.sendEvent("20311", "0004");
                // Music mode hides back, next, the filter entry and panel, and any brush, then
                // shows the music panel, creating it on first use.
                hideBackView();
                hideNextButton();
                hideFilterEntry();
                hideEffectFragments(brushFragment);
                hideFilterPanel();
                if (musicFragment == null) {
                    musicFragment = new MusicEditFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.edit_music_container,
                            musicFragment, "music").commitAllowingStateLoss();
                }
                showEffectFragments(musicFragment);
                break;
        }
        hideLeftPanel();
    }

    private void showFilterPanel() {
        getDraftManager().getEditPrivate();
        filterFragment.showSelf();
    }

    private void hideFilterPanel() {
        getDraftManager().getEditPrivate();
        filterFragment.removeSelf();
    }

    private void hideLeftPanel() {
        if (leftPanel != null) {
            leftPanel.setVisibility(View.INVISIBLE);
        }
    }

    public void showBackView() {
        backView.setVisibility(View.VISIBLE);
    }

    public void hideBackView() {
        backView.setVisibility(View.GONE);
    }

    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    public void showFilterEntry() {
        filterEntryView.setVisibility(View.VISIBLE);
    }

    public void hideFilterEntry() {
        filterEntryView.setVisibility(View.GONE);
    }

    private void hideLastStartMark() {
        lastStartMarkView.setVisibility(View.GONE);
    }

    /**
     * Null entries are skipped, so fragments that were never opened can be passed here.
     */
    public void showEffectFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            if (fragment != null) {
                fragment.showSelf();
            }
        }
    }

    public void hideEffectFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            if (fragment != null) {
                fragment.removeSelf();
            }
        }
    }

    /**
     * Hides plain fragments with a fragment transaction, unlike hideEffectFragments, which calls
     * removeSelf on each EditFragment.
     */
    private void hideFragments(Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Back goes to the first open layer in this order: a visible brush or music panel, an open
     * bottom filter, the sticker adding panel, the publish panel, the cover panel, then the effect
     * edit panel. With none of them open, it asks to exit.
     */
    @Override
    public void onBackPressed() {
        if (brushFragment != null && !brushFragment.isHidden()) {
            brushFragment.interceptBackPress();
        } else if (musicFragment != null
                && !musicFragment.isHidden()) {
            musicFragment.interceptBackPress();
        } else if (!hideBottomFilter()) {
            if (stickerAddFragment != null
                    && !stickerAddFragment.isHidden()
                    && stickerAddFragment.isAdded()) {
                stickerAddFragment.notifyViewShown();
            } else if (publishFragment.isShown()) {
                showNextButton();
                showBottomBar();
                // Leaving publish unlocks the sticker layer and brings the bottom bar back.
                publishFragment.hide(true);
                stickerOperationFragment.setStickerLocked(false);
                String videoSource = "99";
                switch (videoFrom) {
                    case 1:
                        videoSource = "2";
                        break;
                    case 3:
                        videoSource = "1";
                        break;
                }
                final String finalVideoSource = videoSource;
                HiidoReporter.INSTANCE.reportMapEvent("14101", "0011",
                        new HashMap() {{
                            put("key1", "2");
                            put("key2", finalVideoSource);
                            put("key3", String.valueOf(CameraModel.getInstance()
                                    .getDraftId()));
                        }});
            } else if (!hideCoverPanel()) {
                if (!hideEffectEdit()) {
                    exitWithConfirm();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.act_slide_out_from_left);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Draws the stickers into a Glide pool bitmap the size of the sticker layer and shows it as a
     * sample image. With no stickers the sample is hidden, and any throwable is only logged.
     */
    private void showStickerSample() {
        try {
            StickerView stickerLayout = (StickerView) stickerOperationFragment.getView();
            if (stickerLayout.getStickerCount() > 0) {// 贴纸
                android.graphics.Bitmap bitmap = Glide.get(getActivityContext()).getBitmapPool()
                        .get(stickerLayout.getWidth(), stickerLayout.getHeight(),
                                android.graphics.Bitmap.Config.ARGB_8888);
                stickerLayout.drawStickers(bitmap);
                stickerSampleView.setImageBitmap(bitmap);
                stickerSampleView.setVisibility(View.VISIBLE);
                KLog.info("EditActivity", "show Sticker SmapleImageView");
            } else {
                stickerSampleView.setVisibility(View.GONE);
                KLog.info("EditActivity", "Sticker empty, Skip Sample");
            }
        } catch (Throwable e) {
            KLog.error("EditActivity", "Create BITMAP Failed!", e);
        }
    }

    /**
     * Returns the sample bitmap to Glide's pool, where showStickerSample took it from. The view is
     * hidden even when no bitmap is set.
     */
    private void hideStickerSample() {
        if (stickerSampleView.getDrawable() != null && stickerSampleView.getDrawable() instanceof BitmapDrawable) {
            android.graphics.Bitmap oldBitmap = ((BitmapDrawable) stickerSampleView.getDrawable()).getBitmap();
            stickerSampleView.setImageBitmap(null);
            if (oldBitmap != null) {
                Glide.get(getActivityContext()).getBitmapPool().put(oldBitmap);
            }
            KLog.info("EditActivity", "hide Sticker SmapleImageView");
        }
        stickerSampleView.setVisibility(View.GONE);
    }

    /**
     * Disposes both subscriptions, detaches both playback listeners, recycles the builder's
     * components, returns the sticker sample bitmap and clears the selected filter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoProgressCallback != null) {
            previewFragment.removeVideoListener(videoProgressCallback);
            videoProgressCallback = null;
        }
        if (exportSubscription != null && !exportSubscription.isDisposed()) {
            exportSubscription.dispose();
        }

        if (beatConfigSubscription != null && !beatConfigSubscription.isDisposed()) {
            beatConfigSubscription.dispose();
        }
        if (uiBuilder != null) {
            uiBuilder.recycleComponents();
        }
        hideStickerSample();

        GlobalResourceManager.getInstance().flush();
        getPreviewHolder().removeVideoListener(this);
        FilterModel.getInstance().setSelectedFilter((LocalEffectItem) null);

    }

    /**
     * Reads the JSON list of mention ranges with Gson; null input gives null.
     */
    public List<MentionEditText.MentionRange> parseMentionRanges(String descAtModelJson) {
        return (List) new Gson().fromJson(descAtModelJson,
                new TypeToken<List<MentionEditText.MentionRange>>() {
                }.getType());
    }

    public void pausePreview() {
        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    /**
     * Fast repeated taps are dropped. Back closes publish, then effect edit, then the cover panel,
     * before asking to exit. Discard closes effect edit or, failing that, the cover panel. Save
     * takes the cover while the cover panel is visible and otherwise closes effect edit.
     */
    @Override
    public void onClick(View v) {
        if (DateFormatter.isFastDoubleClick()) {
            KLog.info("EditActivity", "onClick isFastDoubleClick viewId=" + v.getId());
            return;
        }
        KLog.debug("EditActivity", "onClick viewId=" + v.getId());

        if (v.getId() == R.id.edit_back) {
            if (publishFragment.isShown()) {
                showNextButton();
                showBottomBar();
                publishFragment.hide(true);
                stickerOperationFragment.setStickerLocked(false);
            } else if (!hideEffectEdit()) {
                if (!hideCoverPanel()) {
                    StatisticManager.sendEvent("20311", "0008");
                    exitWithConfirm();
                }
            }
        } else if (v.getId() == R.id.btn_next) {
            // Next exports with Weibo off, Qzone on and an empty token, through the same path
            // publish uses.
            onNextClick(false, true, "");
        } else if (v.getId() == R.id.btn_effect_discard) {
            if (!hideEffectEdit()) {
                hideCoverPanel();
            }
        } else if (v.getId() == R.id.btn_effect_save) {
            if (coverSelectFragment != null && coverSelectFragment.isVisible()) {
                takeCoverShot();
                hideCoverPanel();
                self.onEvent2("14108", "0001");
            } else {
                hideEffectEdit();
            }
        } else if (v.getId() == R.id.edit_filter_entry) {
            showFilterFragment();
            self.onEvent2("14104", "0006");
        }
    }

    /**
     * Creates the cover fragment on first use and shows it afterwards, then hides the other
     * controls and locks the stickers. The preview shrinks to fit between a 68 dp top gap and the
     * cover bar. At 3x density, a height of 1920 and a 400 px bar give a height of 1920-204-400 =
     * 1316 and a width of 1080*1316/1920 = 740.
     */
    private void showCoverSelect() {
        if (coverSelectFragment == null) {
            coverSelectFragment = new VideoCoverSelectFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.edit_cover_container,
                    coverSelectFragment,
                    "cover_selected").commitAllowingStateLoss();
        } else {
            showEffectFragments(coverSelectFragment);
        }
        effectDiscardBtn.setVisibility(View.VISIBLE);
        effectSaveBtn.setVisibility(View.VISIBLE);

        previewFragment.pause();
        hideFilterPanel();
        hideBottomBar();
        hideEffectFragments(bottomFragment);


        hideBackView();
        hideFilterEntry();
        stickerOperationFragment.setStickerLocked(true);

        View previewView = previewFragment.hideLoadingDialog();
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        int bottomHeight = previewView.getHeight() - DimensUtils.dip2pixel(getActivityContext(),
                68.0F) - getResources().getDimensionPixelOffset(R.dimen.edit_cover_bottom_height);
        int videoAreaWidth = previewView.getWidth() * bottomHeight / previewView.getHeight();
        layoutParams.width = videoAreaWidth;
        layoutParams.height = bottomHeight;
        previewView.setLayoutParams(layoutParams);

        previewView.setTranslationY(DimensUtils.dip2pixel(getActivityContext(), 68.0F));

        showStickerSample();

        ViewGroup.LayoutParams stickerLayout = stickerSampleView.getLayoutParams();
        stickerLayout.width = videoAreaWidth;
        stickerLayout.height = bottomHeight;

        stickerSampleView.setLayoutParams(stickerLayout);
        stickerSampleView.setTranslationY(previewView.getTranslationY());
        // The sample is centred on the width the preview had before the new layout applies:
        // (1080-740)/2 = 170, because getWidth() still returns the old size.
        stickerSampleView.setTranslationX((previewView.getWidth() - videoAreaWidth) / 2f);
        publishFragment.hide(false);

    }

    /**
     * When the cover fragment is shown, undoes showCoverSelect and returns true; otherwise returns
     * false, so callers try the next panel. The fragment is removed and the field cleared, so the
     * next opening builds a new one.
     */
    public boolean hideCoverPanel() {
        if (coverSelectFragment != null && !coverSelectFragment.isHidden()) {
            View previewView = previewFragment.hideLoadingDialog();
            ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            previewView.setLayoutParams(layoutParams);
            previewView.setTranslationY(0);
            previewFragment.resume();

            showEffectFragments(bottomFragment);
            showBackView();
            showFilterEntry();
            showFilterPanel();
            getSupportFragmentManager().beginTransaction().remove(coverSelectFragment).commitAllowingStateLoss();

            coverSelectFragment = null;
            hideStickerSample();
            stickerOperationFragment.setStickerLocked(false);
            effectDiscardBtn.setVisibility(View.GONE);
            effectSaveBtn.setVisibility(View.GONE);

            return true;
        }
        return false;
    }

    /**
     * Arguments of the last export, kept for the retry dialog.
     */
    private boolean lastShareToWeibo;
    private boolean lastShareToQzone;
    private String lastToken;

    /**
     * Pauses playback and exports the stickers against the current video rect before the save. The
     * progress dialog spans only saveVideo; later export states arrive through handleExportState.
     * A failure shows a retry dialog while the activity is alive, and a success reports the click.
     */
    public void onNextClick(boolean shareToWeibo, boolean shareToQzone, @NotNull String token) {
        StatisticsManager.getInstance().onEvent("editBottomNextClick");
        lastShareToWeibo = shareToWeibo;
        lastShareToQzone = shareToQzone;
        lastToken = token;
        previewFragment.pause();
        saveLocalFlag = shareToWeibo;
        showProcessing();

        MLog.info("EditActivity", "Exporting Video");

        RectF videoRect = getVideoRect();

        List<StickerEffectData> exportStickers = stickerOperationFragment.exportStickers(videoRect);

        Boolean prepareSuccess = videoEditViewModel.saveVideo(shareToWeibo, shareToQzone, token,
                videoFrom != 3, exportStickers);
        dismissProcessing();
        if (!prepareSuccess) {
            if (!isDestroyed() && !isFinishing() && getSupportFragmentManager() != null) {
                new RetryDialog()
                        .showDialog(getSupportFragmentManager(), () -> retryExport(), AppContextHolder.getAppContext().getString(R
                                .string.export_error_title), AppContextHolder.getAppContext().getString(R
                                .string.export_error_btn),
                                1, 1, getDraftManager().getDraftId(), "");

            }
        } else {
            reportNextClickStatistic(shareToWeibo, shareToQzone, token);
        }
    }

    /**
     * Replays the last export; a null token becomes empty, because onNextClick takes a non-null
     * token.
     */
    private void retryExport() {
        if (this.lastToken == null) {
            lastToken = "";
        }
        onNextClick(lastShareToWeibo, lastShareToQzone, lastToken);
    }

    /**
     * Path of the cover folder with a trailing slash, or an empty string when the draft has no
     * save path.
     */
    protected String getCoverSavePath() {
        String videoCoverDir = getDraftManager().getVideoSavePath();
        if (TextUtils.isEmpty(videoCoverDir)) {
            return "";
        }
        return String.format(Locale.US, "%s/Cover/", videoCoverDir);
    }

    /**
     * Timeline frame count. Frames are taken at duration/13 steps, and more than 13 files in the
     * cover directory means capture is skipped.
     */
    private int frameCount = 13;


    /**
     * Each call asks a new VideoDraftModel for the record cover path of the CameraModel draft id.
     */
    private File getCoverDir() {
        VideoDraftModel videoDraftModel = new VideoDraftModel();
        File dir = new File(videoDraftModel.getRecordCoverPath(CameraModel.getInstance().getDraftId()));
        return dir;
    }

    /**
     * Registers the frame-capture listener once, unless the cover directory already holds more
     * than frameCount files. Numbering resumes after existing files: with 5 files present, the
     * next frame is index 5.
     */
    private void prepareCoverDir() {
        File dir = getCoverDir();
        if (dir.exists() && dir.list() != null && dir.list().length > frameCount) {
            return;
        }
        if (!dir.exists()) {
            // A missing directory is created, and the result of mkdirs is only logged.
            boolean result = dir.mkdirs();
            KLog.info("EditActivity", "Cover Dir Not exist! Mkdirs: %s", result);
        }

        String[] list = dir.list();
        snapshotIndex = list != null ? list.length : 0;
        if (videoProgressCallback == null) {
            videoProgressCallback = new NoOpMediaCallback() {
                @Override
                public void onProgress(final long pos, long duration) {
                    onTakeFrameProgress(pos, duration);
                }

            };
            previewFragment.addVideoListener(videoProgressCallback);
        }
    }

    /**
     * Captures the frame whose slot lies within 80 ms of the current position. With a duration of
     * 13000 and snapshotIndex 2, the slot is 2*13000/13 = 2000, so any position from 1921 to 2079
     * takes frame 2 and moves the index to 3.
     */
    private void onTakeFrameProgress(final long pos, long duration) {
        if (Math.abs(pos - (snapshotIndex * duration / frameCount)) < 80) {
            final int index = snapshotIndex;
            KLog.info("EditActivity", "Start Take Frame Index: %s Progress: %s", index, pos);
            getPreviewHolder().takeScreenShot((bitmap) -> onSnapshotCaptured(index, bitmap),
                    0.2F);
            snapshotIndex++;
        }
    }

    private void onSnapshotCaptured(int index, android.graphics.Bitmap bitmap) {
        saveSnapshotAsync(bitmap, index);
    }

    /**
     * Saving runs through YYTaskExecutor, with releaseDraftCover as the second runnable; it posts
     * the cover paths to their LiveData again.
     */
    private void saveSnapshotAsync(android.graphics.Bitmap bitmap, int index) {
        YYTaskExecutor.execute(() -> saveSnapshot(index, bitmap),
                () -> releaseDraftCover());
    }

    /**
     * File names carry a two-digit index, so index 3 gives snapshot_03.jpg. The bitmap is recycled
     * after saving and must not be used afterwards.
     */
    private void saveSnapshot(int index, android.graphics.Bitmap bitmap) {
        File dir = getCoverDir();
        File file = new File(String.format(Locale.US, "%s/snapshot_%02d.jpg", dir, index));

        KLog.info("EditActivity", "snapshot File Path: %s", file.getAbsolutePath());
        BitmapSaveUtil.saveBitmap(bitmap, file.getAbsolutePath(),
                android.graphics.Bitmap.CompressFormat.JPEG, 80);
        bitmap.recycle();
    }

    private void releaseDraftCover() {
        videoEditViewModel.postCoverPaths();
    }

    /**
     * First stores the current playback position as the cover timestamp in the record, then
     * requests a screenshot whose bitmap goes to saveCoverAsync.
     */
    public void takeCoverShot() {

        final long draftId = getDraftManager().getDraftId();
        RecordPrivate recordPrivate = getDraftManager().getDraftModel().getRecord(draftId);
        recordPrivate.mCoverTimeStamp = getPreviewHolder().getCurrentVideoPosition();
        getDraftManager().getDraftModel().setRecord(draftId, recordPrivate);
        KLog.info("EditActivity", "TakeScreenNow Cover: " + recordPrivate.mCoverTimeStamp);
        getPreviewHolder().takeScreenShot((bitmap) -> saveCoverAsync(bitmap), 0.6f);
    }

    /**
     * Stickers are drawn onto the frame on the main thread, then saving runs on the executor. Any
     * throwable in either step is only logged.
     */
    private void saveCoverAsync(android.graphics.Bitmap bitmap) {
        YYTaskExecutor.postToMainThread(() -> {
            try {
                drawStickersOnto(bitmap);
            } catch (Throwable e) {
                KLog.error("EditActivity", "onTakeScreenShot Failed: ", e);
                return;
            }
            YYTaskExecutor.execute(() -> saveCoverSafely(bitmap));
        });
    }

    /**
     * Draws the stickers into a pooled bitmap sized to the sticker layer, stretches it over the
     * frame and returns it to the pool. With no layer or no stickers, the frame is left as it is.
     */
    private void drawStickersOnto(android.graphics.Bitmap bitmap) {
        android.graphics.Bitmap stickerBitmap = null;
        StickerView stickerLayout = (StickerView) stickerOperationFragment.getView();
        if (stickerLayout != null && stickerLayout.getStickerCount() > 0) {
            stickerBitmap = Glide.get(getActivityContext()).getBitmapPool()
                    .get(stickerLayout.getWidth(), stickerLayout.getHeight(),
                            android.graphics.Bitmap.Config.ARGB_8888);
            stickerLayout.drawStickers(stickerBitmap);
            KLog.info("EditActivity", "Create Sticker Bitmap");
        }
        mergeStickerBitmap(bitmap, stickerBitmap);
        if (stickerBitmap != null) {
            Glide.get(getActivityContext()).getBitmapPool().put(stickerBitmap);
        }
        KLog.info("EditActivity", "merge bitmap success!");
    }

    private void saveCoverSafely(android.graphics.Bitmap bitmap) {
        try {
            saveCover(bitmap);
        } catch (Throwable e) {
            KLog.error("EditActivity", "onTakeScreenShot Failed: ", e);
        }
    }

    /**
     * Saves the frame, with any stickers already drawn onto it, as a JPEG. The draft's cover is pointed at
     * the file only if it exists and is non-empty, and coverTaken is set only after that.
     */
    private void saveCover(android.graphics.Bitmap bitmap) {
        File dir = new File(getCoverSavePath());
        File file = new File(String.format(Locale.US, "%s/video_cover_%d.jpg", dir,
                System.currentTimeMillis()));

        KLog.info("EditActivity", "Cover File Path: %s", file.getAbsolutePath());

        KLog.info("EditActivity", "VideoPlayer take screenshot success!");

        BitmapSaveUtil.saveBitmap(bitmap, file.getAbsolutePath(),
                android.graphics.Bitmap.CompressFormat.JPEG, 80);
        bitmap.recycle();
        if (!file.exists() || file.length() == 0) {
            KLog.info("EditActivity", "Compress Bitmap Failed! %s", file.getAbsolutePath());
            return;
        }
        long draftId = getDraftManager().getDraftId();
        RecordPrivate recordPrivate = getDraftManager().getDraftModel().getRecord(draftId);
        recordPrivate.mCoverPath = file.getAbsolutePath();
        getDraftManager().getDraftModel().setRecord(draftId, recordPrivate);

        YYTaskExecutor.postToMainThread(() -> {
            coverTaken = true;
            onCoverSaved(file);
        });
        KLog.info("EditActivity", "onTakeScreenShot Success : " + file.length());
    }

    /**
     * The new cover is shown only while the publish panel is up; otherwise it is only logged.
     */
    private void onCoverSaved(File file) {
        if (publishFragment != null && publishFragment.isShown()) {
            publishFragment.showCover(file.getAbsolutePath());
            KLog.info("EditActivity", "onTakeScreenShot Success Update Cover " + file.getAbsolutePath());
        } else {
            KLog.info("EditActivity", "onTakeScreenShot Failed : Not Shown??");
        }
    }

    /**
     * Scales the whole front bitmap onto the whole back bitmap; a null or recycled front leaves
     * back unchanged. The canvas is detached from back at the end.
     */
    private void mergeStickerBitmap(android.graphics.Bitmap back, android.graphics.Bitmap front) {
        if (front != null && !front.isRecycled()) {
            Canvas canvas = new Canvas(back);
            canvas.drawBitmap(front, new Rect(0, 0, front.getWidth(), front.getHeight()),
                    new Rect(0, 0, back
                            .getWidth(), back.getHeight()), null);
            canvas.setBitmap(null);
        }
    }

    /**
     * When effect edit is open, shows the bottom fragment at once and leaves the rest of the
     * restore to the end of the reverse animation. Returns whether it handled anything.
     */
    private boolean hideEffectEdit() {
        if (effectEditFragment != null && !effectEditFragment.isHidden()) {
            exitEditMode(() -> restoreEffectBar());

            showEffectFragments(bottomFragment);
            return true;
        }
        return false;
    }

    private void restoreEffectBar() {
        hideEffectFragments(effectEditFragment);
        showBottomBar();
        effectDiscardBtn.setVisibility(View.GONE);
        effectSaveBtn.setVisibility(View.GONE);
    }

    /**
     * The fragment and its listener are built only once. Unlike the sticker dismissal, this one
     * makes the container invisible, re-enters full screen and brings back the bottom bar that
     * this method hides.
     */
    private void showTextEffect() {
        if (textEffectFragment == null) {
            textEffectFragment = new TextEffectAddingFragment();
            textEffectFragment.setListener(new EffectAddingBaseFragment.OnAddingEffectListener() {
                @Override
                public void onAddingViewShown(EffectAddingBaseFragment fragment) {
                    hideEffectFragments(stickerOperationFragment);
                }

                @Override
                public void onSelectedEffect(EffectAddingBaseFragment fragment, Object data) {
                    stickerOperationFragment.handleEvent(data);
                }

                @Override
                public void onDismiss(EffectAddingBaseFragment fragment) {
                    effectAddingContainer.setVisibility(View.INVISIBLE);
                    hideFragments(fragment);
                    showEffectFragments(stickerOperationFragment);
                    onWindowReady();
                    showBottomBar();
                }
            });

        }
        hideBottomBar();
        textEffectFragment.acceptEffect(null);
        showAddingFragment(textEffectFragment);
    }

    /**
     * showBottomBar and hideBottomBar toggle next, back, the filter entry, the bottom fragment and
     * the sticker layer together.
     */
    private void showBottomBar() {
        nextButton.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        filterEntryView.setVisibility(View.VISIBLE);
        showEffectFragments(bottomFragment);
        showEffectFragments(stickerOperationFragment);
    }

    private void hideBottomBar() {
        nextButton.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
        filterEntryView.setVisibility(View.GONE);
        hideEffectFragments(bottomFragment, stickerOperationFragment);
    }

    /**
     * Resets the effect and music statistic params. It asks for confirmation only when the draft
     * has edits; an unedited or missing draft is cleaned up and closed at once.
     */
    private void exitWithConfirm() {
        RecordStatisticReporter.StatisticParams.effectParam = "";
        RecordStatisticReporter.StatisticParams.musicParam = "";
        EditPrivate editPrivate = getDraftManager().getEditPrivate();
        if (editPrivate != null
                && editPrivate.hasEdited()) {
            MLog.info("EditActivity", "back to record Had Edited!!!");
            showExitConfirmDialog(getString(R.string.edit_video_discard_applied_effect), getString(R.string.edit_video_back_confirm_stay), getString(R.string.edit_video_back_confirm_back));
        } else {
            MLog.info("EditActivity", "back to record NOT Changed!");
            clearDraftOnExit();
            finish();
        }

    }

    /**
     * With draftFrom 2, the added effects are cleared and saved; a source 0 draft is then set to
     * status 1 and reopened in the draft record editor, and a source 1 draft is removed. With
     * draftFrom 3 or source 0, cached cover frames are also deleted.
     */
    private void clearDraftOnExit() {
        EditDraftController controller = self.getDraftManager();
        if (controller == null) {
            return;
        }
        EditPrivate editPrivate = controller.getEditPrivate();
        int draftFrom = controller.getDraftFrom();
        if (draftFrom == 2) {
            // With draftFrom 2 and no edit data, nothing is cleaned, not even the cover frames.
            if(editPrivate == null) {
                return;
            }
            controller.getEditPrivate().mAddedEffects.clear();
            controller.getEditPrivate().mAddedEffects.applyChangesToDb();
            if (editPrivate.source == 0) {
                Long draftId = controller.getDraftId();
                self.getDraftManager().getDraftModel().updateRecordStatus(draftId.longValue(), 1);
                VideoNavigator.openEditDraftRecord(self.getActivityContext(), controller.getDraftId());
            } else if (editPrivate.source == 1) {
                Long draftId = controller.getDraftId();
                self.getDraftManager().getDraftModel().removeDraft(draftId);
            }
            KLog.info("EditActivity", "confirmSketch %s", editPrivate.source);
        }
        if (draftFrom == 3
                || (editPrivate != null && editPrivate.source == 0)) {
            List<String> value = (List<String>) videoEditViewModel.getCoverPathsLiveData().getValue();
            if (value != null && value.size() > 1) {
                // Keeps the first and last paths: with 5 paths, subList(1, 4) deletes entries 1 to
                // 3, and with 2 paths nothing is deleted.
                FileUtil.delete(value.subList(1, value.size() - 1));
            }
        }
    }

    /**
     * Confirming clears the draft and finishes the screen, and any dismissal puts full screen
     * back.
     */
    private void showExitConfirmDialog(String title, String cancelText, String confirmText) {
        StatisticManager.sendEvent("20311", "0009");
        ConfirmDialog dialog = new ConfirmDialog.Builder()
                .title(title)
                .cancelText(cancelText)
                .confirmText(confirmText)
                .canceledOnTouchOutside(false)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        StatisticManager.sendEvent("20311", "0010");
                        clearDraftOnExit();
                        finish();
                    }
                })
                .showFullScreen(true)
                .build();
        dialog.setOnDismissListener(() -> onConfirmBack());
        dialog.show(this);
    }

    private void onConfirmBack() {
        onWindowReady();
    }

    /**
     * Recovers a draft id from the saved state, treating a missing owner as the current user. If
     * the user has changed, the id is mapped through DraftTransfer and the mapped id is kept only
     * when positive. The id is used only when positive and CameraModel has none yet; the intent is
     * then set to entry source 2 with that id.
     */
    private void restoreDraftState(Bundle savedInstanceState) {
        if (savedInstanceState == null || isFinishing()) {
            MLog.info("EditActivity", "Skip Init Draft: %s", isFinishing());
            return;
        }
        long draftId = savedInstanceState.getLong("key_draft_id", -1L);
        long draftOwner = savedInstanceState.getLong("key_draft_owner_id", LoginHelper.getUid());
        if (draftOwner != LoginHelper.getUid()) {
            long newDraftId = DraftTransfer.getInstance().getTransferId(draftOwner, draftId);
            MLog.warn("EditActivity", " User Had Changed! After Activity Destory? Pre Ower %s Draft %s " +
                    "-> Now Owner: %s Draft %s", draftOwner, draftId, LoginHelper.getUid(), newDraftId);
            if (newDraftId > 0) {
                draftId = newDraftId;
            }
        }
        if (draftId > 0 && CameraModel.getInstance().getDraftId() <= 0) {
            CameraModel.getInstance().setDraftId(draftId);
            getIntent().putExtra("KEY_DATA_VIDEO_FROM", 2);
            getIntent().putExtra("KEY_DATA_DRAF_ID", draftId);
            MLog.info("EditActivity", "set draft recover! Recover draftId: " + draftId);
        }

    }

    /**
     * Saves the draft id and owner uid only while a draft is active; otherwise restoreDraftState
     * reads -1.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        long draftId = CameraModel.getInstance().getDraftId();
        if (draftId > 0) {
            outState.putLong("key_draft_id", draftId);
            outState.putLong("key_draft_owner_id", LoginHelper.getUid());
            MLog.info("EditActivity", "SaveInstanceState Draft: %s Owner: %s",
                    draftId, LoginHelper.getUid());
        }
    }

    /**
     * Shows the finger guide once per effect type, tracked by a preference key that ends with the
     * type. The stub is inflated and the SVGA animation parsed only the first time.
     */
    public void showBrushGuideView(int effectType) {
        boolean hasShow = CommonPref.instance().getBoolean("finger_magic_guide_show_key_" + effectType, false);
        if (hasShow) {
            return;
        }

        if (brushGuideView == null) {
            brushGuideView = ((ViewStub) findViewById(R.id.edit_guide_view_stub)).inflate();
            guideStubContent = (ViewGroup) brushGuideView.findViewById(R.id.stub_content);
            fingerMagicGuideView = (SVGAImageView) brushGuideView.findViewById(R.id.finger_magic_guide);
            fingerMagicGuideMsg = (TextView) brushGuideView.findViewById(R.id.finger_magic_guide_msg);
        }
        brushGuideView.setVisibility(View.VISIBLE);

        if (fingerMagicGuideView.getDrawable() == null) {
            SVGAParser svgaParser = new SVGAParser(this);
            svgaParser.parse("finger_effect_first_use.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoEntity) {
                    SVGADrawable drawable = new SVGADrawable(videoEntity);
                    fingerMagicGuideView.setImageDrawable(drawable);
                    fingerMagicGuideView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        }
        // The animation is also started here at once; on first use, the parse callback starts it
        // again when the drawable is ready.
        fingerMagicGuideView.startAnimation();

        // Types other than 1, 2 and 4 keep the previous message.
        if (1 == effectType) {
            fingerMagicGuideMsg.setText(R.string.edit_video_slide_to_add_selected_effect);
        } else if (2 == effectType) {
            fingerMagicGuideMsg.setText(R.string.edit_video_slide_to_add_selected_graffiti);
        } else if (4 == effectType) {
            fingerMagicGuideMsg.setText(R.string.edit_video_sleid_to_add_selected_text_effect);
        }
    }

    public void hideBrushGuide() {
        if (isBrushGuideShown()) {
            fingerMagicGuideView.stopAnimation();
            brushGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the guide and stores it as seen, so showBrushGuideView skips this type from then on.
     */
    public void hideBrushGuideView(int effectType) {
        MLog.info("EditActivity", "hideBrushGuideView id = %d", effectType);
        hideBrushGuide();
        CommonPref.instance().putBoolean("finger_magic_guide_show_key_" + effectType, true);
    }

    public boolean isBrushGuideShown() {
        return brushGuideView != null && brushGuideView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the character guide when checkCameraMicPermission allows it, and aligns its button
     * with the first WebIcon in the left panel.
     */
    public void showCharactorGuide() {
        if (!checkCameraMicPermission(true)) {
            return;
        }
        if (charactorGuideView == null) {
            charactorGuideView = ((ViewStub) findViewById(R.id.charactor_guide_view_stub)).inflate();
            charactorGuideStubContent = (ViewGroup) charactorGuideView.findViewById(R.id.charactor_guide_stub_content);
            charactorGuideBtn = (Button) charactorGuideView.findViewById(R.id.charactor_guide_btn);
            charactorGuideStubContent.setOnTouchListener((v, event) -> onGuideTouch(v, event));
        }
        charactorGuideView.setVisibility(View.VISIBLE);
        View iconView = findWebIcon();
        if (null != iconView) {
            int height = charactorGuideBtn.getHeight();
            // A button that has not been measured yet counts as 48 dp high.
            if (height == 0) {
                height = (int) DensityUtil2.dip2px(48.0F, getActivityContext());
            }
            int[] location = new int[2];
            iconView.getLocationOnScreen(location);
            int step = (int) DensityUtil2.dip2px(10.0F, getActivityContext());
            // The button's centre sits half a step below the icon's centre: icon top 600, icon
            // height 120, step 30 and button height 144 give 600 + 75 - 72 = 603.
            int targetY = location[1] + (iconView.getHeight() + step) / 2 - height / 2;
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) charactorGuideBtn.getLayoutParams();
            lp.setMargins(lp.leftMargin, targetY, lp.rightMargin, lp.bottomMargin);
            charactorGuideBtn.setLayoutParams(lp);
        }
    }

    /**
     * Decides whether the character guide may show. It may not show while the brush guide is up,
     * not twice per session, and not after it was saved as seen. It also needs a WebIcon. With
     * hasShow, the session flag is set only when the guide may show.
     */
    public boolean checkCameraMicPermission(boolean hasShow) {
        if (isBrushGuideShown()) {
            return false;
        }
        if (BasicConfig.getInstance().isCharactorGuideViewShown()) {
            return false;
        }
        boolean isCharactorShown = CommonPref.instance().getBoolean("charactor_choose_guide_show_key", false);
        if (isCharactorShown) {
            return false;
        }
        if (uiBuilder.findComponent(WebIcon.class) == null) {
            return false;
        }
        if (hasShow) {
            BasicConfig.getInstance().setCharactorGuideViewShown(true);
        }
        return true;
    }

    /**
     * Hides the guide; when show is true, it is also stored as seen for good.
     */
    public void hideCharactorGuide(boolean show) {
        if (isCharactorGuideShown()) {
            charactorGuideView.setVisibility(View.GONE);
        }
        if (show) {
            CommonPref.instance().putBoolean("charactor_choose_guide_show_key", true);
        }
    }

    public boolean isCharactorGuideShown() {
        return charactorGuideView != null && charactorGuideView.getVisibility() == View.VISIBLE;
    }

    /**
     * First direct child of the left panel that is a WebIcon, or null when there is none.
     */
    private View findWebIcon() {
        if (leftPanel == null) {
            return null;
        }
        int childCount = leftPanel.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = leftPanel.getChildAt(i);
            if (childAt instanceof WebIcon) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Builds a non-cancelable dialog on first use and shows it unless it is already showing or the
     * activity is destroyed.
     */
    private void showProcessing() {
        if (processingDialog == null) {
            processingDialog = new ProgressDialog(this);
            processingDialog.setMessage(getString(R.string.str_tips_processing));
            processingDialog.setCancelable(false);
        }
        if (!processingDialog.isShowing() && !isDestroyed()) {
            processingDialog.show();
        }
    }

    /**
     * Sends key1 as 1 for videoFrom 3 and 2 otherwise, with the draft id as key2.
     */
    public void onEvent2(String key, final String vertifyValue) {
        HiidoReporter.INSTANCE.reportMapEvent(key, vertifyValue,
                new HashMap<String, String>() {{
                    put("key1", String.valueOf(videoFrom == 3
                            ? 1 : 2));
                    put("key2", String.valueOf(CameraModel.getInstance()
                            .getDraftId()));
                }});
    }

    private void dismissProcessing() {
        if (processingDialog != null && processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
    }

    /**
     * Creates the bottom filter on first use, and hides the next button and bottom fragment only
     * when the filter actually opened.
     */
    public Boolean showFilterFragment() {
        if (bottomFilterFragment == null) {
            bottomFilterFragment = new BottomFilterFragment();
        }
        if (filterFragment != null) {
            filterFragment.hideLoadingDialog();
        }
        boolean isOpen = bottomFilterFragment.showFilter(getSupportFragmentManager(),
                R.id.bottom_filter_fragment_container);
        if (isOpen) {
            hideBottomFilterButton();
        }
        return isOpen;
    }

    public void hideBottomFilterButton() {
        nextButton.setVisibility(View.GONE);
        hideEffectFragments(bottomFragment);
    }

    /**
     * Returns false when there is no filter or it did not close, so onBackPressed moves on to the
     * next layer.
     */
    public boolean hideBottomFilter() {
        if (bottomFilterFragment != null) {
            boolean isClose = bottomFilterFragment.hideFilter(getSupportFragmentManager());
            if (isClose) {
                showBottomFilterButton();
            }
            return isClose;
        }
        return false;
    }

    public void showBottomFilterButton() {
        nextButton.setVisibility(View.VISIBLE);
        showEffectFragments(bottomFragment);
    }

    @Override
    public void onAddingViewShown(EffectAddingBaseFragment fragment) {

    }

    @Override
    public void onDismiss(EffectAddingBaseFragment fragment) {

    }

    @Override
    public void onSelectedEffect(EffectAddingBaseFragment fragment, Object data) {

    }

    /**
     * Adds rhythm data from the loaded beat config to media samples, offset by the music start
     * time.
     */
    class RhythmInfoListener implements IMediaInfoRequireListener {
        MusicBeatConfig beatConfig;
        long startTimeOffset;

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleInfo) {
            if (this.beatConfig != null) {
                // Without an audio time, the preview's current position is used instead.
                onRequireMediaInfo(mediaSampleInfo, previewFragment.getCurrentVideoPosition());
            }
        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleInfo, long audioTime) {
            // Beats and PCM strengths are looked up at music time: an offset of 5000 and an audio
            // time of 1200 read the entries for 6200. Non-positive times and a missing config add
            // nothing.
            if (this.beatConfig != null && audioTime > 0) {
                BeatInfo rhythmInfo = this.beatConfig.findRhythmInfoBeat(this.startTimeOffset + audioTime);
                if (rhythmInfo != null) {
                    MLog.debug("EditActivity", "[audioTime:%d][quality:%f]", audioTime, rhythmInfo.quality);
                    mediaSampleInfo.setRhythmQuality(rhythmInfo.quality);
                }

                PcmInfo pcmInfo = this.beatConfig.findRhythmInfoPcm(this.startTimeOffset + audioTime);
                if (pcmInfo != null) {
                    MLog.debug("EditActivity", "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime,
                        pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                    mediaSampleInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                    mediaSampleInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                }
            }
        }
    }
}
