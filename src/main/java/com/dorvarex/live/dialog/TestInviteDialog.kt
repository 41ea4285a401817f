/*
 * Shows the same invite form as InviteDialog but fills uid and sid from default SharedPreferences
 * instead of the room manager. Send parses both fields, stores them and hands the pair to
 * LinkMicInviteSender, using the one sid for both the room and the invitee, and the result toasts
 * via InviteCallback. The close-mic button sends a close-interconnect request for the typed uid
 * through the activity's LiveViewModel. The uid key is shared with InviteDialog, so each dialog
 * pre-fills the other.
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
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.admin.ui.BaseDialogFragment
import com.dorvarex.live.business.ILiveSdk
import com.dorvarex.live.impl.LinkMicInviteSender
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.util.common.DensityUtils
import tv.athena.util.toast.ToastUtil

class TestInviteDialog : BaseDialogFragment() {

    companion object {

        fun createInstance(): TestInviteDialog {
            return TestInviteDialog()
        }
    }

    private var sid = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stored values take precedence over the defaults in loadSid and loadUid, so the last pair
        // sent reappears when the dialog is reopened.
        requireView().findViewById<EditText>(R.id.ed_sid).setText(loadSid())
        requireView().findViewById<EditText>(R.id.ed_uid).setText(loadUid())
        requireView().findViewById<EditText>(R.id.ed_pos).setText("2")
        bindListeners(view)
    }

    private fun bindListeners(view: View) {
        requireView().findViewById<Button>(R.id.send).setOnClickListener {
            // uid and sid are both parsed before anything is saved. Text that is not a number
            // leaves the dialog open and stores nothing.
            val uid = requireView().findViewById<EditText>(R.id.ed_uid).text.toString().toLongOrNull() ?: return@setOnClickListener
            val sid = requireView().findViewById<EditText>(R.id.ed_sid).text.toString().toLongOrNull() ?: return@setOnClickListener
            // Stored as the text of the parsed number, so input like 007 is saved as 7.
            saveUid(uid.toString())
            saveSid(sid.toString())

            sendInviteReq(uid, sid)
            // Dismisses as soon as sendInvite returns; the toast comes from InviteCallback.
            dismiss()
        }

        requireView().findViewById<Button>(R.id.bt_close_mic).setOnClickListener {
            // Leaves the dialog open, and a non-numeric uid makes the click do nothing.
            val uid = requireView().findViewById<EditText>(R.id.ed_uid).text.toString().toLongOrNull() ?: return@setOnClickListener
            closeInterconnectReq(uid)
        }
    }

    private fun closeInterconnectReq(uid : Long){
        // If the LiveViewModel has no ILiveSdk, the request is skipped silently; CloseCallback
        // ignores any reply.
        ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)
            ?.getApi(ILiveSdk::class.java)
            ?.closeLiveInterconnectReq(uid, 1, CloseCallback())
    }

    private fun sendInviteReq(invitedUid : Long, sideId : Long) {
        // The single sid fills both sid and inviteSid; for example, uid 5 with sid 9 sends sid 9
        // and inviteSid 9.
        LinkMicInviteSender.sendInvite(
            sid = sideId,
            inviteUid = invitedUid,
            inviteSid = sideId,
            callback = InviteCallback())
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setGravity(Gravity.CENTER)
        // Full window width and 300 dp tall, reapplied on every resume.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, toPx(300))
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun toPx(dp: Int): Int {
        // Rounds to the nearest pixel: 300 dp at density 3.0 is 900.5 before truncation, which
        // gives 900.
        return (0.5f + DensityUtils.getDensity() * dp).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun saveUid(uid: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        editor.putString("my_save_uid_test", uid)
        editor.apply()
    }

    private fun saveSid(sid: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        // Uses a key separate from the uid's; only this dialog reads it back.
        editor.putString("my_save_sid_test", sid)
        editor.apply()
    }

    private fun loadUid(): String? {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        return sp.getString("my_save_uid_test", "3800572000")
    }

    private fun loadSid(): String? {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // This default is used only when no sid has been saved yet.
        return sp.getString("my_save_sid_test", "1654806218")
    }

    override fun getTagName() = "InviteDialgoFragment"


    class InviteCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {

        override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            ToastUtil.showToast("申请成功")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            // The failure toast appends errorCode, while desc is not shown.
            ToastUtil.showToast("申请失败， errorCode =$errorCode")
        }
    }


    class CloseCallback : IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp> {

        override fun onDataLoaded(result: LpfLiveinterconnect.CloseLiveInterconnectResp) {

        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {

        }
    }
}
