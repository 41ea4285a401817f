/*
 * Shows the two video windows of a live room, one container for the host and one for the guest,
 * where one fills the screen and the other sits as a small window in the bottom-right corner. The
 * fragment takes an activity-scoped LiveViewModel in onViewCreated, and every later step reads
 * that model, so it must be assigned before any other step runs. Changes to micState,
 * pubScreenState and micInfo drive the preview, the swap of big and small windows, and the adding
 * or removing of remote video. A VIDEO_CLOSE status from either side finishes the activity. A
 * network loss that lasts 30 seconds also finishes the activity. SurfaceView z-order is adjusted
 * after each layout change so that the small window's surface is drawn above the full-screen one.
 */
package com.dorvarex.live.video

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.display.dpToPx
import com.dorvarex.callme.commonresource.display.getScreenMetrics
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.bean.NetWorkState
import com.dorvarex.callme.framework.broadcast.NetWorkStateReceiver
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.getAllChildViews
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.RoleType
import com.dorvarex.live.business.ILiveSdk
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_video_area_new.*
import tv.athena.auth.api.AuthModel
import tv.athena.live.api.roominfo.MicInfo
import tv.athena.live.basesdk.thunder.BaseViewModel
import tv.athena.live.basesdk.thunder.ThunderBlotProxy
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

/**
 * @description 直播间麦位界面
 */
class VideoAreaFragment : Fragment() {

    /**
     * Carries the delayed message 500 that handleNetState posts when the network drops;
     * FinishHandler finishes the activity when that message arrives.
     */
    private val handler = FinishHandler()

    private val smallWidth = dpToPx(90f) // 小窗口宽度
    /**
     * The height is twice the width, so the small window is a 2:1 portrait rectangle (90dp wide
     * and 180dp tall).
     */
    private val smallHeight = smallWidth * 2 // 小窗口高度
    private val bottomMargin = dpToPx(50f) // 小窗口底部间距
    private val endMargin = dpToPx(8f) // 小窗口右侧间距

    /**
     * Created the first time registerNetworkReceiver runs and kept afterwards; onDestroyView
     * unregisters it but does not clear it, so a recreated view reuses the same instance.
     */
    private var netWorkReceiver: NetWorkStateReceiver? = null
    /**
     * Subscription to NetWorkState events on RxBus; it is disposed in onDestroyView.
     */
    private var rxDisposable: Disposable? = null

    /**
     * Assigned in observeViewModel; the listeners and layout helpers below read it without
     * checking, so they rely on onViewCreated having run first.
     */
    private lateinit var mLiveViewModel: LiveViewModel

    /**
     * Makes sure the invite stored in extraData is accepted only once per fragment instance, even
     * when the view is recreated and observeViewModel runs again.
     */
    private var pendingInviteHandled = false

    companion object {
        @JvmStatic
        fun newInstance(): VideoAreaFragment = VideoAreaFragment()
    }

    /**
     * Registered with ThunderBlotProxy in onViewCreated and removed in onDestroy. When a remote
     * stream starts playing, it restarts the local preview in the user's own container (host for
     * Owner, guest otherwise). In both branches it then places the guest surface above the host
     * surface.
     */
    private val remoteVideoListener = object : BaseViewModel() {
        override fun onRemoteVideoPlay(uid: String, width: Int, height: Int, elapsed: Int) {
            Logger.info("VideoFragment", "onRemoteVideoPlay uid=$uid")
            if(mLiveViewModel.role == RoleType.Owner) {
                startPreview(liveHostVideoContainer)
                setSurfaceZOrder(liveGuestVideoContainer, true)
                setSurfaceZOrder(liveHostVideoContainer, false)
                moveSurfaceToGroup(liveGuestVideoContainer, true)
            } else {
                startPreview(liveGuestVideoContainer)
                setSurfaceZOrder(liveGuestVideoContainer, true)
                setSurfaceZOrder(liveHostVideoContainer, false)
                moveSurfaceToGroup(liveGuestVideoContainer, true)
            }
        }
    }

