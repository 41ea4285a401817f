/*
 * A compound view that shows search history and hot words in two line-break layouts. Each layout
 * has its own SearchHotWordsAdapter, but both adapters share one click handler and one delete
 * handler. History starts at two lines. When it overflows, an item of type 2 is inserted as the
 * last visible entry; tapping that item raises the line limit and removes it. Clicks on other
 * items and all deletions are forwarded to the public listeners, and hot-word clicks also log a
 * statistics event.
 */
package com.ai.fly.material.home.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.fly.material.home.R
import com.ai.fly.material.home.bean.GetSearchHotWordsRsp
import com.ai.fly.material.home.bean.SearchHotWords
import com.dralavo.commonutil.util.Method
import com.dralavo.commonutil.util.statistics.StatisticsManager
import kotlinx.android.synthetic.main.search_hot_words_layout.view.*

class SearchKeywordLayout : ConstraintLayout {
    private lateinit var hotWordsAdapter: SearchHotWordsAdapter
    private lateinit var historyAdapter: SearchHotWordsAdapter
    // These handlers are shared by both adapters, which they tell apart by comparing the adapter
    // passed in.
    private lateinit var historyClickHandler: Method.Func3<SearchHotWordsAdapter, SearchHotWords?, Int, Boolean>
    private lateinit var historyDeleteHandler: Method.Func2<SearchHotWordsAdapter, String, Boolean>

    // The listeners are optional; when one is unset, the event is handled only inside this view.
    var mItemClickListener: Method.Func1<SearchHotWords, Boolean>? = null
    var mHistoryDeleteListener: Method.Func1<String, Boolean>? = null
    var mDeleteAllListener: Method.Func<Boolean>? = null //删除历史

    constructor(context: Context) : super(context) {
        // initAdapters must run before initViews, which reads the lateinit adapter and handler
        // fields.
        initAdapters()
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAdapters()
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAdapters()
        initViews()
    }

    private fun initAdapters() {
        historyAdapter = SearchHotWordsAdapter(context, supportDelete = true)
        hotWordsAdapter = SearchHotWordsAdapter(context)
        historyClickHandler = HistoryClickHandler()
        historyDeleteHandler = HistoryDeleteHandler()
    }

    private fun initViews() {
        View.inflate(context, R.layout.search_hot_words_layout, this)
        mBtnDeleteHistoryIv.setOnClickListener {
            mDeleteAllListener?.invoke()
        }
        mHistoryLayout.setMaxLine(2)
        mHistoryLayout.addExpandHandlerListener = Method.Func<Boolean> {
            // Requiring maxCount > 1 keeps the insertion index at 1 or more. Example: with
            // maxCount 5 and 8 children, the indicator is inserted at index 4 and becomes the
            // fifth visible item.
            if (mHistoryLayout.childCount > mHistoryLayout.maxCount && mHistoryLayout.maxCount > 1) {
                val expandIndicator = SearchHotWords()
                expandIndicator.type = 2
                historyAdapter.insertWord(mHistoryLayout.maxCount - 1, expandIndicator)
            }
            true
        }
        historyAdapter.deleteCallback = historyDeleteHandler
        historyAdapter.clickCallback = historyClickHandler
        mHistoryLayout.setAdapter(historyAdapter)
        // Tapping anywhere on this view clears the history adapter's delete position.
        setOnClickListener {
            historyAdapter.resetDeletePosition()
        }

        // Hot words reuse the same handlers. Their deletes skip the history-only reset, but they
        // still forward to mHistoryDeleteListener.
        hotWordsAdapter.deleteCallback = historyDeleteHandler
        hotWordsAdapter.clickCallback = historyClickHandler
        mSearchHotLayout.setAdapter(hotWordsAdapter)
    }

    fun setHistory(history: java.util.ArrayList<String>) {
        // An empty list leaves visibility unchanged, so callers hide the section through
        // hideHistory.
        if (history.size > 0) {
            mHistoryLabelTv.visibility = VISIBLE
            mBtnDeleteHistoryIv.visibility = VISIBLE
            mHistoryLayout.visibility = VISIBLE

            val words: MutableList<SearchHotWords> = java.util.ArrayList()
            for (item in history) {
                val hot = SearchHotWords().apply {
                    keyword = item
                    // Type 0 makes a click forward to mItemClickListener instead of expanding the
                    // list.
                    type = 0
                }
                words.add(hot)
            }
            historyAdapter.words = ArrayList(words)
        }
    }

    fun setSearchHotWords(hotWords: GetSearchHotWordsRsp?) {
        if (hotWords == null) {
            return
        }
        mSearchHotLayout.visibility = VISIBLE
        mHotSearchLabelTv.visibility = VISIBLE
        // Replaces all hot words with the response data.
        hotWordsAdapter.words = hotWords.data
    }

    fun hideHistory() {
        mHistoryLabelTv.visibility = GONE
        mBtnDeleteHistoryIv.visibility = GONE
        mHistoryLayout.visibility = GONE
    }


    private inner class HistoryClickHandler: Method.Func3<SearchHotWordsAdapter, SearchHotWords?, Int, Boolean>{

        override fun invoke(adapter: SearchHotWordsAdapter, item: SearchHotWords?, position: Int): Boolean {
            // Throws NullPointerException if an adapter ever passes a null item.
            val words = item!!
            if (words.type == 2) {
                // setMaxLine also clears SearchHistoryLayout's locked count, so the layout
                // re-measures with 1000 lines instead of staying collapsed.
                mHistoryLayout.setMaxLine(1000)
                adapter.removeWordAt(position)
            } else {
                mItemClickListener?.invoke(words)
            }
            // The statistics event is sent only for hot-word clicks, keyed by the word's id.
            if (adapter == hotWordsAdapter) {
                StatisticsManager.getInstance().onEvent("SearchHotKeywordClick", words.id.toString())
            }
            return true
        }
    }
    private inner class HistoryDeleteHandler : Method.Func2<SearchHotWordsAdapter, String,  Boolean> {
        override fun invoke(adapter: SearchHotWordsAdapter, keyword: String): Boolean {
            // The external listener gets the keyword before any local cleanup, for example so it
            // can remove it from stored history.
            mHistoryDeleteListener?.invoke(keyword)
            if (adapter == historyAdapter) {
                // Dropping the indicator and resetting the layout lets overflow be measured again,
                // and the indicator is re-inserted if the list still overflows.
                historyAdapter.removeFirstExpandWord()
                mHistoryLayout.reset()
            }
            // Delete mode is cleared after every delete, whichever adapter it came from.
            adapter.resetDeletePosition()
            return true
        }
    }


}
