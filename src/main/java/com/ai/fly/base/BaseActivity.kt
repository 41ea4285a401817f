/*
 * Base activity that runs a fixed setup order in onCreate: content view, then status bar, then the
 * init hooks. The hooks run only if isDataValid allows; otherwise the activity finishes.
 * Subclasses supply the layout id and the loading view, and may override the bar mode, the
 * validity check and the hooks. The ImmersionBar built during setup is kept so onDestroy can
 * release it. The loading view is made on the first showLoading and reused after that.
 */
package com.ai.fly.base

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dralavo.commonutil.device.DeviceModel
import com.gyf.barlibrary.OnKeyboardListener
import com.gyf.barlibrary.ImmersionBar

abstract class BaseActivity : AppCompatActivity() {
    private var immersionBar: ImmersionBar? = null
    private var barFlags = 0

    /**
     * Layout and bar are applied before the validity check, so an activity that finishes at once
     * still has both. When valid, the hooks run in the order initView, initData, initListener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        initImmersionBar()
        if (isDataValid()) {
            initView(savedInstanceState)
            initData()
            initListener(savedInstanceState)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // immersionBar is only non-null after initImmersionBar has run in onCreate.
        if (null != immersionBar) {
            immersionBar!!.destroy()
        }
    }

    private fun initLayout() {
        val layoutId = getLayoutId()
        val outView = getCustomView()
        // A positive layout id wins over a custom view. If neither is given, no content view is
        // set here.
        if (layoutId > 0 || outView != null) {
            if (layoutId > 0) {
                setContentView(layoutId)
            } else {
                setContentView(outView!!)
            }
        }
    }

    private fun initImmersionBar() {
        //沉浸式处理
        barFlags = normalizeBarFlags(getBarMode())
        // Bit 0x20 turns on fitsSystemWindows and bit 0x80 turns on the dark status-bar font. With
        // the default mode 0x20 or 0x80 = 0xA0, both are true.
        val hasNav = barFlags and 0x20 != 0
        val darkForStatus = barFlags and 0x80 != 0
        val mImmersionBar = ImmersionBar.with(this)
        immersionBar = mImmersionBar

        // Below Android M, and on any device DeviceModel reports as Samsung, a half-transparent
        // color resource is used; otherwise the status bar is fully transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || DeviceModel.isSamsung()) {
            mImmersionBar.statusBarColor(R.color.color_status_bar_half_transparent) //半透明颜色
        } else {
            mImmersionBar.transparentStatusBar() // 透明颜色
        }
        mImmersionBar.statusBarDarkFont(darkForStatus)
        mImmersionBar.fitsSystemWindows(hasNav)
        // The Flyme font color follows the same dark flag: color_666 when dark, color_fff
        // otherwise.
        mImmersionBar.flymeOSStatusBarFontColor(if (darkForStatus) R.color.color_666 else R.color.color_fff)
        mImmersionBar.setOnKeyboardListener(object : OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                onKeyboardChange2(isPopup, keyboardHeight)
            }
        })
        // The subclass hook runs after the defaults above are set and before init() applies them.
        onImmersionBarReady(mImmersionBar)
        mImmersionBar.init()
    }

    protected open fun onImmersionBarReady(immersionBar: ImmersionBar) {

    }

    fun onKeyboardChange2(isShowKeyboard: Boolean, keyboardHeight: Int) {

    }

    protected fun getCustomView(): View? {
        return null
    }

    protected abstract fun getLayoutId(): Int
    /**
     * The default mode is 0xA0, which normalizeBarFlags leaves unchanged.
     */
    open fun getBarMode(): Int {
        return 0x20 or 0x80
    }

    protected open fun isDataValid(): Boolean {
        return true
    }

    private var loadingView: ILoadingView? = null
    fun showLoading() {
        // The view is created and attached only on the first call; later calls just show the same
        // instance.
        if (loadingView == null) {
            loadingView = createLoadingView()
            loadingView!!.attachToParent()
        }
        loadingView!!.show()
    }

    fun showLoading(loadText: String) {
        showLoading()
    }

    fun hideLoading() {
        // Does nothing if showLoading was never called.
        if (loadingView != null) {
            loadingView!!.hide()
        }
    }

    protected abstract fun createLoadingView(): ILoadingView

    // 未设置 0x60 中的位时补 0x20，未设置 0x180 中的位时补 0x80
    private fun normalizeBarFlags(barFlags: Int): Int {
        // For example, mode 0x40 already has a bit in 0x60 but none in 0x180, so it becomes 0xC0:
        // no fitsSystemWindows, dark font. Mode 0 becomes 0xA0.
        var flags = barFlags
        if (flags and 0x60 == 0) {
            flags = flags or 0x20
        }
        return if (flags and 0x180 == 0) {
            flags or 0x80
        } else flags
    }

    private var viewCache: HashMap<Int, View?>? = null

    protected open fun initData() {}
    protected open fun initView(savedInstanceState: Bundle?) {}
    protected open fun initListener(savedInstanceState: Bundle?) {}

    open fun getViewById(viewId: Int): View? {
        // Only non-null results are cached. A null stored from a failed lookup counts as a miss,
        // so findViewById is tried again on the next call. The cache is never cleared.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    companion object
}
