/*
 * Runs the app's one-time SDK start-up. init keeps the application context and sets up storage,
 * preferences and logging in every process. Only in the main process does it go on to initModules,
 * which starts network config, HTTP, the config centre, login, the live platform, effects,
 * feedback, gift, BoxStore, updates and the message centre in a fixed order. Most modules are
 * looked up through ServiceAxis with safe calls, so an absent service turns its step into a no-op
 * rather than an error. getAppId and isTestEnv choose between test and production settings, and
 * each step that needs them evaluates them again.
 */
package com.dorvarex.callme.initialization

import android.content.Context
import com.selnovel.live.gift.IGiftService
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.util.BoxStoreHolder
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.StorageManager
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.update.IUpdateService
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.live.api.ILiveGlobalService
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.live.api.ChannelSDKConfig
import tv.athena.live.api.IImageLoaderDelegate
import tv.athena.live.api.ILivePlatformService
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.api.MediaSDKConfig
import tv.athena.live.component.videoeffect.IVideoEffectService
import tv.athena.util.log.UILog
import tv.athena.util.RuntimeInfo

object SdkInitializer {

    /**
     * Assigned in init before any helper runs. Every helper reads it, so none of them may run
     * before init.
     */
    private lateinit var appContext: Context
    /**
     * getAndSet returns the old value. The first caller sees false and proceeds; every later
     * caller sees true and returns at once, even while the first call is still running.
     */
    private val initialized = AtomicBoolean(false)

    fun init(context: Context) {
        // 确保仅初始化一次
        if (initialized.getAndSet(true)) return

        // The application context is kept rather than the caller's own context, and
        // initLivePlatform later casts this value to Application.
        appContext = context.applicationContext

        // 先初始化工具类
        initUtils()
        // Utilities and logging always run. The service modules run only when RuntimeInfo.isMainProcess is true.
        initLog()

        if (RuntimeInfo.isMainProcess) {
            initModules()
        }
    }

    /**
     * The steps run in this order. For example, initHttp sets ServiceConfig's memory size and
     * request interceptor before initConfigCenter calls ServiceConfig2.init, and the HTTP config
     * installs GslbDnsResolver before login and the live platform start.
     */
    private fun initModules() {
        initBaseComponents()

        initHttp()
        initConfigCenter()

        initHiido()

        initLogin()

        initLivePlatform()

        //*** live效果美称服务初始化 ***//
        initLiveEffects()

        initFeedback()

        initGift()

        initFrameworkLog()

        initUpdateService()

        // Runs only after every service module above has been started.
        GlobalMessageCenter.init()
    }


    private fun initBaseComponents() {
        NetworkConfigInitializer.init(appContext)
    }

    private fun initUpdateService() {
        // Test mode here follows RuntimeInfo.isDebuggable alone, not isTestEnv. A debuggable build
        // with the laboratory switch off still marks the update service as test.
        tv.athena.core.axis.ServiceAxis.getService(IUpdateService::class.java)?.apply {
            setTest(RuntimeInfo.isDebuggable)
            init()
        }
    }

    //初始化一些工具类
    private fun initUtils() {
        StorageManager.setAppContext(appContext)
        StorageManager.setRootDir(appContext, "callme")
        StorageManager.setLogDir(appContext, "callme/logs")
        // The storage manager is switched on only for debuggable builds; release builds leave it
        // off.
        StorageManager.enabled = RuntimeInfo.isDebuggable
        MmkvPreferences.getInstance().init(appContext)
    }

    private fun initFrameworkLog() {
        BoxStoreHolder.initBoxStore(appContext)
    }

    private fun initFeedback() {
        tv.athena.core.axis.ServiceAxis.getService(IFeedbackLogService::class.java)?.init()
    }

    private fun initGift() {
        tv.athena.core.axis.ServiceAxis.getService(IGiftService::class.java)?.initRevenueSdk(appContext, Integer.valueOf(BuildConfig.REVENUE_USED_CHANNEL))
    }

    private fun initLogin() {
        tv.athena.core.axis.ServiceAxis.getService(ILoginService::class.java)?.init(getAppId())
    }

    private fun initConfigCenter() {
        // Receives the same getAppId and isTestEnv results as login, so both get the same
        // test-or-production choice.
        com.selnovel.service.config.ServiceConfig2.init(getAppId(), isTestEnv())
    }

    private fun initUiLog() {
        // Installed right after the log level is configured, so UILog output goes through KLog
        // with that configuration in place.
        UILog.setUILog(KlogUiLog())
    }


    /**
     * Bridges UILog to klog: v maps to verbose, i to info, d to debug and w to warn. The e overloads
     * map to error and pass the Throwable along.
     */
    private class KlogUiLog : UILog {
        override fun v(tag: String, message: () -> Any?) {
            KLog.verbose(tag, message)
        }

        override fun v(tag: String, format: String, vararg args: Any) {
            KLog.verbose(tag, format, *args)
        }

