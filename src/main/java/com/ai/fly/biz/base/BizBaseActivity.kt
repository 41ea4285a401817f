package com.ai.fly.biz.base

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.ai.fly.base.ILoadingView
import com.ai.fly.base.statistic.HiidoStatistics
import com.ai.fly.base.widget.ActivityLoadingView
import com.ai.fly.common.permission.PermissionBaseActivity
import com.dralavo.commonutil.util.KeyboardUtils2
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.gyf.barlibrary.ImmersionBar

// 工程主要基类
abstract class BizBaseActivity : PermissionBaseActivity() {

    /** @suppress **/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /** @suppress **/
    override fun createLoadingView(): ILoadingView {
        // Each activity gets a loading view created for itself.
        return ActivityLoadingView(this)
    }

    /** @suppress **/
    protected fun setupToolbar(toolbar: Toolbar) {
        // The toolbar becomes the support action bar before the action bar settings below are
        // applied.
        setSupportActionBar(toolbar)

        // The navigation button hides the soft keyboard, then finishes this activity.
        toolbar.setNavigationOnClickListener {
            KeyboardUtils2.hideKeyboard(this)
            finish()
        }

        supportActionBar?.let {
            it.a(true)
            it.b(true)
        }
    }

    /** @suppress **/
    override fun setupImmersionBar(immersionBar: ImmersionBar) {
        immersionBar.a(true).d(false)
    }

    /** @suppress **/
    override fun onResume() {
        super.onResume()
        StatisticsManager.getInstance().onResume(this)
        // Report directly when no Hiido statistics instance is registered
        if (StatisticsManager.getInstance().getStatistics(HiidoStatistics::class.java) == null) {
            HiidoStatistics().onResume(this)
        }
    }

    /** @suppress **/
    override fun onPause() {
        super.onPause()
        StatisticsManager.getInstance().onPause(this)
        // Same fallback as onResume, so every direct resume report has a matching pause report.
        if (StatisticsManager.getInstance().getStatistics(HiidoStatistics::class.java) == null) {
            HiidoStatistics().onPause(this)
        }
    }
}
