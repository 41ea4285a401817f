/*
 * Applies each new follower list to the screen. A null or empty list shows a placeholder whose
 * text depends on followType, with 1 meaning followers and anything else meaning following. A
 * non-empty list resets the no-more footer with the new size and hands the list to the fragment's
 * adapter.
 */
package com.duowan.minivideo.community.personal

import android.arch.lifecycle.Observer
import com.duowan.minivideo.data.bean.community.follow.UserInfoBean
import com.duowan.minivideo.main.R
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView

class FollowerListObserver(private val viewModel: FollowerViewModel, private val fragment: FollowerFragment) : Observer<ArrayList<UserInfoBean>> {
    override fun onChanged(list: ArrayList<UserInfoBean>?) {
        updateList(list)
    }

    private fun updateList(list: ArrayList<UserInfoBean>?) {
        // On empty, the adapter's data is left unchanged, so earlier rows are not cleared here.
        if (list == null || list.isEmpty()) {
            val noTip = if (viewModel.followType == 1L) fragment.getString(R.string.no_follower) else fragment.getString(R.string.no_following)
            fragment.view!!.findViewById<XRecyclerView>(R.id.recyclerView).showEmptyView(noTip, R.drawable.none_follow)
        } else {
            fragment.view!!.findViewById<XRecyclerView>(R.id.recyclerView).setNoMore(false, list.size)
            // listAdapter must already exist; FollowerFragment creates it in initViews before
            // registering this observer.
            fragment.listAdapter.setData(list)
        }
    }

}
