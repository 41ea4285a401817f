/*
 * Declares the guest-client entry points: a startup hook, feedback launch and reporting, opening
 * the guide, anchor list, call and main screens from anchor details, and setting the live card
 * fragment's focus and top margin. Fragment parameters are typed Any?, and the shown
 * implementation ignores objects of other types.
 */
package com.dorvarex.guestclient

import android.app.Activity
import android.content.Context

interface IGuestClientService {
    /**
     * In the shown implementation, this triggers auto-login, which leads to the new-user config
     * fetch and an ordinaryLogin request.
     */
    fun prepared()

    fun launchCallMeFeedBack(activity: Activity)

    fun getLiveCardFragmentCls(): Class<*>?

    fun startGuidVideoActivity(
        context: Any,
        uid: Long,
        nickName: String?,
        avatarUrl: String?,
        smallVideo: String,
        sid: Long,
        age: Int,
        signature: String?,
        region: String?,
        languages: String?,
        price: Long,
        status: Int,
        isInitiative: Boolean?,
        isFromPersonalPage: Boolean?
    )

    fun startAnchorListActivity(activity: Activity)

    fun startCallBeautyActivity(
        context: Context,
        uid: Long,
        nickName: String?,
        avatarUrl: String?,
        smallVideo: String?,
        sid: Long,
        age: Int,
        signature: String?,
        region: String?,
        languages: String?,
        price: Long,
        status: Int
    )

    fun setLiveFragmentFocusChanged(fragment: Any?, hasFocus: Boolean)

    fun setTopMargin(fragment: Any?, marginTopPx: Int)

    fun toMain(context: Context)

    fun goToLiveCardActivity(context: Context)

    fun reportFeedBack(msg: String, feedbackListener: FeedbackListener?)
}
