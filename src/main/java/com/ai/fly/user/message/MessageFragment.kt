/*
 * Shows one type of notification as a paged list. initView creates the status view and view model.
 * initData then reads the type, wires the adapter and load-more, observes each NotificationPage
 * and requests the first page. A page with request cursor 0 replaces the list and any other page
 * appends. The response cursor becomes the next request cursor. Tapping an item opens a video
 * preview or warns that the video was deleted. Tapping an avatar opens that user's homepage.
 */
package com.ai.fly.user.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.ai.fly.biz.base.BaseFragment2
import com.ai.fly.user.R
import com.ai.fly.user.homepage.UserHomepageActivity
import com.ai.fly.user.message.a.NotificationAdapter
import com.ai.fly.video.VideoService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.DataFrom
import com.dralavo.widget.MultiStatusView
import kotlinx.android.synthetic.main.message_fragment.*

class MessageFragment : BaseFragment2(), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    companion object {
        fun newInstance(type: Int): MessageFragment {
            val fragment = MessageFragment()
            val bundle = Bundle()
            // initData reads this key back to choose the notification type.
            bundle.putInt("ext_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var statusView: MultiStatusView
    private lateinit var adapter: NotificationAdapter
    private lateinit var viewModel: NotificationViewModel
    // Paging cursor. 0 asks for the first page, and each response with a non-null list updates it.
    private var nextId: Long = 0
    private var type = 2

    override fun getLayoutId(): Int {
        return R.layout.message_fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Inflated without a parent and attached as the adapter's empty view.
        statusView = LayoutInflater.from(activity).inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        statusView.visibility = View.VISIBLE
        viewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)
    }

    override fun initData() {
        // The fallback of 2 applies only when there are no arguments. A bundle without the key
        // yields 0.
        type = arguments?.getInt("ext_type") ?: 2
        adapter = NotificationAdapter(type)
        adapter.emptyView = statusView
        mRv.layoutManager = LinearLayoutManager(activity)
        mRv.adapter = adapter
        adapter.onItemClickListener = this
        viewModel.getNotificationLiveData().observe(this, Observer {
            if (it?.notifications != null)
                if (it.notifications!!.isNotEmpty()) {
                    // An empty list leaves the adapter unchanged, but the load-more state below is
                    // still updated.
                    if (it.reqNextId == 0L) {
                        adapter.setNewData(it.notifications)
                    } else {
                        adapter.addData(it.notifications!!)
                    }
                }

            if (it?.notifications != null) {
                // A response cursor of -1 means no more pages, so load-more stops. Any other value
                // re-enables it.
                if (it.rspNextId == -1L) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
                nextId = it.rspNextId
            } else {
                // With a null list, a first page from the network shows the error status and skips
                // the empty-state check. A first page from another source falls through to that
                // check. A later page hides the status view and marks load-more as failed.
                if (it.reqNextId == 0L) {
                    if (it?.dataFrom == DataFrom.NET) {
                        statusView.visibility = View.VISIBLE
                        statusView.setStatus(MultiStatusView.STATUS_ERROR)
                        return@Observer
                    }
                } else {
                    statusView.visibility = View.GONE
                    adapter.loadMoreFail()
                }
            }
            updateEmptyState()
        })
        adapter.onItemChildClickListener = this
        adapter.setOnLoadMoreListener({
            // Requests the next page with the cursor stored from the last successful response.
            viewModel.loadNotifications(type, nextId)
        }, mRv)
        // Initial request with cursor 0, so the first page replaces the data.
        viewModel.loadNotifications(type, nextId)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = this.adapter.getItem(position)
        // Only tag 0 opens the preview. It passes the cover view, the moment id and the logged-in
        // uid. Tag -1 shows a toast, and other tags do nothing.
        if (item != null && item.iTag == 0) {
            val icon = view?.findViewById<View>(R.id.moment_cover_iv)
            ComponentRegistry.getComponent(VideoService::class.java).startVideoPreviewActivity(activity!!, icon, item.lMomId, viewModel.getUid(), "source_from_single", "enter_from_message", -1L)
        } else if (item != null && item.iTag == -1) {
            Toast.makeText(activity, R.string.message_video_deleted_tips, Toast.LENGTH_LONG).show()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view?.id == R.id.user_icon_iv) {
            val activity = this.activity
            activity?.let {
                val item = this.adapter.getItem(position)
                // The item may be null, in which case a null uid is passed on.
                UserHomepageActivity.launch(it, item?.lUid)
            }
        }
    }

    private fun updateEmptyState() {
        // emptyViewCount is subtracted so the empty view itself is not counted as a message.
        val messageSize = adapter.itemCount - adapter.emptyViewCount
        if (messageSize == 0) {
            statusView.visibility = View.VISIBLE
            statusView.setStatus(MultiStatusView.STATUS_EMPTY)
        } else {
            statusView.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
