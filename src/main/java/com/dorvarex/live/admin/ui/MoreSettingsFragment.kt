/*
 * Builds a bottom sheet of admin shortcuts for the live room. onCreate reads the room's sid from
 * the activity-scoped LiveViewModel into anchorId. onCreateView inflates the layout and fills a
 * horizontal list with entries chosen by the ARGS_ROLE argument. Each entry opens its user list
 * for that sid and then dismisses this sheet. onResume pins the window to the bottom of the screen
 * at full width and 130 dp high.
 */
package com.dorvarex.live.admin.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.admin.adapter.MoreSettingsAdapter
import tv.athena.util.common.ScreenUtils

class MoreSettingsFragment : BaseDialogFragment() {


    /**
     * Null until onCreate runs, and stays null when the view model has no roomManager; both
     * entries pass it on unchanged.
     */
    private var anchorId : Long? = null
    private var adapter: MoreSettingsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The room's sid, as MoreSettingsDialog passes it to the lists it opens.
        anchorId = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java).roomManager?.sid
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_up_down)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_admin_more_settings, container, false).apply {
            setupList(this)
        }
    }

    private fun setupList(view: View) {
        // A missing bundle or key counts as not owner, so the list then holds only the block
        // entry; an owner sees admin first, then block.
        val isOwner = arguments?.getBoolean("ARGS_ROLE") ?: false
        val items = mutableListOf<MoreSettingsAdapter.ISettingItem>()
        if (isOwner){
            items.add(AdminItem())
            items.add(BlockItem())
        } else {
            items.add(BlockItem())
        }
        view.findViewById<RecyclerView>(R.id.rl_list).layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        adapter = MoreSettingsAdapter(items)
        view.findViewById<RecyclerView>(R.id.rl_list).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(130))
        dialog?.setCanceledOnTouchOutside(true)
    }

    private inner class AdminItem: MoreSettingsAdapter.ISettingItem {
        override fun getIconId(): Int {
            return R.drawable.ico_more_administrator
        }

        override fun getDescId(): Int {
            return R.string.live_adminlist
        }

        override fun showMatching(): Boolean {
            return false
        }

        /**
         * The refresh callback is ignored; the admin list opens for anchorId, and this sheet
         * closes even if its state has already been saved.
         */
        override fun onClick(refresh: () -> Any) {
            UserManagerListFragment.newInstance(anchorId).show(activity)
            this@MoreSettingsFragment.dismissAllowingStateLoss()
        }
    }

    private inner class BlockItem: MoreSettingsAdapter.ISettingItem {
        override fun getIconId(): Int {
            return R.drawable.ico_more_block
        }

        override fun getDescId(): Int {
            return R.string.live_blocklist
        }

        override fun showMatching(): Boolean {
            return false
        }

        override fun onClick(refresh: () -> Any) {
            BlockListFragment.newInstance(anchorId).show(activity)
            this@MoreSettingsFragment.dismissAllowingStateLoss()
        }
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 130 dp at density 2.75 gives
     * 357.5 + 0.5 = 358, and at density 3 gives 390.5, truncated to 390.
     */
    fun dpToPx(dp: Int): Int {
        val density = ScreenUtils.getDensity()
        return (dp * density + 0.5f).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter together with the view; setupList builds a new one if the view is
        // created again.
        adapter = null
    }

    override fun getTagName(): String = "MoreSettingsFragment"

    companion object

}
