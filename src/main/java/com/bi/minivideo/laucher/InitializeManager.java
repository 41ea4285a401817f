/*
 * Enum singleton that runs app-wide startup once and tracks the back-press exit state.
 * initialize() calls prepareInitialize. There, compareAndSet lets only the first caller run the
 * startup steps, in order: services, the HTTP and file request managers, face detection, brick
 * cell registration, delayed asset copies, the music cache and the network monitor. isInitialized
 * turns true as soon as that work begins. isInitializeFinished turns true only after the
 * synchronous steps end, while the asset copies may still be running. onDestroy unregisters the
 * monitor and stops ServiceManager.
 */
package com.bi.minivideo.laucher;

import android.content.Context;
import android.os.Build;

import com.bi.basesdk.laucher.IInitializeService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.minivideo.AppNetWorkMonitor;
import com.bi.minivideo.main.camera.edit.EntranceItemBrickEventBinder;
import com.bi.minivideo.main.camera.edit.MagicItemBrickEventBinder;
import com.bi.minivideo.main.camera.edit.item.EntranceItemBuilder;
import com.bi.minivideo.main.camera.edit.item.EntranceItemView;
import com.bi.minivideo.main.camera.edit.item.MagicItemBuilder;
import com.bi.minivideo.main.camera.edit.item.MagicItemView;
import com.bi.musicstore.music.IMusicStoreCore;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.venus.VenusService;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.klog.api.KLog;
import yang.brickfw.BrickRecyclerView;

public enum InitializeManager implements IInitializeService {
    INSTANCE;

    public static final long NEED_REFRESH_DATA_DURATION = 5000;
    public static String TAG = "InitializeManager";
    Disposable isNeedReportDisposable;
    Disposable queryCaptureTimeExtendDisposable;
    Disposable markReportDoneDisposable;
    /**
     * Set to the wall-clock time in setBackPressedExit(true); getBackPressedExitDuration measures
     * from it.
     */
    private long mBackpressedExitTime;
    private AppNetWorkMonitor monitor;

    @Override
    public String getProcessName() {
        MLog.debug("Initialize", "InitializeService.getProcessName()");
        // Returns the app package name, which Android uses as the default name of the main
        // process.
        return BasicConfig.getInstance().getAppContext().getPackageName();
    }

    /**
     * initialized flips when startup begins; initializeFinished flips after the synchronous
     * startup steps complete.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private AtomicBoolean initializeFinished = new AtomicBoolean(false);
    private boolean isBackpressedExit = false;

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
        // Returns true even on repeat calls, where prepareInitialize does nothing.
        prepareInitialize();
        return true;
    }

    @Override
    public boolean isBackPressedExit() {
        return isBackpressedExit;
    }

    @Override
    public long getBackPressedExitDuration() {
        // If the exit was marked at 1000 ms and it is now 4000 ms, this returns 3000; with no mark
        // it measures from 0.
        return System.currentTimeMillis() - mBackpressedExitTime;
    }

    @Override
    public void setBackPressedExit(boolean isBackPressedExit) {
        this.isBackpressedExit = isBackPressedExit;
        // Clearing the flag keeps the old timestamp, so the duration keeps counting from the last
        // time it was set.
        if (isBackPressedExit) {
            mBackpressedExitTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy() {
        // The monitor is null when initialize never ran, so the check avoids a null dereference on
        // early destroy.
        if (monitor != null) {
            monitor.unRegisterNetWorkMonitor();
        }
        ServiceManager.getInstance().stop();
    }

    private void prepareNetWorkMonitor() {
        monitor = new AppNetWorkMonitor(BasicConfig.getInstance().getAppContext());
        monitor.registerNetWorkMonitor();
    }

    private void prepareInitialize() {
        MLog.info("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        // Only the first caller wins the false-to-true swap; later or concurrent calls skip the
        // whole block.
        if (initialized.compareAndSet(false, true)) {
            ServiceManager.getInstance().start(BasicConfig.getInstance().getAppContext());
            //netrequest
            RequestManager.instance().init(BasicConfig.getInstance().getAppContext(), "bi" + File.separator + "http");
            //filerequest
            FileRequestManager.instance().init(BasicConfig.getInstance().getAppContext());
            ComponentRegistry.getComponent(VenusService.class).initVenusFaceDetectVideo();
            // the edit panels' brick cells (@BrickView types) join the brick library's registry
            BrickRecyclerView.register(EntranceItemView.BRICK_ID, new EntranceItemBuilder(), new EntranceItemBrickEventBinder());
            BrickRecyclerView.register(MagicItemView.BRICK_ID, new MagicItemBuilder(), new MagicItemBrickEventBinder());
            // The files directory is read once and shared by both background jobs.
            final String path = BasicConfig.getInstance().getAppContext().getFilesDir().getPath();
            // Both copy jobs are queued on YYTaskExecutor with delays of 100 and 1000 and are not
            // awaited, so initializeFinished can be set before they end.
            YYTaskExecutor.execute(() -> {
                KLog.info(TAG, "Initialize copyAssetsAndUnZip begin");
                BitmapSaveUtil.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "image_strengthen.zip", path + "/image_strengthen" + "/");
                BitmapSaveUtil.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "beautyFilter.zip", path + "/beautyFilter" + "/");
                // thinface.zip and filter.zip unpack straight into the files directory, while the
                // first two zips each get their own subfolder.
                BitmapSaveUtil.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "thinface.zip", path + "/");
                BitmapSaveUtil.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "filter.zip", path + "/");
                KLog.info(TAG, "Initialize copyAssetsAndUnZip end");
            }, 100L);
            YYTaskExecutor.execute(() -> {
                KLog.info(TAG, "Initialize copyAssets begin");
                BitmapSaveUtil.copyAssets(BasicConfig.getInstance().getAppContext(), "cache_seg.dat0", path);
                BitmapSaveUtil.copyAssets(BasicConfig.getInstance().getAppContext(), "cache_seg.dat1", path);
                KLog.info(TAG, "Initialize copyAssets end");
            }, 1000L);

            //init music core
            IMusicStoreCore musicStoreCore = ComponentRegistry.getComponent(IMusicStoreCore.class);
            // Called for its side effect on the music core; the returned value is ignored.
            musicStoreCore.getCachedMusic();
            prepareNetWorkMonitor();
            submitLogIfServerNeed();
            // The previous value returned by getAndSet is discarded, so this acts as a plain set.
            initializeFinished.getAndSet(true);
            MLog.info("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        }
    }

    /**
     * Skipped on API 26 and above. The class is loaded by name through reflection, so there is no
     * compile-time link to it. Any Throwable, including a missing class, is only logged.
     */
    public void prepareBlockCanary() {
        MLog.info("SoDaApp", "prepareBlockCanary start");
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }

        try {
            Class<?> temp = Class.forName("com.biblockcanary.SodaBlockCanary");
            Method getInstance = temp.getMethod("getInstance");
            // getInstance is static, so it is invoked with a null receiver; the returned object is
            // the receiver for install.
            Object canary = getInstance.invoke(null);
            Method install = temp.getMethod("install", Context.class);
            install.invoke(canary, new Object[]{BasicConfig.getInstance().getAppContext()});
        } catch (Throwable e) {
            MLog.error("SoDaApp", " blockcanary init error =" + e);
        }
    }

    private void submitLogIfServerNeed() {
    }
}
