/*
 * Shows a fixed list of ISettingItem entries, given to the constructor, as icon-and-label buttons.
 * It works like AdminOperateAdapter: bindItem fills each row from the item's resource ids. A tap
 * on the icon reaches the item's onClick through MoreSettingsClickListener, with a callback that
 * redraws the row. Its ISettingItem is a separate interface from AdminOperateAdapter.ISettingItem,
 * so items written for one adapter do not fit the other.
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
 * 次级列表
 */
class MoreSettingsAdapter(private val items: List<ISettingItem>) : RecyclerView.Adapter<MoreSettingsAdapter.ItemViewHolder>() {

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
        // getOrNull makes an out-of-range position bind nothing, so the recycled row keeps its old
        // contents.
        val item = items.getOrNull(position)
        item?.run {
            holder.itemView.findViewById<TextView>(R.id.tv_item).setText(getDescId())
            holder.itemView.findViewById<ImageView>(R.id.iv_item).setImageResource(getIconId())
            // Only the icon takes clicks, and the position is fixed at bind time.
            holder.itemView.findViewById<ImageView>(R.id.iv_item).setOnClickListener(MoreSettingsClickListener(this, this@MoreSettingsAdapter, holder, position))
        }
    }

    class MoreSettingsClickListener(private val item: ISettingItem, private val adapter: MoreSettingsAdapter, private val holder: ItemViewHolder, private val position: Int) : DebouncedClickListener() {
        /**
         * Left empty, so only onValidClick acts on a tap.
         */
        override fun onRapidClick() {
        }

        override fun onValidClick(view: View?) {
            // When the item invokes this lambda, notifyItemChanged rebinds this row, so changed
            // text or icon ids appear.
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