    /**
     * Keeps the last SurfaceView found among all descendants of vg and returns if there is none.
     * It then clears vg's first child, which must be a ViewGroup or the cast throws. Next it sets
     * both z-order flags and adds the surface back into that child. Detaching and reattaching the
     * surface lets the new flags apply, which setSurfaceZOrder does not attempt.
     */
    private fun moveSurfaceToGroup(vg: ViewGroup, onTop: Boolean) {
        var surfaceView: SurfaceView? = null
        val viewList = vg.getAllChildViews()
        viewList.forEach {
            if(it is SurfaceView) {
                surfaceView = it
            }
        }
        if(surfaceView == null) return

        (vg.getChildAt(0) as ViewGroup).removeAllViews()
        surfaceView?.setZOrderOnTop(onTop)
        surfaceView?.setZOrderMediaOverlay(onTop)
        (vg.getChildAt(0) as ViewGroup).addView(surfaceView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The receiver and bus subscription are created here, not in onCreate, because
        // onDestroyView releases them; each recreated view registers them again.
        registerNetworkReceiver()
        subscribeNetWorkState()
        return inflater.inflate(R.layout.fragment_video_area_new, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener stays attached until onDestroy, so it outlives a destroyed view; its
        // callbacks touch the synthetic container views.
        ThunderBlotProxy.getInstance()?.addEventListener(remoteVideoListener) // 直播及连麦过程事件回调

        // Keeps the screen awake during the live session; onDestroy clears the flag.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        observeViewModel()
    }


    /**
     * If context is null nothing is registered, yet onDestroyView still tries to unregister the
     * receiver because the field is non-null.
     */
    private fun registerNetworkReceiver() {
        if (netWorkReceiver == null) {
            netWorkReceiver = NetWorkStateReceiver()
        }

        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }

        context?.registerReceiver(netWorkReceiver, filter)
    }

    /**
     * Events are moved to the main thread because handleNetState shows a toast and posts to a
     * main-thread Handler.
     */
    private fun subscribeNetWorkState() {
        rxDisposable =
            RxBus.getInstance().toObservable(NetWorkState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<NetWorkState> {
                    handleNetState(it)
                })
    }

    /**
     * The event's state argument is not read. Availability is checked again through
     * NetworkChecker. When offline, each event posts another finish message; when online, every
     * pending message is dropped. Example: offline at 0 s and back online at 20 s means no finish.
     * Offline with no recovery until 30 s means the activity is finished.
     */
    private fun handleNetState(state: NetWorkState) {
        context?.let {
            if (!NetworkChecker.isNetworkAvailable(it)) {
                ToastUtil.showToast(R.string.home_net_work_error_1)
                handler.sendEmptyMessageDelayed(500, 30000)
            } else {
                handler.removeCallbacksAndMessages(null)
            }
        }
    }

    /**
     * Parses the stored invite unicast bytes and accepts the invite for the seat given by
     * position. It passes the inviter's user info, the constant 1, the seat, the extend field (or
     * an empty string when absent) and a new InviteCallback for the reply.
     */
    private fun acceptInviteLinkMic(receivedInviteMessage: ByteArray) {
        val inviteAndLinkRsp =
            LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(receivedInviteMessage)
        if (inviteAndLinkRsp == null) {
            Logger.error("VideoFragment", " acceptInviteAndLinkMic failed, message connot be parsed, receivedInviteMessage --> $receivedInviteMessage")
            return
        }
        val seatIndex = inviteAndLinkRsp.position

        mLiveViewModel?.getApi(ILiveSdk::class.java)?.getLinkMicApi()?.acceptInviteLiveInterconnectReq(
            inviteAndLinkRsp.inviteUserInfo, 1, seatIndex,
            inviteAndLinkRsp.extend ?: "", InviteCallback()
        )
    }

    private fun observeViewModel() {
        // activity!! throws if the fragment is detached. The model is scoped to the activity, so
        // the state it holds is shared with the activity's other users of LiveViewModel. The
        // observers use viewLifecycleOwner, so they are removed when the view is destroyed.
        mLiveViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java).apply {
            micState.observe(viewLifecycleOwner, Observer { onValueChanged(it) })
            pubScreenState.observe(viewLifecycleOwner, Observer { publish ->
                publish?.let { updateVideoLayout(it) }
            })
        }
        // Runs after mLiveViewModel is assigned, since both calls read it.
        handlePendingInvite()
        observeMicInfo()
    }

    private fun handlePendingInvite() { // 处理等待中的邀请
        if (pendingInviteHandled) return
        // The flag is set before parsing, so an invite that fails to parse is not retried.
        pendingInviteHandled = true
        val pendingData = mLiveViewModel.extraData
        pendingData?.run {
            acceptInviteLinkMic(this)
        }
    }

