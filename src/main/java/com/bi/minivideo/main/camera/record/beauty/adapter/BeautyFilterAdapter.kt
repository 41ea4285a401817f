/*
 * Shows a list of LocalEffectItem entries as data-bound filter cells and sends a chosen cell back
 * to the shared BeautyViewModel. Each bind wraps the list entry in a BeautyFilterItem that holds
 * both the view model and this adapter, so the bound cell can call selectEffect here.
 */
package com.bi.minivideo.main.camera.record.beauty.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bi.basesdk.recyclerviewadapter.BindingViewHolder
import com.bi.basesdk.recyclerviewadapter.SafeListAdapter
import com.bi.minivideo.main.beauty.BeautyFilterItemBinding
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem
import com.bi.minivideo.main.camera.record.beauty.model.BeautyFilterItem
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BeautyViewModel

class BeautyFilterAdapter(private val viewModel: BeautyViewModel?) : SafeListAdapter<RecyclerView.ViewHolder, LocalEffectItem>() {

    class BeautyFilterHolder(layoutBeautyFilterItemBinding: BeautyFilterItemBinding) : BindingViewHolder<BeautyFilterItemBinding>(layoutBeautyFilterItemBinding)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder is the only place holders are made, and it returns
        // BeautyFilterHolder for every view type.
        bindHolder(holder as BeautyFilterHolder, position)
    }

    override fun getItemCount(): Int {
        return size
    }

    fun createHolder(parent: ViewGroup, viewType: Int): BeautyFilterHolder {
        // Passing false for attachToParent leaves it to RecyclerView to add the row view to the
        // parent.
        val binding = BeautyFilterItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return BeautyFilterHolder(binding)
    }

    fun bindHolder(holder: BeautyFilterHolder, position: Int) {
        // A stale or out-of-range position, or a null entry, leaves the holder showing whatever it
        // was last bound to.
        if (isValidPosition(position)) {
            val localEffectItem = get(position)
            if (localEffectItem != null) {
                val item = BeautyFilterItem(localEffectItem, viewModel, this)
                holder.binding.setItem(item)
                // Forces the binding to apply now rather than on the next frame, so a recycled row
                // does not flash its old item.
                holder.binding.executePendingBindings()
            }
        }
    }

    /**
     * Does nothing when the adapter was built with a null view model.
     */
    fun selectEffect(localEffectItem: LocalEffectItem) {
        // 选中特效
        viewModel?.selectEffect(localEffectItem)
    }
}
