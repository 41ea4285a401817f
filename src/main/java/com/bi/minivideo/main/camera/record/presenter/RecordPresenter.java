/*
 * Runs the camera recording screen by wrapping a VideoRecorder and its filter session for a view
 * that receives record, progress and shadow callbacks. initVideoRecord creates the recorder once
 * and hands the filter session to the beauty, thin-face, big-eye, sticker and music-magic methods,
 * which add, update or remove filters by id. Those methods also keep their values in the view's
 * RecordModel. Background music plays through a lazily created AudioPlayEditor, and this class
 * estimates the play position from elapsed time and speed. Most forwarding methods do nothing
 * until initVideoRecord has run, and onDestroy releases the recorder and player and drops pending
 * main-thread posts.
 */
package com.bi.minivideo.main.camera.record.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bi.basesdk.mvp.presenter.BasePresenterImpl;
import com.bi.basesdk.mvp.view.BaseView;
import com.bi.minivideo.main.camera.filter.VideoFilterPresenter;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.utils.RecordUtil;
import com.bi.utils.DeviceUtils2;
import com.google.common.io.Files;
import com.zalsaza.api.common.SdkInitializer;
import com.zalsaza.audio.AudioPlayEditor;
import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.api.videorecord.IVideoPreviewListener;
import com.zalsaza.api.videorecord.IVideoRecordListener;
import com.zalsaza.api.videorecord.MediaRecordErrorListener;
import com.zalsaza.api.videorecord.VideoRecorder;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.facedetection.IFaceDetectionListener;
import com.zalsaza.gpuimagefilter.filter.MaskVideoFilter;
import com.zalsaza.gpuimagefilter.filter.RecordFilterSessionWrapper;
import com.zalsaza.gpuimagefilter.utils.FilterParamKeys;
import com.zalsaza.gpuimagefilter.utils.QueryRequireSkillListener;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.toolbox.camera.core.ICameraEventCallback;
import com.yy.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.yy.bi.videoeditor.orangefilter.OfFilterConfig;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.klog.api.KLog;

public class RecordPresenter extends BasePresenterImpl implements IVideoRecordPresenter {
    /**
     * Created only on the first initVideoRecord call and set to null in onDestroy; while it is
     * null, most forwarding methods below skip their work or return a fallback value.
     */
    private VideoRecorder videoRecord;
    private MediaRecordErrorListener recordErrorListener;
    private Context context;
    /**
     * Receives record start, stop and progress callbacks, and supplies the RecordModel that every
     * getRecordModel call reads.
     */
    private IVideoRecordView view2;
    /**
     * Taken from the recorder on each initVideoRecord call; every effect id field in this class is
     * an id inside this session, and -1 marks a filter that is absent.
     */
    private RecordFilterSessionWrapper filterSession;
    private VideoFilterPresenter cameraFilter;
    /**
     * Incremented on every applyEffectParams call, even when no filter receives the update, so
     * each update sent carries a new number under key 128.
     */
    private int sequenceCounter = 0;
    /**
     * Changed only inside recordStartTask and recordStopTask, which run on the main handler; the
     * guard in each task makes a repeated start or stop callback a no-op.
     */
    private boolean recording = false;
    private AudioRecordVolumeListener audioRecordListener;
    private ICameraEventCallback cameraEventCallback;
    /**
     * The constructor sets 6, startRecord sets 2 and pauseRecord sets 3; other values come from
     * callers through setCaptureState.
     */
    private int captureState;
    /**
     * Both managers are handed to filters together with their effect id; the music-magic one is
     * reused when that filter is re-added in setStickerEffectFilePath.
     */
    private OFEventCallBackManager effectEventManager;
    private OFEventCallBackManager musicMagicEventManager;

    /**
     * 美颜滤镜的配置Path
     */
    private String beautyFilterPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/beautyFilter/effect0.ofeffect";
    /**
     * Thin face and big eye share this one effect file, because both are options of the same
     * filter id.
     */
    private String thinFacePath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/thinface//myeffect.ofeffect";
    /**
     * resetFilter picks between this path and backFilterPath from getCurCamera.
     */
    private String frontFilterPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/filter/front/myeffect.ofeffect";
    private String backFilterPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/filter/back/myeffect.ofeffect";


    /**
     * Bound to the main looper, so the posted record tasks and the init listener run on the main
     * thread; onDestroy clears its queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by the values passed to initVideoRecord; the snapshot methods use the current width
     * and height.
     */
    private int videoWidth = 544;
    private int videoHeight = 960;

    /**
     * onStart and onStop only post a task when their boolean is true, so a failed start never
     * flips recording; onProgress calls the view directly, without a post.
     */
    private IVideoRecordListener recordListener = new IVideoRecordListener() {
        @Override
        public void onStart(boolean success) {
            MLog.info("RecordPresenter", "onStart: " + success);
            if (success) {
                mainHandler.post(recordStartTask);
            }
        }

        @Override
        public void onStop(boolean cause) {
            MLog.info("RecordPresenter", "onStop: " + cause + "; this =" + this);
            if(cause) {
                mainHandler.post(recordStopTask);
            }
        }

        @Override
        public void onProgress(float progress) {
            view2.onRecordProgress(progress);
        }
    };

