/*
 * Shows a full-width, bottom-anchored dialog with one live-room user's nickname, uid and avatar,
 * and offers moderation actions that depend on the viewer's role. The user id comes from the
 * fragment arguments. `setupContent` then takes the activity-scoped `LiveViewModel`, requests the
 * user's info through the login service, and starts an asynchronous ban-status query that fills
 * `isBanned`. The more button builds its menu at click time from the role, admin checks and the
 * latest `isBanned`. Chosen labels are matched back to string resources and sent to admin API
 * calls whose callbacks toast only while the fragment is still added.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.widget.SingleMenuPopup
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.RoleType
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.utils.dip2Px
import tv.athena.util.toast.ToastUtil
import tv.athena.widget.image.CircleImageView

class UserInfoDialog : DialogFragment() {

    /**
     * Holds -1 only until `setupContent` runs. From then on it is the argument value, or 0 when
     * there are no arguments.
     */
    private var userId = -1L
    private lateinit var liveViewModel: LiveViewModel
    /**
     * Stays false until the ban query answers. A menu opened before then offers ban rather than
     * cancel ban.
     */
    private var isBanned = false

    companion object {
        private val logTag = UserInfoDialog::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the frame and applies a fullscreen style. The real size and position are set on
        // the window in `onViewCreated`.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.live_room_userinfo_popup_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(true)
        }
        // Only runs when the dialog has a window. The window gets a transparent background, full
        // width, bottom gravity and a 0.6 dim behind it.
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Adds the navigation bar height so the 250f block sits above the bar. For example, if
            // `dip2Px` gives 750 and the bar is 126 pixels, the window is 876 pixels tall.
            // `activity!!` throws if the fragment is detached.
            attributes.height = 250f.dip2Px() + ScreenUtils.getNavigationBarHeight(activity!!)
            attributes.gravity = Gravity.BOTTOM
            it.attributes = attributes
            it.setDimAmount(0.6f)
        }

        // Must come after the view exists, because `setupContent` and everything it calls use
        // `requireView`.
        setupContent()
    }

    private fun setupContent() {
        // A missing arguments bundle falls back to 0, and that 0 is then used for every later
        // query and action.
        userId = arguments?.getLong("user_info_popup_user_id") ?: 0
        // Scoping to the activity shares the room's `sdkManager`, `roomManager` and `role` with
        // the live screen.
        liveViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)

        // When no personal service is registered, tapping the avatar does nothing.
        requireView().findViewById<CircleImageView>(R.id.userAvatar).setOnClickListener {
            val personalService =
                ServiceAxis.AxisServices.get(IPersonalService::class.java)
            personalService?.apply {
                toProfile(activity!!, userId)
            }
        }

        val loginService = ServiceAxis.AxisServices.get(ILoginService::class.java)
        // If the login service is missing, no query is made and `bindUserInfo` never runs.
        loginService?.queryUserInfo(
            longArrayOf(userId),
            object : ILoginService.UserInfoCallback<Array<LpfUser.UserInfo>> {
                override fun onSuccess(info: Array<LpfUser.UserInfo>) {
                    // The null view check drops results that arrive after the view is destroyed,
                    // because `bindUserInfo` would throw on `requireView`. Only the first returned
                    // entry is shown.
                    if (view == null || info.isEmpty()) return
                    bindUserInfo(info[0])
                }

                override fun onFailure(errCode: Int, errMsg: String) {
                    // On failure the user sees a retry-later toast and the whole dialog closes.
                    ToastUtil.showToast("无法获取用户信息，请稍后再试")
                    this@UserInfoDialog.dismiss()
                }

            })

        requireView().findViewById<ImageView>(R.id.userInfoMoreBtn).setOnClickListener(MoreButtonClickListener())

        // Runs once here, and again after each successful ban or unban.
        queryBanStatus()
    }

    /**
     * Reveals the avatar and the name layout only once data has arrived. The avatar shows the
     * default drawable until Glide loads the URL.
     */
    private fun bindUserInfo(userInfo: LpfUser.UserInfo) {
        requireView().findViewById<CircleImageView>(R.id.userAvatar).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.nameAndAvatarLayout).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.userName).text = userInfo.nickName
        requireView().findViewById<TextView>(R.id.userId).text = "uid:${userInfo.uid}"
        GlideUtils.loadImageWithPlaceholder(
            requireView().findViewById<CircleImageView>(R.id.userAvatar),
            userInfo.avatarUrl,
            R.drawable.icon_default_avatar
        )
    }

    /**
     * Uses sid 0 when there is no room manager. If `sdkManager` or its admin API is null, no
     * callback arrives and `isBanned` keeps its last value.
     */
    private fun queryBanStatus() {
        liveViewModel
            .sdkManager
            ?.getAdminApi()
            ?.isChatDisableUser(userId, liveViewModel.roomManager?.sid
                ?: 0L, object : tv.athena.live.api.admin.AdminApi.QueryChatDisableUserCallback {
                override fun onQuery(result: Boolean) {
                    // Logs at error level even though a result came back normally.
                    KLog.e(logTag, "queryIsBan onQuery result $result")
                    this@UserInfoDialog.isBanned = result
                }
            })
    }


    /**
     * Builds the labels in display order. An Audience viewer gets ban-or-cancel plus remove, but
     * only as an admin looking at a non-admin. An Owner always gets the manager toggle, the ban
     * toggle and remove. Any other role gets an empty array. For example, an owner viewing a
     * banned admin gets [reset manager, cancel ban, remove].
     */
    private fun buildMenuItems(): Array<String> {
        val array = arrayListOf<String>()
        val manager = getString(R.string.liveroom_menu_set_as_manager)
        val resetManager = getString(R.string.liveroom_menu_reset_as_manager)
        val ban = getString(R.string.liveroom_menu_ban)
        val cancelBan = getString(R.string.liveroom_menu_cancel_ban)
        val dismiss = getString(R.string.liveroom_menu_remove_from_room)
        val myRole = liveViewModel.role
        val sid = liveViewModel.roomManager?.sid ?: 0L
        when (myRole) {
            RoleType.Audience -> {
                // `== false` differs from `!= true`: when `sdkManager` or its admin API is null,
                // the second check yields null, so nothing is added.
                if (liveViewModel.sdkManager?.getAdminApi()?.isAdministor(AuthModel.getUid(), sid) == true && liveViewModel.sdkManager?.getAdminApi()?.isAdministor(userId, sid) == false) { // 自己是管理员 && 查看用户不是管理员，则弹窗
                    if (isBanned) {
                        array.add(cancelBan)
                    } else {
                        array.add(ban)
                    }
                    array.add(dismiss)
                }
            }
            RoleType.Owner -> {
                if (liveViewModel.sdkManager?.getAdminApi()?.isAdministor(userId, sid) == true) {
                    array.add(resetManager)
                } else {
                    array.add(manager)
                }
                // Both ban labels depend on the cached `isBanned`, not on a fresh query.
                if (isBanned) {
                    array.add(cancelBan)
                } else {
                    array.add(ban)
                }
                array.add(dismiss)
            }
        }
        return array.toTypedArray()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An inner class, so it reads the dialog's `userId`, `liveViewModel` and `isBanned` when
     * clicked.
     */
    private inner class MoreButtonClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val items = buildMenuItems()
            // An empty menu shows no popup, so the button does nothing for viewers without rights.
            if (items.isEmpty()) {
                return
            }
            SingleMenuPopup.create(
                    context!!,
                    items,
                    requireView().findViewById<ImageView>(R.id.userInfoMoreBtn),
                    {
                        // Dispatch compares the chosen text with the same resources used in
                        // `buildMenuItems`. If two resources held identical text, the earlier
                        // branch would win.
                        if (it == getString(R.string.liveroom_menu_set_as_manager)) {
                            liveViewModel.sdkManager?.getAdminApi()?.setLiveRoomManager(
                                liveViewModel.roomManager?.sid ?: 0,
                                userId,
                                true,
                                object : AdminApi.Callback {
                                    override fun onSuccess() {
                                        // `isAdded` guards `getString`, which throws once the
                                        // fragment is detached. The toast is skipped if the dialog
                                        // closed before the reply.
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_set_as_manager) + "成功")
                                    }

                                    override fun onFailed() {
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_set_as_manager) + "失败")
                                    }
                                }
                            )
                        } else if (it == getString(R.string.liveroom_menu_reset_as_manager)) {
                            // Passing false to the same call as the branch above removes the
                            // manager role.
                            liveViewModel.sdkManager?.getAdminApi()?.setLiveRoomManager(
                                liveViewModel.roomManager?.sid ?: 0,
                                userId,
                                false,
                                object : AdminApi.Callback {
                                    override fun onSuccess() {
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_reset_as_manager) + "成功")
                                    }

                                    override fun onFailed() {
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_reset_as_manager) + "失败")
                                    }
                                }
                            )
                        } else if (it == getString(R.string.liveroom_menu_ban)) {
                            // Takes no sid, unlike `setLiveRoomManager`.
                            liveViewModel.sdkManager?.getAdminApi()?.blockUserSpeaker(
                                userId,
                                true,
                                object : AdminApi.Callback {
                                    override fun onSuccess() {
                                        // Re-queries so that the next menu shows cancel ban.
                                        // `isBanned` changes only when that query answers.
                                        queryBanStatus()
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_ban) + "成功")
                                    }

                                    override fun onFailed() {
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_ban) + "失败")
                                    }
                                }
                            )
                        } else if (it == getString(R.string.liveroom_menu_cancel_ban)) {
                            liveViewModel.sdkManager?.getAdminApi()?.blockUserSpeaker(
                                userId,
                                false,
                                object : AdminApi.Callback {
                                    override fun onSuccess() {
                                        // Refreshes the state the same way after unbanning.
                                        queryBanStatus()
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_cancel_ban) + "成功")
                                    }

                                    override fun onFailed() {
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_cancel_ban) + "失败")
                                    }

                                }
                            )
                        } else if (it == getString(R.string.liveroom_menu_remove_from_room)) {
                            // Passes a fixed 10 for every removal.
                            liveViewModel.sdkManager?.getAdminApi()?.kickOutUser(
                                userId,
                                10,
                                object : AdminApi.Callback {
                                    override fun onSuccess() {
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_remove_from_room) + "成功")
                                    }

                                    override fun onFailed() {
                                        if (isAdded) ToastUtil.showToast(getString(R.string.liveroom_menu_remove_from_room) + "失败")
                                    }
                                }
                            )
                        }
                    }
            ).show()
        }
    }
}
