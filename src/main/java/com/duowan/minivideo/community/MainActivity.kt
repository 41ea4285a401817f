/*
 * Hosts the app's two main tabs, a feed fragment and a material list fragment, and keeps one on
 * screen by hiding and showing them rather than replacing them. A record panel, inflated once from
 * a ViewStub, offers local editing, recording, music and a subscription upgrade entry, and its
 * visibility also controls back-press handling. onCreate restores or adds both fragments by tag,
 * picks the current tab from saved state, sets up the view models, inflates the panel and binds
 * bus events; onDestroy unbinds them. currentFragment is the shared state that tab switches,
 * resume, back press, bus events and state saving all read by reference. Once the activity is
 * fully initialized, a draft recovery dialog may be shown and old drafts are deleted in the
 * background.
 */
package com.duowan.minivideo.community

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import com.duowan.baseapi.service.expose.IExposeService
import com.duowan.baseapi.user.LoginStateEvent
import com.duowan.baseapi.user.LoginStateType
import com.duowan.basesdk.service.ServiceManager
import com.duowan.basesdk.statistics.EventStatistics
import com.duowan.basesdk.util.FileUtil2
import com.duowan.basesdk.util.ScreenUtils
import com.duowan.baseui.basecomponent.AppStateManager
import com.duowan.baseui.basecomponent.BaseActivity
import com.duowan.baseui.basecomponent.BusEventBinder
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.draft.DraftInfo
import com.duowan.minivideo.draft.DraftManager
import com.duowan.minivideo.event.BusinessTypeEvent
import com.duowan.minivideo.resource.VideoResourceManager
import com.duowan.minivideo.localeditor.MaterialMainListFragment
import com.duowan.minivideo.localeditor.subscription.SubEntranceDialogFragment
import com.duowan.minivideo.localeditor.subscription.SubscriptionStatistics
import com.duowan.minivideo.localeditor.subscription.SubscriptionViewModel
import com.duowan.minivideo.localeditor.util.LocalEditorUtil
import com.duowan.minivideo.main.IBackPress
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.record.draft.DraftRecoveryDialog
import com.duowan.minivideo.main.play.manager.PlayCacheManager
import com.duowan.minivideo.main.play.manager.PlayPosManager
import com.duowan.minivideo.navigation.NavigationRouter
import com.duowan.minivideo.navigation.Navigator
import com.bi.minivideo.opt.LocalVideo
import com.dralavo.googlebilling.BillingManager
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.util.log.MLog
import com.yy.transvod.api.VodConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.main_layout.*
import kotlinx.android.synthetic.main.record_viewstub.*

class MainActivity : BaseActivity(), ContentHost {

    // Feed tab fragment, stored under the tag "recommend"; onSaveInstanceState and onNewIntent
    // decide between it and the material list by comparing currentFragment against it.
    private lateinit var contentFragment: ContentFragment
    private lateinit var mMaterialMainListFragment: MaterialMainListFragment
    // Whichever of the two tab fragments is selected; compared by reference, never null after
    // onCreate.
    private lateinit var currentFragment: Fragment
    private lateinit var mViewModel: MainActivityViewModel
    private lateinit var skuSubModel: SubscriptionViewModel
    // Time in milliseconds of the back press that last showed the exit toast; starting at 0 makes
    // the first press always show the toast.
    private var lastBackPressTime: Long = 0L
    // Null until initRecordPanelViews inflates the stub at the end of onCreate; every later access
    // uses !! on that assumption.
    private var recordPanelView: View? = null

    private var draftDialog: DraftRecoveryDialog? = null

    // Set only when the storage permission rationale was needed, so that the grant or deny that
    // follows is reported as the result of that prompt.
    private var storagePermissionPending = false
    // Created in onCreate only if it is still null, bound so the @BusEvent methods below receive
    // events, and unbound in onDestroy.
    private var eventBinder3: EventBinder<MainActivity>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //路由处理
        NavigationRouter.route(this, intent)
        // Clears the window background drawable so only the layout itself is drawn behind the
        // content.
        window.setBackgroundDrawable(null)

