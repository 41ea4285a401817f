/*
 * Runs the camera recording screen. It checks permissions and builds one RecordModel that
 * CapturePresenter and ComponentManager share. It then starts the camera preview, and only after
 * the first preview callback does it register the UI components, apply intent extras and prepare
 * the draft. Presenter and RecordProcessComponent callbacks are passed on to the component manager
 * and DraftController, while bus events bring music, expression, edit and home changes. Finishing
 * joins the segment files and opens the draft step, and background requests load A/B test config
 * and a codec white list.
 */
package com.duowan.minivideo.main.camera.record;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseapi.user.LoginSucceedEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.pref.CommonPref;
import com.bi.basesdk.util.DensityUtil2;
import com.duowan.basesdk.util.ScreenUtils;
import com.bi.basesdk.util.StringUtils2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.SingleClickListener;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.minivideo.abtestconfig.AbTestConfigRepository;
import com.duowan.minivideo.abtestconfig.AbTestConfigResult;
import com.duowan.minivideo.abtestconfig.AbTestManager;
import com.duowan.minivideo.community.helper.CommunityHelper;
import com.duowan.minivideo.data.bean.WhiteListResult;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.data.http.WhiteListRepository;
import com.duowan.minivideo.laucher.InitializeManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.RecordEntrySource;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.config.CameraConfigHolder;
import com.duowan.minivideo.main.camera.record.component.ComponentManager;
import com.duowan.minivideo.main.camera.record.component.capture.RecordCaptureComponent;
import com.duowan.minivideo.main.camera.record.component.captureswitch.RecordCaptureSwitchComponent;
import com.duowan.minivideo.main.camera.record.component.material.MaterialBarComponent;
import com.duowan.minivideo.main.camera.record.component.movierect.MovieRectangleComponent;
import com.duowan.minivideo.main.camera.record.component.progressbar.ProgressBarComponent;
import com.duowan.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.clip.VideoPreviewInRecord;
import com.duowan.minivideo.main.camera.record.component.rhythm.RhythmViewComponent;
import com.duowan.minivideo.main.camera.record.component.setting.RecordSettingComponent;
import com.duowan.minivideo.main.camera.record.component.shaderboard.ShaderBoardComponent;
import com.duowan.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.duowan.minivideo.main.camera.record.component.watermark.WaterMarkComponent;
import com.duowan.minivideo.main.camera.record.draft.DraftController;
import com.duowan.minivideo.main.camera.record.event.ProgressUpdateEvent;
import com.duowan.minivideo.main.camera.record.event.SwitchHomeEvent;
import com.duowan.baseapi.record.entrance.RecordGameParam;
import com.duowan.minivideo.main.camera.record.game.GameConfigLoader;
import com.duowan.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.game.event.MusicSelectedEvent;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.CapturePresenter;
import com.duowan.minivideo.main.camera.record.presenter.CaptureView;
import com.duowan.minivideo.main.camera.record.recordhome.RecordHomeEvent;
import com.duowan.minivideo.main.camera.record.recordhome.RecordHomeFragment;
import com.duowan.minivideo.main.camera.record.setting.RecordSettingState;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.duowan.baseapi.app.AppForegroundEvent;
import com.duowan.minivideo.main.event.BeautyPanelEvent;
import com.duowan.minivideo.main.event.ExpressionCancelEvent;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.duowan.minivideo.main.home.homeabtest.HomeAbTestConfig;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.navigation.NavigationRouter;
import com.duowan.minivideo.navigation.Navigator;
import com.bi.minivideo.ofdebug.OfDebugClient;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.ofdebug.OfDebugEvent;
import com.duowan.minivideo.opt.EditEvent;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.utils.DeviceUtils2;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.l;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.api.VodConfig;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

