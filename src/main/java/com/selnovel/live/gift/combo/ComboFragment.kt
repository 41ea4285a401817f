/*
 * Shows a combo-gift button (ComboView), sends a gift through ComboViewModel on each tap, and
 * reacts to the view model's LiveData. setCommonData must run before the view is created, because
 * initViewModel passes commonData to the view model when the view is set up. A comboVisible
 * emission shows the button and resumes it, and comboHits codes are turned into toasts. When the
 * countdown ends, the button is hidden and the last broadcast event is read back.
 */
package com.selnovel.live.gift.combo

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.CommonParams
import com.selnovel.live.gift.bean.GiftMessage
import com.selnovel.live.gift.bean.GiftSettingsHolder
import com.selnovel.live.gift.combo.widget.ComboView
import com.dorvarex.callme.framework.log.Logger
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.revenue.IRevenueApi
import tv.athena.util.AppContextHolder
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

class ComboFragment : Fragment(), ComboView.OnclickListener {
    /**
     * Set only through setCommonData; if it is still unset when initViewModel runs, the lateinit
     * read throws UninitializedPropertyAccessException.
     */
    private lateinit var commonData: CommonParams

    fun setCommonData(mCommonData: CommonParams) {
        this.commonData = mCommonData
    }

    private var comboViewModel: ComboViewModel? = null
    private var comboView: ComboView? = null

    companion object {
        private const val TAG = "ComboFragment"
    }

    /**
     * Taps come from ComboView. When offline, the button is hidden and a toast is shown instead,
     * so no send is attempted without a network.
     */
    override fun onClick() {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            comboView?.visibility = View.GONE
            val netTip = getString(R.string.network_error)
            ToastUtil.showToast(netTip)
            return
        }

        comboViewModel?.sendGift()
    }

    /**
     * ComboView calls this when its countdown ends. The button is hidden first, then the method
     * returns early if the view model holds no last broadcast event.
     */
    override fun onCountDownFinished() {
        comboView?.visibility = View.GONE
        val send = comboViewModel?.lastBroadcastEvent ?: return

        val mBroInfo = send.getmBroInfo()
        // A null hit count skips the block, and only combos above one hit build a message; for
        // example, comboHits 3 gives ts 3.
        mBroInfo?.giftComboInfo?.comboHits?.let { hit ->
            if (hit > 1 && mBroInfo != null) {
                // The message for the finished self combo is built here but not dispatched
                val giftMessage = GiftMessage()
                giftMessage.type = mBroInfo.propsId
                giftMessage.subType = mBroInfo.count
                giftMessage.status = mBroInfo.usedChannel
                giftMessage.timestamp = mBroInfo.senderuid
                giftMessage.name = mBroInfo.sendernickname
                giftMessage.userId = mBroInfo.recveruid
                giftMessage.nickname = mBroInfo.recvernickname
                giftMessage.ts = hit
                giftMessage.flag = true
                giftMessage.extra = mBroInfo.expend
                mBroInfo.giftInfo?.let {
                    // Uses the staticIcon from the desc JSON when it is present and non-empty;
                    // otherwise it joins urlPrefix with the gift's own staticIcon field.
                    val staticIcon = it.desc.optString("staticIcon", "")
                    if (!TextUtils.isEmpty(staticIcon)) {
                        giftMessage.title = staticIcon
                    } else {
                        giftMessage.title = it.urlPrefix + it.staticIcon
                    }
                    giftMessage.content = it.name
                    giftMessage.payload = it.desc
                }
                Logger.e(TAG, "combo self end")
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with a null root, so the layout_ attributes on the layout's root element are
        // not applied against the container.
        return inflater.inflate(R.layout.layout_combo_component, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // Views are bound first so the observers registered in initViewModel find comboView
        // already set.
        initViewModel()
    }

    private fun bindViews(view: View) {
        comboView = view.findViewById(R.id.comboview)
        comboView?.setListener(this)
    }

    private fun initViewModel() {
        val viewModelProvider = ViewModelProviders.of(this)
        comboViewModel = viewModelProvider?.get(ComboViewModel::class.java)
        comboViewModel?.setCommonData(commonData)
        // Tied to viewLifecycleOwner, so delivery stops when the view is destroyed; any non-null
        // value shows and resumes the button.
        comboViewModel?.comboVisible?.observe(viewLifecycleOwner, Observer {
            it?.let {
                this.comboView?.visibility = View.VISIBLE
                this.comboView?.resume()
            }
        })

        // -5 and -3 are matched first, and every other value, positive or negative, is passed to
        // getErrorMessage and shown as a toast.
        comboViewModel?.comboHits?.observe(viewLifecycleOwner, Observer {
            it?.let {
                when (it) {
                    -5 -> {
                    }
                    -3 -> {
                        comboViewModel?.pendingParam?.also {
                            val giftPrice = getGiftPrice(it.propsId)
                            val giftCount = it.count
                        }

                    }
                    else -> {
                        getErrorMessage(it)?.let {
                            ToastUtil.showToast(it)
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns 0 when the revenue service, its gift API, the gift or the first pricing entry is
     * null; otherwise it returns the first entry's currencyAmount.
     */
    private fun getGiftPrice(giftId: Int): Long {
        val service = ServiceAxis.getService(IRevenueApi::class.java)
        val revenueApi = service?.getGiftApi()
        var giftPrice = 0L
        val gift = if (service != null && revenueApi != null) {
            revenueApi.findGiftById(giftId, GiftSettingsHolder.value)
        } else null
        gift?.pricingList?.get(0)?.let {
            giftPrice = it.currencyAmount
        }
        return giftPrice
    }

    private fun getErrorMessage(errorCode: Int): String? {
        var errMsg: String = ""
        // Maps each code to a string; for example, 110003 and 200408 both give the network tip,
        // and any unlisted code gives the generic send failure, so the result is never null.
        when (errorCode) {
            -66 -> {
                errMsg = getResString(R.string.gift_give_self)
            }
            110003, 200408 -> {
                errMsg = getResString(R.string.gift_network_error_tip)
            }
            -4 -> {
                errMsg = getResString(R.string.gift_item_placed)
            }
            -3 -> {
                errMsg = getResString(R.string.gift_insufficient_balance)
            }
            -2 -> {
                errMsg = getResString(R.string.gift_non_existent_business)
            }
            -1 -> {
                errMsg = getResString(R.string.gift_illegal_account)
            }
            else -> {
                errMsg = getResString(R.string.gift_send_fail)
            }
        }
        return errMsg
    }

    private fun getResString(resId: Int): String {
        // Uses the application context, so unlike Fragment.getString it does not need the fragment
        // to be attached.
        return AppContextHolder.appContext.getString(resId)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
