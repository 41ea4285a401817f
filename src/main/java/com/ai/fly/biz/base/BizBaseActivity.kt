/*
 * Base activity for the app's screens. It keeps the savedInstanceState from onCreate, and in
 * initData it passes that bundle through a fixed chain of empty hooks, so each screen overrides
 * only the steps it needs and they still run in a known order. Argument checks go through
 * isDataValid. setupToolbar wires the back arrow, and the immersion bar gets dark status-bar text.
 * Each resume and pause is reported to the statistics manager, with a fresh Hiido reporter used
 * when none is registered.
 */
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

    /**
     * Null on a first launch. A non-null bundle means the activity is being recreated, and every
     * bundle-taking hook in initData receives it.
     */
    private var savedState: Bundle? = null

    /** @suppress **/
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the bundle is already in place before the parent's
        // creation code runs.
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    /**
     * The screens check their arguments in parseArguments or readIntentExtras; false finishes
     * the activity before any view is set up.
     */
    override fun isDataValid(): Boolean = parseArguments() && readIntentExtras()

    /**
     * Runs after initView: first the view and view model hooks, then the observers and listeners,
     * and last the hooks that load data.
     */
    override fun initData() {
        // Read once, so every hook in the chain gets the same bundle.
        val bundle = savedState
        initViews(bundle)
        initViews()
        initViewModel(bundle)
        setupTabs()
        setupContent(bundle)
        initData(bundle)
        observeData()
        observeLoadStatus()
        observeResult()
        initListener()
        initListeners()
        bindListeners()
        setListeners()
        bindEvents()
        restoreDeviceQuality(bundle)
        loadInitialData(bundle)
        loadData(bundle)
        loadPagerData(bundle)
        readArgsAndPay(bundle)
        onPostInit(bundle)
    }

    /**
     * Both checks default to true, so a screen that overrides neither always passes isDataValid.
     * Because of &&, readIntentExtras is skipped when parseArguments returns false.
     */
    protected open fun parseArguments(): Boolean = true
    protected open fun readIntentExtras(): Boolean = true
    protected open fun initViews(savedInstanceState: Bundle?) {}
    protected open fun initViews() {}
    protected open fun initViewModel(savedInstanceState: Bundle?) {}
    protected open fun setupTabs() {}
    protected open fun setupContent(savedInstanceState: Bundle?) {}
    protected open fun initData(savedInstanceState: Bundle?) {}
    protected open fun observeData() {}
    protected open fun observeLoadStatus() {}
    protected open fun observeResult() {}
    protected open fun initListener() {}
    protected open fun initListeners() {}
    protected open fun bindListeners() {}
    protected open fun setListeners() {}
    protected open fun bindEvents() {}
    protected open fun restoreDeviceQuality(savedInstanceState: Bundle?) {}
    protected open fun loadInitialData(savedInstanceState: Bundle?) {}
    protected open fun loadData(savedInstanceState: Bundle?) {}
    protected open fun loadPagerData(savedInstanceState: Bundle?) {}
    protected open fun readArgsAndPay(savedInstanceState: Bundle?) {}
    protected open fun onPostInit(savedInstanceState: Bundle?) {}

    /** Alpha (0-255) of the status bar's colour. */
    protected open fun getStatusBarAlpha(): Int = 0

    /** @suppress **/
    override fun createLoadingView(): ILoadingView {
        // The loading view is bound to this activity.
        return ActivityLoadingView(this)
    }

    /** @suppress **/
    protected fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)

        // The navigation icon hides the soft keyboard before finishing, so the keyboard does not
        // stay open over the previous screen.
        toolbar.setNavigationOnClickListener {
            KeyboardUtils2.hideKeyboard(this)
            finish()
        }

        // supportActionBar is the toolbar just set, so the up arrow and home button appear on it.
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
    }

    /** @suppress **/
    override fun onImmersionBarReady(immersionBar: ImmersionBar) {
        // Status-bar icons and text are drawn dark, and the content is not padded for the system
        // bars.
        immersionBar.statusBarDarkFont(true).fitsSystemWindows(false)
    }

    /** @suppress **/
    override fun onResume() {
        super.onResume()
        StatisticsManager.getInstance().onResume(this)
        // Report directly when no Hiido statistics instance is registered
        if (StatisticsManager.getInstance().getService(HiidoStatistics::class.java) == null) {
            // A new HiidoStatistics is created for each call, since none is kept in a field.
            HiidoStatistics().onResume(this)
        }
    }

    /** @suppress **/
    override fun onPause() {
        super.onPause()
        StatisticsManager.getInstance().onPause(this)
        // Mirrors onResume, so resume and pause reports stay paired for whichever reporter is in
        // use.
        if (StatisticsManager.getInstance().getService(HiidoStatistics::class.java) == null) {
            HiidoStatistics().onPause(this)
        }
    }
}
