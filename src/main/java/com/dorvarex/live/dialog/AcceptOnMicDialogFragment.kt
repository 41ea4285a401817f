package com.dorvarex.live.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.admin.ui.BaseDialogFragment
import com.dorvarex.live.business.ILiveSdk
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.InviteLiveInterconnectUnicast
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.LiveInterconnectInfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.ReplyInviteLiveInterconnectResp
import kotlinx.android.synthetic.main.fragment_accept_on_mac_dialog.*
import com.dorvarex.callme.commonresource.callback.IDataCallback

/**
 * Invite dialog for the invited user. The invite arrives as serialized bytes in the arguments, so
 * it can be rebuilt whenever the fragment is recreated.
 */
class AcceptOnMicDialogFragment : BaseDialogFragment() {
    private lateinit var mLiveViewModel: LiveViewModel
    private var inviteInfo: LiveInterconnectInfo? = null
    private var position: Int = 0

    companion object {

        private var tag = "LiveRoomAcceptOnMicFragment"

        fun show(fragmentManager: FragmentManager, inviteMessage: ByteArray) {
            createFragment(inviteMessage).let {
                fragmentManager
                        .beginTransaction()
                        .add(it, tag)
                        .commit()
            }
        }

        private fun createFragment(inviteMessage: ByteArray): AcceptOnMicDialogFragment {
            return AcceptOnMicDialogFragment().apply {
                arguments = Bundle().apply {
                    putByteArray("received_invite_message_arg", inviteMessage)
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_accept_on_mac_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the host activity, so this dialog shares the live room's LiveViewModel
        // instance.
        mLiveViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)
        parseArguments()
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so gravity, size and background are reapplied each time the dialog
        // becomes visible.
        setupWindow()
    }

    private fun setupWindow() {
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // width converted from dp to px
        dialog?.window?.setLayout(tv.athena.live.utils.b.a(280f), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Outside taps do nothing; the dialog is meant to be answered through its two buttons.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun parseArguments() {
        // With no argument, inviteInfo stays null and position stays 0. Both reply paths then only
        // dismiss the dialog.
        val inviteMessage: ByteArray = arguments?.getByteArray("received_invite_message_arg") ?: return
        InviteLiveInterconnectUnicast.parseFrom(inviteMessage)?.let {
            inviteInfo = it.inviteUserInfo
            position = it.position
        }

    }

    fun initViews() {
        tv_title.text = getString(R.string.live_room_invite_you_on_mic_title, inviteInfo?.user?.nickName)
        tv_cancel.setOnClickListener {
            refuseInvite()
        }
        tv_confirm.setOnClickListener {
            acceptInvite()
        }
    }

    private fun acceptInvite() {
        // A position of 0 or below means no usable invite, which covers missing arguments and the
        // default value.
        if (inviteInfo == null || position <= 0) {
            dismissAllowingStateLoss()
            tv.athena.util.f.b.a("\u63a5\u6536\u8fde\u9ea6\u5931\u8d25\uff0c\u65e0\u6cd5\u83b7\u53d6\u5230\u8fde\u9ea6\u4fe1\u606f")
        } else {
            // The reply's outcome is not acted on, since InviteCallback leaves both callbacks
            // empty. The dialog closes right after the request is sent.
            mLiveViewModel.getApi(ILiveSdk::class.java)?.getLinkMicApi()?.acceptInviteLiveInterconnectReq(inviteInfo!!, 1, position, "", InviteCallback())
            dismissAllowingStateLoss()
        }
    }

    class InviteCallback : IDataCallback<ReplyInviteLiveInterconnectResp> {
        override fun onDataLoaded(result: ReplyInviteLiveInterconnectResp) {
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {

        }
    }


    private fun refuseInvite() {
        if (inviteInfo == null || position <= 0) {
            dismissAllowingStateLoss()
        } else {
            // No callback is passed, so the refusal is sent without any result handling.
            mLiveViewModel.getApi(ILiveSdk::class.java)?.getLinkMicApi()?.refuseInviteLiveInterconnectReq(inviteInfo!!, 1, position, false, null)
            dismissAllowingStateLoss()
        }
    }

    /**
     * This differs from the transaction tag used in show().
     */
    override fun getTagName(): String {
        return "BeInviteDialogFragment"
    }
}
