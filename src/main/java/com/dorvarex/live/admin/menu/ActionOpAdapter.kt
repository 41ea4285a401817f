/*
 * Shows the admin actions as a row of tappable cells, each with a text label and an icon. Every
 * item supplies its own label, icon and op. A click passes the item's op a callback that redraws
 * only that cell, so a changed item state appears when the cell is bound again.
 */
package com.dorvarex.live.admin.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.live.R
import com.dorvarex.live.admin.adapter.DebouncedClickListener

class ActionOpAdapter(
    private val items: List<ActionOpAdapter.IActionItem>,
    private val context: Context
) : RecyclerView.Adapter<ActionOpAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.live_admin_item_action, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The root view of the item layout must be a TextView, or this cast throws.
        val textView = holder.itemView as TextView
        items.getOrNull(position)?.let {
            textView.setText(it.getDescId())
            // setCompoundDrawables draws nothing until bounds are set, so the icon is given its
            // minimum size before it is placed above the text.
            val drawable = context.resources.getDrawable(it.getIconId(), null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            textView.setCompoundDrawables(null, drawable, null, null)
            textView.setOnClickListener(ItemClickListener(it, this@ActionOpAdapter, position))
        }
    }

    class ItemClickListener(
        private val item: IActionItem,
        private val adapter: ActionOpAdapter,
        private val position: Int
    ) : DebouncedClickListener() {

        override fun onRapidClick() {}

        /**
         * The refresh redraws the position captured when the cell was bound.
         */
        override fun onValidClick(v: View?) {
            item.op {
                adapter.notifyItemChanged(position)
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface IActionItem {
        fun getDescId(): Int
        fun getIconId(): Int
        fun getType(): ActionOpBuilder.Type
        fun op(refresh: () -> Any)
    }
}
