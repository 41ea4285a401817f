/*
 * Shows a bottom-anchored emoji picker dialog whose pager holds eight grid pages. A tap on an
 * emoji in a page reaches this fragment through the item callback and is sent to the public screen
 * as a room message. The live view model, taken from the host activity, supplies the public-screen
 * API. Optional properties set through setParams before showing travel with each message. After a
 * send the dialog dismisses itself and reports an event.
 */
package com.dorvarex.live.video

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.publicscreen.IPublicScreen
import com.google.android.material.tabs.TabLayout
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil
import tv.athena.util.common.SizeUtils

class EmojiPickDialogFragment : BaseDialogFragment(), EmojiViewPagerItemFragment.EmojiItemClickedCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style must be set before super.onCreate so the dialog created afterwards uses the
        // no-title black theme.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.emoji_dialog_fragment_layout, container, false)
    }

    /**
     * Stays null unless setParams is called; in that case messages go out without properties.
     */
    private var params: HashMap<String, String>? = null

    fun setParams(paras: HashMap<String, String>): EmojiPickDialogFragment {
        params = paras
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
        // Scoped to the activity, so this is the same instance the activity and its other
        // fragments share; it is assigned here, once the view exists, and emoji taps can only
        // arrive after that.
        mLiveViewModel = requireActivity().run {
            ViewModelProviders.of(this).get(LiveViewModel::class.java)
        } as LiveViewModel
    }

    private lateinit var mLiveViewModel: LiveViewModel

    private inner class EmojiPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(pos: Int) = EmojiViewPagerItemFragment.createInstance(pos)

        /**
         * Eight pages of 32 emojis each, so the emoji list must hold at least 256 entries.
         */
        override fun getCount(): Int = 8
    }

    private fun initViewPager() {
        requireView().findViewById<ViewPager>(R.id.emojiViewPager).run {
            adapter = EmojiPagerAdapter(childFragmentManager)
        }

        // Links the dot indicator to the pager; autoRefresh set to true rebuilds the dots when the
        // adapter changes.
        requireView().findViewById<TabLayout>(R.id.tabDots).setupWithViewPager(requireView().findViewById(R.id.emojiViewPager), true)
    }

    override fun onEmojiItemClicked(emojiContent: String) {
        // Without a network the dialog stays open and nothing is sent.
        if (!NetworkChecker.isNetworkAvailable(context!!)) {
            ToastUtil.showToast(R.string.home_net_work_error_1)
            return
        }
        // params may be null here; every emoji is sent with the fixed message type 100.
        mLiveViewModel.getApi(IPublicScreen::class.java)?.sendMessage(100, emojiContent, params)
        dismiss()
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10102", "0001", null)
    }

    /**
     * Creates a new instance of [Dialog].
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.setWindowAnimations(R.style.DialogAnimation)
            it.setBackgroundDrawable(ContextCompat.getDrawable(context!!, R.drawable.live_room_emoji_pick_dialog_bg))
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        }
        // Full width, 255dp tall and pinned to the bottom edge.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(255f))
        dialog.window!!.setGravity(Gravity.BOTTOM)

        dialog.setOnKeyListener(DismissOnKeyListener(dialog))
        return dialog
    }

    private class DismissOnKeyListener(private val dialog: Dialog) : DialogInterface.OnKeyListener {
        /**
         * Any key event, including the first half of a back press, dismisses the dialog; returning
         * false leaves the event unconsumed for the dialog's default handling.
         */
        override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            dialog.dismiss()
            return false
        }
    }

    override val dialogTag: String
        get() = "EmojiPickDialogFragment"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(): EmojiPickDialogFragment {
            return EmojiPickDialogFragment()
        }
    }
}