        setContentView(R.layout.main_layout)

        ScreenUtils.getInstance().setupWindow(this)

        ScreenUtils.setFullScreen(this)
        //vod config
        VodConfig.getInstance().setCacheDir(FileUtil2.getDiskCacheDir(this) + "/video/")
        PlayCacheManager.getInstance().clearCache()
        val fm = supportFragmentManager

        // Looks the fragments up by tag first: after re-creation the fragment manager has already
        // restored them, and a fresh instance would be added a second time into the same
        // container.
        contentFragment = (fm.findFragmentByTag("recommend") as? ContentFragment)
                ?: ContentFragment()
        mMaterialMainListFragment = (fm.findFragmentByTag("material_list") as? MaterialMainListFragment)
                ?: MaterialMainListFragment()
        // The feed fragment is added synchronously and then hidden in its own transaction, so on a
        // fresh start it exists but the material list is the tab that shows.
        if (!contentFragment.isAdded) {
            fm.beginTransaction().add(R.id.content, contentFragment, "recommend").commitNowAllowingStateLoss()
            fm.beginTransaction().hide(contentFragment).commitAllowingStateLoss()
        }
        if (!mMaterialMainListFragment.isAdded) {
            fm.beginTransaction().add(R.id.content_material_list, mMaterialMainListFragment, "material_list").commitAllowingStateLoss()
            setTabAlpha(1f)
        }

        // With no saved state the material list is chosen; any other saved value, in practice
        // "recommend", selects the feed. Only the tab flags and currentFragment are set here,
        // because fragment visibility after re-creation comes from the fragment manager's restored
        // state.
        val currentSelectedFragment = savedInstanceState?.getString("current_fragment") ?: "material_list"

        currentFragment = when (currentSelectedFragment) {
            "material_list" -> {
                tab_material_list.isSelected = true
                tab_feed.isSelected = false
                mMaterialMainListFragment
            }
            else -> {
                tab_material_list.isSelected = false
                tab_feed.isSelected = true
                contentFragment
            }
        }

        // This startup report always uses tabNum 1 and the "tab_edit" event, whichever tab was
        // restored.
        RecordStatistics.reportTab(tabNum = 1, reportType = 1)
        EventStatistics.onEvent("MainTabClick", "tab_edit")

        rl_feed.setOnClickListener {
            selectFeedTab(true)
        }

        tab_material_list.setOnClickListener {
            selectMaterialTab()
        }

