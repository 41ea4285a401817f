/*
 * Shows a horizontal, paged list of stickers for one category, backed by StickerViewModel.
 * newInstance stores the category and whether to put a local-album entry first. The list observes
 * the category's LiveData and rebuilds the adapter data on every change. requestPage asks the view
 * model for a page and maps each LoadStatus onto the status view, for the first page, or onto the
 * adapter's load-more footer, for later pages. Taps go to OnStickerSelectedListener, which
 * receives nothing until setOnStickerSelectedListener is called.
 */
package com.dralavo.davinci.editor

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.StickerItemAdapter
import com.dralavo.davinci.editor.module.StickerViewModel
import com.dralavo.davinci.editor.module.LoadStatus
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.widget.CustomLoadMoreView
import kotlinx.android.synthetic.main.de_fragment_sticker_list.*

class StickerListFragment : Fragment() {

    companion object StickerListFragmentFactory {
        @JvmStatic
        fun newInstance(categoryType: String, showLocalEntry: Boolean): StickerListFragment {
            val fragment = StickerListFragment()
            val bundle = Bundle()
            bundle.putString("category_type", categoryType)
            bundle.putBoolean("show_local_entry", showLocalEntry)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewModel: StickerViewModel? = null

    private var selectedListener: OnStickerSelectedListener? = null

    // Inflated on its own in onCreateView and used as the adapter's empty view. Its status is set
    // to 1 when a request starts, 0 after the first page succeeds and 2 after the first page
    // fails.
    private var statusView: com.dralavo.widget.MultiStatusView? = null

    private var categoryType: String? = null

    // True while a page request is in flight, so repeated load-more triggers do not start
    // overlapping requests.
    private var loading = false

    private var showLocalEntry = false

    private val adapter = StickerItemAdapter(this)

    // Last page that loaded successfully. Load-more asks for page + 1, and page advances only on
    // success, so a failed page is requested again on retry.
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // get() keeps the model in the fragment's ViewModelStore, so it is retained across
        // recreation.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application))
                .get(StickerViewModel::class.java)

        arguments?.let {
            // Arguments without category_type throw here.
            categoryType = it.getString("category_type") ?: throw Exception("categoryType 不能为空!")
            showLocalEntry = it.getBoolean("show_local_entry")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated against container for its layout params but not attached to it.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as com.dralavo.widget.MultiStatusView
        return inflater.inflate(R.layout.de_fragment_sticker_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        statusView?.setStatus(0)

        adapter.setEmptyView(statusView)
        adapter.setLoadMoreView(CustomLoadMoreView())
        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter

        observeStickers()
        requestPage(page)
    }

    private fun observeStickers() {
        // Observed with viewLifecycleOwner, so the observer is removed with the view and added
        // again when the view is recreated.
        val stickerItemsLD: MutableLiveData<ArrayList<StickerItem>>? = viewModel?.getStickerItemsByType(categoryType!!)
        stickerItemsLD?.observe(viewLifecycleOwner, object : Observer<ArrayList<StickerItem>> {
            override fun onChanged(t: ArrayList<StickerItem>?) {
                t?.let {
                    // Each emission replaces the whole list instead of appending to it. With
                    // showLocalEntry on, three stickers give four rows, and the album entry sits
                    // at index 0.
                    adapter.data.clear()
                    if (showLocalEntry) {
                        // Entry that opens the local album
                        adapter.data.add(StickerItem().apply {
                            type = 1
                        })
                    }
                    adapter.data.addAll(it)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Guards against positions outside the data, such as the load-more footer or a
                // stale index.
                if (position >= 0 && position < this@StickerListFragment.adapter.data.size) {
                    val sticker = this@StickerListFragment.adapter.data[position]
                    // Type 0 is a sticker, type 1 is the album entry built above, and other types
                    // are ignored.
                    when (sticker.type) {
                        0 -> {
                            selectedListener?.onItemSelected(sticker)
                        }
                        1 -> {
                            selectedListener?.onChooseFromLocal()
                        }
                        else -> {
                        }
                    }
                }
            }
        }


        adapter.setOnLoadMoreListener({ requestPage(page + 1) }, recyclerView)
    }

    private fun requestPage(pageToLoad: Int) {
        // Drops requests while one is in flight; loading is cleared once a success or failure
        // arrives.
        if (loading) {
            return
        }

        loading = true
        statusView?.setStatus(1)
        val data: LiveData<LoadStatus>? = viewModel?.loadStickerPage(categoryType!!, pageToLoad)
        // Observed with the fragment itself as the lifecycle owner, not its view.
        data?.observe(this, object : Observer<LoadStatus> {
            override fun onChanged(t: LoadStatus?) {
                // Status 2 keeps loading set. Any other status, null included, clears it so the
                // next request can run.
                if (t?.status != 2) {
                    loading = false
                }
                when (t?.status) {
                    0 -> {
                        // Example: with totalPage 3, page 2 only completes, while page 3 completes
                        // and then ends paging.
                        page = pageToLoad
                        if (pageToLoad > 1) {
                            adapter.loadMoreComplete()
                        } else {
                            statusView?.setStatus(0)
                        }
                        // With totalPage 3, page 2 just completes, and page 3 completes and
                        // then calls loadMoreEnd. A single-page result ends paging at once.
                        if (pageToLoad >= t.totalPage) {
                            adapter.loadMoreEnd()
                        }
                    }
                    // A failed later page shows the footer's failure state. A failed first page
                    // switches the status view to 2 instead.
                    1 -> {
                        if (pageToLoad > 1) {
                            adapter.loadMoreFail()
                        } else {
                            statusView?.setStatus(2)
                        }
                    }
                    // Status 2 changes the status view only for the first page; for later pages
                    // the footer already shows loading.
                    2 -> {
                        if (pageToLoad <= 1) {
                            statusView?.setStatus(1)
                        }
                    }
                }

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Must be set before taps can reach a listener; it replaces any listener set earlier.
    fun setOnStickerSelectedListener(listener: OnStickerSelectedListener) {
        selectedListener = listener
    }

    interface OnStickerSelectedListener {
        fun onItemSelected(item: StickerItem)

        fun onChooseFromLocal()
    }
}
