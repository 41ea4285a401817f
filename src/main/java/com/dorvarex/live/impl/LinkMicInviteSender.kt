/*
 * Sends a live-interconnect invite request through a shared LinkMicRepository and reports the
 * outcome to an optional IDataCallback. sendInvite checks the three ids on the device first. If
 * any is not positive, it reports code -1000 and sends nothing. Otherwise it builds an
 * InviteLiveInterconnectReq and passes it to the repository, wrapped in an InviteResponseCallback.
 * That wrapper turns transport failures and non-zero reply codes into onDataNotAvailable, and only
 * a zero code into onDataLoaded.
 */
package com.dorvarex.live.impl

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.live.component.business.link_mic.repository.LinkMicRepository
import tv.athena.live.utils.AthLog
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

/**
 * 发送连麦邀请的工具类
 */
object LinkMicInviteSender {
    /**
     * The repository is created on the first use of mLinkMicRepository. Because this is a
     * singleton object, every later sendInvite call reuses that one instance.
     */
    private val linkMicRepositoryLazy = lazy { LinkMicRepository() }
    private val mLinkMicRepository: LinkMicRepository by linkMicRepositoryLazy

    /**
     * The defaults are position 1, businessType 1, inviteType 1, an empty extend and
     * isCancelInvite false. A cancel goes out in the same request shape with only that flag set. A
     * null callback means results are dropped after logging.
     */
    fun sendInvite(
        sid: Long,
        inviteUid: Long,
        inviteSid: Long,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?,
        position: Int = 1,
        extend: String? = "",
        isCancelInvite: Boolean = false,
        businessType: Int = 1,
        inviteType: Int = 1
    ) {
        // 判断参数是否合法
        if (sid <= 0) {
            // The checks run in the order sid, inviteUid, inviteSid and stop at the first failure.
            // For example, sid = 0 with inviteUid = -5 reports only the channel error. All three
            // checks use the local code -1000.
            AthLog.info("LinkMicViewModel", "sendInviteReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }
        if (inviteUid <= 0) {
            AthLog.info("LinkMicViewModel", "sendInviteReq [inviteUid : $inviteUid]")
            callback?.onDataNotAvailable(-1000, "inviteUid 值异常")
            return
        }
        if (inviteSid <= 0) {
            AthLog.info("LinkMicViewModel", "sendInviteReq [inviteSid : $inviteSid]")
            callback?.onDataNotAvailable(-1000, "inviteSid 值异常")
            return
        }

        val req = LpfLiveinterconnect.InviteLiveInterconnectReq().apply {
            this.sid = sid  // 当前频道
            this.inviteUid = inviteUid
            this.inviteSid = inviteSid
            this.inviteType = inviteType
            this.position = position
            this.isCancelInvite = isCancelInvite
            this.extend = extend
            this.businessType = businessType
        }

        AthLog.info("LinkMicViewModel", "sendInviteReq [req : $req]")
        // The reply arrives later through InviteResponseCallback, so sendInvite returns before the
        // callback fires.
        mLinkMicRepository.sendInviteLiveInterconnect(req, InviteResponseCallback(callback))
    }

    /**
     * 响应回调
     */
    private class InviteResponseCallback(private val callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) :
        ServiceUtils.RetryCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>() {

        /**
         * Each call returns a new, empty response object, built by createResponse.
         */
        override fun get(): LpfLiveinterconnect.InviteLiveInterconnectResp {
            return createResponse()
        }

        private fun createResponse(): LpfLiveinterconnect.InviteLiveInterconnectResp {
            return LpfLiveinterconnect.InviteLiveInterconnectResp()
        }

        /**
         * On a transport failure, the service's own error code and description are passed through
         * unchanged.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            AthLog.info("LinkMicViewModel", "sendInviteReq onMessageFail ${errorCode.code} -- ${ex?.message}")
            callback?.onDataNotAvailable(errorCode.code, errorCode.description)
        }

        override fun onMessageSuccess(response: MessageResponse<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
            AthLog.info("LinkMicViewModel", "sendInviteReq onMessageSuccess [code : ${response.message.code}] ")
            // A delivered reply can still be a business failure. Only code 0 counts as success.
            // Any other code is forwarded with the response's extend text as the message.
            if (response.message.code == 0) {
                callback?.onDataLoaded(response.message)
            } else {
                callback?.onDataNotAvailable(response.message.code, response.message.extend)
            }
        }
    }
}
