/*
 * Hosts the template writing screen for a single session. The static start opens a session through
 * TemplateSessionManager off the main thread. It then either launches this activity with the
 * returned id in an intent extra or shows a toast. parseArguments reads that id back and binds it
 * to the activity-scoped TemplateMakerViewModel. initView adds or recovers the one
 * TemplateMakerFragment, and onDestroy closes the session under the same id.
 */
package com.dralavo.templatemaker.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.biz.base.BizBaseActivity
import com.dralavo.arch.ComponentRegistry
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.TemplateSessionManager
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.widget.toast.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 创意模板撰写页面容器
 *
 */
class TemplateMakerActivity: BizBaseActivity() {

    companion object Launcher {

        /**
         * 入口封装
         * 主要用于创意内容撰写sdk，创意脚本合法性检查
         *
         * @param context   要用于activity页面启动的上下文对象
         * @param config    模板会话配置
         */
        @JvmStatic
        @SuppressLint("CheckResult")
        fun start(context: Context, config: TemplateSessionConfig) {
            // The session is opened on the io scheduler, and the result comes back on the main
            // thread because the subscriber starts an activity and shows toasts.
            ComponentRegistry.getComponent(TemplateSessionManager::class.java).openSession(config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Int>{
                    val widgetSessionId = it

                    // A positive id means the checks passed. For example, -4 gives the version
                    // toast, while 0, null or -2 all give the generic config error.
                    if (it != null && it > 0) {
                        // 合法性检查通过之后，跳转到模板撰写页面，把sessionId传递进去
                        val intent = Intent(context, TemplateMakerActivity::class.java).apply {
                            // This key must match the one read in parseArguments.
                            putExtra("extra_session_id", widgetSessionId)
                        }
                        context.startActivity(intent)
                    }
                    // 版本不匹配，提示版本信息
                    else if(it != null && it == -4) {
                        ToastUtil.show(R.string.orange_filter_version)
                    }
                    else {
                        // 存在脚本检测错误
                        ToastUtil.show("error template config")
                    }

                })
        }
    }

    private var sessionId: Int = 0
    private lateinit var templateMakerFragment: TemplateMakerFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_template_maker
    }

    override fun parseArguments(): Boolean {

        // A missing extra yields 0, which the next check rejects.
        sessionId = intent.getIntExtra("extra_session_id", 0)

        if (sessionId <= 0) {
            return false
        }

        if (!ViewModelProviders.of(this).get(TemplateMakerViewModel::class.java).bindSession(sessionId)) {
            return false
        }

        return true
    }

    override fun initView(savedInstanceState: Bundle?) {

        val fragmentManager = supportFragmentManager

        // After recreation the fragment manager restores the fragment itself, so it is looked up
        // by tag rather than added a second time.
        if (savedInstanceState == null) {

            templateMakerFragment = TemplateMakerFragment.createInstance()

            fragmentManager.beginTransaction()
                .add(R.id.root_view, templateMakerFragment, "tm_fragment_tag")
                .show(templateMakerFragment)
                .commit()

        } else {
            templateMakerFragment = fragmentManager.findFragmentByTag("tm_fragment_tag") as TemplateMakerFragment
        }
    }

    override fun onDestroy() {
        // This closes the session opened in start, before the base class tears down.
        ComponentRegistry.getComponent(TemplateSessionManager::class.java).closeSession(sessionId)
        super.onDestroy()
    }

}
