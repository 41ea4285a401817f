/*
 * Shows the user's call records as a paged list. loadPage asks the view model for the current
 * page. The loading flag blocks a second request until the LiveData observer clears it.
 * appendRecords then adds the results to records and updates the adapter. A scroll listener calls
 * loadPage again once the list is near its end, so pages keep loading as the user scrolls.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.CallRecordAdapter
import com.dorvarex.guestclient.live.adapter.CallRecordBean
import com.dorvarex.guestclient.live.view.RecordDividerDecoration
import com.dorvarex.guestclient.utils.dpToPx
import com.dorvarex.guestclient.viewmodel.CallRecordViewModel
import kotlinx.android.synthetic.main.activity_call_record.*

class CallRecordActivity : BaseActivity() {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, CallRecordActivity::class.java))
        }
    }

    lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter: CallRecordAdapter? = null
    private var records: ArrayList<CallRecordBean>? = null
    private var viewModel: CallRecordViewModel? = null
    // True from a page request until its result reaches the observer.
    private var loading = false
    // This is the next page to request. It starts at 1 and advances after every response is
    // handled, including a null one, except an empty first page, which shows the empty state.
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_record)
        setupViews()
        setupViewModel()
    }

    private fun setupViews() {
        tool_bar?.setTitle(R.string.call_records)
        tool_bar?.setNavigationIcon(R.drawable.gc_icon_back_arrow)
        tool_bar?.setNavigationOnClickListener {
            finish()
        }
        adapter = CallRecordAdapter(this@CallRecordActivity)
        linearLayoutManager = LinearLayoutManager(this@CallRecordActivity)
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(RecordDividerDecoration(this, 0, (1f).dpToPx(), resources.getColor(R.color.transparent_08000000), (67f).dpToPx(), 0))
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val itemCount: Int = linearLayoutManager.itemCount
                // With 20 items and the last visible at position 16, 20 < 21 holds and the next
                // page is requested.
                val lastVisiblePosition: Int = linearLayoutManager.findLastVisibleItemPosition()
                // load the next page once the list is scrolled close to its end
                if (!loading && itemCount < lastVisiblePosition + 5) {
                    loadPage()
                }
            }
        })
    }

    private fun setupViewModel() {
        val viewModel: CallRecordViewModel = ViewModelProviders.of(this).get(CallRecordViewModel::class.java)
        viewModel.getCallRecordLiveData().observe(this, Observer {
            loading = false
            // A null result still goes through appendRecords, so the page counter advances as
            // well.
            if (it != null) {
                appendRecords(it.list)
            } else {
                appendRecords(null)
            }
        })
        this.viewModel = viewModel
        // The first page is requested only after the observer is attached, so its result is not
        // missed.
        loadPage()
    }

    private fun loadPage() {
        if (!loading) {
            loading = true
            viewModel?.queryCallRecords(page)
        }
    }

    private fun appendRecords(list: ArrayList<CallRecordBean>?) {
        if (isFinishing) {
            return
        }
        if (records == null) {
            records = arrayListOf()
        }
        if (list != null) {
            records?.addAll(list)
        }
        // The first page hands the whole list to the adapter; later pages only notify the inserted
        // range.
        if (page == 1) {
            if (records!!.size == 0) {
                showEmptyState()
                return
            }
            adapter?.setRecords(records)
        } else if (list != null) {
            // With 20 records and 10 new ones, records holds 30 and the range starts at 20 with
            // count 10.
            adapter?.notifyItemRangeInserted(records!!.size - list.size, list.size)
        }
        page++

    }

    private fun showEmptyState() {

    }


}
