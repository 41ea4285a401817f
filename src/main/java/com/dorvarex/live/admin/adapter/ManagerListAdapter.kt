/*
 * Lists users with avatar, nickname and a cancel-manager button, on top of BaseRecycleAdapter,
 * whose dataList supplies the users. Rows come from createItemHolder and are filled in
 * ManagerViewHolder.bind, which wires taps to the listener property. It works like
 * BlockListAdapter, except that the listener is assigned directly rather than through a setter.
 */
package com.dorvarex.live.admin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.live.R
import com.dorvarex.live.admin.ui.BaseItemHolder
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.widget.image.CircleImageView

class ManagerListAdapter(context: Context) : BaseRecycleAdapter(context) {

    companion object {
        private const val TAG = "ManagerListAdapter"
    }

    /**
     * Read at tap time, so it can be assigned or cleared after rows are bound; while it is null,
     * taps do nothing.
     */
    var listener: OnManagerListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): BaseItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_layout_manager_list_item, parent, false)
        return ManagerViewHolder(view)
    }

    /**
     * Inner so that bind can reach the adapter's dataList and listener.
     */
    private inner class ManagerViewHolder(itemView: View) : BaseItemHolder(itemView) {
        override fun bind(position: Int) {
            val user = dataList[position]
            GlideUtils.loadImageWithPlaceholder(itemView.findViewById<CircleImageView>(R.id.iv_avatar),
                    user.avatarUrl, R.drawable.icon_default_avatar)
            itemView.findViewById<TextView>(R.id.tv_name).let {
                it.setText(user.nickName)
            }
            // cancelManager comes only from this button; a tap anywhere else on the row calls
            // clickItem.
            itemView.findViewById<TextView>(R.id.tv_cancel_manager).setOnClickListener {
                listener?.cancelManager(user)
            }
            itemView.setOnClickListener {
                listener?.clickItem(user)
            }
        }
    }

    interface OnManagerListener {
        fun cancelManager(user: LpfUser.UserInfo)
        fun clickItem(user: LpfUser.UserInfo)
    }
}
