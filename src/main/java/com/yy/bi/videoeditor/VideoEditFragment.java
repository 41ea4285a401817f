/*
 * Runs the video template editor. onCreate reads the options into activity-scoped view models, and
 * onActivityCreated finds the preview, user-input and record child fragments by tag and runs
 * setupEditor, which chains camera layout, material loading, playback with background and extra
 * audio, and input UI wiring. When the player reports onPrepared, startPreviewEffect builds effect
 * filter parameters for the template's video type and installs them on the preview's filter
 * wrapper. Each user input change reruns the audio and effect setup through the input fragment's
 * change listener. saveVideo hands the filter wrapper and an export bean to ExportVideoHandler and
 * relays results to the caller's observer; camera templates open a record fragment on each
 * RecordMessage.
 */
package com.yy.bi.videoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.login.LoginService;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.Constant;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bi.baseui.dialog.VeLoadingDialog;
import com.bi.baseui.widget.TranslucentRoundView;
import com.google.gson.Gson;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.StringUtils;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.zalsaza.api.common.CommonConfig;
import com.zalsaza.api.process.AudioExtractor;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.facedetection.result.FaceDetectResult;
import com.zalsaza.gpuimagefilter.filter.VideoFilterWrapper;
import com.zalsaza.gpuimagefilter.utils.FilterKeys;
import com.zalsaza.mediaprocess.MediaFilter;
import com.zalsaza.svplayer.MediaPlayer;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.duowan.minivideo.localeditor.entity.MusicEffectConfig;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.duowan.minivideo.localeditor.entity.VideoEffectConfig;
import com.yy.bi.videoeditor.bean.VideoExportBean;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;
import com.yy.bi.videoeditor.bean.VideoUIInfoConfig;
import com.yy.bi.videoeditor.callback.BaseVideoHolder;
import com.yy.bi.videoeditor.callback.MediaCallback;
import com.yy.bi.videoeditor.event.PathMessage;
import com.yy.bi.videoeditor.event.RecordMessage;
import com.yy.bi.videoeditor.export.ExportObserver;
import com.yy.bi.videoeditor.export.ExportVideoHandler;
import com.yy.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.yy.bi.videoeditor.orangefilter.OFEventCallback;
import com.yy.bi.videoeditor.orangefilter.PlayinfoUtil;
import com.yy.bi.videoeditor.record.EditLayoutProxy;
import com.yy.bi.videoeditor.record.EffectRecordFragment;
import com.yy.bi.videoeditor.record.VideoRecordModel;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.EffectUtils;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.PermissionUtils;
import com.yy.bi.videoeditor.util.TimeStampUtil;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

/**
 * Takes three roles: preview control for its host through BaseVideoHolder, player callbacks
 * through MediaCallback, and the record result listener for EffectRecordFragment.
 */
