/*
 * Runs a material search screen. The user types a keyword, or taps a hot word or history entry
 * that fills the box and submits it. Results come from SearchViewModel one page at a time and fill
 * a two-column grid. The shared fields keyword and page drive every request: submitSearch resets
 * them, and the result observer advances page. Load-more reuses the same pair. History is saved
 * only when a new keyword is submitted.
 */
package com.ai.fly.material.home.search

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.material.home.R
import com.ai.fly.material.home.bean.GetSearchHotWordsRsp
import com.ai.fly.material.home.bean.SearchHotWords
import com.ai.fly.material.home.bean.SearchMaterialRsp
import com.ai.fly.material.home.category.MaterialListAdapter
import com.ai.fly.material.home.search.widget.SearchKeywordLayout
import com.ai.fly.view.BiAlertDialog
import com.ai.fly.view.GridSpacingItemDecoration
import com.bi.basesdk.pojo.MaterialItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.FetchResult
import com.dralavo.arch.viewmodel.Result
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.KeyboardUtil
import com.dralavo.commonutil.util.Method
import com.dralavo.commonutil.util.OnKeyboardShowListener
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.router.RouterNavigator
import com.dralavo.widget.MultiStatusView
import kotlinx.android.synthetic.main.search_activity.*

class MaterialSearchActivity : BizBaseActivity(), View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener {

    private lateinit var viewModel: SearchViewModel
    private lateinit var adapter: MaterialListAdapter
    private lateinit var multiStatusView: MultiStatusView
    private var keyboardVisible = false
    // Created lazily and registered in initView. It records keyboard visibility for the delayed
    // focus task below, and moves focus to the search box whenever the keyboard appears.
    private val onKeyboardShowListener: OnKeyboardShowListener by lazy {
        object : OnKeyboardShowListener(this){
            override fun onKeyboardShow(isShow: Boolean) {
                keyboardVisible = isShow
                if (keyboardVisible) {
                    findViewById<EditText>(R.id.mSearchViewEt)?.requestFocus()
                }
            }
        }
    }

    // The next page to request. It starts at 1, is reset to 1 by each new keyword, and goes up
    // only after a successful page when more pages remain.
    private var page = 1
    // The last submitted keyword. submitSearch compares against it to skip repeat queries, and
    // load-more requests reuse it.
    private var keyword = ""

    override fun getLayoutId(): Int = R.layout.search_activity

    override fun initView(bundle: Bundle?) {

        // Kept hidden until the first response arrives, so no empty or error state shows before
        // any search.
        multiStatusView = LayoutInflater.from(this).inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        multiStatusView.visibility = View.GONE

        adapter = MaterialListAdapter(this)
        adapter.setEmptyView(multiStatusView)
        // Load-more asks for the current page of the current keyword.
        adapter.setOnLoadMoreListener({ loadSearchPage() }, mRv)

        val spacingItemDecoration = GridSpacingItemDecoration(DisplayUtil.dpToPx(8F), 0)
        spacingItemDecoration.setIncludeEdge(true)
        spacingItemDecoration.setReverse(true)
        mRv.addItemDecoration(spacingItemDecoration)
        mRv.layoutManager = GridLayoutManager(this, 2)

        mRv.adapter = adapter

        adapter.onItemClickListener = this
        mBtnSearchTv.setOnClickListener(this)
        mBtnBackIv.setOnClickListener(this)

        mSearchViewEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // Handles every search response, for first pages and load-more pages alike.
        viewModel.getSearchResult().observe(this, Observer<Result<RestResponse<SearchMaterialRsp>>> { input ->

            hideLoading()
            multiStatusView.visibility = View.VISIBLE
            val data = input.value?.data
            // A response counts as success only when its code is positive and data is present.
            if (null != input?.value && input.value!!.code > 0 && data != null) {
                // The page is checked before it is incremented, so page 1 replaces the grid and
                // later pages append to it.
                applyResults(data.list, page == 1)

                // For example, with totalPageCount 3, page 1 and page 2 allow more loading and
                // advance page, while page 3 ends paging. An empty list also ends paging, whatever
                // totalPageCount says.
                if (page < data.totalPageCount && !data.list.isNullOrEmpty()) {
                    adapter.loadMoreComplete()
                    page += 1
                } else {
                    adapter.loadMoreEnd()
                }

                // The status is set to empty here; the adapter shows this view only when it holds
                // no items.
                multiStatusView.setStatus(MultiStatusView.STATUS_EMPTY)
            } else if (input?.value?.code == -2) {
                // -2 shows the empty state, not an error, so paging ends there.
                adapter.loadMoreEnd()
                multiStatusView.setStatus(MultiStatusView.STATUS_EMPTY)
            } else {
                // Page is not advanced on failure, so a retried load-more asks for the same page
                // again.
                adapter.loadMoreFail()
                multiStatusView.setStatus(MultiStatusView.STATUS_ERROR)
            }
        })

        viewModel.getHotWords().observe(this, Observer<Result<FetchResult<GetSearchHotWordsRsp>>> { input ->

            val hotWordsLayout = findViewById<SearchKeywordLayout>(R.id.mSearchHotWordsLayout)
            // The response data may be null and is passed through unchanged.
            hotWordsLayout.setSearchHotWords(input?.value?.data)
        })

        KeyboardUtil.registerKeyboardListener(findViewById<EditText>(R.id.mSearchViewEt), onKeyboardShowListener)

        // After 500 ms, if the keyboard has not opened by itself, this forces focus onto the
        // search box and opens the keyboard.
        findViewById<EditText>(R.id.mSearchViewEt).postDelayed({
            if (!keyboardVisible) {
                findViewById<EditText>(R.id.mSearchViewEt).isFocusable = true
                findViewById<EditText>(R.id.mSearchViewEt).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.mSearchViewEt).requestFocus()
                KeyboardUtil.showSoftKeyboard(this, findViewById<EditText>(R.id.mSearchViewEt))
            }
        }, 500)

