/*
 * Runs the app's one-time startup as an enum singleton. initialize() calls prepareInitialize(),
 * which a compare-and-set guard lets run only once: it applies environment URIs, starts the rx
 * service manager, sets up request managers, loads a native library, copies or unzips assets on
 * background tasks, warms services and registers a Glide decoder. It then starts a network monitor
 * and asks the server whether logs should be uploaded; if so it sends feedback and sets the static
 * FeedbackDoneEvent.hasPendingReport flag, which onSendFeedback later clears before reporting
 * completion. Event binding happens in the constructor and onEventUnBind releases the binder and
 * live subscriptions.
 */
package com.duowan.minivideo.laucher;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.duowan.baseapi.photo.PhotoPickView;
import com.duowan.share.ShareServiceImpl;
import com.duowan.baseapi.service.share.IShareService;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.image.decoder.ByteBufferDrawableDecoder;
import com.duowan.basesdk.init.InitializeService;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.pref.PreferenceHelper;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.minivideo.AppNetWorkMonitor;
import com.duowan.minivideo.data.bean.automaticlog.MarkReportDoneResult;
import com.duowan.minivideo.data.bean.automaticlog.NeedReportResult;
import com.duowan.minivideo.data.http.repository.IsodaConfigRepository;
import com.duowan.minivideo.data.http.repository.LogReportRepository;
import com.duowan.minivideo.event.FeedbackDoneEvent;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.duowan.minivideo.setting.SuggestClassifyProvider;
import com.duowan.minivideo.setting.SuggestService;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.shenqu.ShenquInitializer;
import com.duowan.config.soda.event.ConfigRefreshTask;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.http.OkHttpDns;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public enum InitializeManager implements InitializeService, EventCompat {

    INSTANCE;

    public static String TAG = InitializeManager.class.getSimpleName();

    /**
     * Set to true at the very start of prepareInitialize, so a repeat initialize() call does
     * nothing even while the first run is still in progress.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Turns true only after every step in prepareInitialize has been started, so isInitialized can
     * be true while this is still false.
     */
    private AtomicBoolean initializeFinished = new AtomicBoolean(false);

    /**
     * Created in prepareNetWorkMonitor and null until initialization reaches that step, which is
     * why onDestroy checks it first.
     */
    private AppNetWorkMonitor monitor;

    /**
     * Wall-clock milliseconds recorded each time setBackPressedExit(true) runs; read by
     * getBackPressedExitDuration.
     */
    private long mBackpressedExitTime;
    private boolean isBackpressedExit = false;
    private EventBinder mInitializeManagerSniperEventBinder;

    /**
     * Kept so onEventUnBind can dispose any request still in flight.
     */
    Disposable isNeedReportDisposable;
    Disposable markReportDoneDisposable;

    Disposable queryCaptureTimeExtendDisposable;

    public static final long NEED_REFRESH_DATA_DURATION = 5 * 1000;

    /**
     * The enum constant is built once, so the event binding below also happens once, when INSTANCE
     * is first used.
     */
    InitializeManager() {
        onEventBind();
    }

    /**
     * Returns the application package name from the app context as the process name.
     */
    public String getProcessName() {
        MLog.debug("Initialize", "InitializeService.getProcessName()");
        return BasicConfig.getInstance().getAppContext().getPackageName();
    }

    @Override
    public boolean isInitialized() {
        return initialized.get();
    }

    @Override
    public boolean isInitializeFinished() {
        return initializeFinished.get();
    }

    @Override
    public boolean initialize() {
        prepareInitialize();
        return true;
    }

    public boolean isBackPressedExit() {
        return isBackpressedExit;
    }

    /**
     * Milliseconds since the last setBackPressedExit(true); before any such call the stored time
     * is 0, so the result is the whole current epoch time.
     */
    public long getBackPressedExitDuration() {
        return System.currentTimeMillis() - mBackpressedExitTime;
    }

    /**
     * Passing false leaves the old timestamp untouched, so a later duration still counts from the
     * last true.
     */
    public void setBackPressedExit(boolean backpressedExit) {
        isBackpressedExit = backpressedExit;
        if (isBackpressedExit) {
            mBackpressedExitTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy() {
        if (monitor != null) {
            monitor.unRegisterNetWorkMonitor();
        }
        ServiceManager.rx().stop();
    }

    private void prepareNetWorkMonitor() {
        monitor = new AppNetWorkMonitor(BasicConfig.getInstance().getAppContext());
        monitor.registerNetWorkMonitor();
    }

    private void prepareInitialize() {
        MLog.info("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        // Only the caller that flips false to true runs the body; a repeat or concurrent call just
        // logs the line above and returns.
        if (initialized.compareAndSet(false, true)) {
            Env env = Env.getInstance();
            env.applyUriSetting(env.getUriSetting());

            EventBus.getInstance().register(new ConfigRefreshTask());

            PluginBus.INSTANCE.get();

            ServiceManager.rx().start(BasicConfig.getInstance().getAppContext());

            // The second argument is a two-level relative directory joined with File.separator.
            RequestManager.instance().init(BasicConfig.getInstance().getAppContext(), "Noizz" + File.separator + "http");
            FileRequestManager.instance().init(BasicConfig.getInstance().getAppContext());
            OkHttpDns.getInstance().preResolveHosts();

            // libPath is the parent of the files directory plus /lib, and it appears only in the
            // error log when loading fails.
            String libPath = BasicConfig.getInstance().getAppContext().getFilesDir().getParentFile().getAbsolutePath() +
                    "/lib";
            // Throwable is caught, not just Exception, so a link Error from a missing native
            // library is only logged and startup carries on.
            try {
                STMobileHumanActionNative.loadLibrary();
            } catch (Throwable t) {
                MLog.error(InitializeManager.class.getSimpleName(), "STFaceTrackingNative.loadLibraryWithPath " +
                        libPath, t);
            }

            // copy or unpack bundled assets into the app files dir in the background
            YYTaskExecutor.execute(() -> {
                // Each asset job is queued on its own, so they may finish in any order; .dat files
                // go straight into the files directory, while each zip is unpacked into its own
                // subfolder.
                FileUtil2.copyAsset(BasicConfig.getInstance().getAppContext(), "gesture.dat", BasicConfig.getInstance().getAppContext().getFilesDir().getPath());
            });
            YYTaskExecutor.execute(() -> {
                FileUtil2.unzipAsset(BasicConfig.getInstance().getAppContext(), "stretch.zip", BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/stretch/");
            });
            YYTaskExecutor.execute(() -> {
                FileUtil2.unzipAsset(BasicConfig.getInstance().getAppContext(), "beautyFilter.zip", BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/beautyFilter/");
            });
            YYTaskExecutor.execute(() -> {
                FileUtil2.copyAsset(BasicConfig.getInstance().getAppContext(), "cache_seg.dat0", BasicConfig.getInstance().getAppContext().getFilesDir().getPath());
            });
            YYTaskExecutor.execute(() -> {
                FileUtil2.copyAsset(BasicConfig.getInstance().getAppContext(), "cache_seg.dat1", BasicConfig.getInstance().getAppContext().getFilesDir().getPath());
            });

            // The returned instance is not kept; the lookup is made only for its effect on the
            // locator.
            ServiceLocator.getService(ShareServiceImpl.class);

            ShenquInitializer.init();

            // 音乐核心库初始化
            ServiceLocator.getService(MusicCoreService.class).init();

            ServiceLocator.getService(PhotoPickView.class).prepare();

            ByteBufferDrawableDecoder decoder = new ByteBufferDrawableDecoder(BasicConfig.getInstance().getAppContext());
            // prepend puts this decoder ahead of Glide's existing ByteBuffer-to-Drawable decoders,
            // so it is tried first.
            Glide.get(BasicConfig.getInstance().getAppContext())
                    .getRegistry()
                    .prepend(ByteBuffer.class, Drawable.class, decoder);

            ServiceManager.rx().getService(IShareService.class);

            // These steps run last, after the services above, and the monitor is registered on
            // whichever thread called initialize().
            prepareNetWorkMonitor();
            submitLogIfServerNeed();
            queryIfCaptureTimeExtended();
            initializeFinished.getAndSet(true);
            MLog.info("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        }
    }


    /**
     * Schedules prepareNetWorkMonitor on the main thread rather than running it on the caller's
     * thread.
     */
    private void postToMainThread() {
        YYTaskExecutor.postToMainThread(() -> prepareNetWorkMonitor());
    }

    public void prepareLeakCanary() {
        MLog.info("SoDaApp", "prepareLeakCanary start");
        // Returns at API level 26 and above, so the helper is only loaded on older releases.
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        try {
            // Looked up by name through reflection, so the app builds without that class; if it is
            // absent the lookup throws and the catch below only logs.
            Class clazz = Class.forName("com.duowan.leakcanary.YYLeakcanary");
            Object instance = clazz.getMethod("getInstance").invoke(null);
            clazz.getMethod("init", Application.class).invoke(instance, BasicConfig.getInstance().getAppContext());
        } catch (Throwable e) {
            MLog.error("SoDaApp", " leakcanary init error =" + e);
        }
    }

    public void prepareBlockCanary() {
        MLog.info("SoDaApp", "prepareBlockCanary start");
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        try {
            Class clazz = Class.forName("com.duowan.blockcanary.SodaBlockCanary");
            Object instance = clazz.getMethod("getInstance").invoke(null);
            // Unlike the method above, this one passes the context to an install method taking
            // Context.
            clazz.getMethod("install", Context.class).invoke(instance, BasicConfig.getInstance().getAppContext());
        } catch (Throwable e) {
            MLog.error("SoDaApp", " blockcanary init error =" + e);
        }
    }

    private void submitLogIfServerNeed() {
        // The request runs on the io scheduler and the result is handled on the main thread; the
        // raw Consumer casts each item to NeedReportResult.
        isNeedReportDisposable = LogReportRepository.INSTANCE.isNeedReport().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleNeedReport((NeedReportResult) o);
                    }

                    public void handleNeedReport(NeedReportResult needReportResult) {
                        // A null result, a non-zero code or null data all fall to the error log
                        // below.
                        if (needReportResult != null && needReportResult.getCode() == 0
                                && needReportResult.getData() != null) {

                            // Needs the flag true and both timestamps positive; a start of 0, for
                            // example, skips the upload silently with no log.
                            if (needReportResult.getData().getNeedReport()
                                    && needReportResult.getData().getStart() > 0
                                    && needReportResult.getData().getEnd() > 0) {

                                String uploadStartDate = TimeUtils.getFormatTimeString
                                        (needReportResult.getData().getStart(), "year-mon-day hour:min:sec");
                                String uploadEndDate = TimeUtils.getFormatTimeString
                                        (needReportResult.getData().getEnd(), "year-mon-day hour:min:sec");
                                // If either timestamp formats to a blank string, nothing is sent
                                // and the pending flag stays unchanged.
                                if (BlankUtil.isBlank(uploadStartDate) || BlankUtil.isBlank(uploadEndDate)) {
                                    return;
                                }
                                // Set before sending so that the FeedbackDoneEvent answering this
                                // send finds it true in onSendFeedback.
                                FeedbackDoneEvent.hasPendingReport = true;
                                ((SuggestService) ServiceLocator.getService(SuggestClassifyProvider.class)).sendFeedback(BasicConfig
                                                .getInstance().getAppContext(), uploadStartDate, uploadEndDate,
                                        "Automatic Log Upload", "isoda-android",
                                        "Automatic Log Upload", "");

                            }
                        } else {
                            MLog.error(TAG, "isNeedReport api result error", "code != 0 or necessary filed is null");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures are only logged; there is no retry, and the check runs again
                        // only on a new initialization.
                        MLog.error(TAG, "isNeedReport api result error", throwable.getMessage());
                    }
                });
    }

    @Override
    public void queryIfCaptureTimeExtended() {
        // Stores the current uid under the host-uid key and true under the config key, with no
        // network call.
        PreferenceHelper.getEditor().putLong(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG_HOST_UID(), AccountHelper.getUid());
        PreferenceHelper.getEditor().putBoolean(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG(), true);
    }

    @BusEvent
    public void onSendFeedback(FeedbackDoneEvent feedbackDoneEvent) {
        // Feedback events arriving while no automatic report is pending are ignored; the flag is
        // cleared before the request, so a duplicate event cannot start a second markReportDone
        // call.
        if (FeedbackDoneEvent.hasPendingReport && feedbackDoneEvent != null) {
            FeedbackDoneEvent.hasPendingReport = false;
            markReportDoneDisposable = LogReportRepository.INSTANCE.markReportDone().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleMarkReportDone((MarkReportDoneResult) o);
                        }

                        public void handleMarkReportDone(MarkReportDoneResult markReportDoneResult) {
                            // Only code 0 counts as success; the outcome is logged and nothing
                            // else changes.
                            if (markReportDoneResult != null && markReportDoneResult.getCode() == 0) {
                                MLog.debug(TAG, "markReportDone api result", "code = 0 successful");
                            } else {
                                MLog.error(TAG, "markReportDone api result error", "code != 0 or necessary filed is null");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            MLog.error(TAG, "markReportDone api result error", throwable.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onEventUnBind() {
        // Each subscription is disposed only if it exists and is still live, so calling this twice
        // is harmless.
        if (mInitializeManagerSniperEventBinder != null) {
            mInitializeManagerSniperEventBinder.unBindEvent();
        }
        if (isNeedReportDisposable != null && !isNeedReportDisposable.isDisposed()) {
            isNeedReportDisposable.dispose();
        }
        if (markReportDoneDisposable != null && !markReportDoneDisposable.isDisposed()) {
            markReportDoneDisposable.dispose();
        }
        if (queryCaptureTimeExtendDisposable!=null&&!queryCaptureTimeExtendDisposable.isDisposed()){
            queryCaptureTimeExtendDisposable.dispose();
        }
    }

    @Override
    public void onEventBind() {
        // The binder is created once and reused, so binding again after onEventUnBind does not
        // build a new one.
        if (mInitializeManagerSniperEventBinder == null) {
            mInitializeManagerSniperEventBinder = new BusEventBinder<InitializeManager>();
        }
        mInitializeManagerSniperEventBinder.bindEvent(this);
    }
}
