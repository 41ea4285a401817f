/*
 * Enters and leaves live channels and joins the matching media room. entranceChannel first sends a
 * server entrance request, and only a reply with code 0 leads to joinRoom. joinRoom joins the room
 * through ThunderBlotProxy and waits for the room's success or error event or for a three-second
 * timeout. Whichever comes first reports a code to the stored EntranceChannelCallBack and clears
 * it, so a stored callback hears at most one code. The instance also listens on the event bus for
 * invite notices and passes them to the registered enter-channel listeners.
 */
package tv.athena.live.component.business.channel

import android.os.Handler
import android.os.Looper

import com.yy.liveplatform.proto.nano.LpfChannel

import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.live.api.channel.ChannelApi.EntranceChannelCallBack
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.basesdk.thunder.BaseViewModel
import tv.athena.live.basesdk.thunder.ThunderBlotProxy
import tv.athena.live.component.business.channel.request.ChannelRequest
import tv.athena.live.utils.AthLog
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.event.ServiceUnicastEvent

@ServiceRegister(serviceInterface = IChannelService::class)
class ChannelServiceImpl : BaseViewModel(), IChannelService {
    /**
     * Holds the caller's callback between the request and the final result; it is null once a code
     * has been delivered.
     */
    private var entranceCallBack: EntranceChannelCallBack? = null
    /**
     * Set to false when a join is sent and to true by the success or error event; the timeout
     * reports only while it is still false.
     */
    private var joinReplied = false
    private val enterChannelListeners = arrayListOf<IChannelService.EnterChannelListener>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Channel id of the last joinRoom, and -1 until then; leaveChannel leaves the media room only
     * when its sid matches.
     */
    private var currentSid = -1L

    init {
        // Registering lets the bus deliver ServiceUnicastEvent to registerUnicast.
        EventBus2.SlyBus.register(this)
    }