        override fun i(tag: String, message: () -> Any?) {
            KLog.info(tag, message)
        }

        override fun i(tag: String, format: String, vararg args: Any) {
            KLog.info(tag, format, *args)
        }

        override fun d(tag: String, message: () -> Any?) {
            KLog.debug(tag, message)
        }

        override fun d(tag: String, format: String, vararg args: Any) {
            KLog.debug(tag, format, *args)
        }

        override fun w(tag: String, message: () -> Any?) {
            KLog.warn(tag, message)
        }

        override fun w(tag: String, format: String, vararg args: Any) {
            KLog.warn(tag, format, *args)
        }

        override fun e(tag: String, message: () -> Any?, error: Throwable?) {
            KLog.error(tag, message, error)
        }

        override fun e(tag: String, format: String, error: Throwable?, vararg args: Any) {
            KLog.error(tag, format, error, *args)
        }
    }

    /**
     * Example: a debuggable build with the laboratory HTTP test switch on gets service_appid_test.
     * A release build always gets service_appid_product, because isTestEnv returns false.
     */
    private fun getAppId(): Long {
        return if (isTestEnv()) BuildConfig.service_appid_test
        else BuildConfig.service_appid_product
    }

    private fun initLog() {
        // Each safe call stops the chain when the log service or its config is absent, which
        // leaves the log level unset.
        tv.athena.core.axis.ServiceAxis.getService(ILogService::class.java)?.config()?.logLevel(android.util.Log.INFO)?.apply()

        initUiLog()
    }

    /**
     * Always false unless RuntimeInfo.isDebuggable holds. Then the laboratory switch decides, and a missing laboratory
     * service counts as false.
     */
    private fun isTestEnv(): Boolean {
        if (!RuntimeInfo.isDebuggable) return false

        return tv.athena.core.axis.ServiceAxis.getService(ILaboratoryService::class.java)?.isHttpTestEnvOpen(appContext)
                ?: false
    }

    private fun initHttp() {
        com.selnovel.service.config.ServiceConfig.readMemorySize(appContext)
        com.selnovel.service.config.ServiceConfig.installRequestInterceptor()
        tv.athena.core.axis.ServiceAxis.getService(IHttpService::class.java)?.apply {
            config()?.apply {
                setConnTimeout(5000)
                addRequestAdapterFactory(tv.athena.httpadapter.RxJava2AdapterFactory.create())
                reportMatrixReturnCode(50284)
                // Registers GslbDnsResolver.instance as the HTTP DNS. If nothing read it earlier,
                // this is also where the resolver is first constructed and its GSLB service
                // fetched.
                dns(GslbDnsResolver.instance)
                apply()
            }
        }
    }

    private fun initHiido() {
        tv.athena.core.axis.ServiceAxis.getService(IHiido::class.java)?.init(appContext)
    }

    private class ImageLoaderDelegate : IImageLoaderDelegate() {

        override fun loadImage(config: IImageLoaderDelegate.LoadImageConfig) {
        }
    }

    private fun initLivePlatform() {
        // Both SDK configs cast appContext to Application, which relies on init having stored
        // context.applicationContext.
        val channelConfig = ChannelSDKConfig.Builder()
                .setAppId(getAppId())
                .setContext(appContext as android.app.Application)
                .setToken(null)
                .setOpenRegion("India")
                .setChatRoomRegion("ind")
                .build()

        // The media SDK takes the same app id, but as a string.
        val mediaConfig = MediaSDKConfig.Builder()
                .setAppId(getAppId().toString())
                .setContext(appContext as android.app.Application)
                .setSceneId(0)
                .build()
        val livePlatformConfig = LivePlatformConfig().apply {
            compAppId = (getAppId().toString())
            logDelegate = LogDelegateImpl()
            this.channelConfig = channelConfig
            this.mediaConfig = mediaConfig
            // isTestEnv is evaluated again here, so the broadcast group type switches together
            // with the app id chosen by getAppId.
            if (isTestEnv()) {
                channelBroadcastGroupType = ("2147483722")
            } else {
                channelBroadcastGroupType = ("2147483723")
            }
            imageLoaderDelegate = ImageLoaderDelegate()

        }
        // If the live platform service is absent, the configs built above are simply discarded.
        tv.athena.core.axis.ServiceAxis.getService(ILivePlatformService::class.java)?.init(livePlatformConfig)
    }

    //*** live效果美称服务初始化 ***//
    private fun initLiveEffects() {
        //live 共用服务初始化
        tv.athena.core.axis.ServiceAxis.getService(ILiveGlobalService::class.java)?.init(appContext)
        // 视频贴图服务初始化
        tv.athena.core.axis.ServiceAxis.getService(IVideoEffectService::class.java)?.init()
        //美颜服务初始化
        tv.athena.core.axis.ServiceAxis.getService(IVideoBeautyService::class.java)?.preloadDefaultVideoEffectData()
    }
}
