/*
 * Main screen of the app: four bottom tabs plus a centre record button, with a view model that
 * decides which tab is current. Tab LiveData drives switchTab, which keeps one fragment per tab
 * tag in the content frame and hides or shows them. The live tab instead opens the guest client's
 * anchor list and retires the bouncing live guide. Intent actions, deferred deep links and
 * ext_target_tab extras are all routed through the router or the view model. A second back press
 * within 1.5 s exits.
 */
package com.ai.fly.biz.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.biz.main.viewmodel.MainViewModel
import com.ai.fly.biz.startup.StartUpDispatcher
import com.ai.fly.commopt.CommOptExtService
import com.ai.fly.material.home.MaterialHomeService
import com.ai.fly.push.PushService
import com.ai.fly.user.homepage.UserHomepageFragment
import com.ai.fly.utils.NavigationBarUtils
import com.ai.fly.video.VideoService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bi.minivideo.navigation.VideoNavigator
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.live.view.LiveGuideView
import com.dralavo.arch.Arch
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.PreferenceUtils
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.TaggedLogger
import com.dralavo.router.RouterNavigator
import com.dralavo.widget.MainTabItemLayout
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.CommToast

@Route(path = "/main/main")
class MainActivity : BizBaseActivity(), View.OnClickListener, MainTabItemLayout.OnTabSelectedListener {

