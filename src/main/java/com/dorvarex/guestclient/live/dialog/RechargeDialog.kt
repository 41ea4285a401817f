/*
 * Shows a coin top-up dialog whose content is set through chained setters and whose taps and back
 * presses go to the listener. Each setter writes one view and returns the dialog through apply, so
 * calls can be chained; for example, setGoldNum(500) shows "500". Neither the recharge tap nor the
 * back key dismisses the dialog here, so closing it is left to the listener.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import tv.athena.core.axis.Axis

class RechargeDialog (context: Context, private var rechargeListener: IRechargeListener): BaseDialog(context), DialogInterface.OnKeyListener {

    override fun getLayoutId(): Int = R.layout.dialog_lack_coin_tip

    override fun initViews() {
        setOnKeyListener(this)
        findViewById<View>(R.id.v_gold_recharge)!!.setOnClickListener {
            rechargeListener?.recharge()
        }
        setCanceledOnTouchOutside(false)
        // An analytics event is sent each time initViews runs. If Axis finds no IEventReporter
        // service, the safe call skips it.
        Axis.getService(IEventReporter::class.java)
                ?.reportEvent("10023", "0002", null)
    }

    fun setCoinText(coinText: String?) = apply {
        // Each setter's !! throws if its view is not found in the current layout.
        findViewById<TextView>(R.id.tv_coin)!!.run {
            text = coinText
        }
    }

    fun setGoldNum(goldAmount: Long) = apply {
        findViewById<TextView>(R.id.tv_gold_num)!!.run {
            text = goldAmount.toString()
        }
    }

    fun setRechargeNum(signText: String?) = apply {
        findViewById<TextView>(R.id.tv_recharge_num)!!.run {
            text = signText
        }
    }

    fun loadGoldIcon(vadicUrl: String?) = apply {
        findViewById<ImageView>(R.id.iv_gold)!!.run {
            // Glide shows gc_icon_buy_gold as a placeholder while the icon at the given URL loads.
            GlideUtils.loadImageWithPlaceholder(this, vadicUrl, R.drawable.gc_icon_buy_gold)
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // A back-key press is consumed and reported as onBack, and the dialog stays open. Other
        // keys return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            rechargeListener?.onBack()
            return true
        }
        return false
    }
}
