/*
 * Shows a list of ISettingItem entries as icon-and-label buttons in a RecyclerView. Each row is
 * inflated from live_admin_list_button and filled in bindItem from the item's string and drawable
 * resource ids. A tap on the icon goes through SettingClickListener to the item's onClick, which
 * may call back to redraw that row. items must be assigned before the list is laid out.
 */
package com.dorvarex.live.admin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.live.R

/**
 * @Package : com.dorvarex.live.admin.adapter
 */
class AdminOperateAdapter : RecyclerView.Adapter<AdminOperateAdapter.ItemViewHolder>() {
    /**
     * Has no initial value, so reading it first, as getItemCount does, throws
     * UninitializedPropertyAccessException; set it before attaching the adapter.
     */
    lateinit var items: List<ISettingItem>

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_admin_list_button, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItem(holder: ItemViewHolder, position: Int) {
        // getOrNull makes an out-of-range position bind nothing, so a recycled row keeps what it
        // showed before.
        val item = items.getOrNull(position)
        item?.run {
            holder.itemView.findViewById<TextView>(R.id.tv_item).setText(getDescId())
            holder.itemView.findViewById<ImageView>(R.id.iv_item).setImageResource(getIconId())
            // Only the icon takes clicks, not the whole row, and the position is fixed at bind
            // time.
            holder.itemView.findViewById<ImageView>(R.id.iv_item).setOnClickListener(SettingClickListener(this, this@AdminOperateAdapter, holder, position))
        }
    }

    class SettingClickListener(private val item: ISettingItem, private val adapter: AdminOperateAdapter, private val holder: ItemViewHolder, private val position: Int) : DebouncedClickListener() {
        override fun onRapidClick() {
        }

        override fun onValidClick(view: View?) {
            // When the item invokes this lambda, notifyItemChanged makes RecyclerView call
            // bindItem again for this row and pick up any new text or icon id.
            item.onClick { adapter.notifyItemChanged(position) }
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface ISettingItem {
        fun getDescId(): Int
        fun getIconId(): Int
        fun onClick(refresh: () -> Any)
        fun showMatching(): Boolean
    }
}
