/*
 * Application setup for each process of the app, with per-process initialisation chosen by process
 * name. attachBaseContext runs first. Outside the ':install' process on pre-Lollipop devices, it
 * blocks until a per-version dex-opt flag appears, then installs MultiDex. In the main process it
 * also registers lifecycle callbacks that count started activities and post foreground and
 * background events. onCreate then sets up base directories and libraries, and creates by
 * reflection the ProcessInit class mapped to the current process, telling it whether the app
 * opened on a launch screen. The ':install' process skips everything after the Darts setup.
 */
package com.duowan.minivideo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.duowan.baseapi.app.AppForegroundEvent;
import com.duowan.utils.EnvUriSetting;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.component.manager.ComponentManager;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.process.ProcessInit;
import com.duowan.minivideo.wup.WupInitConfig;
import com.duowan.minivideo.wup.config.WupModuleInfoConfig;
import com.video.yplayer.core.VideoPlayerManager;
import com.yy.android.sniper.annotation.sneak.DartsInitialize;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.apt.darts.basesdk$$$DartsFactory$$$b85a61a1911d0f21850d7992bc5153e8;
import com.yy.android.sniper.apt.darts.config$$$DartsFactory$$$a3713e126e02def32329c9883888cdf7;
import com.yy.android.sniper.apt.darts.jswebview$$$DartsFactory$$$243b61369a8310021df8bf170d8df41a;
import com.yy.android.sniper.apt.darts.main$$$DartsFactory$$$cae2f2b72cfcc0f548145b8925854a84;
import com.yy.android.sniper.apt.darts.share$$$DartsFactory$$$008a801d88b36b83197a145d05494c81;
import com.yy.commonutil.system.RuntimeContext;
import com.yy.imageloader.FrescoLoader;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.AppHelperUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.network.http.HttpMaster;
import com.yy.network.wup.WupManager;

import java.util.HashMap;
import java.util.List;

/**
 * 应用程序自定义
 */
public class SodaApplication extends Application {
    /**
     * Started minus stopped activities in the main process. It moves 0→1 when the app comes to the
     * foreground and 1→0 when it leaves.
     */
    private int startedActivityCount;
    /**
     * Kept so onTerminate can unregister it. Stays null outside the main process, because
     * registration happens only there.
     */
    private Application.ActivityLifecycleCallbacks callbacks;

    // 进程名和对应的启动类
    private HashMap<String, String> processInitMap = new HashMap<>();

    @Override
    @DartsInitialize
    public void onCreate() {
        // Darts factories are registered before the install-process check, so the ':install'
        // process has them too.
        DartsApi.init(new DartsFactory[]{
                new jswebview$$$DartsFactory$$$243b61369a8310021df8bf170d8df41a(),
                new config$$$DartsFactory$$$a3713e126e02def32329c9883888cdf7(),
                new share$$$DartsFactory$$$008a801d88b36b83197a145d05494c81(),
                new basesdk$$$DartsFactory$$$b85a61a1911d0f21850d7992bc5153e8(),
                new main$$$DartsFactory$$$cae2f2b72cfcc0f548145b8925854a84()});

        // The ':install' process returns here, before super.onCreate, library setup or any
        // ProcessInit runs.
        if (isInstallProcess()) {
            return;
        }

        Log.d("SodaApplication", "onCreate()");
        // Paired with the stop call at the end of onCreate, so the ticker spans all the setup
        // below.
        RapidBoot.sTicker.start("Application onCreate");

        super.onCreate();
        // The app context and storage directories are set before any library initialisation below.
        BasicConfig.getInstance().setAppContext(this);
        BasicConfig.getInstance().setLogDir("logs");
        BasicConfig.getInstance().setConfigDir("Noizz/config");
        BasicConfig.getInstance().setRootDir("Noizz");
        BasicConfig.getInstance().setUpdateDir("Noizz/YYUpdate");

        initLibraries();

        // Only the main process (named after the package) and the ':upload' process get an init
        // class. initProcess does nothing for any other process name.
        String packageName = this.getPackageName();
        processInitMap.put(packageName, "com.duowan.minivideo.process.MainProcessInit");
        processInitMap.put(packageName + ":upload", "com.duowan.minivideo.process.UploadProcessInit");

        // The launch-screen flag is true only in the main process, and only when isOnLaunchScreen
        // finds one of its four screens at both the top and the base of the front task.
        if (AppHelperUtils.isMainProcess(this) && isOnLaunchScreen()) {
            initProcess(true);
        } else {
            initProcess(false);
        }

        RapidBoot.sTicker.stop("Application onCreate");
    }

