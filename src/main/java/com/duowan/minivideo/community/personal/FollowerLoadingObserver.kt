/*
 * Copies the view model's end-of-data flag onto the list footer: only true marks no more pages,
 * while false or null allows loading again, passing the current list size or 0.
 */
package com.duowan.minivideo.community.personal

import android.arch.lifecycle.Observer
import com.duowan.minivideo.main.R
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView

class FollowerLoadingObserver(private val viewModel: FollowerViewModel,private val fragment: FollowerFragment) : Observer<Boolean>{
    override fun onChanged(loading: Boolean?) {
        updateLoadingState(loading)
    }

    private fun updateLoadingState(loading: Boolean?) {
        fragment.view!!.findViewById<XRecyclerView>(R.id.recyclerView).setNoMore(loading == true, viewModel.getUserList()?.value?.size ?: 0)
    }

}