    override fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: Long,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        callback: EntranceChannelCallBack?
    ) {
        // Invalid ids are only logged, and the request is still sent.
        if (uid <= 0 || sid <= 0) {
            AthLog.error(
                "ChannelServiceImpl",
                "uid and sid must be greater than 0"
            )
        }
        this.entranceCallBack = callback
        // The true flag marks this request as an entry; leaveChannel sends the same request with
        // false.
        ChannelRequest.entranceChannelReq(
            uid,
            userName,
            sid,
            true,
            password,
            token,
            positionToken,
            extend,
            object : ServiceUtils.CallBack<LpfChannel.EntranceChannelResp> {

                override fun get(): LpfChannel.EntranceChannelResp {
                    return LpfChannel.EntranceChannelResp()
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    AthLog.info(
                        "ChannelServiceImpl",
                        "entranceChannelReq ${errorCode.resultCode} - [msg: ${errorCode.description}]"
                    )
                    entranceCallBack?.getCode(errorCode.resultCode)
                    entranceCallBack = null
                }

                override fun onMessageSuccess(response: MessageResponse<LpfChannel.EntranceChannelResp>) {
                    AthLog.info(
                        "ChannelServiceImpl",
                        "entranceChannelReq [code : ${response.message.code}]${response.message}"
                    )
                    // Only code 0 goes on to the media join; any other code is handed to the
                    // caller as is, which ends the flow.
                    if (response.message.code == 0) {
                        joinRoom(token, sid.toString(), uid.toString())
                    } else {
                        entranceCallBack?.getCode(response.message.code)
                        entranceCallBack = null
                    }
                }
            })
    }

    private fun joinRoom(token: String?, channelId: String, uid: String) {
        // channelId comes from sid.toString(), so the parse succeeds.
        currentSid = channelId.toLong()
        // Leaves any earlier room and stops all remote audio and video before joining. It also
        // registers this instance so that onJoinRoomSuccess and onError are delivered here.
        ThunderBlotProxy.getInstance()?.leaveRoom()
        ThunderBlotProxy.getInstance()?.stopAllRemoteAudioStreams2(true)
        ThunderBlotProxy.getInstance()?.stopAllRemoteVideoStreams2(true)
        ThunderBlotProxy.getInstance()?.addEventListener(this)
        // With a null token no join is attempted, no timeout is posted and 400 is reported at once.
        token?.apply {
            val ret = ThunderBlotProxy.getInstance()
                ?.joinRoom(token.toByteArray(Charsets.UTF_8), channelId, uid)
                ?: -1
            AthLog.info("ChannelServiceImpl", "call joinRoom = $channelId uid = $uid")
            // A negative return is only logged, and the result still comes from the events or the
            // timeout.
            if (ret < 0) {
                AthLog.info("ChannelServiceImpl", "joinRoom failed channelId = $channelId uid = $uid")
            }
            joinReplied = false
            // Clears any pending timeout from an earlier join so only the latest one can fire.
            handler.removeCallbacksAndMessages(null)
            // Report a timeout if neither success nor error arrives within 3 seconds
            handler.postDelayed({
                if (!joinReplied) {
                    AthLog.info("ChannelServiceImpl", "joinRoom overtime channelId = $channelId uid = $uid");
                    // 401 marks the timeout case, apart from 400 for an error event or a missing
                    // token.
                    entranceCallBack?.getCode(401)
                    entranceCallBack = null
                }
            }, 3000)

        } ?: run {
            AthLog.info("ChannelServiceImpl", "joinRoom skipped, null token channelId = $channelId uid = $uid")
            entranceCallBack?.getCode(400)
            entranceCallBack = null
        }
    }

    /**
     * Reports 0 and marks the join answered, which turns the pending timeout into a no-op.
     */
    override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) {
        super.onJoinRoomSuccess(room, uid, elapsed)
        AthLog.info("ChannelServiceImpl", "joinRoom success uid = $uid")
        entranceCallBack?.getCode(0)
        entranceCallBack = null
        joinReplied = true
    }

    /**
     * Any error event from the proxy while this instance is registered counts as the answer to the
     * join and reports 400.
     */
    override fun onError(error: Int) {
        super.onError(error)
        AthLog.info("ChannelServiceImpl", "joinRoom onError uid")
        entranceCallBack?.getCode(400)
        entranceCallBack = null
        joinReplied = true
    }


    override fun leaveChannel(uid: Long, anchorUid: Long, sid: Long) {
        AthLog.info(
            "ChannelServiceImpl",
            "leaveChannel sid = $sid current_sid = $currentSid uid = $uid anchorUid = $anchorUid"
        )
        // The server leave request below is sent whatever the sid, while the media room is left
        // only for the current channel.
        if (currentSid != -1L && sid == currentSid) {
            ThunderBlotProxy.getInstance()?.removeEventListener(this)
            ThunderBlotProxy.getInstance()?.leaveRoom()
        }
        ChannelRequest.entranceChannelReq(
            uid,
            "",
            sid,
            false,
            "",
            "",
            "",
            "",
            LeaveChannelCallBack()
        )
    }

    /**
     * Duplicates are ignored, so a listener is notified once per notice.
     */
    override fun addEnterChannelListener(listener: IChannelService.EnterChannelListener) {
        if (!enterChannelListeners.contains(listener))
            enterChannelListeners.add(listener)
    }

    override fun removeEnterChannelListener(listener: IChannelService.EnterChannelListener) {
        if (enterChannelListeners.contains(listener))
            enterChannelListeners.remove(listener)
    }

    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        KLog.info("ChannelServiceImpl", "funcName:", event.funcName)
        // Only invite notices go on, and handleUnicast also checks the server name.
        if (event.funcName == inviteNoticeFuncName)
            handleUnicast(event)

    }

    private fun handleUnicast(event: ServiceUnicastEvent) {
        if ("inviteUserToChannelNotice" == event.funcName && "lpfChannel" == event.serverName) {
            // A message that fails to parse is logged and dropped, and no listener is called.
            try {
                val inviteUserToChannelNotice = LpfChannel.InviteUserToChannelNotice.parseFrom(event.message)
                KLog.info(
                    "ChannelServiceImpl",
                    "inviteUserToChannelNotice,unicast:$inviteUserToChannelNotice"
                )
                for (listener in enterChannelListeners)
                    listener.onEnterChannel(inviteUserToChannelNotice)
            } catch (e: Exception) {
                KLog.error("ChannelServiceImpl", "parse inviteUserToChannelNotice fail", e)
            }
        }
    }

    /**
     * Only logs the outcome of the leave request; nothing is reported to callers.
     */
    class LeaveChannelCallBack : ServiceUtils.CallBack<LpfChannel.EntranceChannelResp> {

        override fun get(): LpfChannel.EntranceChannelResp {
            return LpfChannel.EntranceChannelResp()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            AthLog.info("ChannelServiceImpl", "leaveChannel request fail errorCode = $errorCode")
        }

        override fun onMessageSuccess(response: MessageResponse<LpfChannel.EntranceChannelResp>) {
            AthLog.info("ChannelServiceImpl", "leaveChannel request success ")
        }

    }

    companion object {

        private var inviteNoticeFuncName = "inviteUserToChannelNotice"
    }
}