    companion object {

        /**
         * A caller that is not an Activity, such as an application context, needs
         * FLAG_ACTIVITY_NEW_TASK to start an activity. The action extra is added only when
         * non-empty, and handleIntentAction reads it later.
         */
        fun start(context: Context, action: String) {
            val intent = Intent(context, MainActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            if (!TextUtils.isEmpty(action)) {
                intent.putExtra("action", action)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Filled by ARouter injection under the same key that onNewIntent reads from new intents.
     */
    @JvmField @Autowired(name = "ext_target_tab") var extTargetTab : String? = null
    // home status live me
    private var currentTab = "tab_home"
    /**
     * The view model is created on first access and scoped to this activity, so it survives
     * recreation.
     */
    private val viewModelDelegate = lazy {
        ViewModelProviders.of(this)[MainViewModel::class.java]
    }
    private val viewModel : MainViewModel
        get() = viewModelDelegate.value

    /**
     * The fragment shown by the last non-live switch. It is hidden on the next switch and receives
     * forwarded activity results.
     */
    private var currentFragment : Fragment? = null

    private var liveGuideAnimation : Animation? = null

    /** @suppress **/
    override fun getLayoutId() = R.layout.activity_main

    /** @suppress **/
    override fun initView(bundle : Bundle?) {
        // The view model gets the launch intent and the restore bundle before any tab is bound.
        viewModel.handleActivityIntent(this, intent, bundle)
        NavigationBarUtils.observeNavigationState(this, null)
        updateLiveGuide()
    }

    private fun updateLiveGuide() {
        // The flag stays false until switchTab opens the live tab. Until then, the guide is shown
        // and bounces on every launch.
        if (!PreferenceUtils.getBoolean("show_live_guide", false)) {
            findViewById<LiveGuideView>(R.id.live_guide).apply {
                setVisibility(View.VISIBLE)
                setOnClickListener(LiveGuideClickListener.instance)
            }
            // The same view is looked up again to start its animation.
            findViewById<LiveGuideView>(R.id.live_guide).apply {
                startLiveGuideAnimation(this)
            }
        } else findViewById<LiveGuideView>(R.id.live_guide).apply {
            setVisibility(View.INVISIBLE)
        }
    }

    /**
     * The x values are equal, so only y moves. For example, a screen location of (40, 1700) gives
     * fromY 1700 and toY 1715, a 15 px bounce.
     */
    private fun startLiveGuideAnimation(view : View) {
        val locations : IntArray?
        val startX : Float
        val startY : Float
        val toX : Float
        val toY : Float
        locations = IntArray(2)
        view.getLocationOnScreen(locations)
        startX = locations[0].toFloat()
        startY = locations[1].toFloat()
        toX = locations[0].toFloat()
        toY = (locations[1] + 15).toFloat()
        liveGuideAnimation = TranslateAnimation(
            startX,
            toX,
            startY,
            toY
        )
        liveGuideAnimation?.run {
            // Each leg takes 800 ms, and with infinite repeats in REVERSE mode the view moves down
            // and up until stopLiveGuideAnimation cancels it.
            setDuration(800L)
            setRepeatCount(Animation.INFINITE)
            setRepeatMode(Animation.REVERSE)
            view.setAnimation(this)
            start()
        }
    }

    private fun stopLiveGuideAnimation() {
        // This is a no-op when the animation was never started, for example when the guide was
        // already dismissed on a previous run.
        liveGuideAnimation?.cancel()
    }

    /** @suppress **/
    override fun setupTabs() {
        // These tag strings must match the ones switchTab and selectTab use, or a tab click
        // selects nothing.
        findViewById<MainTabItemLayout>(R.id.tabHome).bindTab(this, "tab_home")
        findViewById<MainTabItemLayout>(R.id.tabStatus).bindTab(this, "tab_status")
        findViewById<MainTabItemLayout>(R.id.tabLive).bindTab(this, "tab_live")
        findViewById<MainTabItemLayout>(R.id.tabMe).bindTab(this, "tab_me")
        findViewById<MainTabItemLayout>(R.id.mainCenterMenu).setOnClickListener(this)

        // Every tab icon is forced to a 34 dp square, whatever the layout declares.
        setTabIconViewSize(
            findViewById<MainTabItemLayout>(R.id.tabHome).findViewById<View>(R.id.tab_icon)
        )
        setTabIconViewSize(
            findViewById<MainTabItemLayout>(R.id.tabStatus).findViewById<View>(R.id.tab_icon)
        )
        setTabIconViewSize(
            findViewById<MainTabItemLayout>(R.id.tabLive).findViewById<View>(R.id.tab_icon)
        )
        setTabIconViewSize(
            findViewById<MainTabItemLayout>(R.id.tabMe).findViewById<View>(R.id.tab_icon)
        )

        // Every tab change, from clicks, onNewIntent or the view model itself, ends up in
        // switchTab. Null values are ignored.
        viewModel.getTabLiveData().observe(this, Observer {
            it?.let { switchTab(it) }
        })

        viewModel.fetchDeferredAppLink().observe(this, Observer {
            it?.let {
                val uri = Uri.parse(it)
                // Only URIs that DeepLinkParser accepts are reported, with type "deferred" and the
                // path, and then opened through the router.
                if (DeepLinkParser.isDeepLink(uri)) {
                    val params = hashMapOf("type" to "deferred", "path" to uri?.toString())
                    StatisticsManager.getInstance().onEvent("deepLink_type", "", params)
                    RouterNavigator.open(this, it)
                }
            }
        })

        viewModel.getUnreadMsgLiveData().observe(this, Observer {
            // The Me tab's red dot follows unread messages, and the Live tab's dot follows the
            // red-tips state.
            findViewById<MainTabItemLayout>(R.id.tabMe).setRedDotVisible(it!!)
        })

        viewModel.getRedTipsLiveData().observe(this, Observer {
            findViewById<MainTabItemLayout>(R.id.tabLive).setRedDotVisible(it!!)
        })
    }

    fun setTabIconViewSize(view : View?) {
        if (view != null) {
            val layoutParams : ViewGroup.LayoutParams = view.layoutParams
            layoutParams.width = DisplayUtil.dpToPx(34f)
            layoutParams.height = DisplayUtil.dpToPx(34f)
            view.layoutParams = layoutParams
        }
    }

    /** @suppress **/
    override fun initData(bundle : Bundle?) {
        // Login, the AppsFlyer listener and the red-tips load start here, once per creation.
        viewModel.autoLogin()
        viewModel.registerAppsFlyerListener()

        viewModel.loadRedTipsState()

        Arch.get(CommOptExtService::class.java).init(this)
        // Handles the action of the launching intent, unless the push client takes it as a tap on a system-shown
        // notification (it reports the click and opens the action); later intents are handled in onNewIntent.
        if (!Arch.get(PushService::class.java).parseSystemNotification(intent)) {
            handleIntentAction(intent)
        }
        
        // 启动启动流程
        StartUpDispatcher().start(this)

        // The call is skipped when no guest client service is registered.
        ServiceAxis.AxisServices.getService(IGuestClientService::class.java)?.prepared()
    }

    /** @suppress **/
    override fun onSaveInstanceState(outState : Bundle) {
        super.onSaveInstanceState(outState)
        // The tab is saved from the view model, not from the currentTab field.
        outState.putString("cur_tab_tag_key", viewModel.getCurrentTab())
    }

    /** @suppress **/
    override fun onNewIntent(intent : Intent?) {
        super.onNewIntent(intent)
        // A non-null ext_target_tab only selects that tab and returns, so the intent's action is
        // not handled. An intent without that extra, or with a null value, falls through to
        // handleIntentAction.
        if (intent != null && intent.hasExtra("ext_target_tab")) {
            intent.getStringExtra("ext_target_tab")?.apply {
                viewModel.selectTab(this)
                return
            }
        }

        handleIntentAction(intent)
    }

    /** @suppress **/
    override fun OnTabSelected(tabLayout : MainTabItemLayout?) {
        // Tapping the tab that is already selected only posts a tab event. Otherwise the tab is
        // selected and the click is reported, and opening Live clears its red tips.
        if (tabLayout!!.isSelected) {
            viewModel.postTabEvent()
        }else {
            val tabTag : String = tabLayout.getTabTag()
            viewModel.selectTab(tabTag)
            StatisticsManager.getInstance().onEvent("MainTabClick", tabTag)
            if (tabLayout.getId() == R.id.tabStatus) {
                StatisticsManager.getInstance().onEvent("VideoStatusTabClick", tabTag)
            }else if (tabLayout.getId() == R.id.tabLive) {
                viewModel.clearRedTipsState()
            }
        }
    }

    /** @suppress **/
    override fun onClick(v : View?) {
        // The centre button opens the recorder with "mainActivity" as its source.
        if (v?.id == R.id.mainCenterMenu) {
            StatisticsManager.getInstance().onEvent("entryRecordClick")
            VideoNavigator.openRecordFromSource(this, "mainActivity")
        }
    }

    /** @suppress **/
    override fun onWindowFocusChanged(hasFocus : Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Fragments are looked up by tag, so one added earlier is reused rather than created again.
     */
    private fun switchTab(tab : String) {
        var fragment : Fragment? = supportFragmentManager.findFragmentByTag(tab)
        // The live tab swaps no fragment. It opens the anchor list, and dismisses the guide for
        // good by setting the flag that updateLiveGuide checks. Tab highlights and currentFragment
        // are left untouched, so the previous tab stays selected.
        if (tab == "tab_live") {
            ServiceAxis.AxisServices.getService(IGuestClientService::class.java)?.startAnchorListActivity(this@MainActivity)
            stopLiveGuideAnimation()
            findViewById<LiveGuideView>(R.id.live_guide).setVisibility(View.GONE)
            PreferenceUtils.putBoolean("show_live_guide", true)
        }else {
            // All four highlights are cleared so that only the tab chosen below ends up selected.
            findViewById<MainTabItemLayout>(R.id.tabHome).setSelected(false)
            findViewById<MainTabItemLayout>(R.id.tabStatus).setSelected(false)
            findViewById<MainTabItemLayout>(R.id.tabLive).setSelected(false)
            findViewById<MainTabItemLayout>(R.id.tabMe).setSelected(false)


            val transaction : FragmentTransaction = supportFragmentManager.beginTransaction()
            // The previous fragment is hidden, not removed, so its state is kept for the next
            // visit.
            currentFragment?.run { transaction.hide(this) }

            // On a first visit the fragment is created and added with the tab as its tag. For
            // example, "tab_me" adds UserHomepageFragment.newInstance(true) to content_fl tagged
            // "tab_me". An unknown tag adds nothing and highlights no tab.
            if (fragment == null) {
                fragment = when (tab) {
                    "tab_home" -> Arch.get(MaterialHomeService::class.java).getMaterialHomeFragment()
                    "tab_status" -> Arch.get(VideoService::class.java).getVideoHomeFragment()
                    "tab_me" -> UserHomepageFragment.newInstance(true)
                    else -> null
                }

                fragment?.let {
                    transaction.add(
                        R.id.content_fl, it, tab
                    )
                }
            }else {
                // fragment is non-null here, since it was found by tag.
                transaction.show(fragment!!)
            }

            when (tab) {
                "tab_home" -> findViewById<MainTabItemLayout>(R.id.tabHome)
                "tab_status" -> findViewById<MainTabItemLayout>(R.id.tabStatus)
                "tab_me" -> findViewById<MainTabItemLayout>(R.id.tabMe)
                else -> null
            }?.apply { setSelected(true) }

            // currentFragment becomes null for an unknown tag, so the next switch has nothing to
            // hide.
            currentFragment = fragment
            currentTab = tab
            // The commit is queued, so the fragment change is applied after this method returns.
            transaction.commit()
        }
    }

    /**
     * Starts at 0, so the first press always shows the toast.
     */
    private var lastBackPressTime = 0L

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // For example, a press at 10000 ms shows the toast. A press at 11200 ms is 1200 ms later
        // and finishes the activity, but one at 11600 ms shows the toast again and restarts the
        // window.
        if (currentTimeMillis - lastBackPressTime > 1500) {
            lastBackPressTime = currentTimeMillis
            CommToast.showBottomToast("双击返回退出应用", Toast.LENGTH_SHORT)
        } else {
            // 这里认为是要退出应用
            finish()
        }
    }

    /**
     * 0xc0 is 192 of 255, about 75% opaque.
     */
    override fun getStatusBarAlpha() = 0xc0

    /** @suppress **/
    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the fragment currently shown, not to hidden tabs.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }
    private fun handleIntentAction(intent : Intent?) {
        // A missing or empty action extra does nothing. Otherwise the action is logged and opened
        // through the router.
        if (intent == null) return
        val action = intent.getStringExtra("action")
        if (TextUtils.isEmpty(action)) {
            return
        }
        TaggedLogger.error("MainActivity", "进行统一跳转 action=%s", action)
        RouterNavigator.open(this, action)
    }
}
