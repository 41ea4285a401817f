package com.dorvarex.hostclient.home

import android.app.AlertDialog
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorvarex.live.R
import com.dorvarex.live.api.IAcceptInviteOnMicCallback
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveRoomBuilder
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis

/**
 * The home's answer to a guest's call (LiveGlobalServiceImpl asks the shown screen's IAcceptInviteOnMicCallback
 * fragments; the ringing notification opens the home with the invite). Accepting takes the anchor into the invite's
 * room as its owner, where the room accepts the link-mic on the invited seat; either answer stops the ring.
 */
class HomeInviteFragment : Fragment(), IAcceptInviteOnMicCallback {

    override fun showAcceptInviteOnMicDialog(
        isInviteOnMic: Boolean,
        inviteRoomId: Long,
        inviteMessage: LpfLiveinterconnect.InviteLiveInterconnectUnicast?,
        hostUserInfo: LpfUser.UserInfo?
    ) {
        val context = activity ?: return
        if (!isInviteOnMic || inviteMessage == null || context.isFinishing) return
        AlertDialog.Builder(context)
            .setTitle(R.string.notification_title)
            .setMessage(hostUserInfo?.nickName?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.notification_content))
            .setCancelable(false)
            .setPositiveButton(R.string.live_accept) { _, _ ->
                stopRing()
                val room = LiveRoomBuilder(context, inviteRoomId, AuthModel.getUid())
                room.label = inviteMessage.positionToken ?: ""
                room.enabled = true
                room.cover = MessageNano.toByteArray(inviteMessage)
                ServiceAxis.getService(ILiveService::class.java)?.goToLiveAsOwner(room)
            }
            .setNegativeButton(R.string.live_refuse) { _, _ -> stopRing() }
            .show()
    }

    private fun stopRing() {
        context?.sendBroadcast(Intent("STOP_PLAY_MEDIA"))
    }
}
