/*
 * Shows a horizontally scrolling, paged list of text items for one category, optionally led by a
 * local entry of type 1. The category and the entry flag come from the arguments set in
 * newInstance and are read in onCreate. The view model feeds two streams: the category's item
 * list, which redraws the adapter, and a status for each page request. That status drives the
 * status view on the first page and the adapter's load-more footer on later pages. Only items of
 * type 0 are reported to the listener.
 */
package com.dralavo.davinci.editor

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.TextItemAdapter
import com.dralavo.davinci.editor.module.LoadStatus
import com.dralavo.davinci.editor.module.TextViewModel
import com.dralavo.davinci.editor.module.bean.TextItem
import com.dralavo.davinci.widget.CustomLoadMoreView
import com.dralavo.widget.MultiStatusView

class TextListFragment : Fragment() {
    companion object {
        const val CATEGORY_TYPE: String = "category_type"
        const val SHOW_LOCAL_ENTRY: String = "show_local_entry"

        /**
         * categoryType is required: onCreate throws if it is missing from the arguments.
         */
        @JvmStatic fun newInstance(categoryType: String, showLocalEntry: Boolean): TextListFragment {
            return TextListFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putString(CATEGORY_TYPE, categoryType)
                    bundle.putBoolean(SHOW_LOCAL_ENTRY, showLocalEntry)
                }
            }
        }
    }

    interface OnTextSelectedListener {
        fun onTextEffectItemSelected(item: TextItem)
    }

    private var viewModel: TextViewModel? = null
    private var statusView: MultiStatusView? = null
    private var categoryType: String? = null
    private var showLocalEntry: Boolean = false
    private val adapter: TextItemAdapter = TextItemAdapter(this)
    private var loading = false
    /**
     * The last page that loaded successfully. It starts at 1, so the first load asks for page 1;
     * after page 2 succeeds, load-more asks for page 3.
     */
    private var page: Int = 1
    private var listener: OnTextSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application))
                .get(TextViewModel::class.java)
        arguments?.also {
            // If the arguments are null this block is skipped, categoryType stays null, and the
            // later categoryType!! calls throw.
            categoryType = it.getString(CATEGORY_TYPE) ?: throw Exception("categoryType 不能为空!")
            showLocalEntry = it.getBoolean(SHOW_LOCAL_ENTRY)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated on its own and never attached to the layout; the adapter shows it as its empty
        // view.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as MultiStatusView
        return inflater.inflate(R.layout.de_fragment_text_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusView?.setStatus(0)
        adapter.setEmptyView(statusView)
        adapter.setLoadMoreView(CustomLoadMoreView())
        this.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@TextListFragment.adapter
        }
        setupList()
        loadPage(page)
    }

    private fun setupList() {
        viewModel?.getTextItemsByType(categoryType!!)?.observe(viewLifecycleOwner, object : Observer<ArrayList<TextItem>?> {
            fun showTextItems(list: List<TextItem>) {
                // Each emission replaces the whole list. When the local entry is enabled it is put
                // back at index 0, so server items sit one position later.
                adapter.data.clear()
                if (showLocalEntry) {
                    adapter.data.add(TextItem().apply {
                        this.type = 1
                    })
                }
                adapter.data.addAll(list)
                adapter.notifyDataSetChanged()
            }

            override fun onChanged(t: ArrayList<TextItem>?) {
                if (t != null) {
                    showTextItems(t)
                }
            }
        })
        // Clicks on the type 1 local entry do nothing here.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position in 0 until this.adapter.data.size) {
                (this.adapter.data[position] as TextItem).also {
                    if (it.type == 0) {
                        listener?.onTextEffectItemSelected(it)
                    }
                }
            }
        }
        // Because page changes only on success, a failed page is requested again with the same
        // number on the next load-more.
        adapter.setOnLoadMoreListener({ loadPage(page + 1) }, this.requireView().findViewById<RecyclerView>(R.id.recyclerView))
    }

    private fun loadPage(targetPage: Int) {
        // Drops requests while one is in flight. The flag is cleared on every emitted status
        // except 2.
        if (loading) {
            return
        }
        loading = true
        statusView?.setStatus(1)
        // Each call observes a new stream for that page with the fragment's lifecycle.
        viewModel?.loadTextPage(categoryType!!, targetPage)?.observe(this, object : Observer<LoadStatus?> {
            fun handleLoadStatus(loadStatus: LoadStatus?) {
                if (loadStatus?.status != 2) loading = false
                // 0: 成功, 1: 失败, 2: 加载中
                when (loadStatus?.status) {
                    0 -> {
                        // Example: a request for page 3 with totalPage 3 calls loadMoreComplete
                        // and then loadMoreEnd, so no further pages are requested.
                        page = targetPage
                        if (targetPage > 1) {
                            adapter.loadMoreComplete()
                        } else {
                            statusView?.setStatus(0)
                        }
                        if (targetPage >= loadStatus!!.totalPage) {
                            adapter.loadMoreEnd()
                        }
                    }
                    1 -> {
                        if (targetPage > 1) {
                            adapter.loadMoreFail()
                        } else {
                            statusView?.setStatus(2)
                        }
                    }
                    // For later pages the load-more footer already shows progress, so the status
                    // view is left alone.
                    2 -> {
                        if (targetPage <= 1) {
                            statusView?.setStatus(1)
                        }
                    }
                }
            }

            override fun onChanged(t: LoadStatus?) {
                handleLoadStatus(t)
            }
        })
    }

    fun setListener(listener: OnTextSelectedListener?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
