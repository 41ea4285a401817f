/*
 * Exposes search results and hot words as LiveData, each filled by the callback of a service call
 * queued through enqueue. It also keeps a search history list, stored as one JSON array string
 * under a single DbCache key. loadHistory, saveHistory and removeHistory each read the whole list,
 * change it in memory and write it back through storeHistory. storeHistory keeps only the first 30
 * entries, and saveHistory puts the newest keyword first.
 */
package com.ai.fly.material.home.search

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.material.home.MaterialHomeService
import com.ai.fly.material.home.MaterialHomeServiceImpl
import com.ai.fly.material.home.R
import com.ai.fly.material.home.bean.GetSearchHotWordsRsp
import com.ai.fly.material.home.bean.SearchMaterialRsp
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.FetchResult
import com.dralavo.arch.viewmodel.CancelableViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.db.DbCache
import org.json.JSONArray

class SearchViewModel : CancelableViewModel() {


    private val searchResult = MutableLiveData<Result<RestResponse<SearchMaterialRsp>>>()
    private val hotWords = MutableLiveData<Result<FetchResult<GetSearchHotWordsRsp>>>()


    fun getSearchResult(): MutableLiveData<Result<RestResponse<SearchMaterialRsp>>> {
        return searchResult
    }

    fun getHotWords(): MutableLiveData<Result<FetchResult<GetSearchHotWordsRsp>>> {
        return hotWords
    }

    fun searchMaterials(
        keyword: String,
        page: Int,
    ) {
        // The `as` cast throws ClassCastException if the registered MaterialHomeService is not
        // this concrete class.
        val materialHomeServiceImpl = ComponentRegistry.getComponent(MaterialHomeService::class.java) as MaterialHomeServiceImpl
        enqueue(
            materialHomeServiceImpl.searchMaterial(keyword, page, 10),
            object : ViewModelCallback<RestResponse<SearchMaterialRsp>> {
                override fun onCallback(e: Result<RestResponse<SearchMaterialRsp>>) {
                    // Each Result delivered here, success or failure, replaces the previous value
                    // for observers.
                    getSearchResult().value = e
                }
            }
        )
    }

    fun fetchHotWords() {
        val materialHomeServiceImpl = ComponentRegistry.getComponent(MaterialHomeService::class.java) as MaterialHomeServiceImpl
        enqueue(
            materialHomeServiceImpl.getSearchHotWords(),
            object : ViewModelCallback<FetchResult<GetSearchHotWordsRsp>> {
                override fun onCallback(request: Result<FetchResult<GetSearchHotWordsRsp>>) {
                    getHotWords().value = request
                }
            }
        )
    }

    fun loadHistory(context: Context): ArrayList<String> {
        val history = DbCache.getInstance(context).getString(R.string.db_search_history)
        val hd: ArrayList<String> = ArrayList()
        // A missing key yields an empty list.
        if (history != null) {
            try {
                val array = JSONArray(history)
                val length = array.length()
                for (i in 0 until length) {
                    // A non-string element throws here and is caught below. Items read before it
                    // are kept; later ones are dropped.
                    val item = array[i] as String
                    hd.add(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return hd
    }

    fun removeHistory(context: Context, item: String?) {
        if (item == null || item.isEmpty()) {
            return
        }
        val hd = loadHistory(context)
        var i = 0
        for (str in hd) {
            // Only the first equal entry is removed. Breaking right after removeAt avoids
            // continuing an iteration over a modified list.
            if (str == item) {
                hd.removeAt(i)
                break
            }
            i++
        }
        storeHistory(context, hd)
    }

    fun saveHistory(context: Context, item: String?) {
        if (item.isNullOrEmpty()) {
            return
        }
        val hd = loadHistory(context)
        var i = 0
        for (str in hd) {
            // Removes an existing copy so the keyword is not duplicated: with [a, b, c], saving
            // "b" gives [b, a, c].
            if (str == item) {
                hd.removeAt(i)
                break
            }
            i++
        }
        // The newest entry goes first. If 30 entries were already stored, storeHistory drops the
        // oldest, which is now at index 30.
        hd.add(0, item)
        storeHistory(context, hd)
    }


    fun clearHistory(context: Context) {
        // Stores "[]" instead of deleting the key.
        val hd = ArrayList<String>()
        storeHistory(context, hd)
    }

    private fun storeHistory(context: Context, hd: ArrayList<String>?) {
        if (hd == null) {
            return
        }

        val array = JSONArray()
        var i = 0
        for (str in hd) {
            // Caps persisted history at 30 entries, keeping the front (most recent) ones.
            if (i >= 30) {
                break
            }
            array.put(str)
            i++
        }
        DbCache.getInstance(context).putString(R.string.db_search_history, array.toString())
    }
}