@Route(path = "/Record/Activity/")
public class RecordActivity extends BaseActivity implements CaptureView,
        RecordProcessComponent.RecordProcessListener {

    private static final String TAG = "RecordActivity";

    /**
     * Static flag set to true in onDestroy, so other code can see that a record screen has been
     * torn down.
     */
    public static boolean recordDestroyed = false;
    private boolean permissionsGranted;
    private Disposable abTestDisposable;

    private RecordModel recordModel;
    private CapturePresenter recordController;
    private DraftController draftController;
    private RecordProcessComponent recordProcessComponent;

    private RecordHomeFragment recordHomeFragment;
    private View recordContainer;

    /**
     * -1 means no draft is known yet. onSaveInstanceState saves only positive ids, and onNewIntent
     * accepts only positive ids, so -1 never replaces a real id.
     */
    private long draftId = -1;
    /**
     * Used by onResume to skip recordController.onResume on the first resume, because the preview
     * was already started from onCreate.
     */
    private boolean firstResume = true;
    /**
     * Makes the preview-start callback run the delayed setup only once, even if the preview
     * restarts later, for example after onStop.
     */
    private boolean firstPreview = true;
    private boolean isFastOpen = false;
    private boolean useDefaultMaterial = true;
    /**
     * Read once from preferences when the activity is built, with front as the default. Both the
     * recorder and the filter name depend on it.
     */
    private boolean frontCamera = CommonPref.instance().getBoolean("pref_camera_front_state", true);
    /**
     * Set when a music_info extra arrives by intent. onBackPressed clears it, and onResume uses it
     * to force the page-show source to "1".
     */
    private boolean fromMusicInfo = false;
    /**
     * Posted to the main handler each time the preview starts. It always hides the surface
     * background that onStop made visible. On the first start only, and unless isFastOpen is set,
     * it reveals the root view and runs delayInit.
     */
    private Runnable previewStartCallback = new Runnable() {
        @Override
        public void run() {
            MLog.info(TAG, "onStartPreviewCallback");
            recordModel.mSurfaceBgView.setVisibility(View.GONE);
            if (firstPreview) {
                if (!isFastOpen) {
                    recordModel.rootView.setVisibility(View.VISIBLE);
                    delayInit();
                }
                firstPreview = false;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MLog.info(TAG, this + " onCreate() " + savedInstanceState);
        MLog.info(TAG, "isTask %s, taskid %s", isTaskRoot(), getTaskId());
        ScreenUtils.getInstance().init(this);
        // 有录制权限则只允许进入这里，否则 finish
        permissionsGranted = hasPermissions(Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without all four permissions, the guide screen is started with a copy of this intent's
        // extras, so it receives the same data this screen got.
        if (!permissionsGranted) {
            Intent intent = new Intent("com.duowan.minivideo.action.guide");
            intent.replaceExtras(this.getIntent());
            startActivity(intent);
            finish();
        }
        // Immersive mode is entered before super.onCreate, and again on each window focus gain in
        // onWindowFocusChanged.
        enterImmersiveMode();
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so it does not dim while
        // the camera previews or records.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View rootView = getLayoutInflater().inflate(R.layout.activity_record1, null, false);
        setContentView(rootView);
        recordContainer = rootView.findViewById(R.id.record_container_lay);

        // The presenter and the model must exist before ComponentManager, because the manager
        // takes both. RecordModel's views are used right after, by setupCloseButton and
        // initRecorder.
        recordController = new CapturePresenter(this, this);
        recordModel = new RecordModel();
        recordModel.recordComponentManager = new ComponentManager(recordModel, recordController, rootView, this);
        recordModel.isFastOpen = isFastOpen;
        // The process component is added and given its listener before the recorder starts the
        // preview. The preview callback later relies on the manager already holding it.
        initRecordProcess();
        initVideoRecorder();
        if (getIntent().getExtras() != null) {
            MLog.info(TAG, "onCreate extras != null");
            // The draft id from the launching intent is read first. A value saved in
            // savedInstanceState then overrides it when the activity is rebuilt.
            draftId = getIntent()
                    .getExtras()
                    .getLong("KEY_DATA_DRAFT_ID", -1);
        }
        if (savedInstanceState != null) {
            draftId = savedInstanceState.getLong("KEY_DATA_DRAFT_ID", draftId);
        }
        initOfDebugConnect();
        MusicStoreInfoData musicInfo = getIntent().getParcelableExtra("music_info");
        if (musicInfo != null) {
            fromMusicInfo = true;
        }
        RecordSettingState.initialized = false;
        RapidBoot.sTicker.stop("RecordActivity onCreate");
        // The binder is created once and bound to this instance, which makes the @BusEvent methods
        // below live. onDestroy unbinds it.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    private void initOfDebugConnect() {
        boolean ofDebug = CommonPref.instance().getBoolean("conf_key_switch", false);
        if (ofDebug) {
            String ip = CommonPref.instance().getString("conf_key_ip");
            boolean autoConnect = CommonPref.instance().getBoolean("conf_auto_connect", false);
            // Connects only when auto-connect is on, an IP is stored and the client state is 0.
            // Otherwise it returns before the observer is registered.
            if (!autoConnect || "".equals(ip) || OfDebugClient.INSTANCE.getState() != 0) {
                return;
            }
            // The observer is removed in onDestroy, so it stops with the screen.
            OfDebugCmdLiveData.INSTANCE.observeForever(ofDebugObserver);
            runOnUiThread(() -> connectOfDebug(ip));
        }
    }

    /**
     * Kept in a field so that onDestroy can remove exactly the same observer instance it
     * registered.
     */
    private final androidx.lifecycle.Observer<OfDebugEvent> ofDebugObserver = this::onOfDebugStateChanged;

    private void onOfDebugStateChanged(OfDebugEvent ofDebugState) {
        if (ofDebugState == null) {
            return;
        }
        if (ofDebugState.getEvent() == 1) {
            showToast("OF debug 已连接");
        }
        // Event 0 turns the auto-connect preference off, so later openings of this screen stop
        // retrying on their own.
        if (ofDebugState.getEvent() == 0) {
            showToast("OF debug 连接失败，关闭自动连接");
            CommonPref.instance().putBoolean("conf_auto_connect", false);
        }
    }

    private static void connectOfDebug(String ip) {
        OfDebugClient.INSTANCE.connect(ip);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        requestAbTestConfig();
        requestWhiteList();
        MLog.debug(TAG, "uiBeforeInitializeService");
    }

    /**
     * Reads the optional "bundle" extra. Ids are parsed with a default of 0, so a missing or
     * non-numeric value such as "abc" counts as no id. A positive material or music id turns off
     * the default material.
     */
    private void applyBundleExtras() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            int materialId = StringUtils2.parseInt(bundle.getString("materialId"), 0);
            int musicId = StringUtils2.parseInt(bundle.getString("musicId"), 0);
            if (materialId > 0 || musicId > 0) {
                useDefaultMaterial = false;
            }
            // "op" 2 asks the record screen to show the game panel on that material.
            if (materialId > 0 && StringUtils2.parseInt(bundle.getString(RecordGameParam.OP), 0)
                    == RecordGameParam.OPERATE_SHOW_COMPONENT) {
                recordProcessComponent.showGamePanel(materialId);
            }
            String from = bundle.getString("from");
            // Stored even when null, which clears any earlier entry source. deInit resets it
            // through RecordEntrySource.reset.
            RecordEntrySource.setFrom(from);
        }
    }

    private void handlePushToMusicStore() {
        Intent intent = getIntent();
        // 跳转到配乐界面
        boolean needGotoMusicStore = intent.getBooleanExtra("start_from_push_notification_to_music_srore", false);
        if (!needGotoMusicStore) {
            return;
        }
        // Falls back to -1 when the push did not carry a music id.
        int default_musicid = intent.getIntExtra("to_music_srore_id_extra", -1);
        Navigator.toMusicStore(this, 5, 15, "music_from_push", default_musicid);
    }

    private void initVideoRecorder() {
        // 滤镜处理
        VideoRecordConstants.filterFront = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
        VideoRecordConstants.filterBack = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
        // The filter string is picked from the camera side in use when the screen opens.
        recordModel.mFilterName = frontCamera ? VideoRecordConstants.filterFront : VideoRecordConstants.filterBack;
        recordController.initRecorder(recordModel.mPreviewGLSurfaceView, 24000000,
                30, 960, 540, frontCamera);
        recordController.setRecordSpeed(recordModel.mSpeed);
        recordController.enableAudioFrequencyCalculate(true);

        // The recorder asks for per-sample extra info. The first overload reads the current audio
        // time from the presenter and passes it on to the second.
        recordController.setMediaInfoRequireListener(new IMediaInfoRequireListener() {
            @Override
            public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleExtraInfo) {
                long audioTime = recordController.getAudioTime();

                onRequireMediaInfo(mediaSampleExtraInfo, audioTime);
            }

            @Override
            public void onRequireMediaInfo(MediaSampleExtraInfo mediaSampleExtraInfo, long audioTime) {
                // Beat and PCM data are looked up only when a beat config exists and audioTime is
                // above 0. The lookup key is mMusicStartTime + audioTime, so a start of 5000 and
                // an audio time of 1200 look up 6200. Frequency data is filled on every call.
                if (recordModel.mMusicBeatConfig != null && audioTime > 0) {
                    // 填充RhythmQuality
                    BeatInfo beatInfo = recordModel.mMusicBeatConfig.findRhythmInfoBeat(recordModel.mMusicStartTime + audioTime);
                    if (beatInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, beatInfo.quality);
                        mediaSampleExtraInfo.setRhythmQuality(beatInfo.quality);
                    }

                    // 填充setRhythmStrengthRatio、setRhythmSmoothRatio
                    PcmInfo pcmInfo =
                            recordModel.mMusicBeatConfig.findRhythmInfoPcm(recordModel.mMusicStartTime + audioTime);
                    if (pcmInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime,
                                   pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                        mediaSampleExtraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                        mediaSampleExtraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                    }
                }
                // 填充FrequencyData
                fillRhythmFrequencyData(mediaSampleExtraInfo);
            }
        });
        RapidBoot.sTicker.start("mPresenter.startPreview");
        // The callback runs on the recorder's schedule. onPreviewStarted posts
        // previewStartCallback to the handler, so the view work happens on the main thread.
        recordController.startPreview(this::onPreviewStarted);
    }

    private void onPreviewStarted() {
        RapidBoot.sTicker.stop("mPresenter.startPreview");
        getHandler().post(previewStartCallback);
    }

    private void fillRhythmFrequencyData(MediaSampleExtraInfo mediaSampleExtraInfo) {
        // Returns without touching the sample when there is no presenter or no sample.
        if (recordController == null) {
            return;
        }
        if (mediaSampleExtraInfo == null) {
            return;
        }
        // 512 spectrum values are read into a float buffer, then stored one byte per value.
        float[] fEffectData = new float[512];
        byte[] data = new byte[fEffectData.length];

        recordController.audioFrequencyData(fEffectData, 512);
        for (int i = 0; i < fEffectData.length; i++) {
            // Each value is scaled by 255, cast to int and then to byte. For example 0.6 gives
            // 153, which wraps to -103, and 0.2 gives 51.
            byte data0 = (byte) (int) (fEffectData[i] * 255);
            if (data0 >= Byte.MIN_VALUE && data0 <= Byte.MAX_VALUE) {
                data[i] = data0;
            }
        }
        mediaSampleExtraInfo.setRhythmFrequencyData(data);
    }

    private void initRecordProcess() {
        recordProcessComponent = new RecordProcessComponent();
        // The component is added to the manager before init and setListener. The close button and
        // the progress tap are wired here, before the preview starts.
        recordModel.recordComponentManager.addComponent(recordProcessComponent);
        recordProcessComponent.init();
        recordProcessComponent.setListener(this);
        setupCloseButton();
        // A tap on the progress area opens the clip preview. openClipPreview returns early unless
        // segments exist and recording has stopped.
        findViewById(R.id.rl_progress).setOnClickListener(v -> openClipPreview());
    }

    /**
     * Runs once, from the first preview callback. Components are registered first, because the
     * music and bundle steps look them up, and initDraft then shows them all.
     */
    private void delayInit() {
        MLog.info(TAG, "Start delay Init");
        registerComponents();
        handleMusicInfoIntent();
        applyBundleExtras();
        initDraft();
        // 处理普通push通知栏跳转到音乐页面
        handlePushToMusicStore();
        MLog.info(TAG, RapidBoot.sTicker.toString());
        MLog.info(TAG, "Finish delay Init");
    }

    // 草稿Id保存到 Bundle，重建 RecordActivity 时进行恢复
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Only a real, positive draft id is saved, so a rebuild without one keeps the intent's
        // value.
        if (draftId > 0) {
            outState.putLong("KEY_DATA_DRAFT_ID", draftId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (draftId > 0) {
            outState.putLong("KEY_DATA_DRAFT_ID", draftId);
        }
    }

    /**
     * Runs only while the activity is alive, a home fragment is held and the manager still finds
     * it under "tag_home_fragment". A second call after removal does nothing because
     * recordHomeFragment becomes null.
     */
    private synchronized void removeHomeFragment() {
        if (isActivityAlive() && recordHomeFragment != null &&
                getSupportFragmentManager().findFragmentByTag("tag_home_fragment") != null) {
            // commitAllowingStateLoss lets the removal go through even after the instance state
            // was saved, for example when it is called from onActivityResult.
            getSupportFragmentManager().beginTransaction().remove(recordHomeFragment).commitAllowingStateLoss();
            if (recordModel != null && recordModel.recordComponentManager != null) {
                recordModel.recordComponentManager.onHomeFragmentRemoved();
            }

            recordHomeFragment = null;
            findViewById(R.id.record_home_fragment).setVisibility(View.GONE);
            recordContainer.setVisibility(View.VISIBLE);
            playEnterAnimation();
        }
    }

    /**
     * Fades in the progress bar and brings the record-screen areas back in together.
     */
    private void playEnterAnimation() {
        if (recordModel == null) {
            return;
        }
        // 进度条动画
        ObjectAnimator progressBar = ObjectAnimator.ofFloat(recordModel.mRecordProgressbarArea,
                                                            "alpha", 0.0f, 1.0f);
        progressBar.setDuration(300);

        // 设置栏按钮动画
        float positionY = DensityUtil2.dip2px(120, this);
        // The settings bar slides down from 120dp above its place. The music, expression and
        // camera-switch areas slide up from 50, 50 and 55dp below, and the capture area from
        // 175dp. All of them also fade from 0 to 1 alpha.
        ObjectAnimator setting1 = ObjectAnimator.ofFloat(recordModel.mRecordSettingArea,
                                                          "translationY", -positionY, 0.0f);
        setting1.setDuration(300);
        setting1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator setting2 = ObjectAnimator.ofFloat(recordModel.mRecordSettingArea,
                                                          "alpha", 0.0f, 1.0f);
        setting2.setDuration(300);

        // 音乐栏按钮动画
        positionY = DensityUtil2.dip2px(50, this);
        ObjectAnimator musicArea1 = ObjectAnimator.ofFloat(recordModel.mRecordMusicArea,
                                                            "translationY", positionY, 0.0f);
        musicArea1.setDuration(300);
        musicArea1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator musicArea2 = ObjectAnimator.ofFloat(recordModel.mRecordMusicArea,
                                                            "alpha", 0.0f, 1.0f);
        musicArea2.setDuration(300);

        // 表情栏按钮动画
        positionY = DensityUtil2.dip2px(50, this);
        ObjectAnimator expressionArea1 = ObjectAnimator.ofFloat(recordModel.mRecordExpressionArea,
                                                           "translationY", positionY, 0.0f);
        expressionArea1.setDuration(300);
        expressionArea1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator expressionArea2 = ObjectAnimator.ofFloat(recordModel.mRecordExpressionArea,
                                                           "alpha", 0.0f, 1.0f);
        expressionArea2.setDuration(300);

        // 录制按钮动画
        positionY = DensityUtil2.dip2px(175, this);
        ObjectAnimator capture1 = ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea,
                                                          "translationY", positionY, 0.0f);
        capture1.setDuration(260);
        capture1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator capture2 = ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea,
                                                          "alpha", 0.0f, 1.0f);
        capture2.setDuration(260);

        // 切换镜头按钮动画
        positionY = DensityUtil2.dip2px(55, this);
        ObjectAnimator reset1 = ObjectAnimator.ofFloat(recordModel.mRecordSwitchCaptureArea,
                                                           "translationY", positionY, 0.0f);
        reset1.setDuration(300);
        reset1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator reset2 = ObjectAnimator.ofFloat(recordModel.mRecordSwitchCaptureArea,
                                                           "alpha", 0.0f, 1.0f);
        reset2.setDuration(300);

        // All eleven animators start at once. Most last 300ms, and the capture area's two last
        // 260ms, so it settles first.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(progressBar, setting1, setting2, musicArea1, musicArea2, expressionArea1, expressionArea2,
                         capture1, capture2, reset1, reset2);
        set.start();
    }

    @Override
    public void onAllInitialized() {
        MLog.info(TAG, "onUIReady");
        // Returns before any component work if the screen is finishing, or destroyed on API 17 and
        // above.
        if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
            return;
        }
        super.onAllInitialized();
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onUIReady();
        }
        if (BasicConfig.getInstance().isDebuggable()) {
            InitializeManager.INSTANCE.prepareLeakCanary();
            InitializeManager.INSTANCE.prepareBlockCanary();
        }
        // Only warns when storage is not ready. Recording setup still goes on.
        if (!isExternalStorageReady2()) {
            showLowSpaceDialog();
        }
        // Applies the launch intent's music again. If the music component is not yet registered,
        // only the model receives the music.
        applyMusicInfoIntent(getIntent());
    }

    private void handleMusicInfoIntent() {
        Intent intent = getIntent();
        MusicStoreInfoData musicInfo = intent.getParcelableExtra("music_info");
        if (musicInfo != null) {
            applyMusicInfoIntent(intent);
        }
    }

    /**
     * Each call creates a new file name and a new DraftController, then asks it to prepare the
     * current draftId.
     */
    private void initDraft() {
        MLog.info(TAG, "initDraft begin");
        recordModel.mSaveVideoFileName = DeviceUtils2.generateVideoFileName();
        draftController = new DraftController(recordModel, recordController);
        int draftState = draftController.prepare(draftId, recordModel.mSaveVideoFileName);
        MLog.info(TAG, "initDraft DraftID: %s SaveFileName: %s Status: %s", draftId, recordModel.mSaveVideoFileName, draftState);
        // State 0 closes the screen, 2 builds a fresh save path under the video directory, and 1
        // restores beauty, topics and component state from the draft. Any other state does none of
        // these.
        if (draftState == 0) {
            this.finish();
        } else if (draftState == 2) {
            recordModel.mSaveVideoPath = draftController.createSavePath(CameraConfigHolder.getInstance().getVideoDir());
        } else if (draftState == 1) {
            recordModel.shouldRecoverBeauty = true; // 草稿恢复时需要还原一下美颜效果
            // 还原topics
            TopicDataManager.INSTANCE.restoreTopicState(recordModel.mTopicNames);
            if (recordModel.recordComponentManager != null) {
                recordModel.recordComponentManager.onDraftRecovered();
            }
        }
        // Components are shown and the container is made visible for every state. A visible home
        // fragment keeps the container hidden until removeHomeFragment runs.
        if (recordModel.recordComponentManager != null) {
            MLog.info(TAG, "initDraft end, show all component");
            recordModel.recordComponentManager.showAllComponents(true);
        }
        if (recordHomeFragment == null || !recordHomeFragment.isVisible()) {
            MLog.info(TAG, "recordContainer visible");
            recordContainer.setVisibility(View.VISIBLE);
        }
        MLog.info(TAG, "initDraft end");
    }

    /**
     * Each component is added to the shared manager, and onComponentsAdded is then called once so
     * the manager can act on the full set.
     */
    private void registerComponents() {
        recordModel.recordComponentManager.addComponent(new MusicEntryComponent());
        recordModel.recordComponentManager.addComponent(new RecordSettingComponent());
        recordModel.recordComponentManager.addComponent(new RecordCaptureComponent());
        recordModel.recordComponentManager.addComponent(new ProgressBarComponent());
        recordModel.recordComponentManager.addComponent(new RecordCaptureSwitchComponent());
        recordModel.recordComponentManager.addComponent(new MaterialBarComponent());
        recordModel.recordComponentManager.addComponent(new RhythmViewComponent());
        recordModel.recordComponentManager.addComponent(new WaterMarkComponent());
        recordModel.recordComponentManager.addComponent(new ShaderBoardComponent());
        recordModel.recordComponentManager.addComponent(new MovieRectangleComponent());
        recordModel.recordComponentManager.addComponent(new ShadowComponent());
        // Must come after the last addComponent, so that the manager sees all eleven components.
        recordModel.recordComponentManager.onComponentsAdded();
    }

    private void setupCloseButton() {
        // SingleClickListener routes a first tap to onSingleClick and repeats to onRepeatClick,
        // which is left empty here.
        recordModel.mCloseRecordBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                MLog.info("RecordHomeFragment", "closeclick mRecordProcessComponent = " + recordProcessComponent + " mRecordDraftController = " + draftController + " recordModel.mBreakPoints=" + recordModel.mBreakPoints);
                // With the home A/B config on, the close button returns to the home page, but only
                // if the components allow exit. Otherwise the draft is saved and the process
                // component decides how to exit, given whether a draft exists.
                if (HomeAbTestConfig.getInstance().isEnabled()) {
                    if (recordModel.recordComponentManager.checkCanExit()) {
                        Navigator.toHomePage(RecordActivity.this);
                        CameraStatistic.reportBackHome();
                    }
                } else {
                    if (draftController != null) {
                        draftController.updateDraft();
                    }
                    if (recordProcessComponent != null) {
                        boolean hasDraft = false;
                        if (draftController != null) {
                            hasDraft = draftController.hasDraft();
                        }
                        recordProcessComponent.onExit(hasDraft);
                    }
                    CameraStatistic.reportCloseClick();
                }
            }

            @Override
            protected void onRepeatClick() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume");
        com.zalsaza.api.common.f.a();

        // The first resume is skipped because the preview was started in onCreate. Later resumes
        // restart the presenter after a pause.
        if (!firstResume && recordController != null) {
            recordController.onResume();
        }
        firstResume = false;
        if (recordModel != null && recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onResume();
        }
        if (draftController != null) {
            boolean homeResume = false;
            if (recordHomeFragment != null) {
                homeResume = recordHomeFragment.isVisible();
            }
            // Tells the draft controller whether the home fragment is what the user sees.
            draftController.onResume(homeResume);
        }
        // The page-show event is reported only when no home fragment is held, it is not in the
        // manager, or it is hidden.
        if (recordHomeFragment == null || getSupportFragmentManager().findFragmentByTag("tag_home_fragment") == null || getSupportFragmentManager().findFragmentByTag("tag_home_fragment").isHidden()) {
            // jump_command_from maps "2" or "3" to "4", "1" to "3", "4" to "5", and anything else
            // to "2". Music from an intent overrides all of these with "1".
            String fromSource = "2";
            String from = getIntent().getStringExtra("jump_command_from");
            if ("2".equals(from) || "3".equals(from)) {
                fromSource = "4";
            } else if ("1".equals(from)) {
                fromSource = "3";
            } else if ("4".equals(from)) {
                fromSource = "5";
            }

            if (fromMusicInfo) {
                fromSource = "1";
            }
            String topic = null;
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                topic = bundle.getString("topic");
            }
            CameraStatistic.reportRecordPageShow(fromSource, topic);
        }
    }

    /**
     * Tears down from onPause when finishing, and from onDestroy. The statements have null checks,
     * except for the component manager access on recordModel.
     */
    private void deInit() {
        MLog.info(TAG, "deInit");
        if (draftController != null) {
            draftController.release();
        }

        if (getHandler() != null) {
            // Drops a pending preview-start post, so delayInit cannot run after teardown has
            // begun.
            getHandler().removeCallbacks(previewStartCallback);
        }
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onDestroy();
        }
        ServiceLocator.get(ExpressionController.class).reset();
        RecordEntrySource.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.info(TAG, "onPause");
        // The flash state is cleared on every pause.
        if (recordModel != null) {
            recordModel.isFlashOn = false;
        }
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onPause();
        }
        // When the screen is finishing, teardown runs here instead of waiting for onDestroy.
        if (isFinishing()) {
            MLog.info(TAG, "isFinishing()");
            deInit();
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow super.finish for the slide-out exit animation to
        // be used.
        super.finish();
        overridePendingTransition(0, R.anim.slide_exit_from_top);
        MLog.info(TAG, "by finished ??");
    }

    @Override
    public void setCameraOpenResult(boolean result) {
        // Stores the camera-open result in the shared model, where components can read it.
        recordModel.openCameraSucceed = result;
    }

    @Override
    public void onRecordProgress(float progress) {
        MLog.debug(TAG, "onRecordProgress :" + progress);
        // The progress bar is looked up by its manager key "RecordProgressBar" on every progress
        // update.
        ProgressBarComponent progressBarComponent = (ProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
        progressBarComponent.setProgress(progress);
    }

    @Override
    public void onRecordStop() {
        MLog.debug(TAG, "onRecordStop");
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onRecordStop();
        }
    }

    @Override
    public void onRecordStart() {
        MLog.info(TAG, "onRecordStart ; captureState =" + recordController.getCaptureState());
        recordProcessComponent.onRecordStart();
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onRecordStart();
        }
    }

    @Override
    public void onRecordReset() {
        // A reset only saves the current draft state through updateDraft.
        resetDraft();
    }

    @Override
    public void setShadowBitmap(Bitmap bitmap) {
        // Recycles the previous shadow bitmap unless it is already recycled, then keeps the new
        // one. The model holds just one shadow bitmap at a time.
        if (recordModel.mCurrentShadowBitmap != null && !recordModel.mCurrentShadowBitmap.isRecycled()) {
            recordModel.mCurrentShadowBitmap.recycle();
        }
        recordModel.mCurrentShadowBitmap = bitmap;
    }

    @Override
    public RecordModel getRecordModel() {
        return recordModel;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MLog.info(TAG, this + " onNewIntent()  intent = " + intent);
        super.onNewIntent(intent);
        // The router gets the new intent first. After that, the intent is checked for music and
        // then for a draft switch.
        NavigationRouter.INSTANCE.handleIntent(this, intent);
        MusicStoreInfoData musicInfo = intent.getParcelableExtra("music_info");
        if (musicInfo != null) {
            applyMusicInfoIntent(intent);
        } else if ("FROM_EDIT_DRAFT".equals(intent.getStringExtra("record_from"))) {
            long newDraftId = intent.getLongExtra("KEY_DATA_DRAFT_ID", -1);
            // A draft switch needs a new, positive id different from the current one. If the
            // controller exists, the switch happens only when the current draft is empty: that
            // draft is released and initDraft reruns with the new id. Before delayInit has run,
            // the id is only stored for the later initDraft.
            if (draftId != newDraftId && newDraftId > 0) {
                if (null != draftController) {
                    if (draftController.isDraftEmpty(draftId)) {
                        MLog.info(TAG, "remove pre empty draft, reinit ", draftId, newDraftId);
                        draftController.release();
                        draftId = newDraftId;
                        initDraft();
                    } else {
                        MLog.info(TAG, "Cur Draft valid, Skip recover draft: %s", newDraftId);
                    }
                } else {
                    MLog.info(TAG, "Had Not init, Draft Changed %s -> %s, Draft", draftId, newDraftId);
                    draftId = newDraftId;
                }
            } else {
                MLog.info(TAG, "Draft NO Changed %s", draftId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 with result data applies the returned music and then removes the home
        // fragment.
        if (requestCode == 5) {
            MLog.info(TAG, "onActivityResult RESULT_CODE_TO_MUSICSTORE");
            if (data != null) {
                applyMusicInfoIntent(data);
                removeHomeFragment();
            }
        }
    }

    /**
     * Does nothing without a music_info extra. Start time and duration default to 0. When the
     * music component is not registered yet, only the model gets the music, while fromMusicInfo is
     * still set.
     */
    private void applyMusicInfoIntent(Intent intent) {
        MusicStoreInfoData musicInfo = intent.getParcelableExtra("music_info");
        if (musicInfo != null) {
            recordModel.musicInfo = musicInfo;
            int start = intent.getIntExtra("music_start_time", 0);
            int duration = intent.getIntExtra("music_record_duration", 0);
            MusicEntryComponent musicComponent = (MusicEntryComponent) recordModel.recordComponentManager
                    .getComponent("MusicEntryComponent");
            if (null != musicComponent) {
                musicComponent.setMusic(musicInfo, start, duration);
            }
            fromMusicInfo = true;
        }

    }

    /**
     * 选中音乐事件
     *
     * @param event 事件
     */
    @BusEvent(sync = true)
    public void onMusicSelected(MusicSelectedEvent event) {
        // Selected music always starts at 0, with the duration taken from the event.
        if (event == null || event.musicInfo == null) {
            return;
        }
        MusicEntryComponent musicComponent = (MusicEntryComponent) recordModel.recordComponentManager
                .getComponent("MusicEntryComponent");
        musicComponent.setMusic(event.musicInfo, 0, event.duration);
    }

    @BusEvent
    public void onAppForegroundEvent(AppForegroundEvent event) {
        // Any AppForegroundEvent closes the record screen.
        MLog.info(TAG, "Finish Record Activity!");
        finish();
    }

    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy()");
        // Teardown runs before super.onDestroy. The A/B request, the bus binding and the debug
        // observer are then released.
        deInit();
        super.onDestroy();
        recordDestroyed = true;
        if (abTestDisposable != null) {
            abTestDisposable.dispose();
        }
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
        OfDebugCmdLiveData.INSTANCE.removeObserver(ofDebugObserver);
    }

    // 录制页面监听表情面板显示
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onExpressionShow(BeautyPanelEvent event) {
        boolean showWithAnim = event.isShowWithAnim();
        MLog.info(TAG, "[onExpressionShow] showWithAnim = " + showWithAnim);
        // A panel shown without animation makes the process component run its expression-hide
        // handling. An animated show changes nothing here.
        if (!showWithAnim) {
            recordProcessComponent.onExpressionHide();
        }
    }

    // 表情面板取消表情: the expression in use comes off the recording.
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onExpressionCancel(ExpressionCancelEvent event) {
        ServiceLocator.get(ExpressionController.class).setExpressionActive(false);
    }

    @Override
    public void resetDraft() {
        if (draftController != null) {
            draftController.updateDraft();
        }
    }

    @Override
    public void onDraftSegmentSelected(int segmentPosition) {
        if (draftController != null) {
            draftController.selectSegment(segmentPosition);
        }
    }

    @Override
    public void onRecordSwitchHome() {
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onSwitchHome();
        }
        EventBus.getDefault().post(new SwitchHomeEvent());
    }

    @Override
    public void onExpressionConfirm() {
        // Applies only when a game expression is selected. A positive temporary tab replaces the
        // chosen tab. On the first confirm only, the temporary music path and volumes become the
        // live ones, and the flag stops later confirms from overwriting them.
        if (ServiceLocator.get(ExpressionController.class).isGameExpressionSelected()) {
            if (recordModel.tempSelectedTabInEP > 0) {
                recordModel.selectedTabInEP = recordModel.tempSelectedTabInEP;
            }
            if (!recordModel.mHasGameExpression) {
                recordModel.mBackMusicPath = recordModel.mTempBackMusicPath;
                recordModel.mVoiceVolume = recordModel.mTempVoiceVolume;
                recordModel.mAudioVolume = recordModel.mTempAudioVolume;
                recordModel.mMusicVolume = recordModel.mTempMusicVolume;
                recordModel.mHasGameExpression = true;
            }
        }
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onExpressionConfirm();
        }
    }

    @Override
    public void onGameEnd() {
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onGameEnd();
        }
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public void onRecordFinish() {
        // Without a draft controller the process component is only told that the recording
        // finished, and no join happens.
        if (draftController == null) {
            recordProcessComponent.onRecordFinished();
            return;
        }
        draftController.updateDraft();
        // The final output is mSaveVideoPath with ".mp4". On a successful join, the file is stored
        // in the draft and the draft step opens with that draft's id. On failure, only the
        // finished state is reported.
        String output = recordModel.mSaveVideoPath + ".mp4";
        joinSegments(output, joined -> {
            recordProcessComponent.onRecordFinished();
            if (joined) {
                draftController.setVideo(output);
                Navigator.openDraftStep(RecordActivity.this, 2, draftController.getDraftId());
            }
        });
    }

    /** Joins the recorded segments (with the music) into output; onDone runs on the UI thread. */
    private void joinSegments(String output, androidx.core.util.Consumer<Boolean> onDone) {
        // Segment files are named from mSaveVideoPath. For example, mBreakPoints 3 gives _0.mp4,
        // _1.mp4 and _2.mp4, and 0 gives an empty list.
        ArrayList<String> segments = new ArrayList<>();
        for (int i = 0; i < recordModel.mBreakPoints; i++) {
            segments.add(recordModel.mSaveVideoPath + "_" + i + ".mp4");
        }
        l concat = new l(this, segments, output);
        if (!TextUtils.isEmpty(recordModel.mMusicPath)) {
            concat.a(recordModel.mMusicPath);
        }
        // Both the error and the end callbacks hop to the UI thread before calling onDone, with
        // false and true. Progress and extra-info callbacks are ignored.
        concat.a(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(int code, String reason) {
                MLog.error(TAG, "concat error %d %s", code, reason);
                runOnUiThread(() -> onDone.accept(false));
            }

            @Override
            public void onEnd() {
                runOnUiThread(() -> onDone.accept(true));
            }

            @Override
            public void onExtraInfo(int what, String info) {
            }
        });
        concat.a();
    }

    /**
     * A tap on the recorded progress: the segments so far, joined, play in the clip preview
     * (VideoPreviewInRecord), where the end of the recording can be cut off.
     */
    private void openClipPreview() {
        // Needs at least one segment and a stopped recording. It also returns if a preview
        // fragment is already showing, so repeated taps do not open two.
        if (recordModel.mBreakPoints <= 0 || !recordModel.mHasStopped
                || getSupportFragmentManager().findFragmentByTag("VideoPreviewInRecord") != null) {
            return;
        }
        // The preview uses its own "_preview.mp4" output, apart from the file the finish step
        // writes.
        String output = recordModel.mSaveVideoPath + "_preview.mp4";
        joinSegments(output, joined -> {
            // The join finishes later, so the screen may be gone by then. A failed join or a dead
            // activity shows nothing.
            if (!joined || !isActivityAlive()) {
                return;
            }
            Bundle args = new Bundle();
            args.putString("data_video_path", output);
            args.putString("data_background_path", recordModel.mMusicPath);
            args.putFloat("data_video_rate", 1f);
            // Without background music, the music rate is 0 and the video keeps its own rate of 1.
            args.putFloat("data_music_rate", TextUtils.isEmpty(recordModel.mMusicPath) ? 0f : 1f);
            args.putInt("data_music_start_time", recordModel.mMusicStartTime);
            args.putParcelableArrayList("data_audio_list", recordModel.mMagicAudioList);
            VideoPreviewInRecord preview = new VideoPreviewInRecord();
            // The preview covers the record screen (its layout is a full-screen black page).
            preview.setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            preview.setArguments(args);
            preview.setRecordModel(recordModel);
            preview.show(getSupportFragmentManager(), "VideoPreviewInRecord");
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The draft is saved, and leaving is handed to
        // recordProcessComponent.onExit along with whether a draft exists.
        boolean hasDraft = false;
        fromMusicInfo = false;
        MLog.info(TAG, "onBackPressed mRecordProcessComponent=" + recordProcessComponent + " recordModel.mBreakPoints=" + recordModel.mBreakPoints);

        if (draftController != null) {
            draftController.updateDraft();
            hasDraft = draftController.hasDraft();
        }

        if (recordProcessComponent != null) {
            recordProcessComponent.onExit(hasDraft);
        }
    }

    @BusEvent
    public void onEditEvent(EditEvent e1) {
        if (null != e1) {
            // This local draftId shadows the field, which stays unchanged. The edited draft's id
            // goes only to the controller.
            long draftId = e1.draft.id;
            if (null != draftController) {
                draftController.onDraftEdited(draftId);
            }
        }
    }

    @Override
    public void onLoginStateChanged(LoginSucceedEvent loginUserStatus) {
        super.onLoginStateChanged(loginUserStatus);
        if (recordProcessComponent != null) {
            recordProcessComponent.onLoginStateChanged();
        }
    }

    @BusEvent
    public void onRecordHomeEvent(RecordHomeEvent event) {
        removeHomeFragment();
    }

    @BusEvent
    public void onRecordEvent(ProgressUpdateEvent progressUpdateEvent) {
        // Back from the clip preview: the progress and its time show the kept recording.
        ProgressBarComponent progressBarComponent = (ProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
        // Progress is the kept duration divided by 1000. For example, a capture of 15000 with 3000
        // clipped shows 12.0.
        progressBarComponent.setProgress((recordModel.mCaptureDuration - recordModel.mClipDuration) / 1000f);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can return after dialogs or system bars appear, so immersive mode is applied
        // again.
        if (hasFocus) {
            enterImmersiveMode();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The background view covers the surface while the screen is stopped. The next
        // preview-start callback hides it again.
        if (recordModel != null && recordModel.mSurfaceBgView != null) {
            recordModel.mSurfaceBgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created and bound in onCreate, and unbound in onDestroy.
     */
    private EventBinder eventBinder;

    private void requestAbTestConfig() {
        // Both subscription and observation use the io scheduler, so the handlers below run off
        // the main thread. onDestroy disposes the subscription.
        abTestDisposable = AbTestConfigRepository.getInstance().getAbTestConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::handleAbTestConfig,
                           this::onAbTestError);
    }

    private void handleAbTestConfig(ResultRoot resultRoot) throws Exception {

        // Code 0 saves the remote config and reports it. Any other code, no data, or an error
        // reports the locally stored config instead. GameConfigLoader.load runs on every path.
        if (resultRoot != null && resultRoot.data != null) {
            AbTestConfigResult result = (AbTestConfigResult) resultRoot.data;
            MLog.info(TAG, "getAbTestConfig AbTestConfigResult:" + result);
            if (result.code == 0) {
                // Abtest Save Data
                AbTestManager.instance.saveConfig(result.getConfig());
                reportAbTestExperiments(result.getConfig());
            } else {
                reportAbTestExperiments(AbTestManager.instance.getLocalConfig());
            }
            GameConfigLoader.load();
        } else {
            // 无返回数据，走本地数据
            reportAbTestExperiments(AbTestManager.instance.getLocalConfig());
            GameConfigLoader.load();
        }
    }

    private void onAbTestError(Throwable e1) throws Exception {
        MLog.error(TAG, "getAbTestConfig throwable:" + e1);
        reportAbTestExperiments(AbTestManager.instance.getLocalConfig());
        GameConfigLoader.load();
    }

    private void requestWhiteList() {
        // Results come on the main thread, and bindToLifecycle ties the subscription to this
        // screen's lifecycle.
        WhiteListRepository.instance().getVideoWhiteList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(RecordActivity::handleWhiteList,
                           RecordActivity::onWhiteListError);
    }

    private static void handleWhiteList(WhiteListResult result) throws Exception {
        // For code 0, the two boolean flags are stored in Env as 1 or 0. The VOD dynamic
        // parameters are set only when hard H.265 decode is allowed.
        if (result.code == 0) {
            Env.getInstance().setCode265(result.data.code265 ? 1 : 0);
            MLog.info(TAG, "PlayHardDecWhiteList:" + result.data.code265HardDec);
            Env.getInstance().setCode265HardDec(result.data.code265HardDec ? 1 : 0);

            if (result.data.code265HardDec) {
                // The hard-decode value in the JSON is read back from Env after the set above, so
                // it reflects Env's own decision.
                String dynamicParam = "{\"log-level\": 3, \n" +
                        "\"unregister\": false, " +
                        "\"hard-h265-decode\": " + Env.getInstance().isHardH265DecodeEnabled() + "}";
                MLog.info(TAG, "PlayHardDecWhiteList:" + Env.getInstance().isHardH265DecodeEnabled());
                VodConfig.getInstance().setDynamicParam(dynamicParam);
            }
        }
    }

    private static void onWhiteListError(Throwable e1) throws Exception {
        MLog.error(TAG, "getAnchorPlayError:" + e1.getMessage());
    }

    /**
     * Builds one JSON array for the report: the user id first when it is non-empty, then each
     * experiment name in order. For example, uid "12" and two configs give three entries, and a
     * null config leaves only the uid, or an empty array.
     */
    private void reportAbTestExperiments(List<AbTestConfigResult.ConfigBean> config) {
        String uid = CommunityHelper.getUid();
        JSONArray expArray = new JSONArray();
        if (!TextUtils.isEmpty(uid)) {
            expArray.put(uid);
        }
        if (config != null) {
            for (int i = 0; i < config.size(); i++) {
                AbTestConfigResult.ConfigBean bean = config.get(i);
                String exp = bean.getExpName();
                expArray.put(exp);
            }
        }
        HiidoReporter.getInstance().reportAbTest(expArray);
    }
}
