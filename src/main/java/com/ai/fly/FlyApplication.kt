package com.ai.fly

import com.ai.fly.base.BaseApplication
import com.ai.fly.base.crash.CrashHelper
import com.ai.fly.base.statistic.AppsFlyerStatistics
import com.ai.fly.base.statistic.FirebaseStatistics
import com.ai.fly.base.statistic.HiidoStatistics
import com.ai.fly.base.statistic.MobclickStatisticsSvc
import com.ai.fly.base.statistic.ReportStatistics
import com.ai.fly.base.statistic.StatisticsDispatcher
import com.ai.fly.login.LoginService
import com.ai.fly.push.FlyAppIdentity
import com.ai.fly.push.PushService
import com.app.network.config.HttpClientConfigurer
import com.bi.baseapi.config.IForeBackgroundCore
import com.bi.baseapi.service.login.ILoginService
import com.bi.basesdk.laucher.IInitializeService
import com.bi.basesdk.crash.UncatchCrashReporter
import com.bi.minivideo.laucher.InitializeManager
import com.ai.fly.utils.FileUtils
import com.dralavo.arch.ComponentRegistry
import com.dralavo.common.AppIdentityHolder
import com.dralavo.commonutil.util.DebugUtils
import com.dralavo.commonutil.util.statistics.IStatisticsSvc
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.AndroidLogger
import com.dralavo.log.Logs
import com.dralavo.log.logger.XlogLogger
import com.dralavo.storage.downloader.DownloaderFacade
import com.sydero.account.AccountManager
import com.sydero.account.config.IFacebookLoginConfig
import com.sydero.account.config.IGoogleLoginConfig
import com.sydero.account.config.LoginConfig
import com.yy.bi.videoeditor.thirdlogininfo.ThirdLoginInfoManager
import com.yy.imageloader.FrescoLoader
import com.yy.mobile.config.BasicConfig
import tv.athena.core.axis.ServiceAxis

/**
 * The Application of com.ai.fly (named in the manifest). The base class sets up the runtime
 * context, the activity records, ARouter and the report queue (ComponentRegistry gets the app
 * from the manifest's ArchInitProvider, which Android creates before onCreate); here the app's
 * libraries are started (logs, crash reports, downloads, statistics) and the saved login is restored, so the
 * main screen's auto-login has a session to renew.
 */
class FlyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // the YY framework pieces the app uses (preferences, folders) read the app context from here
        BasicConfig.getInstance().setAppContext(this)
        initLogs()
        CrashHelper.start(this, packageName)
        // the creation modules' count of sessions that ended without a clean exit (state 1: session start)
        UncatchCrashReporter.onCrashEvent(1, this)
        // the creation modules' foreground/background state (IForeBackgroundCore) follows the app's activities
        ServiceAxis.getService(IForeBackgroundCore::class.java)?.let { registerActivityLifecycleCallbacks(it.activityLifecycleCallbacks) }
        DownloaderFacade.init(this)
        // the creation modules' OkHttp clients (keys 1-7 of OkhttpClientMgr) with their interceptors and metrics
        HttpClientConfigurer.init(this)
        // the creation modules' pictures (Fresco's SimpleDraweeView: music lists, the music cropper) load through client 3
        com.yy.commonutil.system.RuntimeContext.init(this)
        FrescoLoader.initFresco(this)
        // the creation modules' start (their services, HTTP and file requests, network monitor), handed to them as their IInitializeService
        IInitializeService.InitializeServiceHolder.setService(InitializeManager.INSTANCE)
        InitializeManager.INSTANCE.initialize()
        initStatistics()
        // the login screen's platforms: Facebook (its app id is in the manifest) and Google (the server's client id)
        val loginConfig = LoginConfig.LoginConfigBuilder.create()
            .withFacebookConfig(object : IFacebookLoginConfig {})
            .withGoogleConfig(object : IGoogleLoginConfig {
                override fun getRequestIdToken(): String = getString(R.string.google_server_client_id)
            }).build()
        AccountManager.getInstance().configure(loginConfig)
        // the template editor's picture dialog fetches the Facebook profile picture on the same platforms
        ThirdLoginInfoManager.getInstance().init(loginConfig)
        ComponentRegistry.getComponent(LoginService::class.java).initUserInfoFromCache()
        // the creation modules' login (LoginHelper) is the app's own LoginService
        ServiceAxis.register(ILoginService::class.java, ComponentRegistry.getComponent(LoginService::class.java) as ILoginService)
        // push (FCM, Huawei, Xiaomi), its notifications showing the app's logo; tokens bind with the app's identity
        AppIdentityHolder.setCallback(FlyAppIdentity(this))
        ComponentRegistry.getComponent(PushService::class.java).init(this, R.drawable.fly_logo, R.drawable.fly_logo)
        // tokens saved by an earlier run are bound again (a bind that is the same as the last one is skipped)
        ComponentRegistry.getComponent(PushService::class.java).reportToken()
    }

    private fun initLogs() {
        if (DebugUtils.isDebug()) {
            Logs.addLogger(AndroidLogger())
        }
        // xlog writes its mmap cache under files/log and its log files under the external cache's log
        val logDirs = FileUtils.getLogDirs(this)
        Logs.addLogger(XlogLogger(DebugUtils.isDebug(), "vfly", logDirs.first!!, logDirs.second!!))
    }

    /**
     * Both fan-outs (the library's StatisticsManager, keyed by class, and the app's
     * StatisticsDispatcher) reach every back end.
     */
    private fun initStatistics() {
        val services = listOf(HiidoStatistics(), AppsFlyerStatistics(this),
            MobclickStatisticsSvc(this), ReportStatistics(this), FirebaseStatistics(this))
        for (service: IStatisticsSvc in services) {
            StatisticsManager.getInstance().registerServiceByClass(service.javaClass, service)
            StatisticsDispatcher.getInstance().addService(service)
        }
    }
}