    /**
     * The ILiveSdk is looked up once, when the observer is attached. A missing room sid or user
     * uid becomes 0. isLocalOpera is true when the mic change concerns the logged-in user. For
     * example, if AuthModel.getUid() returns 42 and the mic user's uid is 42, the change is
     * handled as a local operation.
     */
    private fun observeMicInfo() {
        mLiveViewModel?.let { viewModel ->
            val sdk = viewModel.getApi(ILiveSdk::class.java)
            viewModel.micInfo.observe(viewLifecycleOwner, Observer<MicInfo?> { micInfo ->
                if (micInfo == null) return@Observer
                val isOwner = viewModel.role == RoleType.Owner
                val micTopSid = (viewModel.roomManager?.sid) ?: 0L
                val remoteUid: Long = micInfo.info.user?.uid ?: 0L
                val isLocalOpera: Boolean = AuthModel.getUid() == remoteUid
                handleMicInfo(isLocalOpera, isOwner, micInfo, sdk, remoteUid, micTopSid)
            })
        }
    }

    /**
     * When publish is true the guest container fills the screen and the host becomes the small
     * window; when false the host fills the screen and the guest is small. In both cases the small
     * window's surface ends up on top. A viewer starts the guest preview only when micState is
     * null or true, and the two viewer branches use that same rule.
     */
    private fun updateVideoLayout(publish: Boolean) {
        if(publish) {
            if(mLiveViewModel.role == RoleType.Owner) {
                layoutVideoViews(liveGuestVideoContainer, liveHostVideoContainer)
                startPreview(liveHostVideoContainer)
                moveSurfaceToGroup(liveGuestVideoContainer, false)
                setSurfaceZOrder(liveHostVideoContainer, true)
            } else {
                layoutVideoViews(liveGuestVideoContainer, liveHostVideoContainer)
                if (mLiveViewModel.micState.value != null) {
                    if (mLiveViewModel.micState.value == true) {
                        startPreview(liveGuestVideoContainer)
                    }
                } else {
                    startPreview(liveGuestVideoContainer)
                }
                moveSurfaceToGroup(liveGuestVideoContainer, false)
                setSurfaceZOrder(liveHostVideoContainer, true)
            }
        } else {
            if(mLiveViewModel.role == RoleType.Owner) {
                layoutVideoViews(liveHostVideoContainer, liveGuestVideoContainer)
                startPreview(liveHostVideoContainer)
                moveSurfaceToGroup(liveGuestVideoContainer, true)
                setSurfaceZOrder(liveHostVideoContainer, false)
            } else {
                layoutVideoViews(liveHostVideoContainer, liveGuestVideoContainer)

                if (mLiveViewModel.micState.value != null && mLiveViewModel.micState.value != true) {
                    //不做任何处理
                } else {
                    startPreview(liveGuestVideoContainer)
                }
                moveSurfaceToGroup(liveGuestVideoContainer, true)
                setSurfaceZOrder(liveHostVideoContainer, false)

            }
        }
    }

    /**
     * The big view is stretched to MATCH_PARENT with elevation 1. The small view is given a fixed
     * size, pinned to the parent's bottom-end corner with margins, and brought to the front.
     * updateViewLayout then applies both sets of params through root_video_layout before it is
     * laid out again.
     */
    private fun layoutVideoViews(bigView: FrameLayout?, smallView: FrameLayout?) {
        val bigParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        bigView?.layoutParams = bigParams
        bigView?.elevation = 1f
        bigView?.requestLayout()

        // 小窗口固定在父布局右下角
        val smallParams = ConstraintLayout.LayoutParams(smallWidth, smallHeight).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomMargin = this@VideoAreaFragment.bottomMargin
            marginEnd = endMargin
        }
        smallView?.layoutParams = smallParams
        smallView?.bringToFront()
        smallView?.requestLayout()

        root_video_layout.updateViewLayout(bigView, bigParams)
        root_video_layout.updateViewLayout(smallView, smallParams)