    /**
     * Sets the flag before notifying the view, so a second start callback that arrives before a
     * stop does not notify the view twice.
     */
    private Runnable recordStartTask = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                return;
            }
            recording = true;
            view2.onRecordStart();
        }
    };

    /**
     * The view is told about the stop before flushRecordModel is called; a stop that arrives while
     * not recording does nothing.
     */
    private Runnable recordStopTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            recording = false;
            view2.onRecordStop();
            view2.flushRecordModel();
        }
    };

    /**
     * No recorder exists yet; it is created in initVideoRecord, and this constructor only stores
     * the context and the view and sets capture state 6.
     */
    public RecordPresenter(Context context, IVideoRecordView view) {
        this.context = context;
        this.view2 = view;
        setCaptureState(6);
    }

    /**
     * Left empty, so a view passed through attachView is not stored; view2 is set only by the
     * constructor.
     */
    public void bindView(IVideoRecordView recordView) {

    }

    public VideoRecorder getVideoRecord() {
        return this.videoRecord;
    }

    public void setCameraFilter(VideoFilterPresenter presenter) {
        this.cameraFilter = presenter;
    }

    public VideoFilterPresenter getCameraFilter() {
        return cameraFilter;
    }

    /**
     * -1 means the session holds no beauty filter; the two maps are reused, changed in place and
     * sent again on each update.
     */
    private int beautyEffectId = -1;
    private Map<Integer, Object> beautyParams = new androidx.collection.ArrayMap<>();
    private Map<String, Object> beautyOptions = new androidx.collection.ArrayMap<>();

    private RecordModel getRecordModel() {
        return view2.getRecordModel();
    }

    /**
     * Enabling adds a filter only when none exists, with opacity 0.6 stored in the model as well;
     * enabling again leaves the current intensity unchanged. Disabling removes the filter and
     * stores 0. Nothing happens while filterSession is null.
     */
    public void setBeautyEffect(boolean enable) {
        MLog.info("RecordPresenter", "setBeautyEffect : " + enable);
        if (filterSession != null) {
            if (enable) { //美颜开关
                if (beautyEffectId == -1) {
                    beautyEffectId = filterSession.addFilter(8, "-1");
                    this.beautyOptions.put("0:Opacity", 0.6f);
                    this.beautyParams.put(1, beautyFilterPath);
                    this.beautyParams.put(2, beautyOptions);
                    filterSession.updateFilterConf(beautyEffectId, beautyParams);
                    getRecordModel().mBeautyIntensity = 0.6f;
                }
            } else {
                if (beautyEffectId != -1) {
                    filterSession.removeFilter(beautyEffectId);
                    beautyEffectId = -1;
                    getRecordModel().mBeautyIntensity = 0;
                }
            }

        }
    }

    public void setBeautyIntensity(float intensity) {
        KLog.info("RecordPresenter", "setBeautyIntensity, intensity = %f", intensity);
        //如果值没有改变，就不要更新了
        if (getRecordModel().mBeautyIntensity == intensity) {
            return;
        }
        if (filterSession != null) {
            // A filter is added when missing, even when the value will turn out to be 0; the 0
            // branch below then removes it again.
            if (beautyEffectId < 0) {
                KLog.info("RecordPresenter", "setBeautyIntensity, add beauty effect");
                beautyEffectId = filterSession.addFilter(8, "-1");
            }

            // Clamped to the range [0, 1]: 1.4 becomes 1 and -0.2 becomes 0, and the clamped value
            // is stored in the model.
            if (intensity < 0) {
                intensity = 0;
            } else if (intensity > 1) {
                intensity = 1;
            }
            getRecordModel().mBeautyIntensity = intensity;

            // A nonzero intensity sends the opacity and the effect path again, while 0 removes the
            // filter entirely; in that case the model still stores 0.
            if (intensity != 0) {
                this.beautyOptions.put("0:Opacity", intensity);
                this.beautyParams.put(1, beautyFilterPath);
                this.beautyParams.put(2, beautyOptions);
                filterSession.updateFilterConf(beautyEffectId, beautyParams);
            } else {
                if (beautyEffectId != -1) {
                    filterSession.removeFilter(beautyEffectId);
                    beautyEffectId = -1;
                }
            }

        } else {
            KLog.error("RecordPresenter", "setBeautyIntensity, mFilterSession is null", "");
        }
    }

    public float getBeautyIntensity() {
        return getRecordModel().mBeautyIntensity;
    }

    /**
     * Thin face and big eye share this single filter and option map. The map keeps the last value
     * put for each key, so an update that puts only one key still sends the other key's previous
     * value.
     */
    private int thinFaceEffectId = -1;
    private Map<Integer, Object> thinFaceParams = new androidx.collection.ArrayMap<>();
    private Map<String, Object> thinFaceOptions = new androidx.collection.ArrayMap<>();

    /**
     * A new filter gets thin face 0.156 and big eye 0, sent unscaled. If the filter exists with
     * the model's thin face at 0, for example after big eye alone was switched on, thin face is
     * set to 0.156. Disabling removes the shared filter and zeroes both values in the model.
     */
    public void setThinFaceEffect(boolean enable) {
        MLog.info("RecordPresenter", "setThinFaceEffect : " + enable);
        if (filterSession != null) {
            if (enable) {
                if (thinFaceEffectId == -1) {
                    thinFaceEffectId = filterSession.addFilter(8, "-1");
                    this.thinFaceOptions.put("0:ThinfaceIntensity", 0.156f);
                    this.thinFaceOptions.put("0:BigEyeIntensity", 0.0f);
                    this.thinFaceParams.put(1, thinFacePath);
                    this.thinFaceParams.put(2, thinFaceOptions);
                    filterSession.updateFilterConf(thinFaceEffectId, thinFaceParams);
                    getRecordModel().mThinFace = 0.156f;
                    getRecordModel().mBigEye = 0.0f;
                } else {
                    if (getRecordModel().mThinFace == 0) {
                        this.thinFaceOptions.put("0:ThinfaceIntensity", 0.156f);
                        this.thinFaceParams.put(1, thinFacePath);
                        this.thinFaceParams.put(2, thinFaceOptions);
                        filterSession.updateFilterConf(thinFaceEffectId, thinFaceParams);
                        getRecordModel().mThinFace = 0.156f;
                    }
                }
            } else {
                if (thinFaceEffectId != -1) {
                    filterSession.removeFilter(thinFaceEffectId);
                    thinFaceEffectId = -1;
                    getRecordModel().mThinFace = 0;
                    getRecordModel().mBigEye = 0;
                }
            }
        }
    }

    public void setThinFaceIntensity(float intensity) {
        KLog.info("RecordPresenter", "setThinFaceIntensity, intensity = %f", intensity);
        //如果值没有改变，就不要更新了
        if (getRecordModel().mThinFace == intensity) {
            return;
        }
        if (filterSession != null) {
            if (thinFaceEffectId < 0) {
                KLog.info("RecordPresenter", "setThinFaceIntensity, add thinFace effect");
                thinFaceEffectId = filterSession.addFilter(8, "-1");
            }

            if (intensity < 0) {
                intensity = 0;
            } else if (intensity > 1) {
                intensity = 1;
            }

            // The model stores the slider value; the scaled value is what gets sent to the filter
            // below.
            getRecordModel().mThinFace = intensity;

            // Big eye is read back from the model and sent with the update, so it is clamped to
            // [0, 1] here first.
            if (getRecordModel().mBigEye < 0) {
                getRecordModel().mBigEye = 0;
            } else if (getRecordModel().mBigEye > 1) {
                getRecordModel().mBigEye = 1;
            }
            // The shared filter is removed only when both thin face and big eye are 0; otherwise
            // both keys are sent.
            if (intensity == 0 && getRecordModel().mBigEye == 0) {
                if (thinFaceEffectId != -1) {
                    filterSession.removeFilter(thinFaceEffectId);
                    thinFaceEffectId = -1;
                }
            } else {
                // Thin face is scaled by 0.52: a slider value of 1 sends 0.52, and 0.5 sends 0.26.
                this.thinFaceOptions.put("0:ThinfaceIntensity", intensity * 0.52);
                // Big eye uses a two-piece mapping. Below 0.3 the formula returns the value
                // unchanged, so 0.15 sends 0.15. From 0.3 to 1 it maps linearly onto 0.3 to 0.8:
                // 0.65 gives (0.35 / 0.7) * 0.5 + 0.3 = 0.55, and 1 gives 0.8.
                if (getRecordModel().mBigEye < 0.3) {
                    this.thinFaceOptions.put("0:BigEyeIntensity", getRecordModel().mBigEye / 0.3 * 0.3);
                } else {
                    this.thinFaceOptions.put("0:BigEyeIntensity", (getRecordModel().mBigEye - 0.3) / 0.7 * 0.5 + 0.3);
                }
                this.thinFaceParams.put(1, thinFacePath);
                this.thinFaceParams.put(2, thinFaceOptions);
                filterSession.updateFilterConf(thinFaceEffectId, thinFaceParams);
            }

        } else {
            KLog.error("RecordPresenter", "setThinFaceIntensity, mFilterSession is null", "");
        }
    }

    public float getThinFaceIntensity() {
        return getRecordModel().mThinFace;
    }

    /**
     * Mirrors setThinFaceEffect for the shared filter. A new filter gets thin face 0 and big eye
     * 0.3; an existing filter whose model big eye is 0 gets 0.3; disabling removes the filter and
     * zeroes both values.
     */
    public void setBigEyeEffect(boolean enable) {
        MLog.info("RecordPresenter", "setBigEyeEffect : " + enable);
        if (filterSession != null) {
            if (enable) {//大眼开关
                if (thinFaceEffectId == -1) {
                    thinFaceEffectId = filterSession.addFilter(8, "-1");
                    this.thinFaceOptions.put("0:ThinfaceIntensity", 0f);
                    this.thinFaceOptions.put("0:BigEyeIntensity", 0.3f);
                    this.thinFaceParams.put(1, thinFacePath);
                    this.thinFaceParams.put(2, thinFaceOptions);
                    filterSession.updateFilterConf(thinFaceEffectId, thinFaceParams);
                    getRecordModel().mThinFace = 0;
                    getRecordModel().mBigEye = 0.3f;
                } else {
                    if (getRecordModel().mBigEye == 0) {
                        this.thinFaceOptions.put("0:BigEyeIntensity", 0.3f);
                        this.thinFaceParams.put(1, thinFacePath);
                        this.thinFaceParams.put(2, thinFaceOptions);
                        filterSession.updateFilterConf(thinFaceEffectId, thinFaceParams);
                        getRecordModel().mBigEye = 0.3f;
                    }
                }
            } else {
                if (thinFaceEffectId != -1) {
                    filterSession.removeFilter(thinFaceEffectId);
                    thinFaceEffectId = -1;
                    getRecordModel().mThinFace = 0;
                    getRecordModel().mBigEye = 0;
                }
            }
        }
    }

    /**
     * Mirrors setThinFaceIntensity with the roles swapped: big eye is clamped and stored, then
     * thin face is clamped from the model, and the filter is removed only when both are 0.
     */
    public void setBigEyeIntensity(float intensity) {
        KLog.info("RecordPresenter", "setBigEyeIntensity, intensity = %f", intensity);
        //如果值没有改变，就不要更新了
        if (getRecordModel().mBigEye == intensity) {
            return;
        }
        if (filterSession != null) {
            if (thinFaceEffectId < 0) {
                KLog.info("RecordPresenter", "setBigEyeIntensity, add bigEye effect");
                thinFaceEffectId = filterSession.addFilter(8, "-1");
            }

            if (intensity < 0) {
                intensity = 0;
            } else if (intensity > 1) {
                intensity = 1;
            }

            getRecordModel().mBigEye = intensity;

            if (getRecordModel().mThinFace < 0) {
                getRecordModel().mThinFace = 0;
            } else if (getRecordModel().mThinFace > 1) {
                getRecordModel().mThinFace = 1;
            }

            if (intensity == 0 && getRecordModel().mThinFace == 0) {
                if (thinFaceEffectId != -1) {
                    filterSession.removeFilter(thinFaceEffectId);
                    thinFaceEffectId = -1;
                }
            } else {
                // Same two-piece mapping as in setThinFaceIntensity: for example 0.2 sends 0.2,
                // and 0.65 sends 0.55.
                if (intensity < 0.3) {
                    this.thinFaceOptions.put("0:BigEyeIntensity", intensity / 0.3 * 0.3);
                } else {
                    this.thinFaceOptions.put("0:BigEyeIntensity", (intensity - 0.3) / 0.7 * 0.5 + 0.3);
                }
                // Thin face is resent from the model with its 0.52 scaling, so changing big eye
                // keeps the current thin face.
                this.thinFaceOptions.put("0:ThinfaceIntensity", getRecordModel().mThinFace * 0.52);
                this.thinFaceParams.put(1, thinFacePath);
                this.thinFaceParams.put(2, thinFaceOptions);
                filterSession.updateFilterConf(thinFaceEffectId, thinFaceParams);
            }

        } else {
            KLog.error("RecordPresenter", "setBigEyeIntensity, mFilterSession is null", "");
        }
    }

    public float getBigEyeIntensity() {
        return getRecordModel().mBigEye;
    }

    /**
     * cameraFilter is not null-checked here or in getFilterIntensity, so setCameraFilter must be
     * called before either of them.
     */
    public void setFilterIntensity(float intensity) {
        cameraFilter.applyIntensity(intensity);
    }

    public float getFilterIntensity() {
        return cameraFilter.getIntensity();
    }

    /**
     * getCurCamera returns 0 for the back camera, which selects backFilterPath; any other value
     * keeps the front path. The LUT is applied with an empty second argument, 1 and false.
     */
    public void resetFilter() {
        String filterpath = frontFilterPath;
        if (getCurCamera() == 0) { //后置
            filterpath = backFilterPath;
        }
        MLog.info("RecordPresenter", "resetFilter : " + filterpath);
        cameraFilter.applyLuts(filterpath, "", 1, false);
    }

    @Override
    public void initVideoRecord(VideoSurfaceView surfaceView, int left, int top, int height, int width, boolean frontCamera) {
        // Only the first call builds the recorder, choosing 720p on high-end devices and 576x1024
        // otherwise, and registering the record, audio volume, error and camera listeners. Every
        // call still refreshes the filter session, size, version and camera facing, and notifies
        // the view.
        RapidBoot.sTicker.start("initVideoRecord");
        //prevent to create mVideoRecord several times
        if (videoRecord == null) {
            // Runs before the VideoRecorder constructor and only on the path that creates it.
            SdkInitializer.init();
            KLog.debug("RecordPresenter", "record size=" + width+ "x" + height);
            if (DeviceUtils2.isHighEndDevice()) {
                KLog.debug("RecordPresenter", "record 720p");
                videoRecord = new VideoRecorder(context, surfaceView, ResolutionType.R720P);
            } else {
                KLog.debug("RecordPresenter", "record 576p");
                videoRecord = new VideoRecorder(context, surfaceView, ResolutionType.R576X1024);
            }
            videoRecord.setRecordListener(recordListener);
            audioRecordListener = new AudioRecordVolumeListener();
            videoRecord.setAudioRecordListener(audioRecordListener);
            recordErrorListener = new VideoRecordErrorLogger();
            videoRecord.setMediaRecordErrorListener(recordErrorListener);
            cameraEventCallback = new CameraEventListener();
            videoRecord.setCameraEventCallback(cameraEventCallback);
            RecordUtil.enableZalsaZaLog();
        }

        RapidBoot.sTicker.stop("initVideoRecord");
        filterSession = videoRecord.getRecordFilterSessionWrapper();
        videoWidth = width;
        videoHeight = height;
        RapidBoot.sTicker.start("onInitVideoRecord");
        // The method takes height before width, but the recorder and the stored fields receive
        // width first.
        videoRecord.setVideoSize(width, height);
        videoRecord.setYyVersion(VersionUtil.getLocalName(context));
        CameraDataUtils.CameraFacing facing = frontCamera ? CameraDataUtils.CameraFacing.FacingFront : CameraDataUtils.CameraFacing.FacingBack;
        // A facing failure is only logged; the view is still told that initialisation succeeded.
        try {
            videoRecord.setCameraFacing(facing);
        } catch (VideoRecordException e) {
            MLog.error("RecordPresenter", "setCameraFacing error:", e);
        }
        view2.onInitVideoRecord(true);
        RapidBoot.sTicker.stop("onInitVideoRecord");
        // The flag is set before the listener is posted; setOnInitFinishListener covers a listener
        // that is registered after this point.
        initFinished = true;
        if (initFinishListener != null) {
            mainHandler.post(initFinishListener);
        }

    }

    /**
     * Preview errors are printed and swallowed, so the caller cannot tell whether the preview
     * started.
     */
    public void startPreview(IVideoPreviewListener listener) {
        if (this.videoRecord != null) {
            try {
                videoRecord.startPreview(listener);
            } catch (VideoRecordException e) {
                e.printStackTrace();
            }
        }
    }

    public void resetScrollState() {

    }

    @Override
    public void onResume() {
        try {
            // The recorder is resumed only after it exists; a VideoRecordException is logged and
            // does not propagate.
            if (videoRecord != null) {
                MLog.info("RecordPresenter", "onResume");
                videoRecord.onResume();
            }
        } catch (VideoRecordException e) {
            MLog.error("RecordPresenter", "jdoe-record onResume() error:", e);
        }

    }

    @Override
    public void onPause() {
        if (this.videoRecord != null) {
            this.videoRecord.onPause();
        }
    }

    @Override
    public void onDestroy() {
        MLog.info("RecordPresenter", "onDestroy");
        // Mirroring is switched off while the recorder still exists, since setMirror does nothing
        // once videoRecord is null.
        setMirror(false);
        if (videoRecord != null) {
            // Audio recording is switched back on and the listeners are detached before release,
            // so the released recorder holds no callbacks into this presenter.
            setEnableAudioRecord(true);
            recordListener = null;
            audioRecordListener = null;
            videoRecord.setRecordListener(null);
            videoRecord.setAudioRecordListener(null);
            videoRecord.setBlurBitmapCallBack(null);
            videoRecord.release();
            videoRecord = null;
            cameraEventCallback = null;
            recordErrorListener = null;
        }
        // A playing track is stopped before the player itself is stopped and released.
        if (audioPlayer != null) {
            if (playingAudioId != -1) {
                stopAudio(playingAudioId);
            }
            audioPlayer.stopPlay();
            audioPlayer.release();
            audioPlayer = null;
        }
        // Drops pending record start and stop tasks and init listener posts, so none of them
        // reaches the view after destroy.
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The capture state becomes 2 as soon as the call is made; the recording flag changes only
     * when the recorder reports onStart.
     */
    @Override
    public boolean startRecord() {
        if (this.videoRecord != null) {
            MLog.info("RecordPresenter", " startRecord ");
            videoRecord.startRecord();
            setCaptureState(2);
            return true;
        }
        return false;
    }

    /**
     * Returns true without acting when the state is already 3 or no recorder exists. With a
     * recorder it pauses only while recording, and otherwise returns false.
     */
    @Override
    public boolean pauseRecord() {
        MLog.info("RecordPresenter", "jdoe-record pauseRecord() mCaptureState = " + captureState + " mVideoRecord = " + videoRecord);
        if (captureState != 3 && videoRecord != null) {
            MLog.info("RecordPresenter", "recordPresenter pauseRecord" + getRecordState());
            if (getRecordState()) {
                videoRecord.pauseRecord();
                setCaptureState(3);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public boolean switchCamera() {
        if (videoRecord != null) {
            videoRecord.switchCamera();
            return true;
        }
        return false;
    }

    /**
     * Returns 1 for the front camera and 0 for the back camera. When there is no recorder, or the
     * facing is unknown, it falls back to the saved preference, which defaults to the front
     * camera.
     */
    @Override
    public int getCurCamera() {
        CameraDataUtils.CameraFacing ret = CameraDataUtils.CameraFacing.FacingUnknown;
        if (videoRecord != null) {
            ret = videoRecord.getCameraFacing();
            if (ret != CameraDataUtils.CameraFacing.FacingUnknown) {
                return (ret == CameraDataUtils.CameraFacing.FacingFront) ? 1 : 0;
            }
        }
        return CommonPref.instance().getBoolean("pref_camera_front_state",true) ? 1 : 0;
    }

    @Override
    public boolean getRecordState() {
        if (videoRecord == null) {
            MLog.info("RecordPresenter", "getRecordState mVideoRecord =" + videoRecord);
            return false;
        }
        MLog.info("RecordPresenter", "getRecordState() isRecording = " + recording);
        return recording;
    }

    @Override
    public void setRecordOutputFile(String outputFile) {
        MLog.debug("RecordPresenter", "[combine_log] setRecordOutputFile =" + outputFile);
        if (videoRecord == null) {
            MLog.debug("RecordPresenter", "[combine_log] mVideoRecord = null");
            return;
        }
        videoRecord.setOutputPath(outputFile);
    }

    @Override
    public void setFlashMode(CameraDataUtils.FlashMode flashMode) {
        if (videoRecord != null) {
            videoRecord.setFlashMode(flashMode);
        }
    }

    @Override
    public int getCaptureState() {
        MLog.info("RecordPresenter", "getCaptureState = " + captureState);
        return captureState;
    }

    @Override
    public void setCaptureState(int captureState) {
        MLog.info("RecordPresenter", "setCaptureState = " + captureState);
        this.captureState = captureState;
    }

    @Override
    public void setRecordSpeed(float speed) {
        if (videoRecord != null) {
            videoRecord.setRecordSpeed(speed);
        }
    }

    @Override
    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener) {
        if (videoRecord != null) {
            videoRecord.setMediaInfoRequireListener(listener);
        }
    }

    private int effectId = -1;
    private int effectType = 0;

    /**
     * Stores the path in the model, then either clears the group's filter when the path is empty,
     * or resolves the effect file, picks filter type 22 or 8 and sends the path with the event
     * manager. For a sticker, any active music-magic filter is re-added afterwards, and the
     * face-data need of the sticker is queried at the end.
     */
    @Override
    public void setStickerEffectFilePath(String filePath,
                                         GroupExpandJson.ExpressionType effectGroup, OFEventCallBackManager callBackManager) {
        if (filterSession == null) {
            return;
        }

        // The model is null-checked only here; the rest of this method does not read it.
        if (getRecordModel() != null)
            getRecordModel().mExpressionPath = filePath;

        // An empty path removes the group's filter if one exists and resets its id, while the
        // event manager is still replaced. For music magic the saved path is cleared, which keeps
        // it from being re-added later.
        if (StringUtils.isEmpty(filePath)) {
            KLog.debug("RecordPresenter", "begin to force clear effect= " + effectGroup);
            if (effectGroup == GroupExpandJson.ExpressionType.EFFECT) {
                if (effectId > -1) {
                    KLog.debug("RecordPresenter", "force clear StickerEffect= " + effectId);
                    filterSession.removeFilter(effectId);
                }
                effectId = -1;
                effectEventManager = callBackManager;
            } else if (effectGroup == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                if (musicMagicEffectId > -1) {
                    KLog.debug("RecordPresenter", "force clear StickerEffect= " + musicMagicEffectId);
                    filterSession.removeFilter(musicMagicEffectId);
                }
                musicMagicEffectId = -1;
                musicMagicPath = "";
                musicMagicEventManager = callBackManager;
            }

            return;
        } else {
            KLog.debug("RecordPresenter", "add StickerEffect= ");
        }

        // filter type 22 is used for effects with a merged video, 8 for the others
        String OFEffectPath = findEffectFilePath(filePath);
        if (effectGroup == GroupExpandJson.ExpressionType.EFFECT) {
            // A change between merged and plain effects removes the current filter so that one of
            // the new type is added; on the first call effectType is 0, so one of the two branches
            // always runs.
            if (isMergedVideo(OFEffectPath) && effectType != 22) {
                filterSession.removeFilter(effectId);
                effectId = -1;
                effectType = 22;
            } else if (!isMergedVideo(OFEffectPath) && effectType != 8) {
                filterSession.removeFilter(effectId);
                effectId = -1;
                effectType = 8;
            }

            // An existing filter of the right type is kept and only reconfigured.
            if (effectId < 0) {
                effectId = filterSession.addFilter(effectType, "-1");
            }

            // callBackManager is used without a null check on this path, so it must be non-null
            // for a non-empty path.
            effectEventManager = callBackManager;
            effectEventManager.setEffectID(effectId);
            Map<Integer, Object> params = new HashMap<>();
            params.put(1, OFEffectPath);
            params.put(16, effectEventManager);
            filterSession.updateFilterConf(effectId, params);

            // When a music-magic effect is also active and its path is known, that filter is
            // removed and added again with the same type, path and manager, so it gets a new id
            // issued after the sticker's.
            if (musicMagicEffectId > 0 && ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null && musicMagicPath.length() > 0) {
                filterSession.removeFilter(musicMagicEffectId);
                musicMagicEffectId = filterSession.addFilter(musicMagicType, "-1");
                musicMagicEventManager.setEffectID(musicMagicEffectId);
                Map<Integer, Object> musicParams = new HashMap<>();
                musicParams.put(1, musicMagicPath);
                musicParams.put(16, musicMagicEventManager);
                filterSession.updateFilterConf(musicMagicEffectId, musicParams);
            }
        } else if (effectGroup == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            KLog.debug("RecordPresenter", "setmagicmusicEffect= " + musicMagicType + "  " + musicMagicEffectId);
            // Same type switch as for stickers, applied to the music-magic filter's own id and
            // type.
            if (isMergedVideo(OFEffectPath) && musicMagicType != 22) {
                filterSession.removeFilter(musicMagicEffectId);
                KLog.debug("RecordPresenter", "removemervideo==" + musicMagicEffectId);
                musicMagicEffectId = -1;
                musicMagicType = 22;
            } else if (!isMergedVideo(OFEffectPath) && musicMagicType != 8) {
                filterSession.removeFilter(musicMagicEffectId);
                KLog.debug("RecordPresenter", "remove not mervideo==" + musicMagicEffectId);
                musicMagicEffectId = -1;
                musicMagicType = 8;
            }

            if (musicMagicEffectId < 0) {
                musicMagicEffectId = filterSession.addFilter(musicMagicType, "-1");
                KLog.debug("RecordPresenter", " add magicmusic type==" + musicMagicType + " " + musicMagicEffectId);
            }

            musicMagicEventManager = callBackManager;
            musicMagicEventManager.setEffectID(musicMagicEffectId);
            Map<Integer, Object> params = new HashMap<>();
            params.put(1, OFEffectPath);
            params.put(16, musicMagicEventManager);
            // Saved so that the sticker branch above can add this effect again with the same file.
            musicMagicPath = OFEffectPath;
            filterSession.updateFilterConf(musicMagicEffectId, params);
        }

        // Runs for both groups, so it also runs after a music-magic update whenever a sticker
        // filter exists with an id above 0. The callback sets the face-sticker flag on the
        // expression service from the returned skill bits.
        if (effectId > 0) {
            filterSession.queryRequireSkill(effectId, new QueryRequireSkillListener() {
                @Override
                public void requireSkillCallback(int skill) {
                    IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
                    // lowest bit set: the effect needs face data
                    if ((skill & 1) > 0) {
                        expressionCore.setIsUsingFaceSticker(true);
                    } else {
                        expressionCore.setIsUsingFaceSticker(false);
                    }
                }
            });
        }
    }

    public void setOrangeFilterParams(OfFilterConfig config) {
        // The config is serialised to JSON under ORANGE_FILTER_PARAMS and sent under key 8 to
        // every active sticker or music-magic filter; config must be non-null.
        Map map = new HashMap<>();
        map.put(FilterParamKeys.ORANGE_FILTER_PARAMS, config.toJson());
        Map<Integer, Object> params = new HashMap<>();
        params.put(8, map);
        if (effectId > 0) {
            filterSession.updateFilterConf(effectId, params);
        }
        if (musicMagicEffectId > 0) {
            filterSession.updateFilterConf(musicMagicEffectId, params);
        }
    }

    /**
     * 设置特效参数
     * @param param 参数值
     */
    public void applyEffectParams(int param, GroupExpandJson.ExpressionType groupType) {
        // Each update carries the value under key 64, a constant 1 under key 32 and the next
        // sequence number under key 128. A sticker update returns early, so at most one filter
        // receives each call.
        Map<Integer, Object> params = new HashMap<>();
        params.put(64, param);
        params.put(32, 1);
        params.put(128, sequenceCounter++);
        if (groupType == GroupExpandJson.ExpressionType.EFFECT && effectId > -1) {
            filterSession.updateFilterConf(effectId, params);
            return;
        }
        if (groupType == GroupExpandJson.ExpressionType.MUSIC_MAGIC && musicMagicEffectId > -1) {
            filterSession.updateFilterConf(musicMagicEffectId, params);
        }
    }

    /**
     * The type starts at 0, matching neither 8 nor 22, so the first non-empty path always sets it.
     */
    private int musicMagicEffectId = -1;
    private int musicMagicType = 0;
    private String musicMagicPath = "";

    /**
     * 查找特效目录中的特效文件path
     */
    private String findEffectFilePath(String effectFolderPath) {
        // Tries four sources in order: the first name in effectList of effectconfig.conf, then
        // myeffect.ofeffect, then effaect0.ofeffect, then any .ofeffect file found by a
        // breadth-first walk. It returns "" when all four fail. For example,
        // {"effectList":["a.ofeffect"]} in folder /x yields /x/a.ofeffect without checking that
        // file exists.
        String configFilePath = effectFolderPath + File.separator + "effectconfig.conf";
        if (FileUtil.isFileExist(configFilePath)) {
            JSONObject obj = null;
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(configFilePath)))) {

                StringBuilder sb = new StringBuilder();
                String tmpStr = null;

                // readLine drops line breaks and the lines are joined directly; valid JSON has no
                // raw line breaks inside strings, so parsing is unaffected.
                while ((tmpStr = br.readLine()) != null) {
                    sb.append(tmpStr);
                }
                obj = new JSONObject(sb.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (obj != null) {
                JSONArray effects;
                try {
                    effects = obj.getJSONArray("effectList");
                    if (effects.length() > 0) {
                        String effectName = effects.getString(0);
                        String resultPath = effectFolderPath + File.separator + effectName;
                        return resultPath;
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        String myEffectPath = effectFolderPath + File.separator + "myeffect.ofeffect";
        if (FileUtil.isFileExist(myEffectPath)) {
            return myEffectPath;
        }

        String defaultPath = effectFolderPath + File.separator + "effaect0.ofeffect";
        if (FileUtil.isFileExist(defaultPath)) {
            return defaultPath;
        }

        File folder = new File(effectFolderPath);
        // Breadth-first order finds files in the folder itself before those in subfolders; among
        // entries at the same depth, the directory listing decides.
        for (File file : Files.fileTraverser().breadthFirst(folder)) {
            if (file.isFile() && file.getName().endsWith(".ofeffect")) {
                return file.getPath();
            }
        }

        // An empty result makes isMergedVideo return false, so the caller picks filter type 8 and
        // sends "" as the path.
        return "";
    }

    /**
     * Returns null when the file is missing, cannot be read or is not a JSON object; isMergedVideo
     * treats null as "not merged".
     */
    private JSONObject readJsonFile(String jsonFilePath) {
        JSONObject ret = null;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(jsonFilePath)))) {
            StringBuilder sb = new StringBuilder();
            String tmpStr = null;

            while ((tmpStr = br.readLine()) != null) {
                sb.append(tmpStr);
            }
            ret = new JSONObject(sb.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Null and empty paths count as missing; File.exists also returns true for directories.
     */
    private boolean fileExists(String path) {
        if (path == null || path.isEmpty())
            return false;

        File file = new File(path);
        return file.exists();
    }

    /**
     * Looks for uiinfo.conf next to the effect file and reads videoConfig.mergedVideo.url from it.
     * For example, an effect at /fx/a.ofeffect with
     * {"videoConfig":{"mergedVideo":{"url":"v.mp4"}}} checks /fx/v.mp4. Any missing file or key
     * gives false.
     */
    private boolean isMergedVideo(String effectPath) {
        if (!fileExists(effectPath))
            return false;

        String effectDir = new File(effectPath).getParentFile().getAbsolutePath();
        String uiinfoPath = effectDir + "/uiinfo.conf";
        if (!fileExists(uiinfoPath))
            return false;

        JSONObject uiinfoObj = readJsonFile(uiinfoPath);
        if (uiinfoObj == null)
            return false;

        JSONObject videoConfigObj = uiinfoObj.optJSONObject("videoConfig");
        if (videoConfigObj == null)
            return false;

        JSONObject meragedVideoObj = videoConfigObj.optJSONObject("mergedVideo");
        if (meragedVideoObj == null)
            return false;

        String videoFile = meragedVideoObj.optString("url");
        return fileExists(effectDir + "/" + videoFile);
    }

    public void resetGame() {
        if (filterSession != null) {
            filterSession.resetGame();
        }
    }

    /**
     * Returns the recorder's result, or -1 when no recorder exists.
     */
    public int startRecordClip(String materialPath, long srcStartTime,long srcEndTime,boolean timeRegulation,long recordTime) {
        if (videoRecord != null) {
            return videoRecord.startRecordClip(materialPath, srcStartTime, srcEndTime, timeRegulation, recordTime);
        }
        return -1;
    }

    /**
     * Same as the overload above, with withSys also passed to the recorder.
     */
    public int startRecordClip(String materialPath, long srcStartTime,long srcEndTime,boolean timeRegulation,long recordTime, boolean withSys) {
        if (videoRecord != null) {
            return videoRecord.startRecordClip(materialPath, srcStartTime, srcEndTime, timeRegulation, recordTime, withSys);
        }
        return -1;
    }

    public void setGameData(String jsonData) {
        if (filterSession != null) {
            filterSession.setGameData(jsonData);
        }
    }

    /**
     * Forwarded to the filter session; the recorder itself is not involved.
     */
    public void seekVideoTo(int progress) {
        MLog.info("RecordPresenter", "seekVideoTo :" + progress);
        if (filterSession != null) {
            filterSession.seekVideoTo(progress);
        }
    }

    @Override
    public void setFaceDetectionListener(IFaceDetectionListener faceDetectionListener) {
        if (videoRecord != null) {
            videoRecord.setFaceDetectionListener(faceDetectionListener);
        }
    }

    public void setZoomRatio(float zoomRatio) {
        if (videoRecord != null) {
            videoRecord.setZoom(zoomRatio);
        }
    }

    /**
     * The aspect ratio is set to 16:9 on each call before the snapshot is taken at the stored
     * video width and height.
     */
    public void takePreviewSnapshot(String filePath) {
        if (videoRecord != null) {
            videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_16_9, 0, 0);
            videoRecord.takePreviewSnapshot(filePath, videoWidth, videoHeight, 0, 100, false);
        }
    }

    /**
     * Same sequence as takePreviewSnapshot, but calls the recorder's takeOriginalPreviewSnapshot.
     */
    public void takeOriginalPreviewSnapshot(String filePath) {
        if (videoRecord != null) {
            videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_16_9, 0, 0);
            videoRecord.takeOriginalPreviewSnapshot(filePath, videoWidth, videoHeight, 0, 100, false);
        }
    }

    @Override
    public void setEnableAudioRecord(boolean enable) {
        if (videoRecord != null) {
            MLog.debug("RecordPresenter", "setEnableAudioRecord =" + enable);
            videoRecord.setEnableAudioRecord(enable);
        }
    }

    public void setVolume(float volume) {
        if (filterSession != null) {
            filterSession.setVolume(volume);
        }
    }

    public void setMuted(boolean mute) {
        if (filterSession != null) {
            filterSession.setMuted(mute);
        }
    }

    public void setMaskVideoCallback(int effectId, MaskVideoFilter.MaskVideoEventCallBack eventCallBack) {
        if (filterSession != null) {
            filterSession.setMaskVideoCallback(effectId, eventCallBack);
        }
    }

    public void setCaptureMode(int captureMode) {
        if (videoRecord != null) {
            videoRecord.setCaptureMode(captureMode);
        }
    }

    @Override
    public RecordFilterSessionWrapper getFilterSessionWrapper() {
        return filterSession;
    }

    /**
     * Enabling registers a method reference that hands each blurred bitmap to the view; disabling
     * unregisters it. Both do nothing without a recorder.
     */
    @Override
    public void setShadow(boolean isShadowEnable) {
        if (videoRecord != null) {
            if (isShadowEnable) {
                videoRecord.setBlurBitmapCallBack(this::showShadowBitmap);
            } else {
                videoRecord.setBlurBitmapCallBack(null);
            }
        }
    }

    private void showShadowBitmap(Bitmap bitmap) {
        view2.setCurrentShadowBitmap(bitmap);
    }

    public void stopRecord() {
        if (videoRecord != null) {
            videoRecord.stopRecord();
        }
    }

    public void setMaxRecordDuration(int maxTimeInMS) {
        if (videoRecord != null) {
            videoRecord.setMaxRecordDuration(maxTimeInMS);
        }
    }

    /**
     * Returns 0 when no recorder exists.
     */
    public long getRecordDuration() {
        if (videoRecord != null) {
            return videoRecord.getRecordDuration();
        }
        return 0;
    }

    public void resetScrollScreen() {

    }

    public void setGameWithJson(int index, String jsonPath) {
        // The field is read once into a local, so the null check and the call use the same
        // session.
        RecordFilterSessionWrapper mFilterSession = this.filterSession;
        if (mFilterSession != null) {
            mFilterSession.setGameWithJson(index, jsonPath);
        }
        MLog.debug("RecordPresenter", "setGameWithJson :" + jsonPath);
    }

    @Override
    public Observable<MusicBeatConfig> parseBeatConfig() {
        // Both the music id and the beat config path come from the view's current RecordModel.
        return MusicDataRepository.getInstance().getMusicBeatConfig(getRecordModel().mMusicId, getRecordModel().mBeatConfigPath);
    }

    public void flushRecordModel() {
        view2.flushRecordModel();
    }

    /**
     * The sticker filter is checked first, so it wins when both filters use type 22. After an
     * empty path clears the sticker, effectType keeps 22 while effectId is -1, so the first branch
     * returns -1.
     */
    public int getMergedVideoId() {
        if (effectType == 22)
            return effectId;
        else if (musicMagicType == 22)
            return musicMagicEffectId;
        return -1;
    }

    public void setMirror(boolean isMirrorOn) {
        if (videoRecord != null) {
            videoRecord.setMirror(isMirrorOn);
        }
    }

  @Override
  public void setEncodeType(int encodeType) {

  }

    /**
     * Integer.MIN_VALUE is returned when no recorder exists; otherwise the recorder's result is
     * passed through.
     */
    public int getFrameData(float[] data, int type) {
        if (videoRecord != null) {
            return videoRecord.getFrameData(data, type);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * The cast throws ClassCastException for a BaseView that is not an IVideoRecordView, and the
     * view is then ignored by bindView.
     */
    @Override
    public void attachView(BaseView baseView) {
        bindView((IVideoRecordView) baseView);
    }

    @Override
    public void detachView() {

    }

    public Context getContext() {
        return context;
    }

    /**
     * initFinished is only ever set to true, by initVideoRecord, and is not reset in this class.
     */
    private Runnable initFinishListener;
    private boolean initFinished;
    private boolean audioFrequencyEnabled;
    private AudioPlayEditor audioPlayer;
    private int playingAudioId = -1;
    /**
     * Together these estimate the music position: the position at the last anchor, the
     * elapsedRealtime of that anchor (or -1 while not playing), and the play speed.
     */
    private long audioPositionMs;
    private long audioPlayStartedAt = -1;
    private float audioSpeed = 1f;
    /**
     * -1 means no start callback is pending.
     */
    private int registerType = -1;
    private Runnable registeredStartCallback;

    /** Runs the listener (on the main thread) once the recorder is set up; at once when it already is. */
    public void setOnInitFinishListener(Runnable listener) {
        // The stored listener is also posted by every later initVideoRecord call, so a listener
        // registered after init runs now and again if init runs once more.
        this.initFinishListener = listener;
        if (initFinished && listener != null) {
            mainHandler.post(listener);
        }
    }

    /** Whether the recorder hands out the sound's frequency data with each sample. */
    public void enableAudioFrequency(boolean enable) {
        // Only stores the flag; nothing in this class passes it to the recorder.
        this.audioFrequencyEnabled = enable;
    }

    public boolean isAudioFrequencyEnabled() {
        return audioFrequencyEnabled;
    }

    /** Writes a picture of the preview to path. */
    public void takeSnapshot(String path) {
        // Unlike takePreviewSnapshot, this leaves the recorder's aspect ratio unchanged.
        if (videoRecord != null) {
            videoRecord.takePreviewSnapshot(path, videoWidth, videoHeight, 0, 100, false);
        }
    }

    /** Plays the background music from startMs (to endMs, -1 for the end); returns its play id. */
    public int playAudio(String path, int startMs, int endMs, boolean loop, int delayMs) {
        // The player is created on first use and kept until onDestroy. Speed is applied before the
        // file is added, and the returned id replaces playingAudioId without removing any earlier
        // file. The clock restarts from the stored audioPositionMs, not from startMs.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayEditor();
            audioPlayer.init(context);
        }
        audioPlayer.setPlaySpeed(audioSpeed);
        playingAudioId = audioPlayer.addAudioFile(path, startMs, endMs, loop, delayMs);
        audioPlayer.startPlay();
        audioPlayStartedAt = android.os.SystemClock.elapsedRealtime();
        return playingAudioId;
    }

    public void stopAudio(int playId) {
        if (audioPlayer != null) {
            // The position is frozen before removal, and the whole player is stopped, not only
            // this track. playingAudioId is cleared only when the given id is the current one.
            audioPositionMs = getAudioPosition();
            audioPlayer.removeAudio(playId);
            audioPlayer.stopPlay();
        }
        audioPlayStartedAt = -1;
        if (playId == playingAudioId) {
            playingAudioId = -1;
        }
    }

    /** Pauses the music, keeping its position. */
    public void pauseAudioPlay(int playId) {
        // Ignored unless the id matches the current track. The file stays added, so
        // onPreviewStarted can resume it with startPlay.
        if (audioPlayer != null && playId == playingAudioId) {
            audioPositionMs = getAudioPosition();
            audioPlayer.stopPlay();
            audioPlayStartedAt = -1;
        }
    }

    public void seekAudio(int positionMs) {
        // Only the estimate changes: the player is not told to seek. Negative values become 0, and
        // while playing the anchor moves to now, so elapsed time is counted from the new position.
        audioPositionMs = Math.max(0, positionMs);
        if (audioPlayStartedAt >= 0) {
            audioPlayStartedAt = android.os.SystemClock.elapsedRealtime();
        }
    }

    /** Where the music is (ms): the last position plus the time it has played since, at its speed. */
    public long getAudioPosition() {
        if (audioPlayStartedAt < 0) {
            return audioPositionMs;
        }
        // Example: a stored position of 1000 ms, with play started 2000 ms ago at speed 1.5, gives
        // 1000 + 2000 * 1.5 = 4000 ms.
        return audioPositionMs + (long) ((android.os.SystemClock.elapsedRealtime() - audioPlayStartedAt) * audioSpeed);
    }

    public void setPlaySpeed(float speed) {
        // Time already played is folded in at the old speed before the speed changes. For example,
        // after 2000 ms at speed 1, switching to 2 stores 2000; 1000 ms later the estimate is
        // 4000.
        audioPositionMs = getAudioPosition();
        if (audioPlayStartedAt >= 0) {
            audioPlayStartedAt = android.os.SystemClock.elapsedRealtime();
        }
        audioSpeed = speed;
        if (audioPlayer != null) {
            audioPlayer.setPlaySpeed(speed);
        }
    }

    /** Stops the music and sends it back to the start. */
    public void resetPlayer() {
        // A stopped track keeps the position it was stopped at, so the position is set to 0
        // afterwards.
        if (playingAudioId != -1) {
            stopAudio(playingAudioId);
        }
        audioPositionMs = 0;
    }

    /** After a segment is deleted the music continues from where the last segment left it. */
    public void refreshAfterDelete() {
        RecordModel model = getRecordModel();
        // Without a model the position falls back to 0; the long value is narrowed to int for the
        // effect video seek.
        audioPositionMs = model != null ? model.mAudioLastTime : 0;
        if (filterSession != null) {
            filterSession.seekVideoTo((int) audioPositionMs);
        }
    }

    /** The music and effect videos follow the record time: the merged video effect is sent to it. */
    public void syncExpressionTime(int timeMs, GroupExpandJson.ExpressionType group) {
        if (filterSession == null) {
            return;
        }
        // Music magic checks its own filter type and every other group checks the sticker type;
        // only a type-22 filter is seeked.
        boolean merged = group == GroupExpandJson.ExpressionType.MUSIC_MAGIC ? musicMagicType == 22 : effectType == 22;
        if (merged) {
            filterSession.seekVideoTo(timeMs);
        }
    }

    /** -1 when recording may start at once; else the type whose start callback must come first. */
    public int getRegisterType() {
        return registerType;
    }

    /**
     * A new registration replaces any earlier one, so only one start callback can be pending at a
     * time.
     */
    public void registerStartCallback(int type, Runnable callback) {
        registerType = type;
        registeredStartCallback = callback;
    }

    /** The awaited start came: the registered callback runs once. */
    public void onRegisteredStart(int type) {
        // The callback and type are cleared before it runs, so a callback that registers a new one
        // keeps that registration, and a repeated start does not run it twice.
        if (type == registerType && registeredStartCallback != null) {
            Runnable callback = registeredStartCallback;
            registeredStartCallback = null;
            registerType = -1;
            callback.run();
        }
    }

    /** The camera picture shows again: the music that was playing goes on. */
    public void onPreviewStarted() {
        // Resumes only a track that is still added but whose clock is stopped, for example one
        // paused by onPreviewStopped; the position estimate continues from the stored value.
        if (audioPlayer != null && playingAudioId != -1 && audioPlayStartedAt < 0) {
            audioPlayer.startPlay();
            audioPlayStartedAt = android.os.SystemClock.elapsedRealtime();
        }
    }

    public void onPreviewStopped() {
        // Pauses rather than stops, so the track and its position are kept for onPreviewStarted.
        if (playingAudioId != -1) {
            pauseAudioPlay(playingAudioId);
        }
    }
}
