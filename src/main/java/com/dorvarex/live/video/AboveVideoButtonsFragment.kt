/*
 * Drives the controls drawn over a live video call. It reads the host, guest, video and user-info
 * state from the activity-scoped LiveViewModel, wires the chat, emoji, beauty, gift, camera,
 * report and recharge buttons, and shows owner-only or audience-only controls based on the role. A
 * TimerHandler counts call time once videoState turns false, and it hides a hint ten seconds
 * later. Wallet balance changes reach coinsChangedListener, which combines them with anchorPrice
 * from user info and lastBalanceUpdateTime from "balance" unicasts to decide whether the recharge
 * countdown opens. Server unicasts and gift broadcasts arrive through the SlyBinder, which calls
 * registerUnicast and giftBroadcastInfo.
 */
package com.dorvarex.live.video

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.page.GiftNormalFragment
import com.dorvarex.callme.framework.bean.BalanceUnicastRequest
import com.dorvarex.callme.framework.bean.UnicastRequest
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.RoleType
import com.dorvarex.live.business.ILiveSdk
import com.dorvarex.live.chatinput.ChatInputComponent
import com.dorvarex.live.more.MoreSettingsDialog
import com.dorvarex.live.dialog.InviteDialog
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.ReportLiveDialog
import com.bi.basesdk.util.ClickUtil
import com.google.gson.Gson
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfUser
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.above_video_buttons_fragment_layout.*
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.live.component.videoeffect.IVideoEffectService
import tv.athena.live.component.videoeffect.render.EffectRenderDsl
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

/**
 * onViewCreated must run before any listener or message handler here, because viewModel is
 * lateinit and is assigned only there, and coinsChangedListener, registerUnicast and
 * showGuestAction all read it.
 */
class AboveVideoButtonsFragment : BaseFragment2() {

    companion object {
        @JvmStatic
        fun newInstance(): AboveVideoButtonsFragment {
            return AboveVideoButtonsFragment()
        }
    }

    /**
     * Last speakerUser value. The gift dialog, the report dialog and sendGiftToHost use it as the
     * host; it is null until the first emission.
     */
    private var hostInfo: LpfUser.UserInfo? = null
    /**
     * Last audienceUser value; the owner's report dialog targets this user.
     */
    private var guestInfo: LpfUser.UserInfo? = null
    /**
     * Created in onViewCreated, so it is bound to the main thread's looper. onDestroy and a true
     * videoState clear all of its pending messages.
     */
    private var timerHandler: TimerHandler? = null
    /**
     * Built on the first tap of the report icon and reused afterwards, so the reported and room
     * uids captured at that moment stay fixed for later taps.
     */
    private var reportDialog: ReportLiveDialog? = null
    /**
     * Grows by 1000 each time TimerHandler handles message 100; formatChatTime turns it into the
     * displayed text.
     */
    private var chatTimeMillis = 0L // 通话的时间
    /**
     * Toggled by taps on smallVideoMaskFl and written to viewModel.audioState.
     */
    private var smallVideoMasked = false
    /**
     * Toggled by switchCameraStatus; it picks that button's icon and is written to
     * viewModel.micState.
     */
    private var cameraOn = true
    /**
     * Gift from the latest ask_gift unicast, set by showGiftRequest; sendGiftToHost sends this
     * gift and does nothing while it is null.
     */
    private var giftInfo: GiftInfo? = null
    /**
     * First price of giftInfo, checked against the wallet in sendGiftToHost; 0 until a request
     * carrying a gift arrives.
     */
    private var giftCost: Long = 0

    //房主当前价格
    private var anchorPrice: Int? = null

    //最近一次余额更新刷新时间
    private var lastBalanceUpdateTime: Long = 0L

    /**
     * Obtained from the activity's ViewModelProvider, so this fragment shares the instance with
     * everything else scoped to the same activity.
     */
    private lateinit var viewModel: LiveViewModel

