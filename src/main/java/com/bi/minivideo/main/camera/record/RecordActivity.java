/*
 * Hosts the camera recording screen. onCreate checks permissions, injects launch extras, wires a
 * RecordPresenter to a shared RecordModel and ComponentManager, and starts the recorder. When the
 * presenter reports init finished, a posted runnable hides the placeholder surface and runs
 * delayInit once. delayInit registers most components, then applies music, material, draft and tag
 * extras. Later intents go through onNewIntent, which re-injects extras, resets components and may
 * switch drafts. Lifecycle and recorder callbacks are forwarded to the component manager, and bus
 * messages arrive through the binder class.
 */
package com.bi.minivideo.main.camera.record;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.user.LogoutMessage;
import com.bi.basesdk.util.DensityUtil2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.utils.SingleClickListener;
import com.bi.minivideo.MiniVideoBootstrap;
import com.bi.minivideo.expose.state.ExposeConfig;
import com.bi.minivideo.laucher.InitializeManager;
import com.bi.minivideo.main.GuideRecordActivity;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.FromTypeConstants;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.filterguide.FilterGuideComponent;
import com.bi.minivideo.main.camera.record.component.focus.FocusComponent;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.bi.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.record.event.CameraErrorEvent;
import com.bi.minivideo.main.camera.record.event.RecordDeleteMessage;
import com.bi.minivideo.main.camera.record.event.RecordResumeMessage;
import com.bi.minivideo.main.camera.record.game.GameListPreloader;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.bi.minivideo.main.camera.record.game.message.GamePreloadFailMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoSelectMessage;
import com.bi.minivideo.main.camera.record.home.RecordHomeFragment;
import com.bi.minivideo.main.camera.record.home.RecordHomeShownMessage;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.IVideoRecordView;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.record.setting.RecordSettingComponent;
import com.bi.minivideo.main.camera.record.setting.RecordSettingFragment;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.event.ExpressionLoadEvent;
import com.bi.minivideo.main.event.ExpressionVisibilityEvent;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.navigation.NavigationIntentParser;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.ofdebug.OfDebugClient;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.ofdebug.OfDebugEvent;
import com.bi.minivideo.opt.LocalVideoDraftChange;
import com.bi.minivideo.utils.RecordUtil;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.utils.HiidoReporter;
import com.dralavo.commonutil.system.RuntimeContext;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.athena.annotation.MessageBinding;