        // While the feed's recommend fragment is publishing, the record tab only shows a toast.
        // Otherwise it opens the panel and reports tab 1 when the feed is current, or 3 when the
        // material list is.
        tab_record.setOnClickListener {
            if (contentFragment.getRecommendFragment().isPublishing) {
                ToastUtils.showToast(resources.getString(R.string.video_publish_busy))
            } else {
                showRecordPanel()
                if (contentFragment.isAdded) {
                    if (currentFragment == contentFragment) {
                        contentFragment.onRecommendVisible()
                    }
                }

                val tabNum = if (currentFragment == contentFragment) {
                    1
                } else {
                    3
                }
                RecordStatistics.reportTab(tabNum = tabNum, reportType = 2)
                EventStatistics.onEvent("MainTabClick", "tab_record")
            }
        }
        // The subscription status observer touches record_upgrade_cl, which exists only after
        // initRecordPanelViews inflates the stub. This works because LiveData delivers to an
        // observer only once the activity is started, which is after onCreate returns.
        initViewModels()
        handleDraftIntent(intent)
        initRecordPanelViews()
        if (eventBinder3 == null) {
            eventBinder3 = BusEventBinder()
        }
        eventBinder3!!.bindEvent(this)
    }

    // Billing is initialised before the subscription list is requested. For status 4 with no
    // subscriptions the state is 1; with subscriptions but no purchased SKUs it is 2, which shows
    // the upgrade entry; with both it is 4. Status 6 reports a purchase guide only if something is
    // purchased, then applies 4.
    private fun initViewModels() {
        BillingManager.getInstance().init(this)
        val model = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        model.status?.observe(this, Observer {
            if (it == 4) {
                val subNum = skuSubModel.subscriptionList.value?.size ?: 0
                val skuNum = skuSubModel.purchasedSkus.size
                if (subNum <= 0) {
                    applyRecordUpgradeState(1)
                    return@Observer
                }
                if (skuNum <= 0) {
                    applyRecordUpgradeState(2)
                    return@Observer
                }
                applyRecordUpgradeState(4)
            } else if (it == 6) {
                if (skuSubModel.purchasedSkus.size > 0) {
                    SubscriptionStatistics.instance.reportPurchasedGuide("拍摄引导")
                }
                applyRecordUpgradeState(4)
            }
        })

        // Assigned after observe() is registered; the observer reads skuSubModel, which is already
        // set by the time LiveData first delivers.
        skuSubModel = model
        skuSubModel.loadSubscriptionList()

        val model1 = ViewModelProviders.of(this).get(MainActivityViewModel::class.java)
        // A count of 3 enables the list; a null or 0 count disables it.
        model1.unreadCount?.observe(this, Observer { t ->
            setMaterialListEnabled((t ?: 0) > 0)
        })
        mViewModel = model1
    }

    private fun handleDraftIntent(intent: Intent) {
        // A missing extra yields -1, so only a positive draft id hands the whole intent to the
        // recommend fragment.
        val dataDraftId = intent.getLongExtra("KEY_DATA_DRAF_ID", -1)
        if (dataDraftId > 0) {
            contentFragment.getRecommendFragment().handleIntentExtras(intent)
        }
    }

    // Saves the tag of the current tab; onCreate reads it back to choose currentFragment.
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("current_fragment", if (currentFragment == contentFragment) {
            "recommend"
        } else "material_list")
    }

    // Only state 2 shows the upgrade entry; 1, 4 and any other value hide it.
    private fun applyRecordUpgradeState(state: Int) {
        when (state) {
            2 -> record_upgrade_cl.visibility = View.VISIBLE
            else -> record_upgrade_cl.visibility = View.GONE
        }
    }

    // Makes the panel visible, then animates it in. When the local editor is supported the upgrade
    // entry is hidden, whatever the subscription state says.
    private fun showRecordPanel() {
        recordPanelView!!.visibility = View.VISIBLE
        if (LocalEditorUtil.isSupported()) {
            record_upgrade_cl.visibility = View.GONE
        }
        // The panel fades in over 300 ms after a 100 ms delay, so the slides below start before it
        // is fully opaque.
        val alpha = AlphaAnimation(0.0f, 1.0f)
        alpha.duration = 300
        alpha.startOffset = 100

        // Each slide starts one of its own heights below its resting place and moves up to it;
        // only the Y values differ between the four relative pairs.
        val upgradAni = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        upgradAni.duration = 100

        val topAni = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        topAni.duration = 100
        topAni.interpolator = OvershootInterpolator()

        val localAni = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        localAni.duration = 300
        localAni.interpolator = OvershootInterpolator()

        // Record and music start 1.5 heights down and are staggered by 150 ms and 300 ms, so with
        // the overshoot they bounce into place one after another: local at 0 ms, record at 150 ms,
        // music at 300 ms.
        val recordAni = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0f)
        recordAni.duration = 300
        recordAni.startOffset = 150
        recordAni.interpolator = OvershootInterpolator()

        val musicAni = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0f)
        musicAni.duration = 300
        musicAni.startOffset = 300
        musicAni.interpolator = OvershootInterpolator()

        recordPanelView!!.startAnimation(alpha)
        record_upgrade_rl.startAnimation(upgradAni)
        bottom.startAnimation(topAni)
        local.startAnimation(localAni)
        record.startAnimation(recordAni)
        music.startAnimation(musicAni)

    }

    // Slides the upgrade row and the bottom bar down by their own height over 300 ms and fades the
    // entrance out. The panel becomes INVISIBLE only when the slide ends, so it stays VISIBLE
    // during the animation, and a back press in that time calls this method again.
    private fun hideRecordPanel() {
        val topAni = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f)
        topAni.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                recordPanelView!!.visibility = View.INVISIBLE
            }

            override fun onAnimationStart(p0: Animation?) {
            }

        })
        topAni.duration = 300
        record_upgrade_rl.startAnimation(topAni)
        bottom.startAnimation(topAni)

        val alpha = AlphaAnimation(1.0f, 0.0f)
        alpha.duration = 300
        record_entrance.startAnimation(alpha)
    }

    // Coming from the material list, this hides the list, shows or adds the feed, scrolls it to
    // top, pauses playback and reports tab 3. Already on the feed with refresh true, it reloads
    // the recommendations; either way it reports tab 1. A tap on the feed tab while it is showing
    // therefore reloads, but onNewIntent passes false and does not.
    private fun selectFeedTab(refresh: Boolean) {
        var reportTab = -1
        if (currentFragment != contentFragment) {
            reportTab = 3
            if (mMaterialMainListFragment.isAdded) {
                supportFragmentManager.beginTransaction().hide(mMaterialMainListFragment).commitAllowingStateLoss()
            }
            if (contentFragment.isAdded) {
                supportFragmentManager.beginTransaction().show(contentFragment).commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().add(R.id.content, contentFragment, "recommend").commitNowAllowingStateLoss()
            }
            currentFragment = contentFragment
            tab_material_list.isSelected = false
            tab_feed.isSelected = true
            contentFragment.scrollToTop()
            contentFragment.pauseCurrent()
        } else {
            if (refresh && contentFragment.isAdded && tab_feed.isSelected) {
                contentFragment.reloadRecommend()
                reportTab = 1
            } else {
                reportTab = 1
            }
        }
        // Set on every path; the tab bar turns transparent over the feed, while selectMaterialTab
        // gives it a black background.
        contentFragment.isSelected = true
        ll_tab.setBackgroundResource(android.R.color.transparent)
        RecordStatistics.reportTab(tabNum = reportTab, reportType = 1)
        EventStatistics.onEvent("MainTabClick", "tab_feed")
    }

    private fun selectMaterialTab(reportType: Int = 0) {
        // Only an actual switch changes fragments. The unread count is reloaded only when the list
        // has not loaded its data, and the feed is told to refresh after it is hidden.
        if (currentFragment != mMaterialMainListFragment) {
            if (contentFragment.isAdded) {
                supportFragmentManager.beginTransaction().hide(contentFragment).commitAllowingStateLoss()
            }
            if (mMaterialMainListFragment.isAdded) {
                supportFragmentManager.beginTransaction().show(mMaterialMainListFragment).commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().add(R.id.content_material_list, mMaterialMainListFragment, "material_list")
                        .commitNowAllowingStateLoss()
            }
            currentFragment = mMaterialMainListFragment
            if (!mMaterialMainListFragment.isDataLoaded) {
                mViewModel.loadUnreadCount()
            }
            tab_material_list.isSelected = true
            tab_feed.isSelected = false
            contentFragment.refresh()
        }
        // Applied even when the material tab was already current, so tab bar alpha, background and
        // the feed's selected flag always match this tab.
        setTabAlpha(1f)
        ll_tab.setBackgroundResource(R.color.black)
        contentFragment.isSelected = false
        EventStatistics.onEvent("MainTabClick", "tab_edit")
    }


    // A stored play position greater than 0 is handed back to the feed via onTabReselected and
    // then reset, so it is applied once; otherwise the feed scrolls to top. For example, pos 5
    // triggers onTabReselected and then resets, and the next resume scrolls to top.
    override fun onResume() {
        super.onResume()
        if (currentFragment == contentFragment) {
            if (PlayPosManager.pos > 0) {
                contentFragment.onTabReselected()
                PlayPosManager.reset()
            } else {
                contentFragment.scrollToTop()
            }
        }
        // Returning to the material list reloads the unread count until the list reports its data
        // as loaded.
        if (currentFragment == mMaterialMainListFragment) {
            if (!mMaterialMainListFragment.isDataLoaded) {
                mViewModel.loadUnreadCount()
            }
        }
    }

    // Routing runs first. The jump-command flag or a tab index of 1 selects the material list; any
    // other intent selects the feed without reloading it. Draft and push extras are handled after
    // the tab switch.
    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            //路由处理
            NavigationRouter.route(this, intent)
            if (intent.getBooleanExtra("start_main_activity_from_jump_command", false)) {
                selectMaterialTab()
            } else if (intent.getIntExtra("main_tab_index", 0) == 1) {
                selectMaterialTab()
            } else {
                selectFeedTab(false)
            }
        }
        if (intent != null) {
            handleDraftIntent(intent)
            handleVideoFromPush(intent)
        }
        super.onNewIntent(intent)
    }

    private fun handleVideoFromPush(intent: Intent) {
        // Only EXTRA_FROM equal to 13 selects a feed item, using video_res_id, which defaults to 0
        // when absent.
        val from = intent.getIntExtra("EXTRA_FROM", 0)
        if (from == 13) {
            if (contentFragment != null) {
                contentFragment.selectRecommendItem(intent.getLongExtra("video_res_id", 0L))
            } else {
                MLog.warn("MainActivity", "showVideoFromPush content fragment null")
            }
        }
    }

    // Written by the permission callback in initRecordPanelViews.
    fun setStoragePermissionPending(storagePermissionPending: Boolean) {
        this.storagePermissionPending = storagePermissionPending
    }

    fun isStoragePermissionPending(): Boolean {
        return storagePermissionPending
    }

    // ViewStub.inflate replaces the stub in the hierarchy, so this must run once; a second call
    // would find no stub under R.id.record_viewstub.
    private fun initRecordPanelViews() {
        val viewStub = findViewById<ViewStub>(R.id.record_viewstub)
        recordPanelView = viewStub.inflate()

        // One typeface loaded from assets is shared by the local, record and music labels.
        val tf = Typeface.createFromAsset(assets, "DinPro-Condensed.otf")

        local_text.typeface = tf
        local.setOnClickListener {
            // Needing the rationale sets the pending flag and reports it. A later grant reports 1
            // and clears the flag; a deny reports 0 but leaves it set. A grant also resumes feed
            // playback, opens the editor and hides the panel at once, without the exit animation.
            // The entry tap itself is reported on every click, whatever the permission outcome.
            requestPermissions(object : BaseActivity.RationalePermissionCallback {
                override fun onGranted() {
                    if (currentFragment == contentFragment) {
                        contentFragment.resumeCurrent()
                    }
                    Navigator.openLocalEditor(this@MainActivity)
                    recordPanelView!!.visibility = View.INVISIBLE
                    if (isStoragePermissionPending()) {
                        RecordStatistics.report(3, 1)
                        setStoragePermissionPending(false)
                    }
                }

                override fun onDenied() {
                    if (isStoragePermissionPending()) {
                        RecordStatistics.report(3, 0)
                    }
                }

                override fun onRationaleNeeded() {
                    setStoragePermissionPending(true)
                    RecordStatistics.reportPermission(3)
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            RecordStatistics.reportTab(tabNum = 2, reportType = 4)
        }
        record_text.typeface = tf
        record.setOnClickListener {
            // While the expose service reports it is enabled, recording is refused with a toast
            // and the panel stays open.
            val isExposeEnabled = (ServiceManager.instance().getService(IExposeService::class.java) as IExposeService).isExposeEnabled
            if (isExposeEnabled) {
                ToastUtils.showToast(R.string.video_publish_busy)
            } else {
                if (currentFragment == contentFragment) {
                    contentFragment.resumeCurrent()
                }
                Navigator.openRecord(this)
                recordPanelView!!.visibility = View.INVISIBLE
                RecordStatistics.reportTab(tabNum = 2, reportType = 5)
            }
        }
        music_text.typeface = tf
        // Same pattern as the record entry: resume feed playback if the feed is current, open the
        // target, hide the panel at once and report.
        music.setOnClickListener {
            if (currentFragment == contentFragment) {
                contentFragment.resumeCurrent()
            }
            Navigator.openMusic(this, 5, 15, "music_from_main")
            recordPanelView!!.visibility = View.INVISIBLE
            RecordStatistics.reportTab(tabNum = 2, reportType = 6)
        }
        // Both the close button and a tap on the panel background use the animated hide.
        close.setOnClickListener {
            hideRecordPanel()
        }
        recordPanelView!!.setOnClickListener {
            hideRecordPanel()
        }
        // Does nothing while the subscription list value is null. The dialog shows the first
        // subscription. Its background click buys the first item of the list as it is at click
        // time, reports the click and dismisses the dialog. Showing the dialog also reports an
        // exposure and hides the panel.
        record_upgrade_cl.setOnClickListener {
            skuSubModel.subscriptionList.value?.let {
                //弹框
                val dialog = SubEntranceDialogFragment.newInstance(it[0])
                dialog.setBgClickListener(View.OnClickListener {
                    skuSubModel.purchase(skuSubModel.subscriptionList.value!![0], this)
                    SubscriptionStatistics.instance.reportGuideClick("拍摄引导")
                    dialog.dismissAllowingStateLoss()
                })
                supportFragmentManager.beginTransaction().add(dialog, "psubFrg")
                        .show(dialog).commitAllowingStateLoss()
                SubscriptionStatistics.instance.reportGuideExpose("拍摄引导")
                hideRecordPanel()
            }
        }
    }

    // Runs after the base activity's initialization; the dialog check comes first, then draft
    // cleanup starts in the background.
    override fun onAllInitialized() {
        super.onAllInitialized()
        showDraftDialog()
        cleanupHistoryDrafts()
    }

    private fun showDraftDialog() {
        MLog.info("MainActivity", "showDraftDialog begin")
        val intent = this.intent
        // Only an intent carrying CATEGORY_LAUNCHER gets the recovery dialog, so starts that come
        // from other intents skip it.
        if (intent == null ||
                !intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            MLog.info("MainActivity", "notShowDraftDialog")
            return
        }
        draftDialog = DraftRecoveryDialog(this)
        draftDialog!!.setDialogListener(object : DraftRecoveryDialog.DraftDialogListener {
            // A confirm with stage 16 opens the draft directly; stages 32, 49 and 50 open draft
            // step 2; other stages and cancelled dialogs do nothing.
            override fun onDialogConfim(cancel: Boolean, info: DraftInfo?) {
                if (!cancel) {
                    if (info!!.stage == 16) {
                        Navigator.openDraft(this@MainActivity, info.draftId)
                    } else if (isResumableDraft(info)) {
                        Navigator.openDraftStep(this@MainActivity, 2, info.draftId)
                    }
                }
            }
        })
        draftDialog!!.showDialog()
    }

    // The manager is emitted, expanded into its draft videos and deleted one by one on the io
    // scheduler, while the loggers run on the main thread. DeleteFinishLogger runs once per
    // emitted video, and an error ends the chain and is logged once.
    private fun cleanupHistoryDrafts() {
        val draftManager = DraftManager()
        Observable.just(draftManager)
                .flatMap(DraftVideoMapper)
                .doOnNext(DraftDeleter(draftManager))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteFinishLogger, DeleteErrorLogger)

    }

    private fun isResumableDraft(info: DraftInfo): Boolean {
        return (info.stage == 32 || info.stage == 49
                || info.stage == 50)
    }

    // A visible panel takes the back press and is only hidden. Otherwise an IBackPress fragment
    // gets the first chance, and the exit logic runs only if it returns false.
    override fun onBackPressed() {
        val pv = recordPanelView
        if (pv?.visibility == View.VISIBLE) {
            hideRecordPanel()
        } else {
            val fragment = currentFragment
            if (fragment is IBackPress) {
                if (!fragment.onBackPressed()) {
                    handleBackExit()
                }
            } else {
                handleBackExit()
            }
        }
    }

    /**
     * 返回退出判断逻辑
     */
    private fun handleBackExit() {
        // Two presses within 1500 ms exit. For example, a press at 10,000 ms shows the toast; a
        // second at 11,200 (gap 1,200) exits; a second at 12,000 (gap 2,000) shows the toast again
        // and becomes the new reference time.
        if (System.currentTimeMillis() - lastBackPressTime > 1500) {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtils.showToast(R.string.str_press_back_again_to_exit)
        } else {
            super.onBackPressed()
        }
    }

    // Records status 1 with the app state manager, then returns false.
    override fun isRestartAllowed(): Boolean {
        AppStateManager.getInstance().setStatus(1)
        return false
    }

    private fun setMaterialListEnabled(enabled: Boolean) {
        mMaterialMainListFragment.setListEnabled(enabled)
    }

    @BusEvent
    fun onMaterialRefreshEvent(event: BusinessTypeEvent) {
        if (currentFragment == mMaterialMainListFragment) {
            mViewModel.loadUnreadCount()
        }
    }

    @BusEvent
    fun onLoginStateEvent(loninEvent: LoginStateEvent) {
        if (loninEvent.loginState == LoginStateType.NotLogin) {
            setMaterialListEnabled(false)
        } else if (loninEvent.loginState == LoginStateType.Logined) {
            if (currentFragment == mMaterialMainListFragment) {
                if (!mMaterialMainListFragment.isDataLoaded) {
                    mViewModel.loadUnreadCount()
                }
            }
        }
    }

    // Alpha 0 hides the tab bar with GONE, so it takes no layout space; any other value, such as
    // 0.5, keeps it visible at that opacity.
    override fun setTabAlpha(alpha: Float) {
        ll_tab.alpha = alpha
        ll_tab.visibility = if (alpha == 0f) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    // VideoResourceManager is destroyed before super.onDestroy, which unbinds the bus.
    override fun onDestroy() {
        VideoResourceManager.getInstance().destroy()
        super.onDestroy()
        // Unbinds the bus binder created in onCreate, after super.onDestroy has run.
        eventBinder3?.unBindEvent()
    }

    companion object {

    }

    // Emits each entry of the manager's draftVideos; an empty list completes with no items, so
    // DeleteFinishLogger never runs.
    private object DraftVideoMapper : Function<DraftManager, Observable<LocalVideo>> {
        override fun apply(it: DraftManager): Observable<LocalVideo> {
            return Observable.fromIterable(it.draftVideos)
        }
    }

    // The manager entry is removed only when removing the draft files succeeds; on failure the
    // entry stays in place and nothing is logged.
    private class DraftDeleter(private val draftManager: DraftManager) : Consumer<LocalVideo> {

        override fun accept(it: LocalVideo) {
            if (draftManager.removeDraftFiles(it.draftDir)) {
                draftManager.remove(it.id)

                MLog.info("MainActivity", "Delete Draft : " + it.id +
                        " Stage:" + it.stage +
                        " Status: " + it.status + " Dir:" + it.draftDir)
            }
        }
    }

    // Stateless, so a single object is shared across subscriptions; it logs once for each
    // deleted-or-skipped video that reaches the main thread.
    private object DeleteFinishLogger : Consumer<LocalVideo> {

        override fun accept(it: LocalVideo) {
            MLog.info("MainActivity", "Delete History Finished Draft Finish!")
        }
    }

    // Logs the failure; after this the stream stops and the remaining drafts are not processed.
    private object DeleteErrorLogger : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            MLog.info("MainActivity", "Delete History Finished Draft Failed! Error: %s", it)
        }
    }
}