    /**
     * Looks only at the front task (getRunningTasks(1)). It reports true when the top and base
     * activity are the same one of SchemeLaunchActivity, InstallMultiDexActivity, RecordActivity
     * or LauncherActivity. A missing ActivityManager, an empty task list, null activity fields or
     * a SecurityException all give false. Example: top LauncherActivity over base
     * SchemeLaunchActivity gives false, because each check needs both names to match the same
     * class.
     */
    private boolean isOnLaunchScreen() {
        Log.i("SodaApplication", "checkIfLaunchActivityOrNot()");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(1);
            if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
                ActivityManager.RunningTaskInfo info = runningTaskInfoList.get(0);
                if (info != null && info.topActivity != null && info.baseActivity != null) {
                    String topClassName = info.topActivity.getClassName();
                    String baseClassName = info.baseActivity.getClassName();
                    Log.i("SodaApplication", "checkIfLaunchActivityOrNot():" + topClassName + ", " + baseClassName);
                    if (SchemeLaunchActivity.class.getName().equals(topClassName) && SchemeLaunchActivity.class.getName().equals(baseClassName)) {
                        return true;
                    }
                    if (InstallMultiDexActivity.class.getName().equals(topClassName) && InstallMultiDexActivity.class.getName().equals(baseClassName)) {
                        return true;
                    }
                    if (RecordActivity.class.getName().equals(topClassName) && RecordActivity.class.getName().equals(baseClassName)) {
                        return true;
                    }
                    if (LauncherActivity.class.getName().equals(topClassName) && LauncherActivity.class.getName().equals(baseClassName)) {
                        return true;
                    }
                }
            }
        } catch (SecurityException e) {
            MLog.error("SodaApplication", e);
        }
        return false;
    }

    /**
     * Builds the listener and keeps it in callbacks. Besides logging, it sets SupportDecor as the
     * inflater factory for AppCompat screens and turns the started-activity count into
     * AppForegroundEvent posts.
     */
    private void registerLifecycleCallbacks() {
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // A support-library screen gets the support widgets in its window (see SupportDecor).
                if (activity instanceof android.support.v7.app.AppCompatActivity) {
                    // onActivityPreCreated is dispatched before the activity's own onCreate, so
                    // the factory is in place before the screen inflates its layout.
                    activity.getLayoutInflater().setFactory2(new SupportDecor());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MLog.info("SodaApplication", "onActivityCreated():" + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (1, foreground event), B starts (2), A stops (1, no event), B
                // stops (0, background event). Moving between screens therefore posts nothing.
                startedActivityCount++;
                MLog.info("SodaApplication", "onActivityStarted():" + startedActivityCount + ", " + activity);
                if (startedActivityCount == 1) {
                    MLog.info("SodaApplication", "app from background to foreground:" + startedActivityCount);
                    EventBus.getDefault().post(new AppForegroundEvent(true));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                MLog.info("SodaApplication", "onActivityResumed():" + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MLog.info("SodaApplication", "onActivityPaused():" + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                MLog.info("SodaApplication", "onActivityStopped():" + startedActivityCount + ", " + activity);
                // Only the step down to zero posts the background event.
                if (startedActivityCount == 0) {
                    MLog.info("SodaApplication", "app from foreground to background:" + startedActivityCount);
                    EventBus.getDefault().post(new AppForegroundEvent(false));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                MLog.info("SodaApplication", "onActivitySaveInstanceState():" + activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MLog.info("SodaApplication", "onActivityDestroyed():" + activity);
            }
        };

        registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Tears down the component manager, then unregisters the listener only if callbacks was set,
     * which happens only in the main process.
     */
    @Override
    public void onTerminate() {
        Log.d("SodaApplication", "onTerminate()");
        super.onTerminate();
        ComponentManager.getInstance().onDestroy();

        if (callbacks != null) {
            unregisterActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Looks up the init class name for the current process, creates it with its no-argument
     * constructor, and passes it the application, the process name and the launch-screen flag. A
     * process with no entry, or a class that cannot be found or constructed, gets no init;
     * reflection failures are only logged.
     */
    private void initProcess(boolean isLaunchScreen) {
        String processName = AppHelperUtils.getProcessName(this);
        Log.i("SodaApplication", "processName = " + processName + ", launcher = " + isLaunchScreen);
        String processinitStr = processInitMap.get(processName);
        // An empty class name is treated the same as a missing entry.
        if (processinitStr == null || "".equals(processinitStr)) {
            return;
        }

        ProcessInit processInit = null;
        try {
            processInit = (ProcessInit) Class.forName(processinitStr).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            MLog.error("SodaApplication", e);
        }

        if (processInit == null) {
            return;
        }

        processInit.init(this, processName, isLaunchScreen);
    }

    /**
     * Compares the current process name with the package name plus ':install'. Callers use it to
     * keep that process out of the MultiDex wait, the onCreate setup and image-cache trimming.
     */
    public boolean isInstallProcess() {
        String processName = AppHelperUtils.getProcessName(this);
        MLog.info("SodaApplication", " isInstallProcess processName = " + processName);
        if (processName.equals(this.getPackageName() + ":install")) {
            return true;
        }
        return false;
    }

    /**
     * The flag lives in a SharedPreferences file named after the installed version name, so each
     * new version starts without it and reports true. MODE_MULTI_PROCESS is used so that a write
     * from another process can be seen while waitForDexOpt polls.
     */
    private boolean needsDexOpt(Context context) {
        String deviceAppVer = VersionUtil.getLocalVer(context).getVersionName(context);
        SharedPreferences pref = context.getSharedPreferences(deviceAppVer, Context.MODE_MULTI_PROCESS);
        boolean done = pref.getBoolean("DEX_OPT", false);
        return !done;
    }

    /**
     * commit writes synchronously, so the flag is stored before this returns and a polling process
     * can pick it up.
     */
    public void markDexOptDone(Context context) {
        String versionName = VersionUtil.getLocalVer(context).getVersionName(context);
        SharedPreferences pref = context.getSharedPreferences(versionName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("DEX_OPT", true);
        editor.commit();
    }

    /**
     * Blocks the calling thread. After a 500 ms pause it opens InstallMultiDexActivity, then
     * checks the dex-opt flag every 200 ms. It returns when the flag is found or when 10 * 1000 =
     * 10000 ms have passed since the activity was started, whichever comes first.
     */
    public void waitForDexOpt(Context context) {
        Log.i("SodaApplication", " waitForDexopt ");
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intalIntent = new Intent();
        intalIntent.setComponent(new ComponentName(this.getPackageName(), InstallMultiDexActivity.class.getName()));
        // NEW_TASK is required because the given context may be a non-activity context, such as
        // the base context passed from attachBaseContext.
        intalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intalIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intalIntent);

        long startWait = System.currentTimeMillis();
        long stopWaitIfCostTooMuch = 10 * 1000;
        while (needsDexOpt(context)) {
            try {
                long nowWait = System.currentTimeMillis() - startWait;
                Log.d("loadDex", "wait ms :" + nowWait);
                if (nowWait >= stopWaitIfCostTooMuch) {
                    // At the ten-second cap it returns even without the flag, and
                    // attachBaseContext goes on to MultiDex.install anyway.
                    return;
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the image loader's memory cache only outside the ':install' process and only on the
     * main thread. Any throwable is logged, and super.onTrimMemory runs in every case.
     */
    @Override
    public void onTrimMemory(int level) {
        Log.d("SodaApplication", " running onTrimMemory() the level=" + level);
        try {
            if (!isInstallProcess()) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ImageLoader.clearMemory();
                }
            }
        } catch (Throwable t) {
            Log.e("SodaApplication", " running onTrimMemory() Error!!!", t);
        }
        super.onTrimMemory(level);
    }

    private void initLibraries() {
        // Sets up both RuntimeContext utilities, the video player, HTTP, Fresco and the Wup module
        // registry, all with this application.
        RuntimeContext.init(this);
        // The record screen's shared widgets (CaptureButton) size themselves through com.dralavo's utilities.
        com.dralavo.commonutil.system.RuntimeContext.init(this);

        // init the video player
        VideoPlayerManager.init(this);

        // init the http
        HttpMaster.INSTANCE.setTest(EnvUriSetting.isTest());
        // The test flag from EnvUriSetting is set before init receives the production and test
        // base addresses.
        HttpMaster.INSTANCE.init("http://app.example", "http://test.app.example");

        FrescoLoader.initFresco(this);

        WupManager.register(new WupModuleInfoConfig());
        WupManager.register(new WupInitConfig());
    }

    /**
     * attachBaseContext runs before onCreate. On API levels below 21, which lack built-in multidex
     * loading, MultiDex.install therefore finishes before onCreate touches any class.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Log.d("SodaApplication", "attachBaseContext()");
        super.attachBaseContext(base);
        // Excluding the ':install' process means it never waits on the dex-opt flag or installs
        // MultiDex here.
        if (!isInstallProcess()) {
            if (Build.VERSION.SDK_INT < 21) {
                // The wait happens once per version name. After the flag is written, later starts
                // go straight to MultiDex.install.
                if (needsDexOpt(base)) {
                    waitForDexOpt(base);
                }
                MultiDex.install(this);
            }
        }

        // 只在主进程注册
        if (AppHelperUtils.isMainProcess(this)) {
            registerLifecycleCallbacks();
        }
    }

}
