/*
 * A bottom dialog listing the admin actions a viewer can take on one target user in a channel.
 * showDialog gets the host activity's LiveViewModel and shows the fragment, and onCreateView then
 * builds the menu through ActionOpBuilder and MenuOperateImpl. Items are added only when the
 * current user is the channel owner and is not the target. Admin state is read at once, while
 * blocked state arrives later through ChatDisableCallback. Each new list is posted to the root
 * view and gets a fresh ActionOpAdapter, and builder events either redraw rows or close the
 * dialog.
 */
package com.dorvarex.live.admin.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.admin.menu.ActionOpAdapter
import com.dorvarex.live.admin.menu.ActionOpBuilder
import com.dorvarex.live.admin.menu.IMenuOperate
import com.dorvarex.live.admin.menu.MenuOperateImpl
import com.dorvarex.live.business.ILiveSdk
import tv.athena.auth.api.CurrentUser
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.utils.AthLog
import tv.athena.util.common.DensityUtils

/**
 * 管理操作弹窗
 */
class AdminOperateDialog: BaseDialogFragment(),ActionOpBuilder.OnItemChangeListener {

    private var liveViewModel: LiveViewModel? = null

    private var targetUid: Long? = 0L
    private var channelId: Long? = 0L
    private var ownerId: Long? = 0L
    private var builder: ActionOpBuilder? = null
    private var menuOperate: IMenuOperate? = null

    private var tag = "AdminOperateDialog"

    override fun getTagName(): String {
        return tag
    }

    /**
     * Called when the builder updates an existing item, so only that one row is redrawn.
     */
    override fun onChange(position: Int) {
        refreshItem(position)
    }

    fun refreshItem(position: Int) {
        view?.findViewById<RecyclerView>(R.id.rl_operate_list)?.adapter?.notifyItemChanged(position)
    }

    override fun onAdminChange(isAdmin: Boolean) {
    }

    /**
     * After a successful kick-out there is nothing left to act on, so the dialog closes; the
     * state-loss variant does not throw if state was already saved.
     */
    override fun onKickOut() {
        dismissAllowingStateLoss()
    }

    override fun showDialog(context: Context) {
        // The cast requires a FragmentActivity; the view model taken here is where bindData gets
        // the admin API.
        liveViewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveViewModel::class.java)
        show( context.getSupportFragmentManager(), "AdminOperateDialog" )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.dialog_fragment_up_down)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View ?{
        val rootView : View = inflater.inflate(R.layout.live_admin_operate,container, false)
        bindViews(rootView)
        return rootView;
    }

    fun bindViews(rootView: View) {
        bindData(rootView, targetUid!!, this);
    }

    fun bindData(rootView: View, targetUid: Long, listener: ActionOpBuilder.OnItemChangeListener) {
        menuOperate = MenuOperateImpl(channelId!!, targetUid)
        builder = ActionOpBuilder(context!!,menuOperate!!,listener)
        builder?.clear()
        // A user gets no actions on themselves, and a viewer who is not the owner gets none
        // either; setItems ignores the resulting empty list.
        if(CurrentUser.getUid() == targetUid){
            AthLog.info(tag,"self no perateate ");
        }else{
            val id : Long = CurrentUser.getUid()
            if(id == ownerId){
                val adminApi = liveViewModel?.getApi(ILiveSdk::class.java)?.getAdminApi()
                  val isAdmin = adminApi?.isAdministor(targetUid, channelId!!) ?: false
                // Admin comes first and kick-out second, so the banned item that
                // ChatDisableCallback appends later lands at index 2.
                builder!!.addAdmin(isAdmin).addKickOut();
                val adminApi1 = liveViewModel?.getApi(ILiveSdk::class.java)?.getAdminApi()
                adminApi1?.isChatDisableUser(targetUid,channelId!!,ChatDisableCallback(this,rootView))
            }
        }

        val list = builder?.getItems()
        list?.let {
            // Posting delays setItems until onCreateView has returned, because the fragment's view
            // is null until then and findViewById would find nothing.
            rootView.post(UpdateListRunnable(list,this,rootView))
        }
    }

    class UpdateListRunnable(private var list: List<ActionOpAdapter.IActionItem>,var dialog: AdminOperateDialog,var rootView: View) : Runnable {

        override  fun run() {
            if (dialog.isAdded) {
                dialog.setItems(list)
            }
        }

    }

    class ChatDisableCallback : AdminApi.QueryChatDisableUserCallback{
        var dialog : AdminOperateDialog ;
        var rootView : View ;
        constructor(dialog : AdminOperateDialog,rootView: View) {
            this.dialog = dialog;
            this.rootView = rootView;
        }

        override fun onQuery(result: Boolean) {
            // The first answer appends the banned item; a later answer updates it in place and
            // triggers onChange for its row.
            dialog.builder?.addBanned(result)
            val list = dialog.builder?.getItems()
            list?.let {
                rootView.post(ChatDisableUpdateRunnable(list,this))
            }
        }

        class ChatDisableUpdateRunnable(private var list: List<ActionOpAdapter.IActionItem>, var callback: ChatDisableCallback ) : Runnable {

            override  fun run() {
                if (callback.dialog.isAdded()) {
                    callback.dialog.setItems(list);
                }
            }

        }

    }

    private fun setItems(list: List<ActionOpAdapter.IActionItem>) {
        if(list.isNullOrEmpty()) return
        view?.findViewById<RecyclerView>(R.id.rl_operate_list)?.apply {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
            // A new adapter is set each time, built over the builder's live list.
            adapter = ActionOpAdapter(list, this.context)
        }
    }

    fun dpToPx(dp: Int): Int {
        val density: Float = DensityUtils.getDensity();
        // Rounds to the nearest pixel: at density 3.0, 110 dp gives 330.5, which truncates to 330.
        return (dp * density + 0.5f).toInt();
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume, once the dialog's window exists, to pin it to the bottom at full width
        // and 110 dp high.
        dialog?.window?.setGravity(Gravity.BOTTOM);
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(110));
        dialog?.setCanceledOnTouchOutside(true);
    }

    companion object

}
