/*
 * Drives an outgoing call screen. It sends a connect invite to an anchor, sets a timeout from the
 * anchor's reported status, and closes or prompts when the call is accepted, declined or times
 * out. observeCallState wires RxBus CallStateEvents and AnchorStatusViewModel live data, and reads
 * the anchor and invite method that applyConnect and cancelConnect use. Timeouts and non-accepting
 * call states both end in showJumpDialog. onDestroy clears dialogs, pending messages and the
 * subscription.
 */
package com.dorvarex.guestclient.live

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor
import com.dorvarex.guestclient.live.dialog.CallAbortDialog
import com.dorvarex.guestclient.live.dialog.ICallAbortListener
import com.dorvarex.guestclient.live.dialog.IJumpListener
import com.dorvarex.guestclient.live.dialog.JumpCountdownDialog
import com.dorvarex.guestclient.live.dialog.RechargeDialog
import com.dorvarex.guestclient.utils.logDebug
import com.dorvarex.guestclient.utils.logInfo
import com.dorvarex.guestclient.viewmodel.AnchorStatusViewModel
import com.dorvarex.live.impl.LinkMicInviteSender
import com.google.gson.JsonObject
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.util.AppContextHolder
import tv.athena.util.toast.ToastUtil

open class CallActivity : BaseActivity() {

    companion object {
        const val MESSAGE_TIMEOUT = 20
        const val CALL_WAITING_TIME = 15_000L
        /**
         * This is added to CALL_WAITING_TIME for status 1: 15,000 + 30,000 = 45,000 ms before the
         * jump dialog.
         */
        const val CALL_CONFIRM_TIME = 30_000L
    }

    protected var waitingDialog: RechargeDialog? = null

    /**
     * Dialog that closes the call page
     */
    protected var jumpDialog: JumpCountdownDialog? = null

    /**
     * Dialog to cancel connection
     */
    protected var abortDialog: CallAbortDialog? = null

    /**
     * Timeout handler
     */
    protected var timeoutHandler: CallTimeoutHandler? = null

    protected lateinit var anchor: ParcelableAnchor

    protected var statusViewModel: AnchorStatusViewModel? = null

    protected lateinit var inviteMethod: String

