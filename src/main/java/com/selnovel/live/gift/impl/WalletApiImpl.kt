/*
 * Backs the wallet service with one lazily created MyWalletViewModel held by this instance. Each
 * balance and listener method first calls ensureViewModel and then delegates, so listeners and
 * balance queries share the same model. The model is built directly rather than through a
 * ViewModelProvider, so it is not tied to any activity lifecycle. Opening the coins screen and the
 * recharge dialog do not use it.
 */
package com.selnovel.live.gift.impl

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.page.GetCoinsActivity
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = WalletApi::class)
class WalletApiImpl : WalletApi {
    private var viewModel : MyWalletViewModel? = null

    /**
     * Creates the model only on first use, so every later call on this instance works on the same
     * model and its registered listeners.
     */
    private fun ensureViewModel(){
        if (viewModel == null){
            viewModel = MyWalletViewModel()
        }
    }

    override fun initCoinsBalance() {
        ensureViewModel()
        viewModel?.queryWhenLoggedIn()
    }

    override fun updateCoinsBalanceConsume() {
        ensureViewModel()
        viewModel!!.refreshBalance()
    }

    override fun isCoinsEnough(target: Long): Boolean {
        ensureViewModel()
        return viewModel!!.hasEnoughBalance(target)
    }

    override fun registerCoinsChangedListener(listener: CoinsChangedListener) {
        ensureViewModel()
        viewModel!!.addCoinsListener(listener)
    }

    override fun unRegisterCoinsChangedListener(listener: CoinsChangedListener) {
        ensureViewModel()
        viewModel!!.removeCoinsListener(listener)
    }

    override fun toGetCoinsActivity(act: Context) {
        GetCoinsActivity.start(act)
    }

    /**
     * A null activity does nothing; otherwise the RechargeViewModel is scoped to that activity, so
     * repeated calls within it reuse one model.
     */
    override fun showBottomChargeCoinsDialog(activity: FragmentActivity?) {
        activity?.let {
            ViewModelProviders.of(it).get(RechargeViewModel::class.java).showCoinsCharge(it)
        }
    }

}
