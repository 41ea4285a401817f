/*
 * Lists blocked users with avatar, nickname and an unblock button, on top of BaseRecycleAdapter,
 * whose dataList supplies the users. onCreateViewHolder delegates to createItemHolder, and
 * BlockViewHolder.bind reads the user at its position and wires taps to the OnBlockListener given
 * through setListener. With no listener set, taps do nothing.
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

class BlockListAdapter(context: Context) : BaseRecycleAdapter(context) {


    companion object {
        private const val TAG = "BLOCK_LIST_ADAPTER"
    }

    /**
     * Null until setListener is called; the click lambdas read it at tap time, so a listener set
     * after rows are bound still gets their clicks.
     */
    private var listener: OnBlockListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun setListener(onBlockListener: OnBlockListener) {
        listener = onBlockListener
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): BaseItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_admin_layout_block_list_item, parent, false)
        return BlockViewHolder(view)
    }

    /**
     * Inner so that bind can reach the adapter's dataList and listener.
     */
    private inner class BlockViewHolder(itemView: View) : BaseItemHolder(itemView) {
        override fun bind(position: Int) {
            val user = dataList[position]
            // avatarUrl goes to GlideUtils together with the default avatar drawable as the
            // placeholder.
            GlideUtils.loadImageWithPlaceholder(itemView.findViewById<CircleImageView>(R.id.block_item_ico),
                    user.avatarUrl, R.drawable.icon_default_avatar)
            itemView.findViewById<TextView>(R.id.block_item_name).let {
                it.setText(user.nickName)
            }
            // The button and the row body get separate listeners: the button calls unBlock, and a
            // tap elsewhere on the row calls clickItem.
            itemView.findViewById<TextView>(R.id.block_choice_button).setOnClickListener {
                listener?.unBlock(user)
            }
            itemView.setOnClickListener {
                listener?.clickItem(user)
            }
        }
    }

    interface OnBlockListener {
        fun unBlock(user: LpfUser.UserInfo)
        fun clickItem(user: LpfUser.UserInfo)
    }
}
