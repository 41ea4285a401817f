/*
 * Shows one background category as a horizontal, paged list and passes the user's choices to an
 * OnBgSelectedListener. newInstance stores the category and a flag in the arguments, and onCreate
 * reads them back. onViewCreated sets up the adapter, starts observing the category's items and
 * requests page 1. Item lists from the view model rebuild the adapter, while each page request's
 * result only drives the status view and the load-more footer. page and loading are shared by the
 * first load and load-more, so only one request runs at a time.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.BgItemAdapter
import com.dralavo.davinci.editor.module.BackgroundViewModel
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.widget.CustomLoadMoreView
import com.dralavo.widget.MultiStatusView

// 背景分类页
class BgListFragment : Fragment() {

    private val adapter = BgItemAdapter(this)
    private var categoryType: String? = null
    private var loading = false
    /**
     * Last page that finished loading, starting at 1. It changes only when a request reports
     * status 0, so load-more always asks for the page after it.
     */
    private var page = 1
    private var statusView: MultiStatusView? = null

    private var showLocalEntry = false
    private var viewModel: BackgroundViewModel? = null
    private var listener: OnBgSelectedListener? = null

    interface OnBgSelectedListener {

        /**
         * 用户选择某个背景
         */
        fun onItemSelected(item: BgItem)

        /**
         * 清除背景
         */
        fun onClearBgClicked()

        /**
         * 从本地相册选择背景
         */
        fun onChooseFromLocal()

        /**
         * 加载第一个item,应该是在不出错的情况下, 应该是不出现空的情况
         * 不用于点击, 用于背景初始化
         */
        fun onFirstItemLoaded(item: BgItem)
    }

    fun setOnBgSelectedListener(listener: OnBgSelectedListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // get() keeps the view model in this fragment's ViewModelStore, so it is kept across
        // recreation of this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application))
                .get(BackgroundViewModel::class.java)
        arguments?.let {
            // newInstance always sets both keys, so fragments built through it pass this check.
            categoryType = it.getString(KeyCategoryType) ?: throw Exception("categoryType 不能为空!")
            showLocalEntry = it.getBoolean(KeyLocalEntry)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The status view is inflated without a parent and is not part of the returned layout;
        // onViewCreated hands it to the adapter as its empty view.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as MultiStatusView
        return inflater.inflate(R.layout.de_fragment_background_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusView?.setStatus(0)
        adapter.emptyView = statusView

        adapter.setLoadMoreView(CustomLoadMoreView())
        view.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(view.context,
                LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter

        observeData()
        loadPage(page)
    }

    private fun observeData() {
        // Each emission replaces the whole list. With showLocalEntry set and five items, the list
        // holds seven rows: position 0 is the album entry (type 2), position 1 is the clear entry
        // (type 1), and positions 2 to 6 are the items. onFirstItemLoaded fires only in this case,
        // with the first real item, on every emission whose list is not empty.
        viewModel?.getBgItemsByType(categoryType!!)?.observe(viewLifecycleOwner, Observer {
            it?.let { items ->
                adapter.data.clear()
                if (showLocalEntry) {
                    adapter.data.add(BgItem().also {
                        it.type = 2
                    })

                    adapter.data.add(BgItem().also {
                        it.type = 1
                    })

                    items.firstOrNull()?.let { listener?.onFirstItemLoaded(it) }
                }

                adapter.data.addAll(items)

                adapter.notifyDataSetChanged()
            }
        })
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if (position in 0 until adapter.data.size) {
                val item = adapter.data[position]
                when (item?.type) {
                    0 -> {
                        listener?.onItemSelected(item)
                    }
                    1 -> // 清除背景
                    {
                        listener?.onClearBgClicked()
                    }
                    2 -> // 从本地相册选择
                    {
                        listener?.onChooseFromLocal()
                    }
                }
            }
        }

        // Asks for the page after the last one that loaded, not the last one attempted, so a page
        // that failed is requested again.
        adapter.setOnLoadMoreListener({ loadPage(page + 1) }, view?.findViewById<RecyclerView>(R.id.recyclerView))

    }

    private fun loadPage(pageNum: Int) {
        // Prevents overlapping requests from the initial load and load-more. The flag clears on
        // the first emission of a status other than 2.
        if (loading) return
        loading = true

        statusView?.setStatus(1)

        // Every call adds a new observer. For totalPage 3: page 1 reports 0 and sets the status
        // view to 0; load-more requests page 2, which reports 0 and completes the footer; page 3
        // also calls loadMoreEnd, which ends load-more.
        viewModel?.loadBgPage(categoryType!!, pageNum)?.observe(this, Observer {
            if (it?.status != 2) loading = false
            it?.let { data ->
                when (data.status) {
                    0 -> {
                        page = pageNum
                        if (page > 1) {
                            adapter.loadMoreComplete()
                        } else {
                            statusView?.setStatus(0)
                        }
                        if (page >= data.totalPage) {
                            adapter.loadMoreEnd()
                        }

                    }
                    1 -> {
                        // A later page that reports 1 only marks the footer as failed and leaves
                        // the list as it is. Only page 1 switches the status view to 2.
                        if (pageNum > 1) {
                            adapter.loadMoreFail()
                            return@Observer
                        }
                        statusView?.setStatus(2)
                    }
                    2 -> {
                        if (pageNum <= 1) {
                            statusView?.setStatus(1)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        private const val KeyCategoryType = "category_type"
        private const val KeyLocalEntry = "show_local_entry"

        @JvmStatic
        // 背景选择界面显示本地入口
        fun newInstance(categoryType: String, showLocalEntry: Boolean) = BgListFragment().apply {
            arguments = Bundle().apply {
                putString(KeyCategoryType, categoryType)
                putBoolean(KeyLocalEntry, showLocalEntry)
            }
        }
    }
}
