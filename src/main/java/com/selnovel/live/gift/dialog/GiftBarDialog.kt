/*
 * Shows a bottom-anchored gift bar with one gift page in a pager, the user's coin balance and a
 * button that opens the coin purchase screen. Once the view exists, it binds two activity-scoped
 * view models. Wallet results update the balance text and the selected gift's svga URL.
 * Gift-choice events that match the current page replace the gift held in GiftBarViewModel. Resume
 * and destroy send "gift_event_start" and "gift_event_end" requests about the target user when
 * that user is not the logged-in one. On destroy, the selected position, gift and quantity are
 * recorded into GiftCache.
 */
package com.selnovel.live.gift.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.GiftChooseInfo
import com.selnovel.live.gift.convert.BalanceConverter
import com.selnovel.live.gift.convert.GiftCache
import com.selnovel.live.gift.page.GetCoinsActivity
import com.selnovel.live.gift.page.GiftNormalFragment
import com.selnovel.live.gift.view.RtlViewPager
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.getAuthId
import com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import tv.athena.core.sly.SlyBus

class GiftBarDialog : BaseDialogFragment() {

    /**
     * Page index compared with GiftChooseInfo.position; in this code it is only ever set to 0.
     */
    private var selectedPosition: Int = 0
    private var balance: Long = 0
    private var showTimeMillis: Long = 0
    private var lastTipShowTime: Long = 0
    /**
     * 60 * 1000 = 60000 ms, i.e. one minute between stored tip times.
     */
    private var tipIntervalMillis: Long = 60 * 1000
    /**
     * When true, the next onResume clears it and queries the wallet balance again.
     */
    private var walletRefreshPending = false
    private var svgaUrl :String?= null

