/*
 * Starts the base SDK layer. It hands the application context to SdkMessage, gathers device and
 * build details into a map for AutoEventBinder, and then installs process-wide RxJava hooks. The
 * hooks are global, so they affect every RxJava chain that runs after start. stop leaves them in
 * place.
 */
package com.duowan.basesdk.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.duowan.baseapi.service.sdk.ISDKService;
import com.duowan.basesdk.core.AutoEventBinder;
import com.duowan.basesdk.core.SdkMessage;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.NoizzScheduler;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SDKServiceImpl implements ISDKService {
    @Override
    public void start(Context context) {
        SdkMessage.handleMessage(1, context.getApplicationContext());

        // Every key carries an HTML line-break prefix. Non-string values such as the Locale are
        // turned into text with String.valueOf.
        Map<String, String> crashExtras = new HashMap<String, String>();
        crashExtras.put("<br/>SvnBuildVersion", String.valueOf(AppMetaDataUtil.getSvnBuildVersion(context)));
        crashExtras.put("<br/>Process", context.getApplicationInfo().processName);
        crashExtras.put("<br/>AndroidId", DeviceUtils.getAndroidID(context));
        crashExtras.put("<br/>DeviceSerial", DeviceUtils.getDeviceSerial());
        crashExtras.put("<br/>Locales", String.valueOf(Locale.getDefault()));

        // A failed package lookup is only printed. pinfo then stays null, and both version entries
        // fall back to the text -1 instead of aborting start.
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        crashExtras.put("<br/>VersionCode", pinfo != null ? String.valueOf(pinfo.versionCode) : "-1");
        crashExtras.put("<br/>VersionName", pinfo != null ? String.valueOf(pinfo.versionName) : "-1");
        AutoEventBinder.getInstance().init(context.getApplicationContext(), crashExtras);

        // In debuggable builds, an RxJava error that reaches the global handler is wrapped and
        // rethrown so it surfaces. Otherwise it is only logged.
        RxJavaPlugins.setErrorHandler(throwable -> onRxError(throwable));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> mapToIoScheduler(scheduler));
    }

    private static void onRxError(Throwable throwable) throws Exception {
        if (BasicConfig.getInstance().isDebuggable()) {
            throw new RuntimeException("RxJava default error handler catches an exception, and rethrows", throwable);
        } else {
            MLog.error("RxJava", "RxJava default error handler catches exception, log only", throwable);
        }
    }

    /**
     * The incoming default scheduler is ignored, so every Schedulers.io() call resolves to
     * NoizzScheduler.IO.
     */
    private static Scheduler mapToIoScheduler(Scheduler scheduler) throws Exception {
        return NoizzScheduler.IO;
    }

    @Override
    public void stop() {

    }
}