        val hotWordsLayout = findViewById<SearchKeywordLayout>(R.id.mSearchHotWordsLayout)
        hotWordsLayout.setHistory(viewModel.loadHistory(this))
        // Removes one history entry from storage when its delete control is tapped.
        hotWordsLayout.mHistoryDeleteListener = Method.Func1 {
            viewModel.removeHistory(this, it as String)
            true
        }
        hotWordsLayout.mItemClickListener = Method.Func1 {
            // Type 0 runs a keyword search and type 1 opens a link; any other type, or a null
            // item, does nothing.
            val data = it as SearchHotWords?
            when (data?.type) {
                0 -> {
                    //text
                    data?.keyword?.let {
                        if (it.isNotEmpty()) {
                            // Emoji are stripped before the text is put in the box. performClick
                            // then goes through onClick to submitSearch, so the history and paging
                            // rules apply.
                            val text = SearchTextUtils.removeEmoji(it)
                            findViewById<EditText>(R.id.mSearchViewEt).setText(text)
                            findViewById<EditText>(R.id.mSearchViewEt).setSelection(text?.length ?: 0)
                            findViewById<TextView>(R.id.mBtnSearchTv).performClick()
                        }
                    }
                }
                1 -> {
                    //url
                    if (!TextUtils.isEmpty(data?.url)) {
                        RouterNavigator.open(this, data!!.url)
                        KeyboardUtil.hideSoftKeyboard(this, findViewById<EditText>(R.id.mSearchViewEt))
                    }
                }
            }
            true
        }
        hotWordsLayout.mDeleteAllListener = Method.Func {
            showClearHistoryDialog()
            true
        }

        viewModel.fetchHotWords()
    }

    private fun showClearHistoryDialog() {
        val dialog = BiAlertDialog(this)
        dialog.setCancelTextRes(R.string.cancel)
        dialog.setOkTextRes(R.string.delete)
        dialog.setMessageRes(R.string.search_delete_all_history_msg)
        // Button 0 only dismisses the dialog. Button 1 clears stored history and hides the history
        // section of the layout.
        dialog.setOnButtonClickListener(DialogInterface.OnClickListener { _, which ->
            when (which) {
                0 -> dialog.dismiss()
                1 -> {
                    viewModel.clearHistory(this)
                    val hotWordsLayout =
                        findViewById<SearchKeywordLayout>(R.id.mSearchHotWordsLayout)
                    hotWordsLayout.hideHistory()
                }
            }
        })
        dialog.show()
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.mBtnBackIv) -> {
                KeyboardUtil.hideSoftKeyboard(this, findViewById<EditText>(R.id.mSearchViewEt))
                finish()
            }
            findViewById<TextView>(R.id.mBtnSearchTv) -> {
                submitSearch()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Ad items open their action_url, and only when it is non-empty; all other items are
        // handed to MaterialEditService.
        val item = this.adapter.getItem(position) as MaterialItem?

        if (item != null) {
            if ("ad" == item.bi_cate_type) {
                if (!TextUtils.isEmpty(item.action_url)) {
                    RouterNavigator.open(this, item.action_url)
                }
            } else {
                ComponentRegistry.getComponent(MaterialEditService::class.java).start(this, item)
            }
        }
    }

    private fun submitSearch() {

        // Whitespace is trimmed, so blank input is ignored entirely.
        val keyword = findViewById<EditText>(R.id.mSearchViewEt).text.toString().trim()
        if (TextUtils.isEmpty(keyword)) {
            return
        }

        KeyboardUtil.hideSoftKeyboard(this, findViewById<EditText>(R.id.mSearchViewEt))

        // Resubmitting the same keyword hides the keyboard and logs the event but sends no new
        // request and keeps the current results.
        if (keyword != this.keyword) {
            viewModel.saveHistory(this, keyword)

            val hotWordsLayout = findViewById<SearchKeywordLayout>(R.id.mSearchHotWordsLayout)
            hotWordsLayout.visibility = View.GONE

            // Page is reset before the request so the observer treats the response as a refresh
            // rather than an append.
            this.page = 1
            this.keyword = keyword
            loadSearchPage()

            // The loading indicator is hidden again in the search result observer.
            showLoading()
        }

        // Logged for every non-blank submission, repeats included.
        StatisticsManager.getInstance().onEvent("SearchPageSearchBtnClick",keyword)
    }

    private fun loadSearchPage() {
        viewModel.searchMaterials(keyword, page)
    }

    private fun applyResults(list: List<MaterialItem>?, refresh: Boolean) {
        // Copies the list into a new one. A null list becomes empty, so a refresh with null clears
        // the grid.
        val items = ArrayList<MaterialItem>()
        if (list != null) {
            items.addAll(list)
        }
        if (refresh) {
            adapter.setNewData(items)
        } else {
            adapter.addData(items)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener that initView registered.
        KeyboardUtil.unregisterKeyboardListener(findViewById<EditText>(R.id.mSearchViewEt), onKeyboardShowListener)
        KeyboardUtil.hideSoftKeyboard(this, findViewById<EditText>(R.id.mSearchViewEt))
    }

}
