package com.dorvarex.live.video

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.dorvarex.callme.commonresource.callback.IDataCallback

/**
 * result must be a non-null ReplyInviteLiveInterconnectResp or the cast throws; errors are
 * ignored.
 */
class InviteCallback : IDataCallback { // 接受连麦邀请的结果回调
    override fun onDataLoaded(result: Any?) {
        onInviteReply(result as LpfLiveinterconnect.ReplyInviteLiveInterconnectResp)
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
    }

    fun onInviteReply(result: LpfLiveinterconnect.ReplyInviteLiveInterconnectResp) {

    }
}
