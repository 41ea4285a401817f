/*
 * Shows a centered form for inviting a user by uid, either onto a mic position or only into the
 * channel. On view creation it reads sid and channelId from the room manager of the
 * activity-scoped LiveViewModel. It then pre-fills the fields with that sid, a uid kept in default
 * SharedPreferences, and position 2. The send button parses the fields, stores the uid and
 * branches on the checkbox: checked sends a link-mic invite with a position, unchecked sends a
 * channel invite that carries the logged-in user's info as JSON. Results return through the nested
 * callback classes, which toast or log, and the close-mic button sends a close-interconnect
 * request for the typed uid.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.admin.ui.BaseDialogFragment
import com.dorvarex.live.business.ILiveSdk
import com.google.gson.Gson
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.live.api.channel.ChannelApi
import tv.athena.util.common.DensityUtils
import tv.athena.util.toast.ToastUtil

class InviteDialog : BaseDialogFragment() {

    companion object {

        fun createInstance(): InviteDialog {
            return InviteDialog()
        }
    }

    /**
     * Overwritten in onViewCreated from the room manager, while the send handler parses its own
     * sid from the text field instead.
     */
    private var sid = -1L
    /**
     * Room owner's uid from the room manager, or 0 when there is none; inviteToChannel sends it as
     * the channel id.
     */
    private var channelId = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this is the same LiveViewModel the hosting screen holds;
        // activity!! throws if the fragment is detached.
        val roomManager = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)?.roomManager
        sid = roomManager?.sid ?: 0L
        channelId = roomManager?.roomOwnerUid ?: 0L
        requireView().findViewById<EditText>(R.id.ed_sid).setText(sid.toString())

        requireView().findViewById<EditText>(R.id.ed_uid).setText(loadUid())
        requireView().findViewById<EditText>(R.id.ed_pos).setText("2")
        bindListeners(view)
    }

    private fun bindListeners(view: View) {
        requireView().findViewById<Button>(R.id.send).setOnClickListener {
            val uid = requireView().findViewById<EditText>(R.id.ed_uid).text.toString()
            // A blank or non-numeric sid or uid ends the click here, before the uid is saved.
            val sid = requireView().findViewById<EditText>(R.id.ed_sid).text.toString().toLongOrNull() ?: return@setOnClickListener
            val uidValue = uid.toLongOrNull() ?: return@setOnClickListener
            // Saved before the position is parsed, so a bad ed_pos still stores the uid while the
            // dialog stays open.
            saveUid(uid)
            val enterRoomCheckboxAndOnMic = requireView().findViewById<CheckBox>(R.id.enterRoomCheckboxAndOnMic).isChecked
            if (enterRoomCheckboxAndOnMic) {
                // A blank or non-numeric ed_pos ends the click without sending.
                sendInviteReq(uidValue,
                    sid,
                    requireView().findViewById<EditText>(R.id.ed_pos).text.toString().toIntOrNull() ?: return@setOnClickListener)
            } else {
                inviteToChannel(uidValue, sid)
            }
            // Reached only after a request was issued; every early return above keeps the dialog
            // showing.
            dismiss()
        }

        // Does not dismiss, so several uids can be closed in a row.
        requireView().findViewById<Button>(R.id.bt_close_mic).setOnClickListener {
            val uid = requireView().findViewById<EditText>(R.id.ed_uid).text.toString().toLongOrNull() ?: return@setOnClickListener
            closeInterconnectReq(uid)
        }
    }

    private fun sendInviteReq(uid : Long, sid: Long, position: Int) {
        val viewModel: LiveViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)
        // If the SDK or its link-mic API is null, nothing is sent and no toast appears.
        viewModel.getApi(ILiveSdk::class.java)?.let { sdk ->
            sdk.getLinkMicApi()?.sendInviteReq(uid, sid, position, 1, "", InviteCallback())
        }
    }

    /**
     * CloseCallback ignores both outcomes, so a close request gives no feedback.
     */
    private fun closeInterconnectReq(uid : Long){
        ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)
            ?.getApi(ILiveSdk::class.java)
            ?.closeLiveInterconnectReq(uid, 1, CloseCallback())
    }

    class InviteCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {

        override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            ToastUtil.showToast("邀请成功")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            KLog.d("InviteDialgoFragment","inviteUserToMic onFailed !!!!  errorCode = $errorCode")
            ToastUtil.showToast("邀请失败")
        }
    }


    class CloseCallback : IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp> {

        override fun onDataLoaded(result: LpfLiveinterconnect.CloseLiveInterconnectResp) {

        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {

        }
    }

    private fun inviteToChannel(uid: Long, sid: Long) {
        // The channel request takes an array, and here it always holds exactly one uid; for
        // example, uid 42 gives [42].
        val uids = longArrayOf(uid)
        ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)?.getApi(ILiveSdk::class.java)
            ?.inviteUserToChannelReq(channelId, sid, uids, getLoginUserInfoJson(), ChannelInviteCallback())
    }

    // Logged-in user's info as JSON, or "" when serialization fails
    private fun getLoginUserInfoJson() : String {
        var userInfoJson = ""
        try {
            val gson = Gson()
            val loginService = Axis.getService(ILoginService::class.java)
            // With no login service or no user value, userInfo is null, and Gson serializes it as
            // the string "null" rather than "".
            val userInfo = if (null == loginService) null else loginService.getLoginUserInfo()?.value
            userInfoJson = gson.toJson(userInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            userInfoJson = ""
        }
        return userInfoJson
    }

    class ChannelInviteCallback : ChannelApi.Callback {
        override fun onFailed() {
            KLog.d("InviteDialgoFragment","inviteUserToChannelReq onFailed")
        }

        override fun onSuccess() {
            KLog.d("InviteDialgoFragment","inviteUserToChannelReq onSuccess")
        }

    }


    override fun onResume() {
        super.onResume()
        dialog?.window?.setGravity(Gravity.CENTER)
        // Full width and 300 dp tall; at density 2.0, toPx(300) gives 600 px.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, toPx(300))
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun toPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 300 dp at density 1.5 is
        // 450.5, which gives 450.
        return (0.5f + DensityUtils.getDensity() * dp).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun saveUid(uid: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        // TestInviteDialog uses the same key, so a uid sent from either dialog pre-fills the
        // other; apply writes asynchronously.
        editor.putString("my_save_uid_test", uid)
        editor.apply()
    }

    private fun loadUid(): String? {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // The literal is returned only when the key has never been written.
        return sp.getString("my_save_uid_test", "3800502864")
    }

    override fun getTagName() = "InviteDialgoFragment"
}
