package com.ai.fly.biz.material.edit

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ai.fly.R
import com.ai.fly.base.wup.VF.VipRank
import com.ai.fly.login.LoginService
import com.ai.fly.pay.PayService
import com.ai.fly.session.UserProfileHolder
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.ProcessUtil
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subscribes to EventBus on construction and unsubscribes in dismiss. cancel() also goes through
 * dismiss. An instance therefore stops getting profile events once closed.
 */
class ProActionDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.ProActionDialogTheme
) : Dialog(context, themeResId), View.OnClickListener {

    private var materialItem: MaterialItem? = null

    init {
        setContentView(R.layout.dialog_pay_pro_action)
        findViewById<Button>(R.id.payConfirmBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.payCancelBtn).setOnClickListener(this)
        EventBus.getDefault().register(this)
    }

    private fun setButtonText(text: String?) {
        val payConfirmBtn = findViewById<Button>(R.id.payConfirmBtn)
        // Fallback label when the item, its goods extension or its button text is missing.
        payConfirmBtn.text = text ?: "pay USD 9.9"
    }

    override fun onClick(v: View) {
        if (v === findViewById<Button>(R.id.payConfirmBtn)) {
            StatisticsManager.getInstance().onEvent("MaterialDialogPayClick")
            // A logged-out user is sent to login instead. Payment is retried when the profile
            // update event arrives.
            if (!ComponentRegistry.getComponent<LoginService>(LoginService::class.java).isLogin) {
                val activity = ProcessUtil.findActivity(context)
                activity?.let {
                    ComponentRegistry.getComponent(
                        LoginService::class.java
                    )
                        .gotoLogin(it, "material_edit")
                }
            } else {
                startPay()
            }
        } else if (v === findViewById<TextView>(R.id.payCancelBtn)) {
            cancel()
        }
    }

    private fun startPay() {
        val userProfile = ComponentRegistry.getComponent<LoginService>(LoginService::class.java).userProfile
        // Lifetime VIPs pay nothing; they just see a success toast and the dialog closes.
        if (userProfile != null && userProfile.iRank == VipRank.EUSER_RANK_VIP_LIFE.value) {
            ToastUtil.showToast("pay success")
            dismiss()
        } else {
            val goodsExt = materialItem?.bi_goods_ext
            goodsExt?.let {
                val sku = it.sku
                // Without a sku nothing happens and the dialog stays open.
                if (sku != null) {
                    ComponentRegistry.getComponent<PayService>(PayService::class.java)
                        .startInAppPay(context, sku, "", goodsExt.id, goodsExt.type, 925)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UserProfileHolder) {
        startPay()
        if (isShowing) {
            dismiss()
        }
    }

    fun bindItem(item: MaterialItem?) {
        materialItem = item
        val text = item?.bi_goods_ext?.buttonText
        setButtonText(text)
    }

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }

}
