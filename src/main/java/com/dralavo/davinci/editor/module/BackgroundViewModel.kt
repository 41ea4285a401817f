/*
 * Holds background categories and per-category background lists as LiveData, and fills them
 * through DavinciRepository. Each load returns a new LoadStatus LiveData that is posted as loading
 * and then as success or failed. On success the data goes into the LiveData that the getters
 * return. Page 1 replaces a type's list and later pages append to it. Clearing the ViewModel
 * cancels pending requests.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.exception.DeException

/**
 * 背景选择ViewModel
 */
class BackgroundViewModel(private val application: Application) : AndroidViewModel(application) {

    /**
     * Each ViewModel has its own repository, so cancelAll in onCleared reaches only this
     * ViewModel's requests.
     */
    private val repository = DavinciRepository()
    
    // 背景分类数据
    private val categories = MutableLiveData<ArrayList<CategoryItem>>()
    
    // 各分类下的背景数据
    private val bgItemsByType = hashMapOf<String, MutableLiveData<ArrayList<BgItem>>>()

    /**
     * 获取背景分类LiveData
     */
    fun getCategories(): LiveData<ArrayList<CategoryItem>> {
        return categories
    }

    /**
     * 获取指定分类下的背景数据
     */
    fun getBgItemsByType(categoryType: String): MutableLiveData<ArrayList<BgItem>> {
        // getOrPut keeps one LiveData per type, so an observer attached before loadBgPage receives
        // the data that the load writes into the same instance.
        return bgItemsByType.getOrPut(categoryType) { MutableLiveData<ArrayList<BgItem>>() }
    }

    /**
     * 加载背景分类
     */
    fun loadCategories(): LiveData<LoadStatus> {
        val status = MutableLiveData<LoadStatus>()
        status.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        
        repository.fetchCategories(object : DECallBack<Result<CategoryResult>> {
            override fun onResponse(res: Result<CategoryResult>) {
                status.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS))
                // Only the bgCategory part of the reply is kept, and a reply with null data posts
                // null.
                categories.postValue(res.data?.bgCategory)
            }
            
            override fun onError(e: DeException) {
                status.postValue(LoadStatus(LoadStatus.STATUS_FAILED, e.code, e.content))
            }
        })
        
        return status
    }

    /**
     * 加载指定分类下的背景
     */
    fun loadBgPage(categoryType: String, page: Int): LiveData<LoadStatus> {
        val status = MutableLiveData<LoadStatus>()
        status.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        
        repository.fetchBgPage(categoryType, page, object : DECallBack<Result<BgResult>> {
            override fun onResponse(res: Result<BgResult>) {
                status.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS, totalPage = res.data?.totalPageCount ?: 0))
                val currentList = getBgItemsByType(categoryType)
                // Example: page 1 replaces the list with the response list, page 3 with an
                // existing list appends its items, and page 2 with no earlier value replaces the
                // list as page 1 does.
                if (page > 1 && currentList.value != null) {
                    currentList.value?.addAll(res.data?.list ?: arrayListOf())
                } else {
                    currentList.value = res.data?.list
                }
                // addAll changes the list in place without notifying observers, so the same list
                // is posted again to trigger them.
                currentList.postValue(currentList.value)
            }
            
            override fun onError(e: DeException) {
                status.postValue(LoadStatus(LoadStatus.STATUS_FAILED, e.code, e.content))
            }
        })
        
        return status
    }

    override fun onCleared() {
        super.onCleared()
        repository.cancelAll()
    }
}