    override fun onResume() {
        super.onResume()
        // Asks for a balance refresh on every resume; showChargeCountDown opens its dialog only
        // while the fragment is resumed.
        ServiceAxis.AxisServices.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    /**
     * Registered at the end of onViewCreated and unregistered in onDestroy. For the audience,
     * every balance change re-checks whether the recharge countdown is due.
     */
    private val coinsChangedListener = object : CoinsChangedListener {
        override fun onChanged(coinsBalance: Long) {
            Logger.info("AboveVideoButtonsFragment", "roseBalance：${coinsBalance}")
            if (viewModel.role == RoleType.Audience) {
                showChargeCountDown(coinsBalance)
            }
        }
    }

    // Shows the recharge countdown once the remaining chat time is two minutes or less.
    private fun showChargeCountDown(roseBalance: Long) {
        // Seconds left in the current minute, counted from the last "balance" unicast. Example: an
        // update 25 s ago gives 60 - 25 = 35. Before any update, lastBalanceUpdateTime is 0, so
        // the elapsed time is huge, the result is negative and it becomes 60; the same happens
        // once more than 60 s have passed.
        var liveTimeLeft = 60 - (System.currentTimeMillis() - lastBalanceUpdateTime) / 1000
        liveTimeLeft = if (liveTimeLeft < 0) 60 else liveTimeLeft
        Logger.info("AboveVideoButtonsFragment","liveTimeLeft：${liveTimeLeft}")
        // Nothing happens until userInfoData has supplied a price. Whole minutes the balance can
        // buy are counted by integer division and converted to seconds. Example: balance 250 at
        // price 100 gives 2 × 60 = 120, plus 35 gives 155, so no dialog opens. Balance 50 gives 0
        // + 35 = 35, so the dialog shows 35.
        anchorPrice?.let { price ->
            // 通过赠送礼物可刷新的时间
            var roseTimeLeft = (roseBalance / price).toInt() * 60L
            Logger.info("AboveVideoButtonsFragment","anchorleftTime：${roseTimeLeft}")
            roseTimeLeft += liveTimeLeft
            Logger.info("AboveVideoButtonsFragment","timeLeft：${roseTimeLeft}")
            // Opens the dialog only when between 1 and 120 seconds remain; zero, negative or
            // larger totals are skipped.
            if (roseTimeLeft in 1..120) {
                // The dialog is placed into count_down_layout in this fragment, so it opens only
                // while the fragment is resumed.
                if (isResumed) {
                    ServiceAxis.AxisServices.getService(IGiftService::class.java)?.showChargeCountDownDialog(
                        this,
                        roseTimeLeft, R.id.count_down_layout
                    )
                }
            }
        }
    }

    /**
     * Called by the SlyBinder for each GiftBroadcastInfoEvent; it only asks the wallet to refresh
     * the balance.
     */
    @MessageBinding
    fun giftBroadcastInfo(event: GiftBroadcastInfoEvent) {
        Logger.info("AboveVideoButtonsFragment", "receiver GiftBroadcastInfoEvent")
        ServiceAxis.AxisServices.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.above_video_buttons_fragment_layout, null)
    }

    /**
     * Observes the local user's uid through roomManager, with the fragment as lifecycle owner. For
     * each non-null uid it fills the debug uid label, then loads that uid's room info to show the
     * room sid. For the audience it also sets the host gender icon: gender 0 shows the male icon,
     * and any other value shows the female icon.
     */
    class UidObserver(
        private val viewModel: LiveViewModel,
        private val fragment: AboveVideoButtonsFragment
    ) : Observer<Long?> {
        override fun onChanged(p0: Long?) {
            onUidChanged(p0)
        }

        private fun onUidChanged(uid: Long?) {
            if (null == uid) {
                return
            }
            fragment.requireView().findViewById<TextView>(R.id.mySelfUid_debug).text = "我的uid: $uid"
            val roomInfoApi = viewModel.sdkManager?.getRoomInfoApi()
            roomInfoApi?.getLiveRoomInfoByUid(uid, 1, object : IDataCallback<LpfLiveinfo.LiveInfo> {
                override fun onDataLoaded(data: LpfLiveinfo.LiveInfo) {
                    fragment.requireView().findViewById<TextView>(R.id.roomId_debug).text = "房间id: ${data.channelLiveInfo.sid}"
                    if (viewModel.role == RoleType.Audience) {
                        if (data.userInfo.gender == 0) {
                            // 男性
                            fragment.requireView().findViewById<ImageView>(R.id.hostGender).setImageResource(R.drawable.live_room_user_info_male_icon)
                        } else {
                            fragment.requireView().findViewById<ImageView>(R.id.hostGender).setImageResource(R.drawable.live_room_user_info_female_icon)
                        }
                    }
                }

                // Failures are ignored, so the room id and gender views keep whatever they showed
                // before.
                override fun onDataNotAvailable(errorCode: Int, errorDesc: String) {


                }

            })
        }

    }

