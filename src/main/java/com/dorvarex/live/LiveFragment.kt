/*
 * Runs one live room. onCreate copies the bundle written by newInstance into local fields and the
 * activity-scoped LiveViewModel. onActivityCreated then builds the LiveSDKManager for the session
 * and owner ids, binds it to the view model and registers a kick-out callback. It next shows the
 * video area and button child fragments and sets up gifts whenever the room manager reports a sid.
 * The fragment also receives mic invitations and opens an accept dialog when one targets the
 * current room. Back presses prompt owners and on-mic users with a leave dialog. The kick-out
 * callback is removed in onDestroy.
 */
package com.dorvarex.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.bean.CommonParams
import com.galbeto.live.livesdk.LiveSDKManager
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.api.IAcceptInviteOnMicCallback
import com.dorvarex.live.business.ILiveSdk
import com.dorvarex.live.dialog.AcceptOnMicDialogFragment
import com.dorvarex.live.dialog.ILiveEndListener
import com.dorvarex.live.dialog.LiveEndDialog
import com.dorvarex.live.video.AboveVideoButtonsFragment
import com.dorvarex.live.video.VideoAreaFragment
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.live.api.admin.AdminApi
import tv.athena.util.toast.ToastUtil

class LiveFragment : BaseFragment2(), IAcceptInviteOnMicCallback {

