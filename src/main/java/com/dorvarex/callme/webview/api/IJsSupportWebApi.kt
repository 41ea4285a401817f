package com.dorvarex.callme.webview.api

import android.app.Activity

/**
 * What a web page's JavaScript modules may ask of the screen that shows it (the web activity, or the web dialog):
 * its title bar, buttons, pop-ups and progress, and the room data a page reads.
 */
interface IJsSupportWebApi {

    val activity: Activity

    fun setNavigationBarTitle(title: String?)

    fun setNavigationBar(json: String?, callback: IJsApiModule.IJSCallback?)

    fun setNavigationBarAppearance(json: String?, callback: IJsApiModule.IJSCallback?)

    fun setNavigationRightButton(json: String?, callback: IJsApiModule.IJSCallback?)

    fun setTitleWithBackground(json: String?, callback: IJsApiModule.IJSCallback?)

    fun enablePullRefresh(enable: Boolean)

    fun hideBackBtn()

    fun showBackBtn()

    fun hideNobleRightButtonMore()

    fun showNobleRightButtonMore()

    fun showPopupWebViewWindow(params: String?, closeable: Boolean)

    fun closePopupWebViewWindow()

    fun onShortCutPayDialog(data: String?, callback: IJsApiModule.IJSCallback?)

    fun showProgressDialog(text: String?, cancelable: Boolean, direction: Int)

    fun hideProgressDialog()

    fun showPKRank(json: String?)

    fun closePKWebView()

    fun getPKData(): String?

    fun getSid(): Long

    fun getChannelId(): Long

    fun getMyRole(): Int

    fun getOwnerUid(): Long

    fun getOwnerName(): String?

    fun getExtendInfo(): String?

    fun getGameId(): Int

    fun getBroadcastData(): String?

    fun getEntryData(): String?
}
