package com.bi.basesdk.recyclerviewadapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * The BindingViewholder
 */
open class BindingViewHolder<T : ViewDataBinding>(viewDataBinding: T) :
    RecyclerView.ViewHolder(viewDataBinding.root) {

    /**
     * @return view data binding
     */
    val binding = viewDataBinding

}