    /**
     * Shared singleton registered on the audience API's user count in onViewCreated; the received
     * count produces no change.
     */
    object UserCountObserver : Observer<Int?> {
        override fun onChanged(p0: Int?) {
            onUserCountChanged(p0)
        }

        private fun onUserCountChanged(userCount: Int?) {

        }
    }

    /**
     * Order matters here: viewModel must be assigned before the observers and listeners below, and
     * updateRoleUi must run after it because initGiftService uses viewModel.roomManager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timerHandler = TimerHandler()
        viewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
        // Stores the host, then asks the view model to fetch that host's user info by uid.
        viewModel.speakerUser.observe(this, Observer {
            this.hostInfo = it
            it?.let {
                viewModel.fetchUserInfo(it.uid)
            }
        })
        viewModel.audienceUser.observe(this, Observer {
            this.guestInfo = it
        })
        // True hides the report icon, resets the time text and cancels every pending message,
        // which stops both the tick chain and the hint hide. False shows the time text to everyone
        // except the owner, shows the report icon, and schedules the first tick (100) after 1 s
        // and the hint hide (101) after 10 s.
        viewModel.videoState.observe(this, Observer {
            it?.let {
                if (it) {
                    requireView().findViewById<ImageView>(R.id.reportViolationIcon).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.chatTimeText).text = "00:00:00"
                    timerHandler?.removeCallbacksAndMessages(null)
                } else {
                    if (viewModel.role == RoleType.Owner) {
                        requireView().findViewById<TextView>(R.id.chatTimeText).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.chatTimeText).visibility = View.VISIBLE
                    }
                    requireView().findViewById<ImageView>(R.id.reportViolationIcon).visibility = View.VISIBLE
                    // 恢复计时
                    requireView().findViewById<TextView>(R.id.chatTimeText).text = "00:00:00"
                    timerHandler?.sendEmptyMessageDelayed(100, 1000)
                    timerHandler?.sendEmptyMessageDelayed(101, 10000)
                }
            }
        })

        // Fills the host name and country and sets anchorPrice, then refreshes the balance so the
        // countdown check runs with the new price.
        viewModel.userInfoData.observe(this, Observer {
            it?.let {
                requireView().findViewById<TextView>(R.id.hostName).text = it.nickname
                requireView().findViewById<TextView>(R.id.hostAddress).text = it.country
                anchorPrice = it.price?.toInt()
                Logger.info("AboveVideoButtonsFragment", "get anchorPrice:${anchorPrice}")
                //触发充值倒计时器
                ServiceAxis.AxisServices.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
            }
            // Runs on every emission, including null. The stored "skin" value (default 3) is
            // divided by 10, so the default gives 0.3 and a stored 7 gives 0.7, and the result is
            // applied as the beauty parameter.
            val skin = MmkvPreferences.getInstance().getInt("skin", 3) / 10f
            ServiceAxis.AxisServices.getService(IVideoEffectService::class.java)?.let { service ->
                val builder = EffectRenderDsl()
                builder.setBeautyParam(skin)
                service.consumeEffect(builder.build())
            }
        })

        requireView().findViewById<Button>(R.id.startPushStream).setOnClickListener {
            viewModel.getApi(ILiveSdk::class.java)?.startPublishStream()
        }

        requireView().findViewById<Button>(R.id.inviteGuestTestBtn).setOnClickListener {
            InviteDialog.createInstance().show(childFragmentManager, "inviteDialogFragment")
        }
        requireView().findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.openInputMsgIcon).setOnClickListener {
            // Chat input gets the host name from the hostName label and isRole "1" for the owner
            // or "0" otherwise.
            val params: MutableMap<String, String> = HashMap<String, String>()
            val isRole = if (viewModel.role == RoleType.Owner) 1 else 0
            params.put("nickName", hostName.text.toString())
            params.put("isRole", isRole.toString())
            ChatInputComponent(it.context).show(childFragmentManager, params)
        }
        requireView().findViewById<ImageView>(R.id.sendEmojiIcon).setOnClickListener {

            // Without network a toast is shown and no emoji picker opens.
            if (!NetworkChecker.isNetworkAvailable(requireContext())) {
                ToastUtil.showToast(R.string.home_net_work_error_1)
                return@setOnClickListener
            }
            val params: MutableMap<String, String> = HashMap<String, String>()
            val isRole = if (viewModel.role == RoleType.Owner) 1 else 0
            params.put("nickName", hostName.text.toString())
            params.put("isRole", isRole.toString())
            // The picker receives its own HashMap copy of params.
            EmojiPickDialogFragment.create().setParams(HashMap(params)).show(requireActivity())
        }

        requireView().findViewById<ImageView>(R.id.openBeautyIcon).setOnClickListener {
            ServiceAxis.AxisServices.getService(IVideoBeautyService::class.java)?.beautyApi?.showBeautyFragment(requireActivity())
        }

        requireView().findViewById<View>(R.id.moreSettingsIcon).setOnClickListener {
            MoreSettingsDialog().show(requireActivity())
        }
        // The owner asks the current guest for a gift, which happens only once audienceUser has a
        // value; everyone else opens the gift dialog for hostInfo. Each branch also sets the
        // camera toggle's visibility to match updateRoleUi.
        requireView().findViewById<ImageView>(R.id.sendGiftIcon).setOnClickListener {
            if (viewModel.role == RoleType.Owner) {
                viewModel.audienceUser.value?.let { guest ->
                    ServiceAxis.AxisServices.getService(IGiftService::class.java)?.showAskGiftDialog(this.activity!!, User(guest.uid, guest.nickName, guest.avatarUrl))
                }
                requireView().findViewById<ImageView>(R.id.switchCameraStatus).visibility = View.GONE
            } else {
                hostInfo?.let { host ->
                    ServiceAxis.AxisServices.getService(IGiftService::class.java)?.showGiftDialog(requireContext(), User(host.uid, host.nickName, host.avatarUrl))
                }
                requireView().findViewById<ImageView>(R.id.switchCameraStatus).visibility = View.VISIBLE
            }
        }

        // key2 is reported as 1 when the toggle ends on and 2 when it ends off.
        requireView().findViewById<ImageView>(R.id.switchCameraStatus).setOnClickListener {
            cameraOn = !cameraOn
            val key2 = if (cameraOn) {
                requireView().findViewById<ImageView>(R.id.switchCameraStatus).setImageResource(R.drawable.ico_camera_on)
                1


            } else {
                requireView().findViewById<ImageView>(R.id.switchCameraStatus).setImageResource(R.drawable.ico_camera_off)
                2

            }
            viewModel.micState.value = cameraOn
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10105", "0001", mapOf("key2" to key2))
        }

        // Sends the gift named by the latest ask_gift request; see sendGiftToHost.
        tv_give_away.setOnClickListener {
            sendGiftToHost()
        }
        liveUserBuyCoins.setOnClickListener {
            // Opens the charge dialog only when the network is available; otherwise it shows the
            // same toast as the emoji button.
            if (!NetworkChecker.isNetworkAvailable(context)) {
                ToastUtil.showToast(R.string.home_net_work_error_1)
            } else {
                ServiceAxis.AxisServices.getService(IGiftService::class.java)?.showBottomChargeDialog(activity!!)
            }
        }

        // The reported user is the guest for the owner and the host for everyone else, falling
        // back to 0 when unknown. The room uid falls back to 0L. The existing comments name the
        // reason code passed by each callback.
        requireView().findViewById<ImageView>(R.id.reportViolationIcon).setOnClickListener {
            if (reportDialog == null) {
                val beReportUid = if (viewModel.role == RoleType.Owner) {
                    guestInfo?.uid ?: 0
                } else {
                    hostInfo?.uid ?: 0
                }
                val roomUid = viewModel.roomManager?.roomOwnerUid ?: 0L
                reportDialog = ReportLiveDialog(requireContext(), object : IReportLiveListener {
                    override fun harassment() {
                        // 骚扰
                        viewModel.reportUser(roomUid, beReportUid, 4)
                    }

                    override fun pornFraud() {
                        // 色情诈骗
                        viewModel.reportUser(roomUid, beReportUid, 1)
                    }

                    override fun politically() {
                        // 政治敏感
                        viewModel.reportUser(roomUid, beReportUid, 5)
                    }

                    override fun incorrectInfo() {
                        // 信息不准确
                        viewModel.reportUser(roomUid, beReportUid, 3)
                    }

                    override fun cancel() {

                    }
                })
            }
            reportDialog?.show()
        }


        // The role is read once here; a later role change in the view model does not re-run this.
        updateRoleUi(viewModel.role)
        viewModel.roomManager?.observeMyUid(this, UidObserver(viewModel, this))
        viewModel.sdkManager?.getAudienceApi()?.observeUserCount(this, UserCountObserver)

        viewModel.showPublicScreen(R.id.fl_chat_room_container, requireContext())
        viewModel.attachActivity(requireActivity())

        // Paired with the unregister call in onDestroy.
        ServiceAxis.AxisServices.getService(WalletApi::class.java)?.registerCoinsChangedListener(coinsChangedListener)
        requireView().findViewById<FrameLayout>(R.id.smallVideoMaskFl).setOnClickListener {
            // Fast repeat taps are dropped, so one rapid double tap flips the state only once.
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            smallVideoMasked = !smallVideoMasked
            viewModel.audioState.value = smallVideoMasked
        }
    }

    /**
     * Hours, then minutes and seconds left over after whole hours and minutes. Example: 3,725,000
     * ms gives hours 1, minutes 62, seconds 3725, so 62 - 60 = 2 and 3725 - 3720 = 5, printed as
     * "01:02:05".
     */
    private fun formatChatTime(): String {
        val hours = TimeUnit.MILLISECONDS.toHours(chatTimeMillis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(chatTimeMillis)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(chatTimeMillis)
        return String.format("%02d:%02d:%02d", hours, minutes - TimeUnit.HOURS.toMinutes(hours), seconds - TimeUnit.MINUTES.toSeconds(minutes))
    }

    @SuppressLint("SetTextI18n")
    inner class TimerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 100) {
                chatTimeMillis += 1000
                if (isAdded && !isDetached) {
                    requireView().findViewById<TextView>(R.id.chatTimeText).text = formatChatTime()
                    timerHandler?.sendEmptyMessageDelayed(100, 1000)
                }
            } else if (msg.what == 101) {
                if (isAdded && !isDetached) {
                    requireView().findViewById<TextView>(R.id.tv_msg_hint).visibility = View.GONE
                }
            }
        }
    }

    /**
     * The owner sees the invite button and loses the user info, pinned gifts, camera toggle and
     * buy-coins views. The audience gets the opposite, except that the pinned gift group stays as
     * it is until showOutShowingGifts reveals it, and initGiftService starts. Any other role
     * leaves the views untouched.
     */
    private fun updateRoleUi(role: RoleType) {
        if (role == RoleType.Owner) {
            //主播

            requireView().findViewById<Button>(R.id.inviteGuestTestBtn).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.userInfoGroup).visibility = View.GONE
            requireView().findViewById<View>(R.id.outShowingGiftGroup).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.switchCameraStatus).visibility = View.GONE
            requireView().findViewById<View>(R.id.liveUserBuyCoins).visibility = View.GONE
        } else if (role == RoleType.Audience) {
            //观众

            requireView().findViewById<Button>(R.id.inviteGuestTestBtn).visibility = View.GONE
            requireView().findViewById<View>(R.id.userInfoGroup).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.switchCameraStatus).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.liveUserBuyCoins).visibility = View.VISIBLE

            initGiftService()
        }
    }

    /**
     * Each sid emission loads the full gift list. A non-empty result is filtered and pinned; an
     * empty result or a failure changes nothing on screen, and a failure is only logged.
     */
    private fun initGiftService() {
        viewModel.roomManager?.observeSid(this, Observer {
            // Every sid change reloads the gift list; LiveFragment, which holds the gift
            // containers, initialises the gift service for the room (for every role).
            ServiceAxis.AxisServices.getService(IGiftService::class.java)?.loadAllGift(this.activity, object : IGiftRequestCallback<LoadAllGiftResult?> {

                override fun onSuccess(p0: LoadAllGiftResult?) {
                    val AllGiftResult = p0?.giftList
                    if (AllGiftResult != null && AllGiftResult.size > 0) {
                        var ss = AllGiftResult[0].desc.toString()
                        Logger.warn("AboveVideoButtonsFragment", ss)
                        showOutShowingGifts(filterGifts(AllGiftResult))
                    }

                }

                override fun onFail(code: Int, failReason: String?) {
                    Logger.warn("AboveVideoButtonsFragment", "loadAllGift fail,code:${code},failReason:${failReason}")
                }
            })
        })
    }

    /**
     * Fills four fixed image slots in order: slot i shows gift i and gets a click listener, and
     * slots beyond the list size are hidden. Example: two gifts show slots 0 and 1 and hide slots
     * 2 and 3. Each listener captures the speakerUser value current at this call. Nothing happens
     * when the synthetic outShowingGiftGroup lookup returns null.
     */
    private fun showOutShowingGifts(giftsShowing: List<GiftInfo>) {
        val dcGiftGroup = outShowingGiftGroup
        if (dcGiftGroup != null) {

            requireView().findViewById<View>(R.id.outShowingGiftGroup).visibility = View.VISIBLE
            var giftImageIds = HashMap<Int, ImageView>()
            giftImageIds.put(0, requireView().findViewById<ImageView>(R.id.outShowingGift1))
            giftImageIds.put(1, requireView().findViewById<ImageView>(R.id.outShowingGift2))
            giftImageIds.put(2, requireView().findViewById<ImageView>(R.id.outShowingGift3))
            giftImageIds.put(3, requireView().findViewById<ImageView>(R.id.outShowingGift4))

            var userInfo = viewModel.speakerUser.value

            for (entry in giftImageIds.entries) {
                if (entry.key < giftsShowing.size) {
                    val giftInfo = giftsShowing[entry.key]
                    entry.value.setOnClickListener(
                        GiftItemClickListener(giftInfo, dcGiftGroup, userInfo, this@AboveVideoButtonsFragment, giftsShowing)
                    )

                    GlideUtils.loadImageSimple(entry.value, giftInfo.staticIcon)
                    entry.value.visibility = View.VISIBLE
                } else {
                    entry.value.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Click handler for one pinned gift; view is used only for its context. Without network it
     * shows a toast. If the wallet covers the gift's first price and a recipient was captured, it
     * sends the gift and reports event 10103 with the outcome; with a null recipient nothing is
     * sent. If the wallet cannot cover the price, it opens the charge dialog.
     */
    class GiftItemClickListener constructor(
        private val giftInfo: GiftInfo,
        private val view: View,
        private val info: LpfUser.UserInfo?,
        private val fragment: AboveVideoButtonsFragment,
        private val list: List<GiftInfo>
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!NetworkChecker.isNetworkAvailable(view.context)) {
                ToastUtil.showToast(R.string.network_error_tip)
                return
            }
            // A missing WalletApi yields null, which "== true" treats as not enough coins, so the
            // charge branch runs.
            if (ServiceAxis.AxisServices.getService(WalletApi::class.java)?.isCoinsEnough(giftInfo.pricingList[0].currencyAmount) == true) {
                info?.let {
                    ServiceAxis.AxisServices.getService(IGiftService::class.java)?.sendGiftToUser(
                        fragment.activity, User(it.uid, it.nickName, it.avatarUrl),
                        object : IGiftRequestCallback<SendGiftResult?> {
                            override fun onSuccess(p0: SendGiftResult?) {
                                fragment.reportGiftEvent("10103", true, giftInfo.propsId)
                            }

                            override fun onFail(code: Int, failReason: String?) {
                                fragment.reportGiftEvent("10103", false, giftInfo.propsId)
                            }
                        },
                        giftInfo
                    )
                }
            } else {
                fragment.activity?.let {
                    ServiceAxis.AxisServices.getService(IGiftService::class.java)?.showBottomChargeDialog(it)
                }
            }
        }

    }

    /**
     * key2 is 1 for success and 2 for failure; key3 carries the gift id as text.
     */
    private fun reportGiftEvent(eventId: String, isSuccess: Boolean, giftId: Int) {
        val key2 = if (isSuccess) 1 else 2
        ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent(eventId, "0001", mapOf("key2" to key2, "key3" to giftId.toString()))
    }

    /**
     * Keeps gifts that are usable, visible and have at least one price whose first entry has a
     * userTypeLimit other than -1 (a null first entry also passes). The result keeps list order
     * and is capped at the first four. Example: six passing gifts return the first four as a
     * subList view of filter.
     */
    private fun filterGifts(allGifts: List<GiftInfo>): List<GiftInfo> {
        var filter: MutableList<GiftInfo> = mutableListOf()
        for (item in allGifts) {
            item.expand?.let {
                Logger.error(GiftNormalFragment.TAG, item.expand.toString())
            }
            if (item.usable && item.visible && item.pricingList.size > 0) {
                item.pricingList.get(0).let {
                    if (it?.userTypeLimit != -1) {
                        filter.add(item)
                    }
                }
            }
        }
        if (filter.size >= 4) {
            return filter.subList(0, 4)
        } else return filter

    }

    /**
     * Handles only one server name. For commonUnicastRequest, the message is a protobuf
     * CommonUnicast whose payload is JSON for UnicastRequest, and its type picks the action. Each
     * *_start type yields text that is shown to the owner, each *_end type hides guestActionText,
     * ask_gift shows the request panel, and any other type is ignored. Among other function names,
     * only "balance" is handled.
     */
    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        Logger.info("AboveVideoButtonsFragment", "ServiceUnicastEvent event function:${event.funcName}")
        if (event.serverName == "svc_callme_cast") {
            if (event.funcName == "commonUnicastRequest") {
                val commonUnicast = Broadcast.CommonUnicast.parseFrom(
                    event.message
                )
                val unicastRequest: UnicastRequest = Gson().fromJson(commonUnicast.payload, UnicastRequest::class.java)
                var requestEvent = unicastRequest.type
                var customMsg = when (requestEvent) {
                    "gift_event_start" -> {
                        getString(R.string.event_gift)
                    }
                    "gift_event_end" -> {
                        requireView().findViewById<TextView>(R.id.guestActionText).visibility = View.GONE
                        null
                    }
                    "chat_input_event_start" -> {
                        getString(R.string.event_chat_input)
                    }
                    "chat_input_event_end" -> {
                        requireView().findViewById<TextView>(R.id.guestActionText).visibility = View.GONE
                        null
                    }
                    "recharge_event_start" -> {
                        getString(R.string.event_recharging)
                    }
                    "recharge_event_end" -> {
                        requireView().findViewById<TextView>(R.id.guestActionText).visibility = View.GONE
                        null
                    }
                    "ask_gift" -> {
                        showGiftRequest(unicastRequest)
                        null
                    }
                    else -> null
                }

                customMsg?.let {
                    showGuestAction(it)
                }
            } else {
                //balance 更新
                if (event.funcName == "balance") {
                    val balanceRequest = Broadcast.CommonUnicast.parseFrom(event.message)
                    val rechargeBalance: BalanceUnicastRequest = Gson().fromJson(balanceRequest.payload, BalanceUnicastRequest::class.java)
                    // Stamping the time here makes showChargeCountDown count the current minute
                    // from this moment; the refresh that follows triggers that check.
                    lastBalanceUpdateTime = System.currentTimeMillis()
                    ServiceAxis.AxisServices.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
                }
            }
        }
    }

    /**
     * 观众显示正在充值
     */
    private fun showGuestAction(customMsg: String) {
        // Only the owner sees this; the text replaces the user info group.
        if (viewModel.role == RoleType.Owner) {
            requireView().findViewById<View>(R.id.userInfoGroup).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.guestActionText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.guestActionText).text = customMsg

        }

    }

    /**
     * Always shows the request panel. When extend is present, its JSON is parsed into the stored
     * giftInfo, the icon and name are shown, and giftCost is set from the first price. When extend
     * is null, the previous giftInfo and giftCost stay.
     */
    private fun showGiftRequest(unicastRequest: UnicastRequest) {
        requireView().findViewById<View>(R.id.giftRequestLayout).visibility = View.VISIBLE
        unicastRequest.extend?.let {
            var giftInfo = Gson().fromJson(it, GiftInfo::class.java)
            this.giftInfo = giftInfo
            GlideUtils.loadImageSimple(requireView().findViewById(R.id.iv_icon_gift), giftInfo.staticIcon)
            requireView().findViewById<TextView>(R.id.tv_gift_msg).text = giftInfo.name
            giftCost = giftInfo.pricingList[0].currencyAmount
        }
    }

    /**
     * 发送礼物
     */
    private fun sendGiftToHost() {
        // Without a WalletApi nothing happens. When the wallet covers giftCost and both the host
        // and the requested gift are known, the gift is sent to the host. Success hides the
        // request panel while the fragment is attached, and both outcomes report event 10112, with
        // failures also toasting the reason. When the wallet cannot cover giftCost, the coins
        // charge dialog opens.
        val walletApi = ServiceAxis.AxisServices.getService(WalletApi::class.java)
        walletApi?.let {
            if (it.isCoinsEnough(giftCost)) {
                val host = hostInfo
                val giftInfoTemp = giftInfo
                if (null != host && giftInfoTemp != null)
                    ServiceAxis.AxisServices.getService(IGiftService::class.java)?.sendGiftToUser(
                        activity,
                        User(host.uid, host.nickName, host.avatarUrl),
                        object : IGiftRequestCallback<SendGiftResult?> {
                            override fun onSuccess(p0: SendGiftResult?) {
                                if (isAdded && !isDetached)
                                    requireView().findViewById<View>(R.id.giftRequestLayout).visibility = View.GONE
                                reportGiftEvent("10112", true, giftInfo?.propsId ?: 0)
                            }

                            override fun onFail(code: Int, failReason: String?) {
                                ToastUtil.showToast("$failReason ")
                                reportGiftEvent("10112", false, giftInfo?.propsId ?: 0)
                            }
                        }, giftInfoTemp
                    )
            } else {
                it.showBottomChargeCoinsDialog(activity)
            }
        }
    }

    /**
     * Cancels pending timer messages so no tick reaches the destroyed view, dismisses the report
     * dialog and removes the balance listener.
     */
    override fun onDestroy() {
        reportDialog?.dismiss()
        timerHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
        ServiceAxis.AxisServices.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsChangedListener)
    }

}