@Route(path = "/Record/Activity/") public class
RecordActivity extends BaseActivity implements RecordProcessComponent
        .OnBaseRecordViewCallBack, IVideoRecordView {
    private static final String TAG = "RecordActivity";
    // region lifecycle
    public static boolean destroyed = false;
    private RecordPresenter recordPresenter;
    /**
     * Shared state passed to ComponentManager and RecordDraftController. Components and the draft
     * controller read and write its fields, so it must exist before initProcessComponent and
     * onWindowReady, which dereference it.
     */
    private RecordModel recordModel;
    private View recordContainer;
    /**
     * Consulted wherever the code asks whether the home page is showing. dismissHomeFragment sets
     * it back to null after removing the fragment.
     */
    private RecordHomeFragment homeFragment;
    private RecordDraftController mRecordDraftController;
    // endregion

    // region Record Processor
    private RecordProcessComponent mRecordProcessComponent;
    // endregion

    @Autowired(name = "materialId")
    String materialId;
    /**
     * materialType only decides whether a material bundle gets built. The bundle itself always
     * stores "expression" as its type.
     */
    @Autowired(name = "materialType")
    String materialType;
    @Autowired(name = "materialIds")
    String materialIds;

    @Autowired(name = "musicTagId")
    String musicTagId;
    @Autowired(name = "musicTagLocalPath")
    String musicTagLocalPath;
    @Autowired(name = "musicTagLocalName")
    String musicTagLocalName;

    /**
     * -1 means no draft was requested. onCreate takes it from the intent first, then from saved
     * state only if still negative. initDraft hands it to the draft controller, and onNewIntent
     * may replace it.
     */
    private long draftId = -1l;


    /**
     * Makes the first onResume skip recordPresenter.onResume; every later resume forwards to it.
     */
    private boolean firstResume = true;
    /**
     * Ensures delayInit runs at most once, even if hideSurfaceAndInit runs again.
     */
    private boolean delayInitPending = true;
    /**
     * Kept as a field so onDestroy can refer to the same runnable instance it posted.
     */
    private Runnable delayRunnable = this::hideSurfaceAndInit;

    /**
     * Read from preferences once, at construction, defaulting to true. onWindowReady uses it for
     * the initial filter name and the recorder's camera facing.
     */
    private boolean frontCamera =
            CommonPref.instance().getBoolean("pref_camera_front_state", true);
    /**
     * Set when "music_info" is present at launch or applied later, and cleared on back press.
     * While set, onResume reports "1" as the music-action origin.
     */
    private boolean fromMusicStore = false;

    /**
     * The defaults survive injection when the extra is absent, because the injector passes the
     * current value as the fallback.
     */
    @Autowired(name = "hashTag") long hashTag = 0l;
    /**
     * Starts at "99". initFromIntent then rewrites it from the raw extra, so both String and int
     * extras end up as text.
     */
    @Autowired(name = "source_from") String sourceFrom = "99";
    @Autowired(name = "ext_push_id") long extPushId = 0l;


    /**
     * Runs from the handler after the presenter finishes init. It hides the placeholder background
     * every time, but calls delayInit only on the first run. onStop shows the background again.
     */
    private void hideSurfaceAndInit() {
        recordModel.mSurfaceBgView.setVisibility(View.GONE);
        if (delayInitPending) {
            delayInit();
            delayInitPending = false;
        }
    }

    /**
     * Order matters. Bootstrap and injection come first so the material fields exist when
     * initHuaweiGestureBoost reads them. The model and component manager must exist before
     * initProcessComponent and onWindowReady use them. The draft id must be resolved before
     * delayInit later calls initDraft.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        // step 1
        MiniVideoBootstrap.init(RuntimeContext.getContext());

        MLog.info(TAG, this + " onCreate() " + savedInstanceState);
        MLog.info(TAG, "isTask %s, taskid %s", isTaskRoot(), getTaskId());

        // step 2
        ScreenUtils.getInstance().init(this);

        // step 3
        try {
            // Fills the @Autowired fields. If ARouter was not initialized, the catch initializes
            // it and retries once, and an exception from that retry propagates out of onCreate.
            ARouter.getInstance().inject(this);
        } catch (InitException ex) {
            tv.athena.klog.api.KLog.e(TAG, "ARouter inject error, cause=%s, message=%s", ex,
                    ex.getCause(), ex.getMessage());

            ARouter.init(getApplication()); // 尝试初始化一把， 然后再次inject
            ARouter.getInstance().inject(this);
        }

        // step 4
        permissionsGranted = hasPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // finish() does not return from onCreate, so the setup below still runs after handing off
        // to the guide screen. delayInit and onInitialized check isFinishing before doing their
        // work.
        if (!permissionsGranted) {
            Intent intent = new Intent(this, GuideRecordActivity.class);
            // Copies every extra of the launch intent, so the guide screen receives the same
            // material, music and draft parameters.
            intent.replaceExtras(getIntent());

            startActivity(intent);
            this.finish();
        }

        // Full-screen mode and the transparent status bar are set before super.onCreate. They are
        // applied again on focus gain and on RecordResumeMessage.
        enterFullScreen();
        setStatusBarColor2(R.color.transparent);
        super.onCreate(savedInstanceState);

        initHuaweiGestureBoost();

        // Keeps the display awake while this window is shown, since a recording can last longer
        // than the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View rootView = getLayoutInflater().inflate(R.layout.activity_record1, null, false);
        setContentView(rootView);
        recordContainer = rootView.findViewById(R.id.record_container_lay);

        recordPresenter = new RecordPresenter(this, this);
        recordModel = new RecordModel();
        recordModel.recordComponentManager =
                new ComponentManager(recordModel, recordPresenter, rootView, this);

        // Only the process component is registered this early. The rest are added in
        // registerComponents once the presenter has finished initializing.
        initProcessComponent();// prepare process component

        // Starts the recorder and installs the init-finish listener that eventually triggers
        // delayInit.
        onWindowReady();

        Bundle extra = getIntent().getExtras();
        if (null != extra) {
            // An id in the intent takes precedence over any saved state.
            draftId = getIntent().getExtras().getLong("KEY_DATA_DRAFT_ID", -1);
            MLog.info(TAG, "onCreate extras != null" + draftId);
        }

        // Saved state only fills the gap. For example, an intent without KEY_DATA_DRAFT_ID (-1)
        // plus a saved id of 42 gives draftId 42, while an intent id of 7 keeps 7.
        if (null != savedInstanceState && draftId < 0) {
            draftId = savedInstanceState.getLong("KEY_DATA_DRAFT_ID", -1);
            MLog.info(TAG, "getdraftid from savetanceStates==" + draftId);
        }

        // Despite its name, this only starts an OF debug auto-connection when the debug
        // preferences ask for it.
        showGoToSettingsDialog();
        GameListPreloader.preLoadGameList();
        // Only the flag is set here. The music itself is applied by onInitialized and by
        // handleMusicInfoIntent during delayInit.
        MusicStoreInfoData info = getIntent().getParcelableExtra("music_info");
        if (info != null) {
            fromMusicStore = true;
        }

        // A static flag, cleared so every new record screen starts with the duration unlocked.
        RecordSettingFragment.durationLocked = false;

        // Runs after injection, because a positive extPushId injected above forces sourceFrom to
        // "33".
        initFromIntent(getIntent());

        // 统计最终的sourceFrom值
        Map<String, String> map = new HashMap<>();
        map.put("key1", this.sourceFrom);
        HiidoReporter.INSTANCE.reportMapEvent("14101", "0008", map);


        RapidBoot.sTicker.stop("RecordActivity onCreate");
    }

    private boolean permissionsGranted;



    /**
     * Resolves sourceFrom from "source_from", which may arrive as a String or an int. A String is
     * used as is. A null String is retried as an int, so int 7 becomes "7" and an unreadable int
     * becomes "99". A null result then becomes "99", and a positive extPushId overrides everything
     * with "33". The final value is published to ExposeConfig.
     */
    private void initFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra("source_from")) {
            // 获取value是String的情况
            try {
                sourceFrom = intent.getStringExtra("source_from");
                if (null == sourceFrom) {
                    // 获取value是int的情况
                    sourceFrom = intent.getIntExtra("source_from", 99) + "";
                }
            } catch (Exception e) {
                try {
                    // 获取value是int的情况
                    sourceFrom = intent.getIntExtra("source_from", 99) + "";
                } catch (Exception ex) {
                    tv.athena.klog.api.KLog.e(TAG, "intent ", ex);
                }
            }
        }

        tv.athena.klog.api.KLog.i("jordan",
                "initFromIntent===" + sourceFrom + " " + hashTag + " " + musicTagId + " " +
                        materialIds + "  " + musicTagLocalPath);
        if (null == sourceFrom) {
            sourceFrom = "99";
        }

        // A push id wins over whatever the extra said.
        if (extPushId > 0) {
            sourceFrom = "33";
        }

        // 设定sourceFrom值
        ExposeConfig.INSTANCE.setSourceFrom(sourceFrom);
    }

    /****
     * 通过判断materialId materialType对应的值来启动相对应的贴纸
     */
    private void initHuaweiGestureBoost() {
        // When the route supplied materialId and materialType but no "bundle" extra, this builds
        // one into the launch intent. createEnvSettingsDialog and onResume can then read it. An
        // existing bundle is left untouched.
        tv.athena.klog.api.KLog.i(TAG, "mMaterialId==" + materialId + " materialIds=" + materialIds);
        if (null == getIntent().getBundleExtra("bundle") &&
                !TextUtils.isEmpty(materialId) && !TextUtils.isEmpty(materialType)) {
            Bundle materialBundle = new Bundle();
            materialBundle.putString("materialId", materialId);
            // The type stored is the literal "expression", not materialType.
            materialBundle.putString("materialType", "expression");
            materialBundle.putString("materialIds", materialIds);
            materialBundle.putString("resourceType", "0");

            getIntent().putExtra("bundle", materialBundle);
        }
    }

    /**
     * Copies the hash tags from the current intent into the model and saves the draft. It runs at
     * the end of delayInit and on every onNewIntent. An intent with no extras changes nothing.
     * With extras, a missing hashTag becomes 0 and a missing musicTagId becomes "".
     */
    private void dispatchInitialized() {
        Intent intent = getIntent();
        if (null != intent.getExtras()) {
            // Reads the extra directly with default 0 rather than the injected field, so an older
            // injected value is not reused.
            long hashTag = intent.getLongExtra("hashTag", 0);
            recordModel.materialHashTag = hashTag;
            if (intent.hasExtra("musicTagId")) {
                recordModel.musicHashTag = intent.getStringExtra("musicTagId");
            } else {
                recordModel.musicHashTag = "";
            }

            // The controller only exists after initDraft. Before delayInit has run, the tags are
            // stored but no draft is saved.
            if (null != mRecordDraftController) {
                mRecordDraftController.saveDraft();
            }
        }
    }

    /**
     * Acts only when the debug switch and auto-connect preferences are on, the stored ip is not
     * "", and the client state is 0. It then observes debug events for this activity's lifecycle
     * and connects on the UI thread.
     */
    private void showGoToSettingsDialog() {
        boolean debug = CommonPref.instance().getBoolean("conf_key_switch", false);
        if (debug) {
            String ip = CommonPref.instance().getString("conf_key_ip");
            boolean autoConnect =
                    CommonPref.instance().getBoolean("conf_auto_connect", false);
            if (autoConnect && !"".equals(ip) &&
                    OfDebugClient.INSTANCE.getState() == 0) {
                OfDebugCmdLiveData.INSTANCE.observe(this,
                        ofDebugEvent -> handleOfDebugEvent(ofDebugEvent));

                runOnUiThread(() -> connectOfDebug(ip));
            }
        }
    }

    /**
     * Handles only event codes 1 and 0; null and any other code are ignored.
     */
    private void handleOfDebugEvent(OfDebugEvent ofDebugEvent) {
        if (ofDebugEvent == null) {
            return;
        }

        if (ofDebugEvent.getEvent() == 1) {
            showToast("OF debug 已连接");
        }

        // 失败的情况下， 关闭AutoConnect
        if (ofDebugEvent.getEvent() == 0) {
            showToast("OF debug 连接失败，关闭自动连接");
            CommonPref.instance().putBoolean("conf_auto_connect", false);
        }
    }

    private static void connectOfDebug(String ip) {
        OfDebugClient.INSTANCE.connect(ip);
    }

    @Override public void initViews() {
        super.initViews();
        MLog.debug(TAG, "uiBeforeInitializeService");
    }

    /**
     * Shows no dialog. It ensures the launch intent has a material bundle, using the same rule as
     * initHuaweiGestureBoost. It then sets the global from-type from the bundle's "from" entry,
     * leaving the from-type untouched when there is no bundle.
     */
    private void createEnvSettingsDialog() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if ((null == bundle) && !TextUtils.isEmpty(materialId) && !TextUtils.isEmpty(materialType)) {
            bundle = new Bundle();
            bundle.putString("materialId", materialId);
            bundle.putString("materialIds", materialIds);
            bundle.putString("materialType", "expression");
            bundle.putString("resourceType", "0");
            getIntent().putExtra("bundle", bundle);
        }
        if (bundle != null) {
            FromTypeConstants.initFromType(bundle.getString("from"));
        }
    }

    /**
     * Acts only for launches flagged "start_from_push_notification_to_music_srore". It opens the
     * music store for request code 5 with category -1 when none was given. onActivityResult case 5
     * then applies the chosen music.
     */
    private void showSettingsDialog() {
        Intent intent = getIntent();
        boolean startFromPush =
                intent.getBooleanExtra("start_from_push_notification_to_music_srore", false);

        if (!startFromPush) {
            return;
        }

        int categoryId = intent.getIntExtra("to_music_srore_id_extra", -1);
        VideoNavigator.openMusicStoreForResult(this, 5, 15, "music_from_push", categoryId);
    }

    /**
     * Fills the global recordPath and recordDir strings from resources, then picks the initial
     * filter name by camera facing. It starts the recorder with bitrate 24000000 and the default
     * height before width. Finally it registers postDelayedInit as the init-finish listener.
     */
    private void onWindowReady() {
        VideoRecordConstants.recordPath =
                BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
        VideoRecordConstants.recordDir =
                BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
        this.recordModel.mFilterName =
                frontCamera ? VideoRecordConstants.recordPath : VideoRecordConstants.recordDir;

        recordPresenter.initVideoRecord(this.recordModel.mPreviewGLSurfaceView,
                24000000 /* recordBitrate */, 30,
                VideoRecordConstants.getDefaultHeight(), VideoRecordConstants.getDefaultWidth(),
                frontCamera);
        recordPresenter.setRecordSpeed(this.recordModel.mSpeed);
        recordPresenter.enableAudioFrequency(true);
        // [@zalsaza] 4、设置媒体信息提供者接口,可实时修改每一次VideoRender回调中的媒体信息
        recordPresenter.setMediaInfoRequireListener(new IMediaInfoRequireListener() {
            // The short form delegates with the presenter's current record duration as the audio
            // time.
            @Override public void onRequireMediaInfo(MediaSampleExtraInfo mediaSample) {
                onRequireMediaInfo(mediaSample, recordPresenter.getRecordDuration());
            }

            @Override
            public void onRequireMediaInfo(MediaSampleExtraInfo mediaSample, long audioTime) {
                // Beat and PCM lookups need a beat config and a positive audio time. They are
                // offset by the music start time, so a start of 5000 with audioTime 1200 looks up
                // 6200. Frequency data is filled in either way.
                if ((null != recordModel.mMusicBeatConfig) && audioTime > 0) {
                    BeatInfo beatInfo =
                            recordModel.mMusicBeatConfig.findRhythmInfoBeat(
                                    recordModel.mMusicStartTime + audioTime);
                    if (beatInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, beatInfo.quality);
                        mediaSample.setRhythmQuality(beatInfo.quality);
                    }

                    PcmInfo pcmInfo = recordModel.mMusicBeatConfig.findRhythmInfoPcm(
                            recordModel.mMusicStartTime + audioTime);
                    if (pcmInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]",
                                audioTime, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                        mediaSample.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                        mediaSample.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                    }
                }
                fillRhythmFrequencyData(mediaSample);
            }
        });
        recordPresenter.setOnInitFinishListener(this::postDelayedInit);
    }

    /**
     * Posting defers hideSurfaceAndInit to the handler's queue instead of running it inside the
     * listener callback.
     */
    private void postDelayedInit() {
        getHandler().post(delayRunnable);
    }

    // 把频谱数据转成字节写入媒体信息
    private void fillRhythmFrequencyData(MediaSampleExtraInfo mediaSample) {
        if (recordPresenter != null && mediaSample != null) {
            float[] fft = new float[512];
            byte[] frequencyData = new byte[fft.length];
            recordPresenter.getFrameData(fft, 512);
            for (int i = 0; i < fft.length; i++) {
                byte byteValue = (byte) (255 * fft[i]);
                if (byteValue >= Byte.MIN_VALUE && byteValue <= Byte.MAX_VALUE) {
                    frequencyData[i] = byteValue;
                }
            }
            mediaSample.setRhythmFrequencyData(frequencyData);
        }
    }

    /**
     * Registers the process component ahead of all others and makes this activity its callback for
     * record actions. It must run after the component manager is created.
     */
    private void initProcessComponent() {
        mRecordProcessComponent = new RecordProcessComponent();
        this.recordModel.recordComponentManager.addComponent(mRecordProcessComponent);
        this.mRecordProcessComponent.updatePreviewLayout();
        this.mRecordProcessComponent.setCallBack(this);

        setupCloseButton();
    }

    /**
     * Components are registered first, because the music, material, draft and tag steps look
     * components up by name. initDraft then activates every component and shows the record
     * container. Everything is skipped if the activity is finishing or destroyed; isDestroyed
     * needs API 17.
     */
    private void delayInit() {
        MLog.info(TAG, "Start delay Init");

        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            tv.athena.klog.api.KLog.i(TAG, "delayInit activity is finish");
            return;
        }

        registerComponents();

        handleMusicInfoIntent();
        createEnvSettingsDialog();

        initDraft();

        dispatchInitialized();
        showSettingsDialog();
        handleMusicTagIntent(null);

        MLog.info(TAG, "Finish delay Init");
    }

    /**
     * Saves the draft id only when it is positive. onCreate reads it back only if the intent
     * carried none.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tv.athena.klog.api.KLog.i(TAG, "onSaveInstanceStatue=====");
        if (mRecordDraftController != null && mRecordDraftController.getDraftId() > 0) {
            outState.putLong("KEY_DATA_DRAFT_ID", mRecordDraftController.getDraftId());
            tv.athena.klog.api.KLog.i(TAG, " save draftID=" + mRecordDraftController.getDraftId() + " into bundle");
        }
    }

    /**
     * Acts only when isAlive() is true and both the field and the tagged fragment exist. It
     * removes the fragment, hides the home container, shows the record container and plays the
     * entrance animation.
     */
    private synchronized void dismissHomeFragment() {
        if (!isAlive()) {
            return;
        }

        if (homeFragment != null &&
                null != getSupportFragmentManager().findFragmentByTag("tag_home_fragment")) {
            getSupportFragmentManager().beginTransaction()
                    .remove(homeFragment)
                    .commit();

            if (recordModel != null && recordModel.recordComponentManager != null) {
                recordModel.recordComponentManager.hideRecordHomeFragment();
            }
            // Clearing the field turns any further call into a no-op until a fragment is assigned
            // again.
            homeFragment = null;
            findViewById(R.id.record_home_fragment).setVisibility(View.GONE);
            recordContainer.setVisibility(View.VISIBLE);
            playEntranceAnimation();
        }
    }

    /**
     * 入场动画：录制控制区透明度0->1渐变，setting区上侧进，音乐区、clear区、capture区下侧进，均伴随透明度0->1
     */
    private void playEntranceAnimation() {
        // All nine animators start together. Settings slides in from 120dp above; music and
        // expression areas from 50dp below; the capture area from 175dp below in 260 ms versus 300
        // ms for the rest.
        if (null != recordModel) {
            // 录制控制
            ObjectAnimator rpa_alpha =
                    ObjectAnimator.ofFloat(recordModel.mRecordProgressbarArea, "alpha", 0.f, 1.f);
            rpa_alpha.setDuration(300);
            // setting
            ObjectAnimator rsa_translation_x = ObjectAnimator.ofFloat(recordModel.mRecordSettingArea,
                    "translationY", -DensityUtil2.dip2px(120f, this), 0);
            rsa_translation_x.setDuration(300);
            rsa_translation_x.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator rsa_alpha_setting =
                    ObjectAnimator.ofFloat(recordModel.mRecordSettingArea, "alpha", 0.f, 1.f);
            rsa_alpha_setting.setDuration(300);
            // 音乐
            ObjectAnimator rsa_translation_music = ObjectAnimator.ofFloat(recordModel.mRecordMusicArea,
                    "translationY", DensityUtil2.dip2px(50f, this), 0);
            rsa_translation_music.setDuration(300);
            rsa_translation_music.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator rsa_alpha_music =
                    ObjectAnimator.ofFloat(recordModel.mRecordMusicArea, "alpha", 0.f, 1.f);
            rsa_alpha_music.setDuration(300);
            // clear
            ObjectAnimator rsa_translation_clear = ObjectAnimator.ofFloat(
                    recordModel.mRecordExpressionArea, "translationY", DensityUtil2.dip2px(50f, this),
                    0);
            rsa_translation_clear.setDuration(300);
            rsa_translation_clear.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator rsa_alpha_clear =
                    ObjectAnimator.ofFloat(recordModel.mRecordExpressionArea, "alpha", 0.f, 1.f);
            rsa_alpha_clear.setDuration(300);
            // capture区
            ObjectAnimator rua_translation_x = ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea,
                    "translationY", DensityUtil2.dip2px(175f, this), 0);
            rua_translation_x.setDuration(260);
            rua_translation_x.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator rua_alpha =
                    ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea, "alpha", 0.f, 1.f);
            rua_alpha.setDuration(260);
            AnimatorSet enterAnimatorSet = new AnimatorSet();
            enterAnimatorSet.playTogether(rpa_alpha, rsa_translation_x, rsa_alpha_setting,
                    rsa_translation_music, rsa_alpha_music, rsa_translation_clear, rsa_alpha_clear,
                    rua_translation_x, rua_alpha);
            enterAnimatorSet.start();
        }
    }

    /**
     * Skipped when finishing or destroyed. Otherwise it forwards UI-ready to the components,
     * prepares BlockCanary in debuggable builds, and warns when external storage is not ready.
     * Finally it applies any "music_info" extra from the current intent.
     */
    @Override public void onInitialized() {
        MLog.info(TAG, "onUIReady");

        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        super.onInitialized();
        if (null != recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onUIReady();
        }
        if (BasicConfig.getInstance().isDebuggable()) {
            InitializeManager.INSTANCE.prepareBlockCanary();
        }

        if (!isExternalStorageReady2()) {
            showLowSpaceDialog();
        }

        applyMusicInfo(getIntent());
    }

    /**
     * Runs inside delayInit, after registerComponents, so the music component has been added by
     * the time the music is applied.
     */
    private void handleMusicInfoIntent() {
        Intent intent = getIntent();
        if (null != intent.getParcelableExtra("music_info")) {
            applyMusicInfo(intent);
        }
    }

    /**
     * Picks a new save file name and asks RecordDraftController to create or restore draft
     * draftId. Status 0 finishes the activity. Status 2 sets the save path from CameraModel's
     * draft id. Status 1 recovers beauty, topics and component state. Any status then activates
     * all components and shows the record container unless the home fragment is visible. Each call
     * builds a new controller, including those from onActivityResult and onNewIntent.
     */
    private void initDraft() {
        MLog.info(TAG, "initDraft begin");

        this.recordModel.mSaveVideoFileName = RecordUtil.getFileName();
        mRecordDraftController = new RecordDraftController(recordModel, recordPresenter);
        int status =
                mRecordDraftController.initDraft(draftId, this.recordModel.mSaveVideoFileName);
        MLog.info(TAG, "initDraft DraftID: %s SaveFileName: %s Status: %s", draftId,
                this.recordModel.mSaveVideoFileName, status);

        if (0 == status) {
            this.finish();
        } else if (2 == status) {
            this.recordModel.mSaveVideoPath =
                    mRecordDraftController.getSaveVideoPath(CameraModel.getInstance().getDraftId());
        } else if (1 == status) {
            // reset beauty
            this.recordModel.shouldRecoverBeauty = true;
            // restore topic
            TopicDataManager.INSTANCE.restoreTopicState(this.recordModel.mTopicNames);
            if (this.recordModel.recordComponentManager != null) {
                this.recordModel.recordComponentManager.onRestore();
            }
        }

        if (this.recordModel.recordComponentManager != null) {
            MLog.info(TAG, "initDraft end, show all component");
            this.recordModel.recordComponentManager.setActive(true);
        }

        if (homeFragment == null || !homeFragment.isVisible()) {
            MLog.info(TAG, "recordContainer visible");
            recordContainer.setVisibility(View.VISIBLE);
        }

        MLog.info(TAG, "initDraft end");
    }

    /**
     * Called only from delayInit. onComponentsReady is sent after the last add.
     */
    private void registerComponents() {
        this.recordModel.recordComponentManager.addComponent(new MusicEntryComponent());
        this.recordModel.recordComponentManager.addComponent(new RecordGameComponent());
        this.recordModel.recordComponentManager.addComponent(new SpeedBarComponent());
        this.recordModel.recordComponentManager.addComponent(new RecordProgressBarComponent());
        this.recordModel.recordComponentManager.addComponent(new TopBarComponent());
        this.recordModel.recordComponentManager.addComponent(new RecordFilterComponent());

        this.recordModel.recordComponentManager.addComponent(new RecordPreviewComponent());
        this.recordModel.recordComponentManager.addComponent(new FocusComponent());

        this.recordModel.recordComponentManager.addComponent(new FilterGuideComponent());

        this.recordModel.recordComponentManager.addComponent(new CaptureBtnComponent());
        this.recordModel.recordComponentManager.addComponent(new ShadowComponent());

        this.recordModel.recordComponentManager.addComponent(new LocalVideoComponent());
        this.recordModel.recordComponentManager.addComponent(new MaterialEntryComponent());
        this.recordModel.recordComponentManager.addComponent(new NewMaterialMvEntryComponent());
        this.recordModel.recordComponentManager.addComponent(new RecordSettingComponent());

        this.recordModel.recordComponentManager.onComponentsReady();
    }

    private void setupCloseButton() {
        // Besides SingleClickListener, an 800 ms isFastClick check filters out repeated taps. A
        // click reports the close event with the current draft id, updates the draft, then has the
        // process component handle back. This is the same path onBackPressed takes once no panel
        // consumes the key.
        recordModel.mCloseRecordBtn.setOnClickListener(new SingleClickListener() {
            @Override protected void onRepeatClick() {

            }

            @Override protected void onSingleClick(View view) {

                if (CommonUtils.isFastClick(800l)) {
                    return;
                }

                MLog.info("RecordHomeFragment",
                        "closeclick mRecordProcessComponent = " + mRecordProcessComponent +
                                " mRecordDraftController = " + mRecordDraftController +
                                " recordModel.mBreakPoints=" + recordModel.mBreakPoints);
                final Map<String, String> map = new HashMap<>(2);
                map.put("key1", "");
                map.put("key2", "" + CameraModel.getInstance().getDraftId());
                HiidoReporter.INSTANCE.reportMapEvent("14101", "0024", map);
                if (mRecordDraftController != null) {
                    mRecordDraftController.updateDraft();
                }
                if (mRecordProcessComponent != null) {
                    boolean fromDraft = false;
                    if (mRecordDraftController != null) {
                        fromDraft = mRecordDraftController.isFromDraft();
                    }
                    mRecordProcessComponent.handleBack(fromDraft);
                }

                RecordStatisticReporter.reportCloseClick();
            }
        });
    }

    /**
     * Forwards to the presenter on every resume except the first. It then forwards to the
     * components, and tells the draft controller whether the home page is showing so it can return
     * to record state.
     */
    @Override public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume");

        com.zalsaza.api.common.f.a();
        if (!firstResume) {
            if (null != recordPresenter) {
                recordPresenter.onResume();
            }
        }
        firstResume = false;

        if (null != recordModel && null != recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onResume();
        }

        if (mRecordDraftController != null) {
            boolean isRecordHomePageShow = false;
            if (homeFragment != null) {
                isRecordHomePageShow = homeFragment.isVisible();
            }
            mRecordDraftController.returnToRecordState(isRecordHomePageShow);
        }

        // Reports only when no home fragment is showing. "jump_command_from" 2 or 3 maps to "4", 1
        // maps to "3", 4 maps to "5", and anything else to "2". fromMusicStore overrides with "1".
        // The topic comes from the material bundle.
        if (homeFragment == null || getSupportFragmentManager().findFragmentByTag("tag_home_fragment") == null ||
                getSupportFragmentManager().findFragmentByTag("tag_home_fragment").isHidden()) {
            String jumpFrom = getIntent().getStringExtra("jump_command_from");
            String reportFrom = "2";

            if ("2".equals(jumpFrom) || "3".equals(jumpFrom)) {
                reportFrom = "4";
            } else if ("1".equals(jumpFrom)) {
                reportFrom = "3";
            } else if ("4".equals(jumpFrom)) {
                reportFrom = "5";
            }

            if (fromMusicStore) {
                reportFrom = "1";
            }

            Bundle bundle = getIntent().getBundleExtra("bundle");
            String topicName = null;
            if (bundle != null) {
                topicName = bundle.getString("topic");
            }
            RecordStatisticReporter.reportMusicAction(reportFrom, topicName);
        }
    }

    /**
     * Removes the draft, destroys the components, and resets the expression core and the
     * from-type. It is reached from a finishing onPause and again from onDestroy, so a normal
     * finish runs it in both.
     */
    private void releaseResources() {
        MLog.info(TAG, "deInit");
        if (mRecordDraftController != null) {
            mRecordDraftController.removeDraft();
        }

        if (null != recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onDestroy();
        }

        tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).reset();
        FromTypeConstants.resetFromType();
    }

    @Override public void onPause() {
        super.onPause();
        MLog.info(TAG, "onPause");

        if (null != recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onPause();
        }

        // A finishing activity is torn down here instead of waiting for onDestroy.
        if (isFinishing()) {
            MLog.info(TAG, "isFinishing()");
            releaseResources();
        }
    }

    /**
     * Every finish in this class goes through here and gets the slide-out exit, including
     * backToHome, onFinishAcitivty and initDraft status 0.
     */
    @Override public void finish() {
        super.finish();
        /**
         * 转场动画
         */
        overridePendingTransition(0, R.anim.slide_exit_from_top);
        MLog.info(TAG, "by finished ??");
    }

    @Override public void onInitVideoRecord(boolean openCameraSucc) {
        // Stored on the shared model so components can see whether the camera opened.
        this.recordModel.openCameraSucceed = openCameraSucc;
    }

    @Override public void onRecordError(int i) {
        // [@zalsaza] SDK录制事件回调--配置录制参数出错
        MLog.error(TAG, "onRecordError : " + i);
    }

    @Override public void onRecordProgress(float v) {
        MLog.debug(TAG, "onRecordProgress :" + v);

        // Looks up the bar by the name "RecordProgressBar" on every progress callback and passes
        // the raw value through.
        RecordProgressBarComponent progressBar =
                (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent(
                        "RecordProgressBar");
        progressBar.onSdkProgress(v);
    }

    @Override public void onRecordStop() {
        // [@zalsaza] SDK录制事件回调--录制结束
        MLog.debug(TAG, "onRecordStop");

        if (null != recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onRecordStop();
        }
    }

    @Override public void onRecordStart() {
        // [@zalsaza] SDK录制事件回调--录制开始
        MLog.info(TAG, "onRecordStart ; captureState =" + recordPresenter.getCaptureState());

        // The process component hides its controls before the other components hear that recording
        // started.
        mRecordProcessComponent.hideControlsForCountdown();
        if (null != recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onRecordStart();
        }
    }

    @Override public void flushRecordModel() {
        updateDraft();
    }

    @Override public void setCurrentShadowBitmap(Bitmap currentShadowBitmap) {
        recordModel.mCurrentShadowBitmap = currentShadowBitmap;
    }

    @Override public RecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * The intent is replaced first, so injection, the getIntent()-based helpers and
     * dispatchInitialized all see the new extras. Re-injection overwrites the String fields
     * outright, but keeps the long fields when their keys are absent. Filter, top bar, music and
     * game components are reset before any new music or draft is applied.
     */
    @Override protected void onNewIntent(Intent intent) {
        setIntent(intent);
        ARouter.getInstance().inject(this);
        MLog.info(TAG, this + " onNewIntent()  intent = " + intent);

        super.onNewIntent(intent);

        refreshComponentsFromIntent();

        NavigationIntentParser.instance.handlePushNotificationEvent(this, intent);

        if (null != intent.getParcelableExtra("music_info")) {
            applyMusicInfo(intent);
        } else if ("FROM_EDIT_DRAFT".equals(
                intent.getStringExtra("record_from"))) {
            long nextDraftId = intent.getLongExtra("KEY_DATA_DRAFT_ID", -1);

            // Switches drafts only for a positive id that differs from the current one. For
            // example, with current 12 and new 15: if hasDraft(12) is true, 12 is removed and
            // initDraft loads 15; otherwise 15 is ignored. Before delayInit has created the
            // controller, only draftId changes, so the first initDraft uses the new id.
            if (0 < nextDraftId && draftId != nextDraftId) {
                if (null != mRecordDraftController) {
                    boolean deleted = mRecordDraftController.hasDraft(draftId);
                    if (deleted) {
                        MLog.info(TAG, "remove pre empty draft, reinit ", draftId, nextDraftId);
                        mRecordDraftController.removeDraft();
                        draftId = nextDraftId;
                        initDraft();
                    } else {
                        MLog.info(TAG, "Cur Draft valid, Skip recover draft: %s", nextDraftId);
                    }
                } else {
                    MLog.info(TAG, "Had Not init, Draft Changed %s -> %s, Draft", draftId,
                            nextDraftId);
                    draftId = nextDraftId;
                }
            } else {
                MLog.info(TAG, "Draft NO Changed %s", draftId);
            }
        }
        // These run for every new intent, whatever branch was taken above.
        initFromIntent(intent);
        handleMusicTagIntent(intent);
        dispatchInitialized();
        applyGameMaterial(intent);
        // 统计最终的sourceFrom值
        Map<String, String> map = new HashMap<>();
        map.put("key1", this.sourceFrom);
        HiidoReporter.INSTANCE.reportMapEvent("14101", "0008", map);
    }

    /**
     * Checks no permission. It opens the local-video picker for request code 3 with fromAI stored
     * as "key_from_mv", and preselects tab 1 when fromAI is true.
     */
    public void checkCameraMicPermission(boolean fromAI) {
        Intent intent = new Intent(this, VideoLocalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_from_mv", fromAI);
        if (fromAI) {
            bundle.putInt("tab", 1);
        }
        intent.putExtra("key_record_extras", bundle);
        startActivityForResult(intent, 3);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 3 re-runs initDraft whatever the result code. Request 5 applies the chosen music
        // and closes the home fragment, but only when data came back.
        switch (requestCode) {
            case 3:
                initDraft();

                break;
            case 5:
                MLog.info(TAG, "onActivityResult RESULT_CODE_TO_MUSICSTORE");
                if (data != null) {
                    applyMusicInfo(data);
                    dismissHomeFragment();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns before touching anything when there is no "music_info" parcel. Otherwise it stores
     * the music on the model and hands it to the music component with "music_start_time" and
     * "music_record_duration", each 0 when absent. It also marks fromMusicStore.
     */
    private void applyMusicInfo(Intent data) {
        MusicStoreInfoData infoData =
                (MusicStoreInfoData) data.getParcelableExtra("music_info");
        if (null == infoData) {
            return;
        }
        this.recordModel.musicInfo = infoData;

        int startTime = data.getIntExtra("music_start_time", 0);
        int duration = data.getIntExtra("music_record_duration", 0);
        RecordComponent component = this.recordModel.recordComponentManager.getComponent(
                "MusicEntryComponent");
        if (null != component && component instanceof MusicEntryComponent) {
            ((MusicEntryComponent) component).applyMusic(infoData, startTime, duration);
        }

        fromMusicStore = true;
    }

    /**
     * Clears filter, top-bar, music and game state so the new intent starts from defaults.
     */
    private void refreshComponentsFromIntent() {
        refreshFilterComponent();
        refreshTopBarComponent();
        refreshMusicComponent();
        refreshGameComponent();
    }

    /**
     * 刷新游戏组件
     */
    private void refreshGameComponent() {
        RecordComponent component = this.recordModel.recordComponentManager.getComponent(
                "RecordGameComponent");
        if (null != component && component instanceof RecordGameComponent) {
            ((RecordGameComponent) component).resetGameState();
        }
    }

    private void refreshFilterComponent() {
        // isFacing equal to 1 picks recordPath, as frontCamera true does in onWindowReady; any
        // other value picks recordDir.
        this.recordModel.mFilterName =
                this.recordModel.isFacing == 1 ? VideoRecordConstants.recordPath :
                        VideoRecordConstants.recordDir;
        RecordComponent component = this.recordModel.recordComponentManager.getComponent(
                "RecordFilterComponent");
        if (null != component && component instanceof RecordFilterComponent) {
            ((RecordFilterComponent) component).removeCurrentFilter();
        }
    }

    /**
     * 刷新贴在屏幕顶部的组件
     */
    private void refreshTopBarComponent() {
        RecordComponent component = this.recordModel.recordComponentManager.getComponent(
                "TopBarComponent");
        if ((null != component) && component instanceof TopBarComponent) {
            ((TopBarComponent) component).resetRecordState();
        }
    }

    private void refreshMusicComponent() {
        RecordComponent component = this.recordModel.recordComponentManager.getComponent(
                "MusicEntryComponent");
        if ((null != component) && component instanceof MusicEntryComponent) {
            ((MusicEntryComponent) component).resetMusic();
        }
    }

    /**
     * 配乐页标签，传入背景音乐的路径等数据
     */
    private void handleMusicTagIntent(Intent intent) {
        // A null intent means the launch intent, as passed from delayInit; onNewIntent passes its
        // new one. Both id and path are required, while the name may be null. Failures while
        // reading the file's duration are caught and printed so they cannot abort initialization.
        try {
            if (null == intent) {
                intent = getIntent();
            }
            String musicPath = intent.getStringExtra("musicTagLocalPath");
            String musicId = intent.getStringExtra("musicTagId");
            String musicName = intent.getStringExtra("musicTagLocalName");

            if (!TextUtils.isEmpty(musicId) && !TextUtils.isEmpty(musicPath)) {
                RecordComponent component = this.recordModel.recordComponentManager.getComponent(
                        "MusicEntryComponent");
                if ((null != component) && component instanceof MusicEntryComponent) {
                    ((MusicEntryComponent) component).setOriginalMusic(musicPath, musicName);
                }
                loadMusicDuration(musicPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取音乐时长
     */
    private void loadMusicDuration(String musicTagLocalPath) throws IOException {
        // Reads the track's duration, which MediaMetadataRetriever reports in milliseconds.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        String currentDuration;
        try {
            retr.setDataSource(musicTagLocalPath);
            currentDuration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            // Releases the retriever even if setDataSource throws. The exception still reaches
            // handleMusicTagIntent's catch.
            retr.release();
        }
        int magnifyInt = Integer.parseInt(currentDuration);
        this.recordModel.mMusicDuration = magnifyInt;
        // Whole seconds by integer division, so 15500 gives 15.
        this.recordModel.musicInfoDuration = magnifyInt / 1000;
        // The capture limit follows the music only when it is over 2000 and under
        // mCaptureMaxTimeMode. With a mode of 60000, 15000 gives 15000, while 1500 or 90000 keeps
        // 60000. The progress bar is reset afterwards.
        if (magnifyInt > 2 * 1000 && magnifyInt < this.recordModel.mCaptureMaxTimeMode) {
            this.recordModel.mCaptureMaxTime = magnifyInt;
        } else {
            this.recordModel.mCaptureMaxTime = this.recordModel.mCaptureMaxTimeMode;
        }

        RecordProgressBarComponent component = (RecordProgressBarComponent)
                this.recordModel.recordComponentManager.getComponent(
                        "RecordProgressBar");
        if (component != null) {
            component.resetProgress();
        }
    }

    private void applyGameMaterial(Intent intent) {

        // Uses the injected fields, not the intent argument, and needs at least one of materialId
        // and materialIds.
        if (TextUtils.isEmpty(materialIds) && TextUtils.isEmpty(materialId)) {
            return;
        }

        RecordComponent component = this.recordModel.recordComponentManager.getComponent(
                "RecordGameComponent");
        if ((null != component) && component instanceof RecordGameComponent) {
            ((RecordGameComponent) component).updateGameParams(materialId, materialIds);
        }
    }

    @MessageBinding(scheduler = 2) public void onAutoDownloadMusicReady(
            MusicInfoSelectMessage musicInfoSelectMessage) {
        // Starts the auto-downloaded music at 0, passing the message index in the slot where
        // applyMusicInfo passes a duration.
        if (null != musicInfoSelectMessage && null != musicInfoSelectMessage.musicInfo) {
            ((MusicEntryComponent) this.recordModel.recordComponentManager.getComponent(
                    "MusicEntryComponent")).applyMusic(musicInfoSelectMessage.musicInfo, 0,
                    musicInfoSelectMessage.index);
        }
    }

    @MessageBinding public void preloadFailShowGameList(GamePreloadFailMessage gamePreloadFailMessage) {
        // Restarts the game only for launches that carried a positive ext push id; other preload
        // failures are ignored.
        if (extPushId > 0) {
            RecordComponent recordComponent = recordModel.recordComponentManager.getComponent(
                    "RecordGameComponent");
            if (recordComponent instanceof RecordGameComponent) {
                ((RecordGameComponent) recordComponent).restartGame();
            }
        }
    }

    @MessageBinding public void onFinishAcitivty(ExpressionLoadEvent loadEvent) {
        MLog.info(TAG, "Finish Record Activity!");
        finish();
    }

    @Override public void onDestroy() {
        MLog.info(TAG, "onDestroy()");

        if (null != delayRunnable && null != recordContainer) {
            tv.athena.klog.api.KLog.d(TAG, "remove delayRunnable");
            // The runnable was posted through getHandler(); removal goes through recordContainer.
            recordContainer.removeCallbacks(delayRunnable);
        }

        releaseResources();
        super.onDestroy();
        destroyed = true;
        // Clears the static selected filter so a later screen starts without one; onRestart
        // reapplies a filter only while one is set.
        FilterModel.getInstance().setSelectedFilter(null);
    }

    // region EventBus4MessageHandling

    @MessageBinding(scheduler = 2) public void onRecordDialogsShow(
            ExpressionVisibilityEvent expressionVisibilityEvent) {
        boolean showWithAnim = expressionVisibilityEvent.getVisible();
        MLog.info(TAG, "[onExpressionShow] showWithAnim = " + showWithAnim);
        // Only a hide event restores the record controls; a show event changes nothing here.
        if (!showWithAnim) {
            mRecordProcessComponent.showRecordControls();
        }
    }
    // endregion

    // region Controller methods
    @Override public void updateDraft() {
        if (null != mRecordDraftController) {
            mRecordDraftController.updateDraft();
        }
    }

    @Override public void updateRecordStatus(int status) {
        if (null != mRecordDraftController) {
            mRecordDraftController.updateRecordStatus(status);
        }
    }

    @Override public void preStartRecord() {

        if (null != this.recordModel.recordComponentManager) {
            // Components are notified before RecordDeleteMessage is posted on the bus.
            this.recordModel.recordComponentManager.onPreStartRecord();
        }

        tv.athena.core.sly.EventBus2.post(new RecordDeleteMessage());
    }

    @Override public void preStopRecord() {
        // While a game expression is in use, a positive temp tab is copied on every stop. On the
        // first stop only (mHasGameExpression false), the temp music path and volumes replace the
        // live ones and the flag is set. Later stops therefore keep those values.
        if (tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).isUsingGameExpression()) {
            if (this.recordModel.tempSelectedTabInEP > 0) {
                this.recordModel.selectedTabInEP = this.recordModel.tempSelectedTabInEP;
            }
            if (!this.recordModel.mHasGameExpression) {
                this.recordModel.mBackMusicPath = this.recordModel.mTempBackMusicPath;
                this.recordModel.mVoiceVolume = this.recordModel.mTempVoiceVolume;
                this.recordModel.mAudioVolume = this.recordModel.mTempAudioVolume;
                this.recordModel.mMusicVolume = this.recordModel.mTempMusicVolume;
                this.recordModel.mHasGameExpression = true;
            }
        }
        if (null != this.recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onPreStopRecord();
        }
    }

    @Override public void onDeleteSegment() {
        if (null != this.recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onDeleteSegment();
        }
    }

    @Override public void recordFinish() {
        if (null != this.recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onRecordFinish();
        }
    }

    @Override public void backToHome() {
        finish();
    }
    // endregion

    @Override public void onBackPressed() {
        // Open panels consume back first, in order: game component, beauty panel, settings beauty
        // fragment. The first that returns true ends handling here. Otherwise fromMusicStore is
        // cleared, the draft is updated, and the process component handles back.
        if (this.recordModel.recordComponentManager != null) {
            RecordComponent component = this.recordModel.recordComponentManager.getComponent(
                    "RecordGameComponent");
            if (component instanceof RecordGameComponent && ((RecordGameComponent) component).handleBackPressed()) {
                return;
            }

            RecordComponent filterComponent = this.recordModel.recordComponentManager.getComponent(
                    "RecordFilterComponent");
            if ((null != filterComponent) && (filterComponent instanceof RecordFilterComponent) &&
                    ((RecordFilterComponent) filterComponent).hideBeautyPanel()) {
                return;
            }

            RecordComponent settingNewComponent = this.recordModel.recordComponentManager.getComponent(
                    "RecordNewSettingComponent");
            if ((null != settingNewComponent) && (settingNewComponent instanceof RecordSettingComponent) &&
                    ((RecordSettingComponent) settingNewComponent).dismissBeautyFragment()) {
                return;
            }
        }

        fromMusicStore = false;
        MLog.info(TAG, "onBackPressed mRecordProcessComponent=" + mRecordProcessComponent +
                " recordModel.mBreakPoints=" + this.recordModel.mBreakPoints);

        boolean fromDraft = false;
        if (mRecordDraftController != null) {
            mRecordDraftController.updateDraft();
            fromDraft = mRecordDraftController.isFromDraft();
        }

        if (mRecordProcessComponent != null) {
            mRecordProcessComponent.handleBack(fromDraft);
        }
    }

    @MessageBinding public void onDBChange(LocalVideoDraftChange event) {
        if (null == event) {
            return;
        }

        // Hands the old video's id to the controller so it can follow the draft into the new
        // database record.
        long old_video_id = event.oldVideo.id;
        if (null != mRecordDraftController) {
            mRecordDraftController.updateForNewDb(old_video_id);
        }
    }

    @Override public void handleKickOff(LogoutMessage logoutMessage) {
        super.handleKickOff(logoutMessage);

        if (mRecordProcessComponent != null) {
            // After the base kick-off handling, capture is paused so recording does not continue.
            mRecordProcessComponent.pauseCaptureVideo();
        }
    }

    @MessageBinding public void onResetImmersiveStickyEvent(RecordHomeShownMessage event) {
        // A RecordHomeShownMessage removes the home fragment and plays the entrance animation, via
        // dismissHomeFragment's checks.
        dismissHomeFragment();
    }

    @MessageBinding public void onSetingNewShowEvent(RecordResumeMessage message) {
        tv.athena.klog.api.KLog.i("jordan", "onNewSettingMenuShow");
        // Re-applies full screen and the transparent status bar, as on focus gain.
        enterFullScreen();
        setStatusBarColor2(R.color.transparent);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            enterFullScreen();
            setStatusBarColor2(R.color.transparent);
        }
    }

    @Override protected void onRestart() {
        super.onRestart();
        // Reapplies the globally selected filter to the camera after a restart, skipping when none
        // is selected.
        if ((FilterModel.getInstance().getSelectedFilter() != null)) {
            recordPresenter.getCameraFilter()
                    .applyEffect(FilterModel.getInstance().getSelectedFilter());
        }
    }

    @Override protected void onStop() {
        MLog.info(TAG, "onStop");
        super.onStop();

        if (recordModel != null && recordModel.mSurfaceBgView != null) {
            // Shows the placeholder background again while stopped; hideSurfaceAndInit is what
            // hides it.
            recordModel.mSurfaceBgView.setVisibility(View.VISIBLE);
        }

        if (null != recordModel.recordComponentManager) {
            this.recordModel.recordComponentManager.onStop();
        }
    }

    @MessageBinding public void openCameraFail(CameraErrorEvent cameraErrorEvent) {
        tv.athena.klog.api.KLog.i("RecordActivity", " openCameraFail " + cameraErrorEvent);
        // Acts only below API 23 when the camera permission check fails. On confirm it finishes
        // this screen and opens this app's system details page as a new task; a failure to start
        // it is printed.
        if (Build.VERSION.SDK_INT < 23 && !hasCameraPermission(true)) {
            checkCameraMicPermissionWithListener(true, new ConfirmDialog.Builder.ConfirmListener() {
                @Override public void onConfirm() {
                    RecordActivity.this.finish();
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
