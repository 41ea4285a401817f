/*
 * Reacts to the view model's network flag by putting the follower list into an error state. Any
 * value other than true, including null, stops the refresh, shows an empty view asking to refresh,
 * marks the list as failed and as having no more pages, and shows a network toast.
 */
package com.duowan.minivideo.community.personal

import android.arch.lifecycle.Observer
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.main.R
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView

class FollowerErrorObserver(private val viewModel: FollowerViewModel, private val fragment: FollowerFragment) : Observer<Boolean>{
    override fun onChanged(success: Boolean?) {
        handleLoadError(success)
    }

    private fun handleLoadError(success: Boolean?) {
        if (success != true) {
            fragment.view!!.findViewById<XRecyclerView>(R.id.recyclerView).refreshComplete()
            fragment.view!!.findViewById<XRecyclerView>(R.id.recyclerView).showEmptyView(fragment.getString(R.string.try_to_refresh), R.drawable.none_network)
            fragment.view!!.findViewById<XRecyclerView>(R.id.recyclerView).showError()
            // The current list size goes with the no-more flag, and it falls back to 0 when the
            // list LiveData or its value is null.
            fragment.view!!.findViewById<XRecyclerView>(R.id.recyclerView).setNoMore(true, viewModel.getUserList()?.value?.size ?: 0)
            ToastUtils.showIconToast(com.duowan.baseui.R.string.str_network_not_capable, R.drawable.toast_ico_failure, 0)
        }
    }

}