    private lateinit var viewModel: LiveViewModel
    private var sid: Long = -1
    private var ownerId: Long = 0
    private var isDiff = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the same LiveViewModel is returned to anything else fetching
        // it from this activity.
        val liveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
        // Unlike LiveActivity's cast, a missing or wrong role here falls back to Audience.
        liveViewModel.role = arguments?.getSerializable("live_room_role_key") as? RoleType ?: RoleType.Audience
        // Missing ids become 0, replacing the field defaults.
        sid = arguments?.getLong("live_room_sid", 0L) ?: 0L
        ownerId = arguments?.getLong("live_room_owner_id", 0L) ?: 0L
        isDiff = arguments?.getBoolean("live_is_diff", false) ?: false
        liveViewModel.roleTag = arguments?.getString("live_room_token") ?: ""
        // The force-on-mic flag is stored in the view model as ready.
        liveViewModel.ready = arguments?.getBoolean("live_room_force_on_mic", false) ?: false
        liveViewModel.extraData = arguments?.getByteArray("live_room_link_mic_message")
        liveViewModel.attach(this, null)
        viewModel = liveViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_callme_live, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //init sdk
        initSdk(null)
        //fragments
        showVideoFragment()
        observeGifts()
        getBackExitAnim()
    }

    private fun initSdk(savedInstanceState: Bundle?) {
        // A null saved state is always passed. This fragment is handed in as well, and it
        // implements IAcceptInviteOnMicCallback.
        val liveManager = LiveSDKManager(requireActivity(), savedInstanceState, this)
        liveManager.setSessionId(sid)
        liveManager.setSessionUserId(ownerId)
        viewModel.bindSdkManager(liveManager)
        // Done after bindSdkManager because it reaches the admin API through viewModel.sdkManager.
        registerKickOut()
    }

    private fun showVideoFragment() {
        try {
            val oldFragment = childFragmentManager.findFragmentByTag("VideoFragment")

            // Reuses an already added fragment with the VideoFragment tag and only shows it, so no
            // duplicate video area is created.
            if (oldFragment != null && oldFragment.isAdded) {
                Logger.info("CallmeLiveFragment", "showFragment : show()")
                childFragmentManager
                    .beginTransaction()
                    .show(oldFragment)
                    .commit()
                return
            }

            val vaf = VideoAreaFragment.newInstance()
            childFragmentManager
                .beginTransaction()
                .replace(R.id.video_container, vaf, "VideoFragment") //把相应的fragment添加到对应的布局内
                .commit()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    private fun getBackExitAnim() {
        // Skips creation when the buttons container is already filled, keeping a single buttons
        // fragment.
        if (childFragmentManager.findFragmentById(R.id.video_buttons_container) != null) return
        val ab = AboveVideoButtonsFragment.newInstance()
        // Unlike the video transaction, this one tolerates being committed after state is saved.
        childFragmentManager.beginTransaction().add(R.id.video_buttons_container, ab).commitAllowingStateLoss()
    }

    override fun showAcceptInviteOnMicDialog(
        isInviteOnMic: Boolean,
        inviteRoomId: Long,
        inviteMessage: LpfLiveinterconnect.InviteLiveInterconnectUnicast?,
        hostUserInfo: LpfUser.UserInfo?
    ) {
        // Falls back to -1 when no room manager is bound. The dialog opens only for an on-mic
        // invite whose room id equals this sid, e.g. invite 42 while in room 42.
        val sid = viewModel.roomManager?.getSid() ?: -1L
        if (isInviteOnMic && inviteRoomId == sid) {
            // The invite protobuf is serialized to bytes so the dialog can be created from a plain
            // byte array.
            val msg = MessageNano.toByteArray(inviteMessage)
            AcceptOnMicDialogFragment.show(childFragmentManager, msg)
        }
    }

    private fun observeGifts() {
        // Bound to this fragment's lifecycle. Every sid the room manager emits re-runs gift setup
        // with that sid.
        viewModel.roomManager?.observeSid(this, Observer {
            setupGiftService(it)
        })
    }

    private fun setupGiftService(sid: Long?) {
        // A null sid becomes 0, and the room owner uid is used as ssid, with 0 when no room
        // manager is bound.
        val params = CommonParams()
            .setSid(sid ?: 0L)
            .setSsid(viewModel.roomManager?.getRoomOwnerUid() ?: 0L)

        ServiceAxis.AxisServices.getService(IGiftService::class.java)?.init(
            requireContext(),
            params,
            viewModel.sdkManager?.activityComponent?.baseChannelLiveContainer!!,
            R.id.fl_svga_gift,
            R.id.fl_streamlight,
            R.id.fl_svga_vip,
            R.id.fl_combo
        )
    }

    private fun registerKickOut() {
        viewModel.sdkManager?.getAdminApi()?.addUserKickOutCallback(object : AdminApi.IKickOutCallback {
            override fun onKickOut() {
                // The toast tells the user they were kicked out of the room, and the hosting
                // activity then closes.
                ToastUtil.show("你已被踢出房间")
                activity?.finish()
            }
        })
    }

    private fun unregisterKickOut() {
        viewModel.sdkManager?.getAdminApi()?.removeUserKickOutCallback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the kick-out callback added in registerKickOut so it does not outlive the
        // fragment.
        unregisterKickOut()
    }

    companion object {

        @JvmStatic
        fun newInstance(roleType: RoleType, sid: Long, ownerUid: Long, token: String, isForceOnMic: Boolean, extraData: ByteArray?): LiveFragment {
            // The keys written here must match those read in onCreate. live_is_diff is not
            // written, so that read takes its default.
            return LiveFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("live_room_role_key", roleType)
                bundle.putLong("live_room_sid", sid)
                bundle.putLong("live_room_owner_id", ownerUid)
                bundle.putString("live_room_token", token)
                bundle.putBoolean("live_room_force_on_mic", isForceOnMic)
                bundle.putByteArray("live_room_link_mic_message", extraData)
                arguments = bundle
            }
        }
    }

    /**
     * Returning true tells LiveActivity the press was consumed, so its default back handling is
     * skipped.
     */
    override fun onBackPressed(): Boolean {
        return handleBackPress()
    }

    private fun handleBackPress(): Boolean {
        // An owner always gets the end-live dialog, and the press is consumed whatever they
        // choose.
        if (viewModel.role == RoleType.Owner) {
            context?.let {
                LiveEndDialog(
                    it,
                    object : ILiveEndListener {
                        override fun ok() {
                            // The close request uses the current uid and 1. Both callbacks are
                            // empty, so its result is ignored, and the activity finishes without
                            // waiting for it.
                            viewModel.getApi(ILiveSdk::class.java)?.closeLiveInterconnectReq(AuthModel.getUid(), 1, object: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp> {
                                override fun onDataLoaded(result: LpfLiveinterconnect.CloseLiveInterconnectResp) {
                                }

                                override fun onDataNotAvailable(errorCode: Int, desc: String) {
                                }

                            })

                            activity?.finish()
                            //report
                            ServiceAxis.AxisServices.getService(IEventReporter::class.java)
                                ?.reportEvent("20001", "0001", null)
                        }

                        override fun cancel() {
                        }
                    }
                ).setMessage(R.string.live_abort_live_user_msg)
                    .setCancelText(R.string.live_no)
                    .setGoAwayText(R.string.live_end)
                    .show()
            }

            return true
        }

        // A mic position of -1 means the user is not on mic, so back falls through to the
        // activity. If the API is null the comparison is false, and the dialog is shown.
        if (viewModel.getApi(ILiveSdk::class.java)?.getMicPositionByUid(AuthModel.getUid()) == -1) {
            return false
        }
        context?.let {
            LiveEndDialog(
                it,
                object : ILiveEndListener {
                    override fun ok() {
                        viewModel.getApi(ILiveSdk::class.java)?.closeLiveInterconnectReq(AuthModel.getUid(), 1, object: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp> {
                            override fun onDataLoaded(result: LpfLiveinterconnect.CloseLiveInterconnectResp) {
                            }

                            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                            }

                        })
                        // Same close request as the owner path, but no event is reported.
                        activity?.finish()
                    }

                    override fun cancel() {
                    }
                }
            ).setMessage(R.string.live_abort_live_beauty_msg)
                .setCancelText(R.string.live_cancel)
                .setGoAwayText(R.string.live_go_away)
                .show()
        }
        // The press is consumed while the dialog decides whether to leave; cancel leaves the user
        // in the room.
        return true
    }

}
