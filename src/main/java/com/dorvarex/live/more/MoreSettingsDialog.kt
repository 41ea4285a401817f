/*
 * Shows the live room's bottom sheet of setting shortcuts in a four-column grid. onCreate takes
 * the LiveViewModel from the host activity, and onViewCreated calls setupList. setupList binds one
 * item list to a MoreSettingsAdapter and lets a micInfo observer rebuild that list whenever the
 * mic info changes. The owner gets six entries, a non-owner on the mic gets admin and block, and
 * anyone else gets an empty grid. Most entries open another screen and then dismiss this dialog;
 * the camera entry leaves it open.
 */
package com.dorvarex.live.more

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yy.mobile.util.DontProguardClass
import com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.dialog.InviteUserDialog
import com.dorvarex.live.RoleType
import com.dorvarex.live.admin.adapter.MoreSettingsAdapter
import com.dorvarex.live.admin.ui.BlockListFragment
import com.dorvarex.live.admin.ui.UserManagerListFragment
import tv.athena.auth.api.AuthInfo
import tv.athena.core.axis.ServiceAxis

class MoreSettingsDialog : BaseDialogFragment() {

    /**
     * Set in setupList and cleared in onDestroyView; the observer reaches it through a safe call.
     */
    private var adapter: MoreSettingsAdapter? = null
    private var viewModel: LiveViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity makes this the same view model the activity and its other
        // fragments use.
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveViewModel::class.java)
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_up_down)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.show_fragment_more_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
    }

    private fun setupList() {

        val items = mutableListOf<MoreSettingsAdapter.ISettingItem>()
        // The observer is bound to the dialog's view lifecycle. It refills the
        // same list instance passed to the adapter below.
        viewModel?.micInfo?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {micInfo->
            if (micInfo == null) {
                // A null value leaves the previous entries in place and skips the refresh.
                return@Observer
            }
            // Clearing first makes each emission rebuild the list from scratch, so repeated
            // updates never duplicate entries.
            items.clear()
            // The role is read on every emission, so a role change shows up with the next micInfo
            // value.
            val isOwner = viewModel?.role == RoleType.Owner
            // whether the current user is the one on the mic
            val isSelfOnMic = (micInfo.info.user?.uid ?: 0L) == AuthInfo.getMyUid()
            // The owner gets all six entries in this order, and the on-mic check is skipped.
            if(isOwner) {
                items.add(BeautyItem())
                items.add(StickerItem2())
                items.add(AdminItem())
                items.add(BlockItem())
                items.add(CameraSwitchItem())
                items.add(InviteItem())
                adapter?.notifyDataSetChanged()
                return@Observer
            }

            // A non-owner not on the mic ends with an empty list; when micInfo has no user, the
            // uid defaults to 0 and matches only if getMyUid also returns 0.
            if (isSelfOnMic) {
                items.add(AdminItem())
                items.add(BlockItem())
            }
            adapter?.notifyDataSetChanged()
        })
        requireView().findViewById<RecyclerView>(R.id.rl_list).layoutManager =
            GridLayoutManager(context, 4)
        // The observer above delivers only once the view lifecycle is started, which is after this
        // assignment, so its notifyDataSetChanged calls reach this adapter.
        adapter = MoreSettingsAdapter(items)
        requireView().findViewById<RecyclerView>(R.id.rl_list).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Width fills the screen while height wraps the grid: one row for two entries, two rows
        // for six.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog?.setCanceledOnTouchOutside(true)
    }

    @DontProguardClass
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

        override fun onClick(refresh: () -> Any) {
            // The sid is read at click time and passed as is, which is null when the view model or
            // roomManager is missing.
            UserManagerListFragment.newInstance(viewModel?.roomManager?.sid).show(activity)
            this@MoreSettingsDialog.dismissAllowingStateLoss()
        }
    }

    /** The channel's online users, whom the owner invites onto the mic. */
    @DontProguardClass
    private inner class InviteItem: MoreSettingsAdapter.ISettingItem {
        override fun getIconId(): Int {
            return R.drawable.ico_more_invite
        }

        override fun getDescId(): Int {
            return R.string.live_online_users
        }

        override fun showMatching(): Boolean {
            return false
        }

        override fun onClick(refresh: () -> Any) {
            // Shown on the activity's fragment manager, so it is not tied to this dialog, which is
            // dismissed right after.
            InviteUserDialog().show(requireActivity().supportFragmentManager, "InviteUserDialog")
            this@MoreSettingsDialog.dismissAllowingStateLoss()
        }
    }

    @DontProguardClass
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
            BlockListFragment.newInstance(viewModel?.roomManager?.sid).show(activity)
            this@MoreSettingsDialog.dismissAllowingStateLoss()
        }
    }

    @DontProguardClass
    private inner class CameraSwitchItem : MoreSettingsAdapter.ISettingItem {

        override fun getDescId(): Int {
            return R.string.stream_camera
        }

        override fun getIconId(): Int {
            return R.drawable.ico_switch_camera
        }

        override fun onClick(refresh: () -> Any) {
            // There is no dismiss here, so the user can switch cameras repeatedly; the call does
            // nothing when sdkManager or the broadcast API is missing.
            context?.also {
                ViewModelProviders.of(it as FragmentActivity).get(LiveViewModel::class.java).sdkManager?.getBroadcastApi()?.switchCamera()
            }
        }

        override fun showMatching(): Boolean {
            return false
        }

    }

    @DontProguardClass
    private inner class BeautyItem: MoreSettingsAdapter.ISettingItem {
        override fun getIconId(): Int {
            return R.drawable.ico_beauty1
        }

        override fun getDescId(): Int {
            return R.string.live_beauty
        }

        override fun showMatching(): Boolean {
            return false
        }

        override fun onClick(refresh: () -> Any) {
            context?.apply {
                // If IVideoBeautyService or its beautyApi is absent nothing opens, but the dialog
                // is still dismissed.
                ServiceAxis.AxisServices.getService(IVideoBeautyService::class.java)?.beautyApi?.showBeautyFragment(context!!)
                this@MoreSettingsDialog.dismiss()
            }
        }
    }

    @DontProguardClass
    private inner class StickerItem2: MoreSettingsAdapter.ISettingItem {
        override fun getIconId(): Int {
            return R.drawable.ico_face
        }

        override fun getDescId(): Int {
            return R.string.live_sticker
        }

        override fun showMatching(): Boolean {
            return false
        }

        override fun onClick(refresh: () -> Any) {
            context?.apply {
                // This follows the same pattern as BeautyItem, using stickerApi; a missing service
                // only dismisses this dialog.
                ServiceAxis.AxisServices.getService(IVideoBeautyService::class.java)?.stickerApi?.showStickerFragment(context!!)
                this@MoreSettingsDialog.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the adapter with the view; the micInfo observer, bound to the view lifecycle,
        // is removed at the same point.
        adapter = null
    }

    override val dialogTag: String
        get() = "MoreSettingsFragment"


}
