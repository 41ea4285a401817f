package com.dorvarex.callme.framework.widget.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows are [PositionViewHolder]s, with a listener told of the tapped row's data.
 */
abstract class BaseRecycleAdapter<T> : RecyclerView.Adapter<PositionViewHolder>() {

    interface OnItemClickLitener<T> {
        fun onItemClick(view: View?, data: T?)
    }

    protected var itemClickListener: OnItemClickLitener<T>? = null

    /** The rows' data, one item a row. */
    val data: MutableList<T> = ArrayList()

    override fun getItemCount(): Int = data.size

    fun setOnItemClickListener(listener: OnItemClickLitener<T>) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: PositionViewHolder, position: Int) {
        holder.bind(position)
    }
}