public class VideoEditFragment extends VEBaseFragment implements BaseVideoHolder, MediaCallback,
        EffectRecordFragment.EffectRecordListener {

    private static final String TAG = "VideoEditFragment";

    /**
     * Told the input validity once the UI is set up, and told when the user asks to upgrade from
     * the version dialog. Every call is skipped while it is null.
     */
    @Nullable
    private OnPreviewListener previewListener;

    /**
     * Built in onCreate from the options. It supplies the layout resource id and an optional id
     * for the rounded background view.
     */
    private EditLayoutProxy layoutProxy;

    /**
     * Both child fragments are looked up by tag in onActivityCreated. Most methods after that
     * point use them without null checks.
     */
    private VideoPreviewFragment previewFragment = null;
    private UserInputFragment userInputFragment;

    /**
     * A new handler is made on every startPlayback. It is disposed in cancelSave and in onDestroy.
     */
    private ExportVideoHandler exportHandler;
    /**
     * All three view models come from the activity's provider, so any fragment of the same
     * activity shares the same instances.
     */
    private VideoEditViewModel2 optionsViewModel;
    private VideoRecordModel cameraViewModel;
    private EditLayoutViewModel sizeViewModel;

    private Context appContext;

    /**
     * Records each audio source (tag, start, end) fed to the preview. setupBgMusic clears it, the
     * background music and the extra audio add to it, and getMixedAudioPath reads it to decide
     * which audio to export.
     */
    private SegmentList segmentList = new SegmentList();


    /**
     * Set in onViewCreated to the child view with id video_preview_fragment, not to the inflated
     * layout root. Visibility checks and context lookups go through it.
     */
    private View rootView;

    private PlayinfoUtil playinfoUtil;

    /**
     * Path of the most recent export. The next saveVideo deletes that file in the background
     * before it writes a new path here.
     */
    private String outputPath;

    /**
     * Stays null unless the layout proxy gives a round background id. layoutCameraPreview uses it
     * for camera templates.
     */
    private TranslucentRoundView roundView;

    /**
     * Maps an effect id, as a string, to the last game data string that effect reported. It is
     * cleared whenever a new effect callback is attached and is handed to the caller with the
     * export result.
     */
    private Map<String, String> gameDataMap = new HashMap<>();

    /**
     * Created only when the edit bean asks for frequency data.
     */
    private SpectrumInfoListener spectrumListener;

    /**
     * 相机的预览区域
     */
    private int previewWidth;
    /**
     * Filled after layout by a posted read of the preview view's size, because the size is zero
     * before the layout pass.
     */
    private int previewHeight;

    /**
     * 控制录制的Fragment
     */
    private EffectRecordFragment effectRecordFragment;

    /**
     * Keeps only game-data events. A later event from the same effect id overwrites the earlier
     * data.
     */
    private OFEventCallBackManager.OFEventCallBackListener ofEventListener =
            new OFEventCallBackManager.OFEventCallBackListener() {
                @Override
                public void onEvent(int id, int event, String data) {
                    if (event == OFEventCallback.OFEventCallBack_OF_GAME_DATA) {
                        gameDataMap.put("" + id, data);
                    }
                }
            };

    /**
     * The options travel through the Bundle under KEY_OPTIONS, and onCreate reads them back under
     * the same key.
     */
    static VideoEditFragment newInstance(VideoEditOptions options) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_OPTIONS", options);
        VideoEditFragment fragment = new VideoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early when there is no activity, which leaves the view models and layout proxy null.
     * Missing arguments throw instead of carrying on without options.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        // Registers with the bus so that a RecordMessage reaches onRecordStart through the
        // generated binder. onDestroy makes the matching unSubscribe call.
        EventBus2.SlyBus.subscribe(this);
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new RuntimeException("onCreate(): get VideoEditOptions from arguments failed. null");
        }
        VideoEditOptions options = (VideoEditOptions) arguments.getSerializable("KEY_OPTIONS");
        optionsViewModel = ViewModelProviders.of(activity).get(VideoEditViewModel2.class);
        optionsViewModel.setOptions(options);
        cameraViewModel = ViewModelProviders.of(activity).get(VideoRecordModel.class);
        sizeViewModel = ViewModelProviders.of(activity).get(EditLayoutViewModel.class);
        layoutProxy = new EditLayoutProxy(activity, options);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout resource depends on the options, through the proxy. The round view is looked
        // up only when the proxy supplies an id for it.
        View rootView = inflater.inflate(layoutProxy.getLayoutResId(), container, false);
        if (layoutProxy.getRoundBgId() != null) {
            roundView = rootView.findViewById(layoutProxy.getRoundBgId());
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the field, not the local rootView of onCreateView, with the preview container
        // view.
        rootView = view.findViewById(R.id.video_preview_fragment);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreate has stored the options in the view model. The service classes are
        // registered before any code below reports or shows a toast.
        VideoEditOptions options = optionsViewModel.getOptions();

        VESrvMgr.getInstance().setReportEventSrvClass(options.reportEventClass);
        VESrvMgr.getInstance().setStatSrvClass(options.statSrvClass);
        VESrvMgr.getInstance().setIVEToastSrv(options.toastSrvClass);
        VESrvMgr.getInstance().setMaterialId(options.materialId);
        VESrvMgr.getInstance().setMaterialName(options.materialName);

        // The three tags must match the child fragments in the inflated layout. previewFragment is
        // dereferenced right away, so a missing preview fragment fails here.
        previewFragment = (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag(
                "video_preview_fragment");
        userInputFragment = (UserInputFragment) getChildFragmentManager().findFragmentByTag(
                "user_input_fragment");
        effectRecordFragment = (EffectRecordFragment) getChildFragmentManager().findFragmentByTag(
                "tag_record_fragment");
        // The surface visibility follows disableControlButtons.
        previewFragment.setSurfaceVisible(options.disableControlButtons);
        playinfoUtil = new PlayinfoUtil(options.playid, options.inputResourcePath);

        setupEditor(savedInstanceState);
    }

    /**
     * The order matters. A failed version check stops everything, and setupCameraPreview runs
     * before playback. The material config and process state are reset before startPlayback reads
     * the edit bean. The UI is set up after playback because the input fragment receives the
     * preview's video view. Effect mapping then uses the input counts from the initialised input
     * fragment.
     */
    private void setupEditor(Bundle savedInstanceState) {
        if (!checkVersion()) {
            return;
        }
        setupCameraPreview();

        loadMaterialConfig();
        resetProcessState();
        startPlayback();
        setupEditorUi();
        // Playback was started above to load the video. Templates without autoplay are stopped
        // right away.
        if (!optionsViewModel.getOptions().isAutoPlay) {
            stopVideo();
        }
        resetPlayState();
        applyEffectMapping();
        initVideoInfo();

    }

    /**
     * Called from onPrepared. When the template needs frequency data, the preview is muted and its
     * media info requests are routed to fillRhythmData.
     */
    private void initSpectrumListener() {
        if (optionsViewModel.getEditBean().needFrequency) {
            previewFragment.setPreviewMuted(true);
            spectrumListener = new SpectrumInfoListener();
            previewFragment.setMediaInfoRequireListener(spectrumListener);
        }
    }

    /**
     * Both callbacks end in fillRhythmData. The one-argument form passes the current preview
     * position as the delta, which is used only in the log.
     */
    class SpectrumInfoListener implements IMediaInfoRequireListener {
        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo fillData) {
            onRequireMediaInfo(fillData, previewFragment.getCurrentVideoPosition());
        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo fillData, long sampleDeltalDeltaMS) {
            VELog.info(TAG, "sample deltaMS " + sampleDeltalDeltaMS);
            fillRhythmData(fillData);
        }
    }

    /**
     * Reads 512 spectrum floats from the preview, scales each by 255 and narrows it to a byte. For
     * example, 0.5 gives 127.5, which becomes 127, and 0.6 gives 153, which wraps to -103 as a
     * signed byte. The 512 bytes are then set as the sample's rhythm data. It returns without
     * filling anything when the preview or the sample is missing.
     */
    public void fillRhythmData(MediaSampleExtraInfo fillData) {
        if (previewFragment == null || fillData == null) {
            return;
        }
        int size = 512;
        float[] fftData = new float[size];
        byte[] data = new byte[size];
        previewFragment.readFrame(fftData, size);

        for (int i = 0; i < fftData.length; i++) {
            byte value = (byte) (255 * fftData[i]);
            if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
                data[i] = value;
            }
        }
        VELog.debug(TAG, "spectrum data " + data);
        fillData.setRhythmFrequencyData(data);
    }

    /**
     * For camera templates, the audio path and every camera input bean are pushed to the camera
     * view model. Since each match overwrites, the last camera input wins, and its numeric id
     * becomes the record mode; a non-numeric id makes parseInt throw. Non-camera templates only
     * cache the preview size after layout.
     */
    private void setupCameraPreview() {
        if (optionsViewModel.getOptions().containCameraType()) {
            cameraViewModel.setAudioPath(optionsViewModel.getOptions().inputResourcePath);
            int index = 0;
            for (InputBean inputBean : optionsViewModel.getOptions().inputBeanList) {
                if (inputBean.type.equals("camera")) {
                    cameraViewModel.setInputBean(inputBean);
                    index = Integer.parseInt(inputBean.id);
                }
            }
            cameraViewModel.setIndex(0);
            cameraViewModel.setRecordMode(index);

            if (previewFragment == null || previewFragment.getView() == null) return;

            // Both observers follow the fragment's lifecycle. Any change to the camera info or to
            // the vertical top position lays the preview out again.
            cameraViewModel.getCameraInfoLiveData().observe(this, cameraInfo -> onCameraInfoChanged(cameraInfo));
            sizeViewModel.getVerticalTopData().observe(this, cameraSize -> onCameraSizeChanged(cameraSize));
        } else {
            previewFragment.getView().post(() -> cachePreviewSizeLater());
        }
    }

    /**
     * The new value is not read. layoutCameraPreview reads the current view model state itself and
     * gets no saved state.
     */
    private void onCameraInfoChanged(InputBean.CameraInfo cameraInfo) {
        layoutCameraPreview(null);
    }

    private void onCameraSizeChanged(Integer cameraSize) {
        layoutCameraPreview(null);
    }



    /**
     * Posted to the view's queue so that width and height are read after layout. Both null checks
     * cover the view going away before the post runs.
     */
    private void cachePreviewSizeLater() {
        if (null != previewFragment && null != previewFragment.getView()) {
            previewWidth = previewFragment.getView().getWidth();
            previewHeight = previewFragment.getView().getHeight();
        }
    }

    /**
     * Sizes the preview for every input whose type ends with "camera" and that has at least one
     * multi camera info. The width is the screen width minus 20dp, and the height is verticalTop
     * minus the preview's top in the window minus 130dp. For example, with verticalTop 1600, a top
     * of 200 and 130dp equal to 390px, the height is 1010. The round view takes the first camera's
     * output aspect ratio, for example 720/1280 = 0.5625, and its padding.
     */
    private void layoutCameraPreview(Bundle savedInstanceState) {
        for (InputBean inputBean : optionsViewModel.getOptions().inputBeanList) {
            if (inputBean.type.endsWith("camera")) {
                int[] position1 = new int[2];
                previewFragment.getView().getLocationInWindow(position1);
                int verticalTop = (Integer) sizeViewModel.getVerticalTopData().getValue();
                int screenWidth = DisplayUtil.getScreenWidth() - DisplayUtil
                        .dpToPx(20.0F);
                if (inputBean.multiCameraInfo == null
                        || inputBean.multiCameraInfo.size() < 1) {
                    continue;
                }

                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) previewFragment.getView()
                                .getLayoutParams();
                int height =
                        verticalTop - position1[1] - DisplayUtil.dpToPx(130.0F);

                layoutParams.width = screenWidth;
                layoutParams.height = height;
                previewFragment.getView().setLayoutParams(layoutParams);

                InputBean.CameraInfo cameraInfo =
                        inputBean.multiCameraInfo.get(0);
                roundView.setSrcRatio(cameraInfo.output_width * 1.0f / cameraInfo.output_height);

                int padding =
                        DisplayUtil.dpToPx(
                                inputBean.multiCameraInfo.get(0).preview_padding);
                roundView.setPadding(padding, padding, padding, padding);
                // With saved state but no restored record fragment, the round view is hidden and
                // previewVisible is cleared, so the next onRecordStart only sets the flag again.
                // Otherwise the preview stays hidden until onRecordFinished or
                // removeRecordFragment shows it.
                if (savedInstanceState != null
                        && getChildFragmentManager()
                        .findFragmentByTag("tag_record_fragment") == null) {
                    roundView.setVisibility(View.INVISIBLE);
                    previewVisible = false;
                } else {
                    previewFragment.getView().setVisibility(View.INVISIBLE);
                }

                // Posted so that the size is read after the new layout params have been applied.
                previewFragment.getView().post(() -> cachePreviewSize());
            }

        }
    }

    /**
     * Unlike cachePreviewSizeLater, it has no null checks. It relies on the preview view still
     * existing when the post runs.
     */
    private void cachePreviewSize() {
        previewWidth = previewFragment.getView().getWidth();
        previewHeight = previewFragment.getView().getHeight();
    }

    /**
     * Returns false in two cases: when the filter version is not supported (after reporting it and
     * showing a dialog), or when the activity is already gone. The dialog's cancel button finishes
     * the activity, and its confirm button first notifies the preview listener of the upgrade
     * request. A false result makes setupEditor skip all further setup.
     */
    private boolean checkVersion() {
        if (!optionsViewModel.isFilterVersionSupported()) {
            VideoEditException ex =
                    new VideoEditException(getString(R.string.orange_filter_effect),
                            new Exception("orange filter version is low to effect version"));
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent
                    ("素材本地化视频制作", VESrvMgr.getInstance().getMaterialName(), ex.toString());

            Activity activity = getActivity();
            if (activity == null) {
                return false;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
            builder.setMessage(R.string.orange_filter_version);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> finishActivity(activity, dialog, which));
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> onUpgradeClicked(activity, dialog, which));
            builder.show();
            return false;
        }
        return true;
    }

    private static void finishActivity(Activity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    private void onUpgradeClicked(Activity activity, DialogInterface dialog, int which) {
        if (previewListener != null) {
            previewListener.onCallUpgrade();
        }
        activity.finish();
        activity.finish();
    }

    private void loadMaterialConfig() {
        optionsViewModel.loadMaterialConfig();
    }

    private void resetPlayState() {
        optionsViewModel.resetPlayState();
    }

    private void resetProcessState() {
        optionsViewModel.resetProcessState();
    }

    /**
     * Resets the global CommonConfig and prepares the preview in a paused, looping state. The
     * listener is removed before it is added, so calling this again from restartPreview does not
     * register it twice. A non-empty cover URL is loaded for display; otherwise the video itself
     * is loaded. The real video path is set afterwards.
     */
    private void startPlayback() {

        exportHandler = new ExportVideoHandler(appContext);
        CommonConfig.reset();

        previewFragment.setLoopPlay(true);
        previewFragment.removeVideoListener(this);
        previewFragment.addVideoListener(this);
        previewFragment.setErrorListener((MediaPlayer.OnErrorListener) null);
        previewFragment.setPlaybackPaused(true);
        VideoEditViewModel2 optionsViewModel = this.optionsViewModel;
        String bgVideoPath =
                optionsViewModel.resolvePath(
                        optionsViewModel.getOptions().videoInputBean.videoPath);
        optionsViewModel.getEditBean().srcVideoPath = bgVideoPath;
        String coverUrl = optionsViewModel.getOptions().coverUrl;
        previewFragment.loadVideo(TextUtils.isEmpty(coverUrl) ? bgVideoPath : coverUrl);

        KLog.i(TAG, "bgVideo = " + bgVideoPath);
        // A missing background video is only reported. Playback is still started with that path.
        if (!new File(bgVideoPath).exists()) {
            KLog.i(TAG, "bgVideo = is not exists");
            VideoEditException ex = new VideoEditException(getString(R.string.bg_video_is_none_find),
                    new Exception("bg video is not find!"));
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent
                    ("素材本地化视频制作", VESrvMgr.getInstance().getMaterialName(), ex.toString());

        }
        previewFragment.setVideoPath(bgVideoPath);
        previewFragment.start();

        // Audio setup runs after the video path is set. Both calls rebuild the segment list and
        // the extra audio tracks from scratch.
        setupBgMusic(rootView.getContext());

        setupMagicAudio();
    }

    /**
     * Clears the segments first so that they describe only the current audio. The existing media
     * filter is reused, or a new one is created. There are three cases: an existing music file is
     * set as background music from time 0 with the video and music volume rates and recorded as a
     * segment; a named but missing file only sets the volumes, shows a toast and reports; no music
     * only sets the volumes.
     */
    private void setupBgMusic(Context context) {
        segmentList.clear();
        MediaFilter mediaFilter = previewFragment.getVideoFilter();
        if (mediaFilter == null) {
            mediaFilter = new MediaFilter(context);
            previewFragment.setVideoFilter(mediaFilter);
        }
        optionsViewModel.loadBgMusic();

        String bgMusicPath = optionsViewModel.getEditBean().bgMusicPath;
        if (!TextUtils.isEmpty(bgMusicPath)) {
            if (new File(bgMusicPath).exists()) {
                mediaFilter.setBackgroundMusic(bgMusicPath,
                        optionsViewModel.getEditBean().bgVideoVolRate,
                        optionsViewModel.getEditBean().bgMusicVolRate, 0);
                previewFragment.setVideoFilter(mediaFilter);
                // The end of 10000000 marks the background music as covering any video shorter
                // than that. getMixedAudioPath relies on this.
                segmentList.add(bgMusicPath, 0, 10000000);
            } else {
                mediaFilter.setBackgroundMusicVolume(optionsViewModel.getEditBean().bgMusicVolRate);
                mediaFilter.setVideoVolume(optionsViewModel.getEditBean().bgVideoVolRate);
                previewFragment.setVideoFilter(mediaFilter);
                VideoEditException ex = new VideoEditException(bgMusicPath + " 音乐文件不存在，请检查素材包",
                        new Exception("bg music is not find!"));
                VESrvMgr.getInstance().getToastSrv().error(getContext(), ex.getUiTips());
                VESrvMgr.getInstance().getReportEventSrv().onReportEvent
                        ("素材本地化视频制作", VESrvMgr.getInstance().getMaterialName(), ex.toString());
            }
        } else {
            mediaFilter.setBackgroundMusicVolume(optionsViewModel.getEditBean().bgMusicVolRate);
            mediaFilter.setVideoVolume(optionsViewModel.getEditBean().bgVideoVolRate);
            previewFragment.setVideoFilter(mediaFilter);
        }
    }


    /**
     * Removes every audio id added by an earlier call first, so a repeat call replaces the tracks
     * instead of stacking them; the id list is created when it is null. Each named music config in
     * uiinfo.conf is then added at its begin time with a volume looked up by name, and each video
     * with audio enabled gets its audio extracted and added. Any exception is reported and logged.
     * Tracks added before the failure stay in place.
     */
    private void setupMagicAudio() {
        VideoEditException ex;
        try {
            if (optionsViewModel.getEditBean().magicAudioIds != null) {
                for (Integer audioFileId : optionsViewModel.getEditBean().magicAudioIds) {
                    previewFragment.removeAudio(audioFileId, true);
                }
                optionsViewModel.getEditBean().magicAudioIds.clear();
            } else {
                optionsViewModel.getEditBean().magicAudioIds = new ArrayList<>();
            }
            previewFragment.disableMagicAudioCache();
            String uiInfoFile = optionsViewModel.resolvePath("uiinfo.conf");
            if (new File(uiInfoFile).exists()) {
                List<MusicEffectConfig> configs = EffectUtils.getMusicConfigs(uiInfoFile);
                if (configs != null && configs.size() > 0) {
                    for (MusicEffectConfig musicEffectConfig : configs) {
                        if (musicEffectConfig.name != null && musicEffectConfig.name.length() > 0) {
                            String musicPath = optionsViewModel.resolvePath(musicEffectConfig.name);
                            int audioFileId = previewFragment.addAudioFileToPlay(musicPath,
                                    0L, 10000000L, false, musicEffectConfig.beginTime);
                            segmentList.add(musicPath, musicEffectConfig.beginTime, 10000000);
                            optionsViewModel.getEditBean().magicAudioIds.add(audioFileId);
                            previewFragment.setAudioVolume(audioFileId, optionsViewModel.getBgMusicVolRate(musicEffectConfig.name));
                        }
                    }
                }
            }

            // 视频自带音轨
            AudioExtractor audioProcessor = new AudioExtractor();

            // A null videoPlayInfo or videoList throws here, and the catch below handles it.
            for (VideoEffectConfig videoEffectConfig : optionsViewModel.getEditBean().videoPlayInfo.videoList) {
                if (videoEffectConfig.audioEnable) {
                    File videoFile = new File(videoEffectConfig.videoPath);
                    // The .wav file goes next to the source video. Each ".mp4" in the name is
                    // replaced by the current milliseconds plus ".wav", so clip.mp4 becomes
                    // clip<millis>.wav and each call gets a fresh name.
                    String tmpAudioPath = videoFile.getParent() + File.separator + videoFile.getName().replace(
                            ".mp4", System.currentTimeMillis() + ".wav");
                    audioProcessor.extract(videoFile.getPath(), tmpAudioPath);
                    // The track is added only if extraction actually produced the file. Videos
                    // matched by hasVideoNamed are played at 0.7 volume.
                    if (new File(tmpAudioPath).exists()) {
                        int audioFileId = previewFragment.addAudioFileToPlay(tmpAudioPath, 0L, 10000000L, false,
                                videoEffectConfig.startTime);
                        segmentList.add(tmpAudioPath, (int) videoEffectConfig.startTime, 10000000);
                        optionsViewModel.getEditBean().magicAudioIds.add(audioFileId);
                        if (optionsViewModel.hasVideoNamed(videoEffectConfig.videoPath)) {
                            previewFragment.setAudioVolume(audioFileId, 0.7f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ex = new VideoEditException(getString(R.string.video_ex_init_tts_fail),
                    e.getMessage());
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent
                    ("素材本地化视频制作", VESrvMgr.getInstance().getMaterialName(), "初始化音效失败，错误：" + ex.toString());
            KLog.error(TAG, "resetMagicAudio Failed!", ex, new Object[0]);
        }
    }

    /**
     * With effect mapping on, each mapping whose image and video counts equal the input fragment's
     * current counts has its effect header read. The header's "duration" (0 when absent, through
     * optLong) becomes both the preview loop duration and the edit bean's videoDuration. The loop
     * does not stop at the first match, so the last matching mapping decides. A read failure only
     * prints the stack trace.
     */
    private void applyEffectMapping() {
        if (optionsViewModel.getEditBean().useEffectMapping) {
            int imageCount = userInputFragment.getImageCount();
            int videoCount = userInputFragment.getVideoCount();
            for (VideoEditBean.MultiMappingModel mapping : optionsViewModel.getEditBean().multiMapping) {
                if (mapping.imageCount == imageCount && mapping.videoCount == videoCount) {
                    String effectPath = optionsViewModel.resolvePath(mapping.effectPath);
                    try {
                        JSONObject head = EffectUtils.readEffectHead(effectPath);
                        long duration = head.optLong("duration");
                        previewFragment.setLoopDuration(duration);
                        optionsViewModel.getEditBean().videoDuration = duration;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reruns the playback part of setupEditor without the version check, the camera setup or the
     * UI wiring. It always stops the video afterwards, whatever the autoplay setting. It does
     * nothing while the fragment is not added.
     */
    public void restartPreview() {
        if (isAdded()) {
            previewFragment.stopRepeatRender();
            loadMaterialConfig();
            resetProcessState();
            startPlayback();
            stopVideo();
            resetPlayState();
            applyEffectMapping();
            initVideoInfo();
        }
    }

    /**
     * Synchronized, and it starts by removing every filter, so each call rebuilds the effect chain
     * from nothing. With no effect paths it returns with no filter installed. The first path is
     * the main effect, and the video type picks one of three filter setups. isAutoPlayWithStart is
     * true from an input change and false from onPrepared.
     */
    private synchronized void startPreviewEffect(boolean isAutoPlayWithStart) {
        KLog.i(TAG, "startPreviewEffect isAutoPlayWithStart=%d", isAutoPlayWithStart ? 1 : 0);

        VideoFilterWrapper filterWrapper = previewFragment.getVideoFilterWrapper();
        if (filterWrapper == null) {
            return;
        }
        filterWrapper.removeAllFilters();

        // The preview duration in ms is captured before the filters are built. The plain and
        // frequency setups pass it on as their time range.
        int duration = previewFragment.getDuration();
        List<String> inputList = collectEffectList();
        if (inputList.size() <= 0) {
            return;
        }

        String input = inputList.get(0);
        VideoEditBean.VideoType videoType = optionsViewModel.getEditBean().videoPlayInfo.type;
        // Transition templates turn on transitions in CommonConfig. The main effect goes under key
        // 1, the first configured video's resolved path under 128, and the compositor and GL
        // function data through putTransitionParams; all of these go on filter type 23.
        if (videoType == VideoEditBean.VideoType.TRANSITION_VIDEO) {
            CommonConfig.setTransitionEnabled(true);
            Map<Integer, Object> params = new HashMap<>();
            params.put(1, input);

            List<VideoUIInfoConfig> vs =
                    optionsViewModel.getEditBean().videoConfig.videos;
            if (vs.size() > 0) {
                String input3 =
                        optionsViewModel.resolvePath(vs.get(0).filePath);
                params.put(128, input3);
            }

            putTransitionParams(params);
            filterWrapper.updateFilterParams(filterWrapper.addFilter(23, "-1"), params);

            // A second effect path adds another filter over the range 0 to 999999 with the built
            // play info. It uses filter type 8 when frequency data is needed and type 14
            // otherwise.
            if (inputList.size() > 1) {
                String input2 = inputList.get(1);
                Map<Integer, Object> glTransitionParams = new HashMap<>();
                glTransitionParams.put(1, input2);

                Map<String, Object> cfgMap = new HashMap<>();
                Map<String, Object> args = new HashMap<>();
                args.put(FilterKeys.EXTERN_START_TIME, 0L);
                args.put(FilterKeys.EXTERN_PLAY_INFO, buildInputPaths());

                long position = 999999;
                glTransitionParams.put(64, new long[]{0, position});
                glTransitionParams.put(2, cfgMap);
                glTransitionParams.put(8, args);

                int type = 14;
                if (optionsViewModel.getEditBean().needFrequency) {
                    type = 8;
                }
                filterWrapper.updateFilterParams(filterWrapper.addFilter(type, "-1"),
                        glTransitionParams);
            }
        } else if (optionsViewModel.getEditBean().needModeling) {
            KLog.i(TAG, "startPreviewEffect needModeling");
            if (isAutoPlayWithStart) {
                showLoadingDelayed(0, (VeLoadingDialog.IVeLoadingCancelListener) null);
                int type = 8;

                int binIdx =
                        filterWrapper.addFilter(type, "-1");

                Map<String, Object> effectParams = new HashMap<>();
                File avatarFile = new File(optionsViewModel.resolvePath("avatar.jpg"));
                // avatar.jpg is copied to a new name with a milliseconds suffix inside the
                // resource directory, and the effect reads that copy.
                String avatarPath =
                        String.format(Locale.US, "%s%savatar%d.jpg",
                                optionsViewModel.getOptions().inputResourcePath,
                                File.separator,
                                System.currentTimeMillis());
                FileUtils2.copyFileByPath(avatarFile.getPath(), avatarPath);
                effectParams.put("mFaceMeshAvatarImagePath", avatarPath);
                effectParams.put("mFaceMeshAvatarModelPath",
                        optionsViewModel.getOptions().inputResourcePath
                                + "/model/fitfacemesh");

                String outputPath =
                        String.format(Locale.US, "%s%s%s",
                                FileUtils2.getCacheDirectory(rootView.getContext()).getPath(),
                                File.separator, "avataroutfile");
                // The output directory in the cache is emptied, deleted and created again, so the
                // effect starts with no earlier output files.
                File outputDir = new File(outputPath);
                if (outputDir.exists()) {
                    File[] childs = outputDir.listFiles();
                    for (File c : childs) {
                        CommonFileUtils.deleteFile(c);
                    }
                    CommonFileUtils.deleteFile(outputDir);
                }
                outputDir.mkdirs();

                effectParams.put("mFaceMeshAvatarOutPutFile", outputDir + File.separator + "out");

                Map<Integer, Object> glEffectParams = new HashMap<>();
                glEffectParams.put(1, input);
                glEffectParams.put(8, effectParams);

                filterWrapper.updateFilterParams(binIdx, glEffectParams);
            }
        } else {
            // The default setup takes the main effect under key 1 and uniform parameters under key
            // 2. Each configured random key gets the same intensity, Math.random()*100 truncated
            // to an int from 0 to 99; for example, 0.4237 gives 42 for every key.
            Map<Integer, Object> params = new HashMap<>();
            params.put(1, input);

            Map<String, Object> uniformParams = new HashMap<>();
            List<String> randomFilterParams =
                    optionsViewModel.getEditBean().randomFilterParams;
            if (randomFilterParams.size() > 0) {
                KLog.i(TAG, " load randomFilterParam:" + randomFilterParams);
                int intensity = (int) (Math.random() * 100);
                for (String key : randomFilterParams) {
                    uniformParams.put(key, intensity);
                }
            }

            Map<String, Object> glParams = new HashMap<>();
            // faceDetectFile must not be null. Its path is the resource path and the file name
            // formatted back to back, with no separator added.
            if (optionsViewModel.getEditBean().faceDetectFile.length() > 0) {
                String faceDetectPath =
                        String.format(Locale.US, "%s%s",
                                optionsViewModel.getOptions().inputResourcePath,
                                optionsViewModel.getEditBean().faceDetectFile);
                FaceDetectResult faceDetectResult =
                        FaceDetectUtils.detectFaceInfo(faceDetectPath);
                if (faceDetectResult != null) {
                    glParams.put(FilterKeys.EXTERN_FACE_DETECT, faceDetectResult);
                }
            }

            List<VideoEffectConfig> configs =
                    optionsViewModel.getEditBean().videoPlayInfo.videoList;

            // The filter type comes from the video type. A merged video uses 21 with the video
            // list as JSON under key 64, and a non-empty video list uses 20 with the same JSON.
            // Frequency templates use 8 with the duration. Anything else uses 14 with the range
            // {0, duration}, for example {0, 15000} for a 15 s preview.
            int effectType = 14;
            if (videoType == VideoEditBean.VideoType.MERGED_VIDEO) {
                effectType = 21;
                Object json = new Gson().toJson(configs);
                params.put(64, json);
            } else if (videoType == VideoEditBean.VideoType.VIDEO_LIST && configs.size() > 0) {
                effectType = 20;
                Object json = new Gson().toJson(configs);
                params.put(64, json);

            } else if (optionsViewModel.getEditBean().needFrequency) {
                effectType = 8;
                params.put(64, duration);
            } else {
                effectType = 14;

                long repeatPeriod = 0;
                params.put(64, new long[]{repeatPeriod,
                        duration});
            }

            params.put(2, uniformParams);

            glParams.put(FilterKeys.EXTERN_START_TIME, 0L);
            glParams.put(FilterKeys.EXTERN_PLAY_INFO, buildInputPaths());

            params.put(8, glParams);

            // The filter index is created first because attachOFCallback stores it in the event
            // callback before the parameters are applied.
            int binIdx = filterWrapper.addFilter(effectType, "-1");
            attachOFCallback(binIdx, params);
            filterWrapper.updateFilterParams(binIdx, params);
        }

        // When the preview is visible on screen, an autoplay start pauses and then prepares again
        // to restart playback. When it is not visible, playback stays paused, and an autoplay
        // start is rewound to 0.
        if (isScrollVisibleRect(new Rect())) {
            if (isAutoPlayWithStart) {
                pausePreview();
                startPreview();
            }
        } else {
            pausePreview();
            if (isAutoPlayWithStart) {
                seekPreview(0);
            }
        }
    }

    /**
     * Flattens the inputs into one path list. multi_image and multi_video inputs add each sub
     * path, other types add their own path, and a null type is skipped. For example, an image a
     * and a multi_video of b and c give [a, b, c]. The list, the resource path and the face detect
     * files go to PlayinfoUtil.
     */
    private String buildInputPaths() {
        List<String> filePaths = new ArrayList<>();
        for (InputBean bean : optionsViewModel.getOptions().inputBeanList) {

            if (bean.type == null) {
                continue;
            }

            switch (bean.type) {
                case "multi_image":
                case "multi_video":
                    for (InputMultiBean multiBean : bean.getMultiPath()) {
                        filePaths.add(multiBean.path);
                    }
                    break;
                default:
                    filePaths.add(bean.path);
                    break;
            }
        }
        return playinfoUtil.buildPlayInfo(optionsViewModel.getOptions().inputResourcePath,
                filePaths, optionsViewModel.getEditBean().faceDetectFiles);
    }

    /**
     * A new callback manager is made for each filter, tagged with that filter's id and feeding the
     * shared listener. It is stored under key 16. gameDataMap is cleared so that only data from
     * the current effect is exported.
     */
    private void attachOFCallback(int effectID, Map<Integer, Object> effectParam) {
        // effectID 是识别的滤镜ID
        // effectParam 是原生播放器入参
        OFEventCallBackManager ofEventCallBackManager = new OFEventCallBackManager();
        ofEventCallBackManager.setEffectID(effectID);
        ofEventCallBackManager.setListener(ofEventListener);
        effectParam.put(16, ofEventCallBackManager);
        gameDataMap.clear();
    }

    /**
     * Adds the single video effect first and then each multi video effect, all resolved against
     * the resource path. When effect mapping is on, the first mapping that matches the current
     * image and video counts replaces the whole list. The result is empty when nothing is
     * configured.
     */
    private List<String> collectEffectList() {
        List<String> inputList = new ArrayList<>();
        if (!StringUtils.isEmpty(optionsViewModel.getOptions().videoInputBean.videoEffect)) {
            inputList.add(optionsViewModel.resolvePath(
                    optionsViewModel.getOptions().videoInputBean.videoEffect));
        }

        if (optionsViewModel.getOptions().videoInputBean.multiVideoEffect != null) {
            for (String path : optionsViewModel.getOptions().videoInputBean.multiVideoEffect) {
                inputList.add(optionsViewModel.resolvePath(path));
            }
        }

        if (optionsViewModel.getEditBean().useEffectMapping) {
            int imageCount = userInputFragment.getImageCount();
            int videoCount = userInputFragment.getVideoCount();
            for (VideoEditBean.MultiMappingModel mapping : optionsViewModel.getEditBean().multiMapping) {
                if (mapping.imageCount == imageCount && mapping.videoCount == videoCount) {
                    inputList.clear();
                    inputList.add(optionsViewModel.resolvePath(mapping.effectPath));
                    break;
                }
            }
        }
        return inputList;
    }

    /**
     * The compositor JSON goes under key 32. Each transition's shader text is read from its path,
     * or from its resolved name when the path is empty, and placed at the transition's own index.
     * JSONArray.put(index, value) pads skipped indices with null, so the positions stay aligned.
     * The array is wrapped as {"gl_functions": [...]} and stored as a string under key 512, and
     * key 512 stays unset if a JSONException is thrown.
     */
    private void putTransitionParams(Map<Integer, Object> params) {
        String transJson = optionsViewModel.getEditBean().videoConfig.getCompositorJson(
                optionsViewModel.getOptions().inputResourcePath);
        params.put(32, transJson);
        KLog.i(TAG, "transitionJson = " + transJson);

        final String GL_FUNCTIONS = "gl_functions";
        JSONArray glFunctions = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            List<VideoTransitionBean.GLTransition> tss =
                    optionsViewModel.getEditBean().videoConfig.transitions;
            for (int i = 0; i < tss.size(); i++) {
                VideoTransitionBean.GLTransition ts = tss.get(i);
                String srcPath = ts.path;
                if (srcPath == null || srcPath.isEmpty()) {
                    srcPath = optionsViewModel.resolvePath(ts.name);
                }
                String withoutTopSample = FileUtils2.readFile(srcPath);
                if (!StringUtils.isEmpty(withoutTopSample)) {
                    glFunctions.put(i, withoutTopSample);
                }
            }
            data.put(GL_FUNCTIONS, glFunctions);
            params.put(512, data.toString());
        } catch (JSONException e) {
            KLog.e(TAG,
                    "videoTransitionSetting crash " + e.toString());
        }
    }

    /**
     * Gives the input fragment the material info, the inputs and the resource path, installs the
     * change listener, and passes the preview's video view under DATA_VIDEO_VIEW before init. The
     * preview listener then gets the current validity, checked without toasts. A
     * VideoEditException from any step shows a toast, records a stat and reports the error.
     */
    private void setupEditorUi() {
        try {
            userInputFragment.setMaterialInfo(optionsViewModel.getOptions().materialId,
                    optionsViewModel.getOptions().materialName);
            userInputFragment.setInputBeans(optionsViewModel.getOptions().inputBeanList);
            userInputFragment.setInputResourcePath(optionsViewModel.getOptions().inputResourcePath);
            userInputFragment.initMediaPicker();
            userInputFragment.setUiChangedListener(
                    new OnUIChangedListener() {
                        @Override
                        public void onChanged(@Nullable String sourcePath) {
                            CommonConfig.reset();
                            resetPlayState();
                            boolean hasVideoPath = false;
                            if (!TextUtils.isEmpty(sourcePath)) {
                                String videoPath =
                                        optionsViewModel.resolvePath(sourcePath);
                                if (new File(videoPath).exists()) {
                                    hasVideoPath = true;
                                    optionsViewModel.getEditBean().srcVideoPath = videoPath;
                                    previewFragment.setVideoPath(videoPath);
                                } else {
                                    VESrvMgr.getInstance().getToastSrv().error(getContext(),
                                            getString(R.string.video_ex_video_no_find, sourcePath));
                                }
                            }
                            if (optionsViewModel.getEditBean().videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                                hasVideoPath = true;
                                previewFragment.setVideoPath(optionsViewModel.getEditBean().srcVideoPath);
                            }

                            applyEffectMapping();
                            resetProcessState();
                            setupBgMusic(rootView.getContext());
                            setupMagicAudio();
                            if (!hasVideoPath) {
                                startPreviewEffect(true);
                            }
                        }

                        @Override
                        public void preChanged() {
                            pausePreview();
                        }
                    });

            Map<String, Object> extraData = new HashMap<>();
            extraData.put("DATA_VIDEO_VIEW", previewFragment.getVideoView());
            userInputFragment.setExtraParams(extraData);

            userInputFragment.init();

            if (previewListener != null) {
                previewListener.onStartPreview(isInputValid(false));
            }
        } catch (VideoEditException e) {
            e.printStackTrace();
            VESrvMgr.getInstance().getToastSrv().error(getContext(), e.getUiTips());
            VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoInputComponentFail", e.toString());
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent
                    ("素材本地化视频制作UI输入器操作", VESrvMgr.getInstance().getMaterialName(), e.toString());

        }
    }

    /**
     * 检测编辑控件的有效性
     */
    public boolean isInputValid(boolean needToast) {
        // Returns false when there is no input fragment. needToast is passed through: saveVideo
        // passes true and setupEditorUi passes false.
        if (userInputFragment == null) {
            return false;
        }
        return userInputFragment.validateComponents(needToast);
    }


    @Nullable
    public List<String> getInputPaths() {
        // These getters return null until the input fragment has been found in onActivityCreated.
        return userInputFragment != null ? userInputFragment.getImagePaths() : null;
    }


    @Nullable
    public String getInputResourcePath() {
        return userInputFragment != null ? userInputFragment.getVideoPath() : null;
    }

    @Nullable
    public MusicBean getBgMusic() {
        return userInputFragment != null ? userInputFragment.getMusicBean() : null;
    }

    /**
     * 转发滑动事件
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        // Touch events are forwarded to the input fragment. Without one, the event is not
        // consumed.
        if (userInputFragment == null) {
            return false;
        }
        return userInputFragment.handleTouchEvent(ev);
    }

    /**
     * Replaces the options and gives the camera view model every camera input again, then reruns
     * the playback setup. The layout proxy and the UI wiring are not rebuilt.
     */
    public void updateOptions(VideoEditOptions options) {
        optionsViewModel.setOptions(options);
        for (InputBean inputBean : optionsViewModel.getOptions().inputBeanList) {
            if (inputBean.type.equals("camera")) {
                cameraViewModel.setInputBean(inputBean);
                cameraViewModel.setIndex(0);
            }
        }
        restartPreview();
    }

    /**
     * Asks for storage permission with request code 12 only when uiinfo.conf exists and an
     * activity is attached, and only if EffectUtils says it is needed or that check throws. When
     * the file is missing it only logs.
     */
    private void initVideoInfo() {
        String filePath = optionsViewModel.resolvePath("uiinfo.conf");
        if (null != filePath && new File(filePath).exists() && getActivity() != null) {
            try {
                if (!EffectUtils.needStoragePermission(filePath)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PermissionUtils.INSTANCE.requestPermission(getActivity(), 12);
            return;
        }
        KLog.e(TAG, "initVideoInfo filepath not exists");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the request code used in initVideoInfo are checked.
        if (requestCode == 12) {
            allGranted(grantResults);
        }
    }

    /**
     * Returns true only when the result array is non-empty and every entry is granted. A null or
     * empty array, as from an interrupted request, gives false.
     */
    private boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /********************************************* 预览控制接口 *******************************************/

    @Override
    public void startPreview() {
        // Calls prepare on the preview. startPreviewEffect calls this after pausePreview to
        // restart playback.
        if (previewFragment != null) {
            previewFragment.prepare();
        }
    }

    public void resumeVideo() {
        if (previewFragment != null) {
            previewFragment.refreshPlayer();
        }
    }

    public void stopVideo() {
        if (previewFragment != null) {
            previewFragment.stop();
        }
    }

    public void seekPreview(int msec) {
        if (previewFragment != null) {
            previewFragment.seekTo(msec);
        }
    }

    /**
     * Pauses only a prepared preview that is playing. The flag makes onResume resume it even when
     * autoplay is off.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (prepared && isPlaying()) {
            pausePreview();
            pausedByActivity = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only for a prepared, stopped preview. It resumes when the activity had paused it or
        // when autoplay is on, but never while the record fragment is showing or an export is
        // running. The flag is cleared in every case.
        if (prepared && !isPlaying()) {
            final EffectRecordFragment recordFragment = this.effectRecordFragment;
            // don't resume preview while the record fragment is showing
            if (recordFragment != null && recordFragment.isAdded()) {
                KLog.d(TAG, "record fragment is showing, don't resume preview");
            } else if (pausedByActivity || optionsViewModel.getOptions().isAutoPlay) {
                if (exportHandler == null || !exportHandler.isExporting()) {
                    resumeVideo();
                }
            }
            pausedByActivity = false;
        }
    }

    /**
     * Disposes running exports and detaches the input listener so that late UI changes no longer
     * reach this fragment. It releases the shared services and leaves the bus before the super
     * call.
     */
    @Override
    public void onDestroy() {
        if (exportHandler != null) {
            exportHandler.disposeAll();
        }
        if (playinfoUtil != null) {
            playinfoUtil.prepare();
        }
        if (userInputFragment != null) {
            userInputFragment.setUiChangedListener(null);
        }
        VESrvMgr.getInstance().release();
        EventBus2.SlyBus.unSubscribe(this);
        super.onDestroy();
    }

    @Override
    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    @Override
    public void pausePreview() {
        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    /**
     * previewFragment is not null-checked here, unlike the other preview methods. resumeIfVisible
     * wraps this call in a try.
     */
    @Override
    public boolean isPlaying() {
        return previewFragment.isPlaying();
    }

    @Override
    public boolean isScrollVisibleRect(Rect scrollRect) {
        // Fills scrollRect with the container's visible area in global coordinates. It is true
        // only if some of the area is visible and the fragment is visible; before onViewCreated it
        // is false.
        if (rootView != null) {
            return rootView.getGlobalVisibleRect(scrollRect) && isVisible();
        }
        return false;
    }

    @Override
    public void setOnPreviewListener(OnPreviewListener listener) {
        this.previewListener = listener;
    }

    /**
     * 视频是否已prepared
     */
    private boolean prepared = false;

    /**
     * Set in onPause and consumed in onResume.
     */
    private boolean pausedByActivity = false;

    /**
     * Cleared only by layoutCameraPreview when it hides the round view. The next onRecordStart
     * sets it again and does nothing else.
     */
    private boolean previewVisible = true;


    @Override
    public void saveVideo(final boolean withWatermark,
                          final ExportObserver<String> observer) {
        // A one-shot stored flag makes this save fail right away with a simulated error. The flag
        // is then cleared, so the next save runs normally.
        boolean superTemplateExportFailKey =
                CommonPref.instance().getBoolean(Constant.templateExportFailKey, false);
        if (superTemplateExportFailKey) {
            if (observer != null) {
                observer.onFailure(new Throwable("Simulated Save Video Error"));
            }
            CommonPref.instance().putBoolean(Constant.templateExportFailKey, false);
            return;
        }
        // Saving needs valid inputs (checked with toasts) and an export handler. Otherwise the
        // call returns without telling the observer anything.
        final boolean isValid = isInputValid(true);
        if (isValid && exportHandler != null) {
            if (previewFragment != null) {
                previewFragment.stopRepeatRender();
            }
            // Uses the previous outputPath before it is overwritten below, so each save removes
            // the file of the save before it.
            cleanupExportAsync(outputPath);
            final VideoExportBean videoExportBean = new VideoExportBean();
            FileUtils2.createDirectory(optionsViewModel.getOptions().outputVideoPath);
            // The directory and the timestamp are joined as plain strings. outputVideoPath must
            // therefore end with a separator for the file to land inside it.
            outputPath = optionsViewModel.getOptions().outputVideoPath +
                    TimeStampUtil.formatNowTimestamp() + ".mp4";
            videoExportBean.dstPath = outputPath;
            videoExportBean.videoDuration = previewFragment.getDuration();
            videoExportBean.videoEditBean = optionsViewModel.getEditBean();
            if (withWatermark) {
                videoExportBean.watermark = 1;
            }
            // The user id is filled in only when a login service component is registered.
            if (ComponentRegistry.getComponent(LoginService.class) != null) {
                videoExportBean.userId = ComponentRegistry.getComponent(LoginService.class).getUid();
            }
            if (optionsViewModel.getOptions().videoOutputBean != null) {
                videoExportBean
                        .setVideoBitrate(optionsViewModel.getOptions().videoOutputBean.bps);
            }
            // Relays every event to the caller's observer, which may be null. A null result
            // becomes "", and gameDataMap goes with it. A failure also resumes the preview if it
            // is visible, then records a stat and reports the error.
            ExportObserver<String> stringBaseExportTemplate = new ExportObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    if (observer != null) {
                        observer.onSubscribe(d);
                    }
                }

                @Override
                public void onResult(String result) {
                    if (observer != null) {
                        observer.onResultWithExtras(result != null ? result : "", gameDataMap);
                    }
                    VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoEditResultSuccess",
                            VESrvMgr.getInstance().getMaterialName());
                }

                @Override
                public void onFailure(Throwable e) {
                    KLog.error(TAG, "saveVideo onFailure", e, new Object[0]);
                    resumeIfVisible();

                    if (observer != null) {
                        observer.onFailure(e);
                    }

                    VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoEditResultFail",
                            optionsViewModel.getOptions().materialName);

                    VESrvMgr.getInstance().getReportEventSrv().onReportEvent
                            ("素材本地化视频制作", VESrvMgr.getInstance().getMaterialName(), "生成视频失败，错误：" + e.toString());
                }

                @Override
                public void onProgressValue(int value) {
                    if (observer != null) {
                        observer.onProgressValue(value);
                    }
                }
            };
            KLog.i(TAG, "saveVideo videoExportBean=%s", videoExportBean.toString());
            exportHandler.export(previewFragment.getVideoFilterWrapper(), videoExportBean, stringBaseExportTemplate, new ExportVideoHandler.ProcessAudioFileCallback() {
                // When a single audio segment covers the whole video, that file becomes the
                // exported background music. Otherwise, if the preview is still attached, the
                // preview's mixed audio file is exported as the magic audio.
                @Override
                public void onProcessAudioFile(VideoExportBean videoExportBean) {
                    String audioFile = VideoEditFragment.this.getMixedAudioPath();
                    if (audioFile.length() > 0) {
                        KLog.i(TAG, "close mix audio, use background music");
                        videoExportBean.videoEditBean.bgMusicPath = audioFile;
                    } else if (previewFragment != null && !previewFragment.isDetached() && videoExportBean != null) {
                        videoExportBean.magicAudioFilePath = previewFragment.getAudioFilePath();
                    }
                }
            });
        }
    }

    /**
     * Resumes a visible preview first and then disposes every running export.
     */
    @Override
    public void cancelSave() {
        KLog.i(TAG, "cancelSave");
        resumeIfVisible();

        if (exportHandler != null) {
            exportHandler.disposeAll();
        }
    }


    /************************************ engine callback ***************************************/

    /**
     * 在开始渲染时回调
     */
    @Override
    public void onRenderStart() {
    }

    @Override
    public void onProgress(long currentPosMs, long totalPostMs) {

    }

    /**
     * Runs once the player is ready. It installs the spectrum listener, marks the preview as
     * prepared and builds the effects without autoplay, which skips the modeling branch. Playback
     * then starts only for modeling or autoplay templates that have no camera input.
     */
    @Override
    public void onPrepared() {
        initSpectrumListener();
        prepared = true;
        startPreviewEffect(false);
        if ((optionsViewModel.getEditBean().needModeling || optionsViewModel.getOptions().isAutoPlay) && !optionsViewModel.getOptions().containCameraType()) {
            startPreview();
        }
    }

    /**
     * 开始播放时回调
     */
    @Override
    public void onStartPlay() {
    }

    /**
     * 停止播放时回调
     */
    @Override
    public void onStopPlay() {

    }

    /**
     * 在头像合成结束时回调
     */
    @Override
    public void faceMeshAvatarLoaded() {
        // Dismisses the loading dialog shown by the modeling branch of startPreviewEffect.
        dismissAll();
    }

    /**
     * Returns a tag only when exactly one segment exists, starts at 0 and ends at or after the
     * duration. For example, background music alone recorded as (path, 0, 10000000) with a 15000
     * ms video returns path. Any extra audio track makes two segments and gives "".
     */
    private String getMixedAudioPath() {
        int duration = previewFragment.getDuration();
        if (segmentList.segments.size() == 1) {
            SegmentList.Segment single = segmentList.segments.get(0);
            if (single.start == 0 && single.end >= duration) {
                return single.tag;
            }
        }
        return "";
    }

    /**
     * Resumes only when the container is visible and not already playing. Exceptions from the
     * preview are logged as warnings instead of being thrown.
     */
    private void resumeIfVisible() {
        boolean isVisible = isScrollVisibleRect(new Rect());
        if (isVisible) {
            try {
                if (!isPlaying()) {
                    resumePreview();
                }
            } catch (Exception e) {
                KLog.w(TAG, e.toString());
            }
        }
    }

    private void cleanupExportAsync(String exportVideoPath) {
        // An empty path, as on the first save, means there is nothing to delete.
        if (TextUtils.isEmpty(exportVideoPath)) return;

        // observeOn moves the deletion onto the IO scheduler. Giving an error consumer means a
        // failed delete ends in that consumer instead of RxJava's global error handler.
        io.reactivex.Observable.just(exportVideoPath)
                .observeOn(Schedulers.io())
                .doOnNext(aLong -> deleteExportFile(exportVideoPath, aLong))
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   handleResult(s);
                               }

                               private void handleResult(String value) {
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                handleError(throwable);
                            }

                            private void handleError(Throwable error) {
                            }
                        });
    }

    /**
     * Both arguments carry the same path. The first is used only in the log line.
     */
    private static void deleteExportFile(String exportVideoPath, String path) throws Exception {
        if (!TextUtils.isEmpty(path)) {
            KLog.i(TAG, "deleteLastExportVideo exportVideoPath=" + exportVideoPath);
            FileUtils2.deleteFile(new File(path));
        }
    }

    /**
     * Delivered by the bus binder. The previewVisible flag set by layoutCameraPreview is consumed
     * first, and templates without a camera input are ignored. The camera model is reset and the
     * preview paused, and a record fragment is added under the same tag onActivityCreated looks
     * up, unless one is already added. A record event then hides the record fragment's loading
     * dialog.
     */
    @MessageBinding
    public void onRecordStart(RecordMessage event) {
        if (!previewVisible) {
            previewVisible = true;
            return;
        }
        if (!optionsViewModel.getOptions().containCameraType()) {
            return;
        }
        cameraViewModel.reset();
        previewFragment.pause();
        if (isAdded()) {
            if (effectRecordFragment == null || !effectRecordFragment.isAdded()) {
                effectRecordFragment = new EffectRecordFragment();
                effectRecordFragment.setInputSource("3");
                effectRecordFragment.setRecordListener(this);
                getChildFragmentManager().beginTransaction().add(R.id.video_record_fragment,
                        effectRecordFragment, "tag_record_fragment").commit();
            }
        }
        if (event.isRecord()) {
            effectRecordFragment.hideLoadingDialog();
        }
    }

    /**
     * Passes the recorded path to the input fragment as an OK activity result under result_path.
     * It then detaches and removes the record fragment, broadcasts the path as a PathMessage and
     * shows the preview again for camera templates.
     */
    @Override
    public void onRecordFinished(int requestCode, @Nullable String data) {
        Intent result = new Intent();
        result.putExtra("result_path", data);
        userInputFragment.onActivityResult(requestCode, Activity.RESULT_OK, result);
        effectRecordFragment.setRecordListener(null);
        getChildFragmentManager().beginTransaction().remove(effectRecordFragment).commit();
        EventBus2.SlyBus.sendMessage(new PathMessage(data));
        if (optionsViewModel.getOptions().containCameraType() && previewFragment.getView() != null) {
            previewFragment.getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same cleanup as onRecordFinished without delivering a result, and only when a
     * record fragment is currently added.
     */
    public void removeRecordFragment() {
        if (effectRecordFragment != null && effectRecordFragment.isAdded()) {
            effectRecordFragment.setRecordListener(null);
            getChildFragmentManager().beginTransaction().remove(effectRecordFragment).commit();
            if (optionsViewModel.getOptions().containCameraType() && previewFragment.getView() != null) {
                previewFragment.getView().setVisibility(View.VISIBLE);
            }
        }
    }

}