    private var statusSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        observeCallState()
    }

    /**
     * Both lateinit fields are assigned here, after the observers are registered. LiveData
     * delivers only once the activity is started, so anchor is set before the first status
     * callback reads it.
     */
    protected fun observeCallState() {
        statusSubscription = RxBus
                .getInstance()
                .toObservable(CallStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    logDebug("CallActivity", "RxBus receive event, CallState is Accept: ${state.isAccept}")
                    // An accepted call closes this page. Any other state cancels the pending
                    // timeout and shows the jump dialog at once.
                    if (state.isAccept) {
                        finish()
                    } else {
                        timeoutHandler?.removeCallbacksAndMessages(null)
                        showJumpDialog()
                    }
                }
        val temp = ViewModelProviders.of(this).get(AnchorStatusViewModel::class.java)
        temp.getStatusLiveData().observe(this, Observer { t ->
            logDebug("CallActivity", "anchorStatusEvent: ${t?.status}")
            if (t != null) {
                if (AppContextHolder.debuggable) {
                    ToastUtil.show("Anchor state: ${t.status}")
                }
                logDebug("CallActivity", "Anchor state: ${t.status}")
                // Status 1 sets a 45 s timeout, and statuses 0 and 2 set 15 s. Any other status
                // sets none, but it still replaces the sid and sends the invite.
                if (t.status == 0 || t.status == 2) {
                    scheduleTimeout(CALL_WAITING_TIME)
                } else if (t.status == 1) {
                    scheduleTimeout(CALL_WAITING_TIME + CALL_CONFIRM_TIME)
                }

                anchor.sid = t.sid

                // Each non-null update sends a new invite, so repeated status events send repeated
                // invites.
                applyConnect(anchor.uid, anchor.sid)
            } else {
                // With no status, the 15 s wait is set and no invite is sent.
                scheduleTimeout(CALL_WAITING_TIME)
            }
        })
        statusViewModel = temp

        anchor = intent.getParcelableExtra("key_anchor")
        inviteMethod = intent.getStringExtra("key_invite_method")
    }

    protected fun showJumpDialog() {
        if (isFinishing) {
            return
        }
        // The dialog is created once and reused, so repeated timeouts or call-state events show
        // the same instance.
        if (jumpDialog == null) {
            jumpDialog = JumpCountdownDialog(this, object : IJumpListener {
                override fun jump() {
                    jumpDialog?.dismiss()
                    finish()
                }
            })
        }
        jumpDialog?.show()
    }

    fun showAbortDialog() {
        if (isFinishing) {
            return
        }
        // goAway cancels the invite with the same anchor uid and sid, then closes both dialogs and
        // clears pending timeouts before finishing. cancel leaves the call running.
        abortDialog = CallAbortDialog(this, object : ICallAbortListener {
            override fun goAway() {
                cancelConnect(anchor.uid, anchor.sid)
                abortDialog?.dismiss()
                waitingDialog?.dismiss()
                timeoutHandler?.removeCallbacksAndMessages(null)
                finish()
            }

            override fun cancel() {
            }
        })
        abortDialog?.show()
    }

    protected fun applyConnect(anchorUid: Long, anchorSid: Long) {
        val context = JsonObject()
        context.addProperty("inviteMethod", inviteMethod)
        context.addProperty("channelPkg", packageName)
        LinkMicInviteSender.sendInvite(anchorSid, anchorUid, anchorSid, object : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
            override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
                logInfo("CallActivity", "applyConnectReq onDataLoaded")
            }

            override fun onDataNotAvailable(errCode: Int, desc: String) {
                logInfo("CallActivity", "applyConnectReq onDataNotAvailable")
                if (isFinishing) {
                    return
                }

                // Error code 1 is silent. Any other failure shows a network-error toast unless the
                // page is finishing.
                if (errCode != 1) {
                    ToastUtil.show(R.string.home_net_work_error_1)
                }
            }

        }, extend = context.toString())
    }

    class InviteCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
        override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            logInfo("CallActivity", "cancelConnectReq applyConnectReq onDataLoaded")
        }

        override fun onDataNotAvailable(errCode: Int, desc: String) {
            logInfo("CallActivity", "cancelConnectReq applyConnectReq onDataNotAvailable")
        }
    }

    protected fun cancelConnect(anchorUid: Long, anchorSid: Long) {
        val context = JsonObject()
        context.addProperty("inviteMethod", inviteMethod)
        context.addProperty("channelPkg", packageName)
        LinkMicInviteSender.sendInvite(anchorSid, anchorUid, anchorSid, InviteCallback(), extend = context.toString(), isCancelInvite = true)
    }

    /**
     * Clearing queued messages first means only the latest timeout can fire, and each call
     * restarts the countdown from the new delay.
     */
    private fun scheduleTimeout(timeout: Long) {
        if (isFinishing) {
            return
        }
        if (timeoutHandler == null) {
            timeoutHandler = CallTimeoutHandler()
        }
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler?.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, timeout)
    }

    /**
     * The no-argument Handler binds to the creating thread's Looper. Here that is the main thread,
     * because scheduleTimeout runs from the LiveData observer.
     */
    inner class CallTimeoutHandler : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == MESSAGE_TIMEOUT) {
                showJumpDialog()
            }
        }
    }

    /**
     * Removing pending messages stops handleMessage from running after destruction. Disposing the
     * subscription stops RxBus events from reaching a destroyed activity.
     */
    override fun onDestroy() {
        waitingDialog?.dismiss()
        abortDialog?.dismiss()
        jumpDialog?.dismiss()
        timeoutHandler?.removeCallbacksAndMessages(null)
        statusSubscription?.dispose()
        super.onDestroy()
    }
}