        root_video_layout.requestLayout()
        root_video_layout.invalidate()
    }

    /**
     * Routes a mic change about the current user to handleLocalOperations and a change about
     * anyone else to handleRemoteDevice.
     */
    private fun handleMicInfo(
        isLocalOpera: Boolean,
        isOwner: Boolean,
        micInfo: MicInfo,
        sdk: ILiveSdk?,
        remoteUid: Long,
        micTopSid: Long
    ) {
        if (isLocalOpera) {
            handleLocalOperations(
                micInfo = micInfo,
                isOwner = isOwner,
                sdk = sdk,
                remoteUid = remoteUid
            )
        } else {
            handleRemoteDevice(
                micInfo = micInfo,
                isOwner = isOwner,
                remoteUid = remoteUid,
                micTopSid = micTopSid
            )
        }
    }

    /**
     * A null micState is ignored. Otherwise the preview is started or stopped in the guest
     * container for both roles, and the z-order is recomputed without opening the camera.
     */
    private fun onValueChanged(publish: Boolean?) {
        publish?.let {
            startOrStopPreview(liveGuestVideoContainer, it)
            arrangeVideoViews()
        }
    }

    /**
     * Only VIDEO_OPEN and VIDEO_CLOSE are handled; other statuses are ignored. On open, the
     * container is checked only as a guard, and the code then takes the mic for the current uid
     * and starts the preview through arrangeVideoViews(true). On close, remoteUid equals the
     * current uid because this path is only reached for local operations; the container is cleared
     * and the activity is finished.
     */
    private fun handleLocalOperations(
        isOwner: Boolean,
        micInfo: MicInfo,
        sdk: ILiveSdk?,
        remoteUid: Long
    ) {
        if (micInfo.status == MicInfo.MicStatus.VIDEO_OPEN) {
            val container = if (isOwner) liveHostVideoContainer else liveGuestVideoContainer
            if (container == null) {
                Logger.info("VideoFragment", "处理单播邀请结果 container == null")
                return
            }
            Logger.info("VideoAreaFragment", "开启连麦心跳")
            sdk?.takeMic(AuthModel.getUid(), true, 1)
            Logger.info("VideoAreaFragment", "开启连麦 预览")
            arrangeVideoViews(true)
        } else if (micInfo.status == MicInfo.MicStatus.VIDEO_CLOSE) {
            sdk?.takeMic(remoteUid, false, 1)
            val container = if (isOwner) liveHostVideoContainer else liveGuestVideoContainer
            if (container == null) {
                Logger.info("VideoFragment", "observerRoomInfo container == null")
                return
            }
            container.removeAllViews()
            activity?.finish()
        }
    }

    /**
     * The z-order depends on whether the guest container is as wide as the screen. Example: on a
     * 1080 px screen, a guest width of 1080 means the guest is the big view, so the host surface
     * goes on top; any other width puts the guest on top. Before the first layout the width is 0,
     * which selects guest-on-top. Both roles use the same rule and differ only in which container
     * gets the preview. The log value is true when the guest surface is placed on top.
     */
    private fun arrangeVideoViews(isOpenCameraSelfStream: Boolean = false) {
        if (mLiveViewModel.role == RoleType.Owner) {
            if (isOpenCameraSelfStream) {
                startPreview(liveHostVideoContainer)
            }
            if (liveGuestVideoContainer.width == getScreenMetrics().widthPixels) {
                setSurfaceZOrder(liveGuestVideoContainer, false)
                setSurfaceZOrder(liveHostVideoContainer, true)
            } else {
                setSurfaceZOrder(liveGuestVideoContainer, true)
                setSurfaceZOrder(liveHostVideoContainer, false)
            }
            Log.i(
                "startPreviewBySdk",
                "isOwner true, " + "setZOrderMediaOverlay = ${liveGuestVideoContainer.width != getScreenMetrics().widthPixels}"
            )
        } else {
            if (isOpenCameraSelfStream) {
                startPreview(liveGuestVideoContainer)
            }
            if (liveGuestVideoContainer.width == getScreenMetrics().widthPixels) {
                setSurfaceZOrder(liveGuestVideoContainer, false)
                setSurfaceZOrder(liveHostVideoContainer, true)
            } else {
                setSurfaceZOrder(liveGuestVideoContainer, true)
                setSurfaceZOrder(liveHostVideoContainer, false)
            }
            Log.i(
                "startPreviewBySdk",
                "isOwner false, " + "setZOrderMediaOverlay = ${liveGuestVideoContainer.width != getScreenMetrics().widthPixels}"
            )
        }
    }

    /**
     * Does nothing if the model returns no ILiveSdk.
     */
    private fun startPreview(container: ViewGroup) {
        val sdk = mLiveViewModel.getApi(ILiveSdk::class.java)
        sdk?.startPreview(container)
    }

    // 开启主播或观众本人推流
    private fun startOrStopPreview(container: ViewGroup, publish: Boolean) {
        val sdk = mLiveViewModel.getApi(ILiveSdk::class.java)
        if(publish) {
            sdk?.startPreview(container)
            // Passing false to stopLocalVideoStream keeps the local video stream sending once the
            // preview is running.
            ThunderBlotProxy.getInstance()?.stopLocalVideoStream(false)
        } else {
            sdk?.stopPreview()
            // Clearing the container removes the preview views left behind after stopPreview.
            container.removeAllViews()
        }
    }

    /**
     * Sets both flags on every SurfaceView under vg but leaves them attached, unlike
     * moveSurfaceToGroup.
     */
    private fun setSurfaceZOrder(vg: ViewGroup, onTop: Boolean) {
        val viewList = vg.getAllChildViews()
        viewList.forEach {
            if (it is SurfaceView) {
                it.setZOrderOnTop(onTop)
                it.setZOrderMediaOverlay(onTop)
            }
        }
    }

    private fun handleRemoteDevice(
        isOwner: Boolean,
        micInfo: MicInfo,
        remoteUid: Long,
        micTopSid: Long
    ) {
        // A remote VIDEO_CLOSE finishes the activity as well, so the screen closes whichever side
        // turns its video off.
        if (micInfo.status == MicInfo.MicStatus.VIDEO_OPEN) {
            Logger.info("VideoAreaFragment", "收到远端流已经打开的通知")
            addRemoteVideo(isOwner, remoteUid, micTopSid)
        } else if (micInfo.status == MicInfo.MicStatus.VIDEO_CLOSE) {
            Logger.info("VideoAreaFragment", "收到远端流已经关闭的通知")
            removeRemoteVideo(isOwner, remoteUid, micTopSid)
            activity?.finish()
        }
    }

    private fun addRemoteVideo(isOwner: Boolean, remoteUid: Long, micTopSid: Long) {
        Logger.info(
            "VideoFragment",
            "addVideoToView isOwner=$isOwner " + " remoteUid=$remoteUid "
        )

        // Remote video goes into the other party's window: an Owner shows the remote user in the
        // guest container, and a viewer shows the host in the host container.
        val container = if (isOwner) liveGuestVideoContainer else liveHostVideoContainer
        if (container == null) {
            Logger.info("VideoFragment", "addVideoToView container == null")
            return
        }

        mLiveViewModel?.let {
            val sdk = it.getApi(ILiveSdk::class.java)
            // The SDK takes the room sid and the uid as strings.
            sdk?.addVideo(micTopSid.toString(), remoteUid.toString(), container)
        }
    }

    private fun removeRemoteVideo(isOwner: Boolean, remoteUid: Long, micTopSid: Long) {
        Logger.info(
            "VideoFragment",
            "removeVideoToView isOwner=$isOwner " + " remoteUid=$remoteUid "
        )

        // The SDK removal runs before the container check, so it happens even when the container
        // is missing.
        mLiveViewModel?.let {
            val sdk = it.getApi(ILiveSdk::class.java)
            sdk?.removeVideo(micTopSid.toString(), remoteUid.toString())
        }

        val container = if (isOwner) liveGuestVideoContainer else liveHostVideoContainer
        if (container == null) {
            Logger.info("VideoFragment", "removeVideoToView container == null")
            return
        }
        container.removeAllViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // unregisterReceiver is called whenever the field is set, because the field is never reset
        // to null after the first registration.
        if (netWorkReceiver != null) {
            context?.unregisterReceiver(netWorkReceiver)
        }

        if (rxDisposable != null) {
            rxDisposable?.dispose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removed here rather than in onDestroyView, which pairs it with the fragment's lifetime
        // rather than the view's.
        ThunderBlotProxy.getInstance()?.removeEventListener(remoteVideoListener)

        mLiveViewModel?.let {
            val sdk = it.getApi(ILiveSdk::class.java)
            sdk?.stopPreview()
        }

        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that creates the
     * fragment. As an inner class, it reaches the fragment's activity. Only message 500 from
     * handleNetState is acted on.
     */
    inner class FinishHandler : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                when (msg.what) {
                    500 -> {
                        activity?.finish()
                    }
                }
            }

        }
    }
}
