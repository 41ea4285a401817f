/*
 * Starts up the main process in a fixed sequence inside init. It shortens the process name and
 * sets up ARouter and ProcessHelper, then exposes the account login service under the creation
 * modules' interface in ServiceAxis. After that it brings up HiidoSetup, lifecycle callbacks,
 * push, statistics, remote config, AppsFlyer and WebView debugging, and reports the time zone
 * last. AppsFlyer install data goes from the conversion listener into report and
 * fillAppsFlyerData. Each of those two methods has its own instance flag, so it takes effect at
 * most once per MainProcessInit. init casts context to SodaApplication, so it must be given the
 * application object itself.
 */
package com.duowan.minivideo.process;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.duowan.basesdk.core.ModuleManager;
import com.duowan.basesdk.hiido.AttributionData;
import com.duowan.basesdk.hiido.ExtendProperty;
import com.duowan.basesdk.hiido.HiidoSetup;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.launch.initialize.InitializeRegistry;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.DeviceUtil;
import com.duowan.baseapi.lifecycle.AppForegroundState;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.baseui.utils.CacheEventBinder;
import com.duowan.config.soda.SodaConfig;
import com.duowan.minivideo.BrushStatistic;
import com.duowan.minivideo.SodaApplication;
import com.duowan.minivideo.multiprocess.ProcessHelper;
import com.duowan.minivideo.laucher.InitializeManager;
import com.duowan.push.PushManager;
import com.duowan.utils.Analytics;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import tv.athena.core.axis.ServiceAxis;
import yang.brickfw.BrickFactory;

@DontProguardClass
public class MainProcessInit implements ProcessInit {
  /**
   * Set on the first call to report, so later conversion callbacks on this instance send no second
   * event.
   */
  private boolean mHadReport = false;
  /**
   * Becomes true only after fillAppsFlyerData has copied a non-empty map.
   */
  private boolean mHadFillAppsFlyer = false;

  @Override
  public void init(Context context, String curProcessName, boolean isChild) {
    // Strips the package prefix. For package "com.x", the process "com.x:upload" gives ":upload",
    // and the colon is removed below to give "upload". The main process gives "" and becomes
    // "main".
    String processName = curProcessName.replace(context.getPackageName(), "");
    if (processName == null || "".equals(processName)) {
      processName = "main";
    } else {
      processName = processName.replace(":", "");
    }
    // ARouter's log and debug switches are turned on only in debuggable builds, and before
    // ARouter.init so that they take effect.
    if (BasicConfig.getInstance().isDebuggable()) {
      ARouter.openLog();
      ARouter.openDebug();
    }
    // Uses the application context from BasicConfig rather than the passed context, cast to
    // Application.
    ARouter.init((Application) BasicConfig.getInstance().getAppContext());
    ProcessHelper.getInstance().init(context, processName);

    InitializeRegistry.register(InitializeManager.INSTANCE);
    // the creation modules' login (LoginHelper) is the soda account's
    ServiceAxis.register(com.bi.baseapi.service.login.ILoginService.class,
        (com.bi.baseapi.service.login.ILoginService) ServiceManager.getInstance().getService(ILoginService.class));
    MLog.info("SodaLaunch", "Hey Soda, Let's Rock n Roll [version:%s][OS:%s][model:%s]",
            VersionUtil.getLocalVer(context).getOriginalVersion(), Build.VERSION.RELEASE, Build.MODEL);
    HiidoSetup.init(context.getApplicationContext());

    ((SodaApplication) context).registerActivityLifecycleCallbacks(ModuleManager.getModule(AppForegroundState.class)
        .getLifecycleCallbacks());

    // The push service is initialized before startPush is called on it. Both calls fetch the
    // service from PushManager.
    PushManager.getInstance().getService().init(context);
    PushManager.getInstance().getService().startPush(context);

    BrushStatistic.init(context);
    initSodaConfig();
    initAppsFlyer(context);
    initLightenWebSDK(context);
    BrickFactory.init();
    CacheEventBinder.init();

    MLog.info("SodaLaunch", "init: main process init");
    reportTimeZoomWhenStart();
  }


  /**
   * Turns on WebView remote debugging only in debuggable builds; other builds leave the platform
   * default.
   */
  private void initLightenWebSDK(Context context) {
    if (BasicConfig.getInstance().isDebuggable()) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
  }

  /**
   * 上报时区
   */
  private void reportTimeZoomWhenStart() {
    TimeZone tz1 = java.util.TimeZone.getDefault();
    // Gets the short daylight display name and cuts it at the last colon. For example "GMT+05:30"
    // is reported as "GMT+05". A name with no colon, or whose only colon is at index 0, is sent
    // whole.
    String str = tz1.getDisplayName(true, java.util.TimeZone.SHORT);
    int lastIndex = str.lastIndexOf(":");
    String timeZoom;
    if (lastIndex > 0) {
      timeZoom = str.substring(0, lastIndex);
    } else {
      timeZoom = str;
    }
    Map<String, String> reportParams = new HashMap<>();
    reportParams.put("key1", timeZoom);
    Analytics.instance.onEvent("30101", "0003", reportParams);
  }

