package com.ai.fly.biz.main.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.notification.NotificationAmountHolder
import com.ai.fly.biz.main.MainServiceInternal
import com.ai.fly.login.LoginService
import com.ai.fly.session.TabItem
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.commonutil.util.PreferenceUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * State of the main screen: the selected tab, the deferred app link, the unread-message dot of
 * the me tab and the red tips of the live tab.
 */
class MainViewModel(app: Application) : CancelableAppViewModel(app) {

    companion object {
        private const val KEY_CUR_TAB = "cur_tab_tag_key"
        private const val KEY_TARGET_TAB = "ext_target_tab"
        private const val KEY_LIVE_RED_TIPS_CLEARED = "live_red_tips_cleared"
        private const val TAB_HOME = "tab_home"
        private const val TAB_LIVE = "tab_live"
    }

    private val tabLiveData = MutableLiveData<String>()
    private val unreadMsgLiveData = MutableLiveData<Boolean>()
    private val redTipsLiveData = MutableLiveData<Boolean>()
    private val deferredAppLink = MediatorLiveData<String>()
    private var currentTab = TAB_HOME

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * The tab saved before a re-creation wins, then the intent's target tab, then the home tab.
     */
    fun handleActivityIntent(activity: Activity, intent: Intent?, bundle: Bundle?) {
        val tab = bundle?.getString(KEY_CUR_TAB) ?: intent?.getStringExtra(KEY_TARGET_TAB) ?: TAB_HOME
        selectTab(tab)
    }

    fun getTabLiveData(): LiveData<String> = tabLiveData

    fun getCurrentTab(): String = currentTab

    /**
     * The live tab opens another screen, so it does not become the current tab.
     */
    fun selectTab(tab: String) {
        if (tab != TAB_LIVE) {
            currentTab = tab
        }
        tabLiveData.value = tab
    }

    /**
     * The current tab was tapped again: its fragment scrolls to the top and reloads.
     */
    fun postTabEvent() {
        EventBus.getDefault().post(TabItem(currentTab, true))
    }

    fun autoLogin() {
        ComponentRegistry.getComponent(LoginService::class.java).tryAutoLogin()
    }

    /**
     * The Facebook deferred link, and the deep link that AppsFlyer reports for the install or
     * the open, both arrive here.
     */
    fun fetchDeferredAppLink(): LiveData<String> {
        deferredAppLink.addSource(ComponentRegistry.getComponent(MainServiceInternal::class.java).deepLinkData) {
            deferredAppLink.value = it
        }
        return deferredAppLink
    }

    fun registerAppsFlyerListener() {
        AppsFlyerLib.getInstance().registerConversionListener(getApplication(), object : AppsFlyerConversionListener {
            override fun onInstallConversionDataLoaded(data: MutableMap<String, String>?) {
                postAppsFlyerLink(data)
            }

            override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
                postAppsFlyerLink(data)
            }

            override fun onInstallConversionFailure(error: String?) {}

            override fun onAttributionFailure(error: String?) {}
        })
    }

    private fun postAppsFlyerLink(data: Map<String, String>?) {
        val link = data?.get("af_dp")
        if (!link.isNullOrEmpty()) {
            deferredAppLink.postValue(link)
        }
    }

    fun getUnreadMsgLiveData(): LiveData<Boolean> = unreadMsgLiveData

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationAmount(holder: NotificationAmountHolder) {
        unreadMsgLiveData.value = (holder.response?.iAmount ?: 0) > 0
    }

    fun getRedTipsLiveData(): LiveData<Boolean> = redTipsLiveData

    /**
     * The live tab shows its red tips until it is opened once.
     */
    fun loadRedTipsState() {
        redTipsLiveData.value = !PreferenceUtils.getBoolean(KEY_LIVE_RED_TIPS_CLEARED, false)
    }

    fun clearRedTipsState() {
        PreferenceUtils.putBoolean(KEY_LIVE_RED_TIPS_CLEARED, true)
        redTipsLiveData.value = false
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }
}
