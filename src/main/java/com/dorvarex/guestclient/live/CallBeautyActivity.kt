/*
 * Runs the waiting screen for a call to an anchor. It shows the anchor's avatar and nickname,
 * loops a waiting sound while the screen is visible, and listens to the wallet service for coin
 * balance changes. When the balance is below the anchor's price and no payment has succeeded, it
 * loads one recharge product and shows a recharge dialog. The dialog's listener starts a payment
 * with this activity as the pay callback, so onSuccess and onFail come back here. A successful
 * payment sets paySuccess, which sends later balance changes to the anchor status query instead.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.RechargeItemCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.CoinsProduct
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor
import com.dorvarex.guestclient.live.dialog.RechargeDialog
import com.dorvarex.guestclient.utils.logDebug
import com.dorvarex.guestclient.utils.logInfo
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import tv.athena.core.axis.ServiceAxis

class CallBeautyActivity : CallActivity(), RechargeItemCallback, CoinsChangedListener, IPayCallback<String> {
    private var mediaPlayer: MediaPlayer? = null
    //是否支付成功
    private var paySuccess = false

    companion object Launcher {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context; key_pay_suc
         * is read back in onCreate.
         */
        fun start(context: Context, anchor: ParcelableAnchor, inviteMethod: String = "manual", paySuccess: Boolean = false) {
            val intent = Intent(context, CallBeautyActivity::class.java)
            intent.putExtra("key_anchor", anchor)
            intent.putExtra("key_invite_method", inviteMethod)
            intent.putExtra("key_pay_suc", paySuccess)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    //region ************Override************

    override fun onSuccess(result: String?) {
        handlePaySuccess(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_beauty)
        initView()
        paySuccess = intent.getBooleanExtra("key_pay_suc", false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.getLongExtra("uid", 0)
    }

    fun initView() {
        findViewById<ImageView>(R.id.iv_call_off).setOnClickListener {
            showAbortDialog()
        }
        // The listener is registered before the balance refresh is requested, so the refreshed
        // balance reaches onChanged.
        ServiceAxis.AxisServices.getService(WalletApi::class.java)?.registerCoinsChangedListener(this)
        ServiceAxis.AxisServices.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
        GlideUtils.loadImageSimple(findViewById(R.id.iv_bg), anchor.avatarUrl)
        val tvName: TextView = findViewById(R.id.tv_anchor_name)
        tvName.text = anchor.nickname
        // MediaPlayer.create returns null when the resource cannot be prepared, so every later use
        // of the player goes through a null-safe call.
        mediaPlayer = MediaPlayer.create(this, R.raw.wait_anchor)
        mediaPlayer?.isLooping = true
    }

    override fun onStart() {
        super.onStart()
        // The loop starts in onStart and pauses in onStop, so it sounds only while visible and
        // resumes where it stopped.
        mediaPlayer?.start()
    }

    override fun onStop() {
        super.onStop()
        mediaPlayer?.pause()
    }

    override fun onChanged(coinsBalance: Long) {
        if (isFinishing) {
            return
        }
        logInfo("CallBeautyActivity", "onChanged => $coinsBalance, anchor.price => ${anchor.price}")
        // With a balance of 30 and a price of 60 and no payment, a recharge item is loaded; with a
        // balance of 60 the check fails and the anchor status is queried instead.
        if (coinsBalance < anchor.price && !paySuccess) {
            ServiceAxis.AxisServices.getService(IGiftService::class.java)?.loadSingleRechargeItem(this, this)
        } else {
            statusViewModel?.queryAnchorStatus(anchor.uid)
        }

    }

    //endregion

    override fun onRechargeSuccess(info: CoinsProduct?) {
        if (isFinishing) {
            return
        }
        logDebug("CallBeautyActivity", "onRechargeSuccess currentThread: ${Thread.currentThread().name}")
        info?.let {
            // Shows the price per minute, for example 60 becoming "60/min", with the product's
            // coins, price and icon; the listener keeps the product for the later payment.
            waitingDialog = RechargeDialog(this, RechargeListener(it, this))
                    .setCoinText(anchor.price.toString() + "/min")
                    .setGoldNum(it.coinsCount)
                    .setRechargeNum(it.currencySymbol + " " + it.price)
                    .loadGoldIcon(it.picUrl)
            waitingDialog?.show()
        }
    }

    override fun onRechargeFail(code: Int, failReason: String?) {
        logDebug("CallBeautyActivity", "onRechargeFail currentThread: ${Thread.currentThread().name}")
    }

    override fun onPayStart() {
        return
    }

    fun handlePaySuccess(result: String?) {
        if (isFinishing) {
            return
        }
        paySuccess = true
        // runOnUiThread runs the dismiss at once on the main thread, otherwise it posts it there.
        this.runOnUiThread {
            waitingDialog?.dismiss()
        }
        ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10025", "0003", null)
        logDebug("CallBeautyActivity", "pay Success currentThread: ${Thread.currentThread().name}")
    }

    override fun onFail(code: Int, failReason: String?) {
        logDebug("CallBeautyActivity", "pay fail currentThread: ${Thread.currentThread().name}")

        // The toast is shown on the UI thread because this callback may arrive on another thread.
        this.runOnUiThread(FailToastRunnable(failReason))

        ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10026", "0003", mapOf("key3" to code, "key4" to failReason))
    }

    override fun onBackPressed() {
        // Back does not call super, so leaving goes through the abort dialog.
        showAbortDialog()
    }

    override fun onDestroy() {
        // The player is stopped and released before super.onDestroy.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        super.onDestroy()
        ServiceAxis.AxisServices.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(this)
    }

}