  /**
   * One conversion listener is built and passed both to registerConversionListener and to init.
   * The purchase-validator listener only logs, and tracking starts last on the application
   * context.
   */
  private void initAppsFlyer(Context context) {
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
      @Override
      public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        MLog.info("SodaLaunch", "onInstallConversionDataLoaded: " + conversionData);
        // This is the only callback that reaches report and fillAppsFlyerData; the other three
        // only log. A repeated callback is ignored by report, and by fillAppsFlyerData once it has
        // filled the data.
        report(conversionData);
        fillAppsFlyerData(conversionData);
      }

      @Override
      public void onInstallConversionFailure(String errorMessage) {
        MLog.info("SodaLaunch", "onInstallConversionFailure: " + errorMessage);
      }

      @Override
      public void onAppOpenAttribution(Map<String, String> attributionData) {
        MLog.info("SodaLaunch", "onAppOpenAttribution: " + attributionData);
      }

      @Override
      public void onAttributionFailure(String errorMessage) {
        MLog.info("SodaLaunch", "onAttributionFailure: " + errorMessage);
      }
    };

    AppsFlyerLib.getInstance().setCustomerUserId(DeviceUtil.getDeviceId());
    AppsFlyerLib.getInstance().setDebugLog(BasicConfig.getInstance().isDebuggable());
    AppsFlyerLib.getInstance().setCollectAndroidID(true);
    AppsFlyerLib.getInstance().setCollectFingerPrint(true);
    AppsFlyerLib.getInstance().setCollectIMEI(false);
    AppsFlyerLib.getInstance().registerConversionListener(context, conversionListener);
    AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
      @Override
      public void onValidateInApp() {
        MLog.info("SodaLaunch", "onValidateInApp: ");
      }

      @Override
      public void onValidateInAppFailure(String errorMessage) {
        MLog.info("SodaLaunch", "onValidateInAppFailure: " + errorMessage);
      }
    });
    // init gets the same conversionListener registered above, and startTracking then needs the
    // Application taken from getApplicationContext.
    AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener);
    AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext());
  }

  /**
   * Serializes the conversion map to JSON, URI-encodes it and sends it as key25 of HiidoReporter
   * event "50101"/"0001" under the current uid. For example {"a":"b"} is sent as
   * %7B%22a%22%3A%22b%22%7D.
   */
  private void report(Map<String, String> conversionData) {
    // The flag is set before the event is built, so it stays set even if a later step throws.
    if (mHadReport) return;
    mHadReport = true;

    String value = new JSONObject(conversionData).toString();
    String param = Uri.encode(value);

    ExtendProperty extendProperty = new ExtendProperty();
    extendProperty.putString("key25", param);
    ModuleManager.getModule(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "50101", "0001", extendProperty);
    MLog.info("SodaLaunch", "report appflyer static data: ");
  }

  /**
   * Copies five known keys into the AttributionData singleton; a key absent from the map stores
   * null for that field.
   */
  private void fillAppsFlyerData(Map<String, String> conversionData) {
    if (mHadFillAppsFlyer) {
      MLog.info("SodaLaunch", "fillAppsFlyerData mHadFillAppsFlyer=" + mHadFillAppsFlyer);
      return;
    }
    // Returns before the flag is set, so a later callback that carries data can still fill the
    // fields.
    if (conversionData == null || conversionData.isEmpty()) {
      MLog.info("SodaLaunch", "fillAppsFlyerData conversionData isEmpty");
      return;
    }
    String status = conversionData.get("af_status");
    AttributionData.getInstance().setAfStatus(status);

    String mediaSource = conversionData.get("media_source");
    AttributionData.getInstance().setMediaSource(mediaSource);

    String agency = conversionData.get("agency");
    AttributionData.getInstance().setAgency(agency);

    String campaign = conversionData.get("campaign");
    AttributionData.getInstance().setCampaign(campaign);

    String ad = conversionData.get("af_ad");
    AttributionData.getInstance().setAfAd(ad);
    // The flag is set only after all five setters have run.
    mHadFillAppsFlyer = true;
  }

  /**
   * Each handler re-reads its key with a default, true for can_restart_app and 3 for
   * max_downloading_count, so a missing key still yields a value.
   */
  private void initSodaConfig() {
    SodaConfig.init();
    // The handler ignores the emitted pkey and reads the current value from SodaConfig itself.
    SodaConfig.getInstance().observe("can_restart_app").subscribe(pkey -> {
      boolean canRestartApp = SodaConfig.getInstance().getBoolean("can_restart_app", true);
      AppStateManager.getInstance().setCanRestartApp(canRestartApp);
      MLog.info("SodaLaunch", "CanRestartApp: " + canRestartApp);
    });
    SodaConfig.getInstance().observe("max_downloading_count").subscribe(pkey -> {
      int downloadingCount = SodaConfig.getInstance().getInt("max_downloading_count", 3);
      DownloadMgr.setDefaultMaxDownloadingCount(downloadingCount);
    });
  }
}
