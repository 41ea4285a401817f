/*
 * Bottom-sheet list of channel users the current user can invite to connect. It shares the
 * activity-scoped LiveViewModel, observes the channel's user count and user list, and keeps only
 * users other than the room's live-info user who hold no mic seat. Each row's invite button sends
 * an invite request through the link-mic API with the latest user count, and the outcome is
 * reported only by a toast.
 */
package com.dorvarex.live.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter
import com.dorvarex.callme.framework.widget.adapters.PositionViewHolder
import com.dorvarex.callme.framework.widget.dialog.CommonBottomSheetDialog
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.business.ILiveSdk
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.klog.api.KLog
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.util.toast.ToastUtil
import tv.athena.widget.image.CircleImageView

class InviteUserDialog : BottomSheetDialogFragment() {
    private var viewModel: LiveViewModel? = null
    var adapter: InviteUserAdapter? = null
        private set

    /**
     * The channel's user count, sent as the count in the invite request; inviteUser sends nothing while this is 1 or
     * less.
     */
    private var userCount = -1

    companion object {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to the activity, so this is the same LiveViewModel instance the activity and
        // inviteUser use; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)
        val rootView = LayoutInflater.from(context).inflate(R.layout.live_dialog_online_list, null)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        adapter = InviteUserAdapter(activity)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // A null count becomes -1, which inviteUser treats as too few users and sends nothing.
        viewModel?.sdkManager?.getAudienceApi()?.observeUserCount(this, Observer { userCount = it ?: -1 })
        // Only users who are not the host and are not on a mic seat can be invited
        viewModel?.sdkManager?.getAudienceApi()?.observeChannelUsers(this,
                object : Observer<List<LpfUser.UserInfo>> {
                    override fun onChanged(infoList: List<LpfUser.UserInfo>?) {
                        filterUsers(infoList)
                    }

                    // Drops the uid from the room's live info and keeps only users whose mic
                    // position is -1. If the ILiveSdk lookup returns null the comparison is false,
                    // so every user is dropped; a null list leaves the adapter untouched. Example:
                    // [live-info user, A on a seat, B off mic] gives [B].
                    fun filterUsers(infoList: List<LpfUser.UserInfo>?) {
                        infoList?.let {
                            val filteredList = it.filterTo(arrayListOf<LpfUser.UserInfo>()) { info ->
                                val selfUid = viewModel?.sdkManager?.getRoomInfoApi()?.getLiveInfo()?.userInfo?.uid
                                info.uid != selfUid && viewModel?.getApi(ILiveSdk::class.java)?.getMicPositionByUid(info.uid) == -1
                            }
                            // Replaces the whole list and redraws every row, so the sheet shows
                            // only the latest filtered list.
                            adapter?.run {
                                data.clear()
                                data.addAll(filteredList)
                                notifyDataSetChanged()
                            }
                        }
                    }
                })
    }

    /**
     * Uses CommonBottomSheetDialog with the UserCardBottomDialog style in place of the default
     * sheet dialog; activity!! requires the fragment to be attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CommonBottomSheetDialog(
            activity!!,
            R.style.UserCardBottomDialog
        ).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    /**
     * Inner, so inviteUser reads the fragment's userCount and activity at click time.
     */
    inner class InviteUserAdapter(private val mContext: Context?) : BaseRecycleAdapter<LpfUser.UserInfo>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionViewHolder {
            var view = LayoutInflater.from(mContext).inflate(R.layout.item_line_user_list, parent, false);
            return UserViewHolder(view)
        }

        /**
         * userCount is read when the button is tapped, not when the row was bound. The room code
         * falls back to 0 when roomManager or its sid is null, and a null link-mic API makes the
         * call do nothing.
         */
        private fun inviteUser(uid: Long) {
            if (userCount <= 1) {
                return
            }

            val amsApi = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java).getApi(ILiveSdk::class.java)?.getLinkMicApi()
            val liveCode = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java).roomManager?.sid ?: 0L
            val videoType = 1
            val seatId = ""
            amsApi?.sendInviteReq(uid, liveCode, userCount, videoType, seatId, InviteCallback())
        }

        open inner class UserViewHolder(itemView: View?) : PositionViewHolder(itemView) {
            private var avatarView: CircleImageView = itemView!!.findViewById(R.id.civ_avatar)
            private var nicknameView: TextView = itemView!!.findViewById(R.id.tv_nickname)
            private var inviteView: TextView = itemView!!.findViewById(R.id.tv_invite)

            /**
             * The click listener captures this row's user, so a tap invites the user shown at bind
             * time.
             */
            override fun bind(i: Int) {
                val userInfo = data[i]
                GlideUtils.loadImageWithPlaceholder(avatarView, userInfo.avatarUrl, R.drawable.icon_default_avatar)
                nicknameView.text = userInfo.nickName
                inviteView.setOnClickListener {
                    Log.i("tv_accept", "tv_accept")
                    inviteUser(userInfo.uid)
                }
            }
        }

        /**
         * Reports the result only by a toast; the list is not refreshed, so an invited user stays
         * listed until the channel-user observer fires again.
         */
        inner class InviteCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
            override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
                onInviteSucceeded(result)
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                KLog.error("LineWaitingDialog", "inviteUserToMic onFailed !!!!  errorCode = $errorCode")
                ToastUtil.show("邀请失败")
            }

            fun onInviteSucceeded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
                ToastUtil.show("邀请成功")
            }
        }
    }
}
