/*
 * Application base that exposes itself through the static app property. It sets up RuntimeContext
 * in attachBaseContext, and ARouter and ReportHelper in onCreate. Lifecycle callbacks keep
 * activities as the created-but-not-destroyed activities in creation order. They also raise
 * appStartCount on each start and lower it on each stop.
 */
package com.ai.fly.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ai.fly.base.report.ReportHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.dralavo.commonutil.system.RuntimeContext

open class BaseApplication : Application() {
    val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        // app is lateinit, so reading it before this line runs throws
        // UninitializedPropertyAccessException.
        app = applicationContext as Application
        registerLifecycleCallbacks(this)
        ARouter.init(this)
        ReportHelper.init(this);
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so RuntimeContext is set up before app is
        // assigned.
        RuntimeContext.init(this)
    }

    private fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity != null) {
                    activities.add(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityStarted(activity: Activity) {
                // Paired with the decrement in onActivityStopped, the count equals the number of
                // started, not yet stopped activities; zero means none is started.
                appStartCount++
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                appStartCount--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * 是否主进程
     *
     * @param context 上下文
     * @return true 为主进程
     */
    protected fun isMainProcess(context: Application): Boolean {
        try {
            // Returns true only when a running process has this pid and is named after the
            // package. If runningAppProcesses returns null, assigning it to the non-null List type
            // throws; the catch then turns that, like any other exception, into false.
            val pid = android.os.Process.myPid()

            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info: List<ActivityManager.RunningAppProcessInfo> = manager.runningAppProcesses
            val processName = context.packageName
            info.forEach {
                if (it.pid == pid && processName == it.processName) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private var appStartCount: Int = 0

    companion object {
        @JvmStatic
        lateinit var app: Application
    }

}
