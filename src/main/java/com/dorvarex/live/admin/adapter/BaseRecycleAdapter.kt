package com.dorvarex.live.admin.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.live.admin.ui.BaseItemHolder
import com.yy.liveplatform.proto.nano.LpfUser

/**
 * Base of the room's user lists (managers, blocked users): one row a user, each bound by its holder.
 */
abstract class BaseRecycleAdapter(protected val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dataList: List<LpfUser.UserInfo> = emptyList()
        private set

    fun setData(list: List<LpfUser.UserInfo>) {
        dataList = list
        notifyDataSetChanged()
    }

    abstract fun createItemHolder(parent: ViewGroup, viewType: Int): BaseItemHolder

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseItemHolder).bind(position)
    }

    override fun getItemCount(): Int = dataList.size
}