    private var walletViewModel: MyWalletViewModel? = null
    private var giftBarViewModel: GiftBarViewModel? = null
    private val fragments = arrayListOf<Fragment>()
    /**
     * Stays 1 here and is passed to GiftCache.recordGiftResult in onDestroy.
     */
    private var giftQuantity = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // Reads the time stored by saveTipShowTime under the same "tipShowTime" key; the
            // default 0 lets the first interval check in initViews pass.
            lastTipShowTime = MmkvPreferences.getInstance().getLong("tipShowTime", 0)
        }
        // Paired with SlyBus.unregister in onDestroy, so each instance is registered for its whole
        // fragment lifetime.
        SlyBus.register(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.info(GiftNormalFragment.TAG, "GiftBarDialog onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        Logger.info(GiftNormalFragment.TAG, "GiftBarDialog onDetach")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets only the inflated layout's own drawing show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.layout_gift_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View models are bound before the views are set up; both run here because they look up
        // child views through requireView.
        initViewModels()
        initViews()
    }

    /**
     * Uses English symbols so the decimal point is always '.', and FLOOR so values never round up:
     * 999 gives "999", 999999 gives 999.999 → "999.99K", 1234567 gives "1.23M". Negative amounts
     * fall into the first branch and print unformatted.
     */
    private fun formatBalance(balance: Long): String {
        val formatSymbols = DecimalFormatSymbols(Locale.ENGLISH)
        val formatPattern = "0.00"
        val decimalFormat = DecimalFormat(formatPattern, formatSymbols).apply {
            roundingMode = RoundingMode.FLOOR
        }
        return when {
            balance < 1000 -> balance.toString()
            balance < 1000000 -> decimalFormat.format(balance / 1000.0) + "K"
            balance < 1000000000 -> decimalFormat.format(balance / 1000000.0) + "M"
            else -> decimalFormat.format(balance / 1000000000.0) + "B"
        }
    }

    /**
     * The URL is only replaced when a gift is selected and the balance is positive; otherwise the
     * previous value is kept.
     */
    private fun updateSvgaUrl() {
        if (giftBarViewModel?.giftInfo!=null) {
            if (balance > 0) {
                svgaUrl = giftBarViewModel?.giftInfo?.desc?.optString("svga")

            }
        }
    }


    private fun sendUnicastRequest(targetUid: Long, type: String) {
        // The uid is sent as a decimal string together with the event type.
        ServiceMessenger.sendMap(
                "callme_common",
                "unicastRequest",
                mapOf("targetUid" to "$targetUid", "type" to type)
        )
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before querying, so one pending request causes one refresh.
        if (walletRefreshPending) {
            walletRefreshPending = false
            observeWalletBalance()
        }

        giftBarViewModel?.run {
            val targetUid = targetUser?.uid
            // No event is sent when the target uid is missing or equals the logged-in user's id.
            if (targetUid != null && targetUid != getAuthId()) {
                sendUnicastRequest(targetUid, "gift_event_start")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onPause() {
        super.onPause()
        // Setting 0 removes the window animation resource while the dialog is paused.
        dialog?.window?.setWindowAnimations(0)
    }

    private fun saveTipShowTime(showTime: Long) {
        context?.run {
            MmkvPreferences.getInstance().putLong("tipShowTime", showTime)
        }
    }

    private fun initViews() {
        showTimeMillis = System.currentTimeMillis()

        // Remember the show time once the interval since the last recorded one has passed
        if (showTimeMillis - lastTipShowTime > tipIntervalMillis) {
            // With the default lastTipShowTime of 0, any real clock time exceeds 60000 ms, so the
            // first show is always stored.
            saveTipShowTime(showTimeMillis)
        }

        setupViewPager()

        // Tapping the root view closes the dialog; the state-loss variant also works after the
        // host has saved its state.
        view?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        GiftCache.instance.reset()
        // A pendingPage of -1 keeps the pager on its default page.
        if (GiftCache.instance.pendingPage != -1) {
            requireView().findViewById<RtlViewPager>(R.id.gift_viewpager).currentItem = GiftCache.instance.pendingPage
        }

        getView()?.findViewById<ConstraintLayout>(R.id.buy_gold)?.setOnClickListener {
            val targetUser = giftBarViewModel?.targetUser
            val uid = targetUser?.uid
            // The target uid may be null when no target user is set.
            GetCoinsActivity.start(this.context, uid)
        }
    }

    private fun setupViewPager() {
        // The list is shared with the adapter by weak reference and is cleared in onDestroyView.
        fragments.add(GiftNormalFragment())

        requireView().findViewById<RtlViewPager>(R.id.gift_viewpager).offscreenPageLimit = fragments.size - 1
        requireView().findViewById<RtlViewPager>(R.id.gift_viewpager).adapter = WeakFragmentPagerAdapter(fragments, childFragmentManager)
        requireView().findViewById<RtlViewPager>(R.id.gift_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Only page 0 is handled: its current selection becomes the shown gift, and the
            // position resets to 0.
            override fun onPageSelected(position: Int) {
                val fragment = fragments[position]
                if (position == 0) {
                    updateGiftDesc((fragment as GiftNormalFragment).getSelectedGift())
                    resetSelectedPosition()
                }
            }
        })
        resetSelectedPosition()
    }

    private fun resetSelectedPosition() {
        selectedPosition = 0
    }

    private fun observeWalletBalance() {
        walletViewModel?.queryUserBalance()
        // The observer is tied to this fragment's lifecycle, so it stops receiving results once
        // the fragment is destroyed.
        walletViewModel?.balanceResult?.observe(this, Observer {
            it?.let {
                // A result the converter cannot match yields a null info, and the balance falls
                // back to 0.
                val queryBalanceInfo = BalanceConverter.convert(it, 2001)
                balance = queryBalanceInfo?.amount ?: 0
                requireView().findViewById<TextView>(R.id.balance).text = String.format(getString(R.string.balance), formatBalance(balance))
            }
            // Runs even when the result is null, refreshing the svga URL from the currently stored
            // gift.
            updateSvgaUrl()
        })
    }

    private fun initViewModels() {
        // Scoped to the activity, so these instances are shared with other fragments of the same
        // activity; activity!! throws if the dialog is not attached.
        giftBarViewModel = ViewModelProviders.of(activity!!)?.get(GiftBarViewModel::class.java)
        walletViewModel = ViewModelProviders.of(activity!!)?.get(MyWalletViewModel::class.java)

        // isShowing is set to whether the screen is currently in landscape orientation.
        giftBarViewModel?.isShowing = isLandscape()

        observeWalletBalance()

        giftBarViewModel?.loadAllGift(false)
        giftBarViewModel?.loadPackageGift()

        giftBarViewModel?.giftChooseLiveData?.observe(this, androidx.lifecycle.Observer<GiftChooseInfo?> {
            // Events whose position differs from selectedPosition are ignored. For a non-click
            // event, when GiftCache holds a saved position, the saved gift replaces the one just
            // set.
            it?.takeIf { info -> info.position == selectedPosition }
                    ?.run {
                        updateGiftDesc(this.giftInfo)
                        if (!this.isClick && GiftCache.instance.savedPosition != -1) {
                            updateGiftDesc(GiftCache.instance.savedGift)
                        }
                    }
        })

        giftBarViewModel?.visibilityLiveData?.observe(this, androidx.lifecycle.Observer<Boolean> {
            if (it == true) {
                // The value is reset before dismissing because LiveData redelivers its last value
                // to new observers; a stale true would otherwise close the next dialog as soon as
                // it observes.
                giftBarViewModel?.visibilityLiveData?.setValue(false)
                dismiss()
            }
        })
    }

    private fun updateGiftDesc(giftInfo: GiftInfo?) {
        // Stored in the view model so updateSvgaUrl and the record in onDestroy read the same
        // gift.
        giftBarViewModel?.giftInfo = giftInfo
        updateSvgaUrl()
        Logger.info("GiftBarDialog", "updateGiftDesc,currentSelectedGift:$giftInfo")
        giftInfo?.run {
            if ((description?.length ?: 0) > 0) {
                val hasDescription = "null" != description
            }
        }
    }

    companion object {
        // Pager adapter that only holds the fragment list weakly
        private class WeakFragmentPagerAdapter(mlistFragment: ArrayList<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
            private val fragmentsRef = WeakReference(mlistFragment)
            override fun getItem(position: Int): Fragment {
                // A collected list or a null entry both raise IllegalArgumentException with the
                // same message.
                return fragmentsRef.get()?.run {
                    get(position) ?: throw IllegalArgumentException("fragment is null")
                } ?: throw IllegalArgumentException("fragment is null")
            }

            override fun getCount(): Int {
                // Reports no pages once the referenced list has been collected.
                return fragmentsRef.get()?.size ?: 0
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return ""
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window is pinned to the bottom edge at full width and content height; touching
        // outside the dialog cancels it.
        return Dialog(activity!!, R.style.BottomGiftDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
            window!!.let {
                val wlp = it.attributes
                wlp.gravity = Gravity.BOTTOM
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
                it.attributes = wlp
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skips showing when a fragment with this tag is already in the manager, so no second copy
        // is added.
        if (manager.findFragmentByTag(tag) != null) {
            return
        }
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            // commit throws IllegalStateException after the host state is saved; the exception is
            // logged and the dialog simply does not appear.
            ft.commit()
        } catch (e: IllegalStateException) {
            Logger.error("GiftBarDialog", "checkFragmentManager IllegalStateException $e")
        } catch (e: Exception) {
            Logger.error("GiftBarDialog", "checkFragmentManager Exception $e")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the choice stops a later dialog from receiving this dialog's last selection
        // when it starts observing.
        giftBarViewModel?.giftChooseLiveData?.setValue(null)
        // Drops the page fragments, listeners and adapter so the pager keeps no references once
        // the view is gone.
        fragments.clear()
        view?.findViewById<RtlViewPager>(R.id.gift_viewpager)?.clearOnPageChangeListeners()
        view?.findViewById<RtlViewPager>(R.id.gift_viewpager)?.adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        try {
            // Wrapped so that a failing record does not prevent super.onDestroy and the SlyBus
            // unregister that follow.
            GiftCache.instance.recordGiftResult(selectedPosition, giftBarViewModel?.giftInfo, giftQuantity)
        } catch (e: Exception) {
            Logger.error("GiftBarDialog", "recordGiftResult fail", e)
        }
        super.onDestroy()
        SlyBus.unregister(this)

        giftBarViewModel?.run {
            val targetUid = targetUser?.uid
            // Mirrors the start event sent in onResume, under the same target-uid conditions.
            if (targetUid != null && targetUid != getAuthId()) {
                sendUnicastRequest(targetUid, "gift_event_end")
            }
        }
    }

    private fun isLandscape(): Boolean {
        val resources = this.resources
        val orientation = resources.configuration.orientation
        return orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override val dialogTag: String
        get() = "GiftBarDialog"

}
