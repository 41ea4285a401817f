/*
 * Follows the background flow for stickers. Categories come from the stickerCategory part of the
 * shared category reply, and sticker pages are cached per category type in the LiveData from
 * getStickerItemsByType. Each load returns its own LoadStatus LiveData, posted as loading and then
 * as success with the page total, or as failed with the error code and message. Clearing the
 * ViewModel cancels unfinished requests.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.editor.module.bean.StickerResult
import com.dralavo.davinci.editor.module.exception.DeException

/**
 * 贴纸选择ViewModel
 */
class StickerViewModel(private val application: Application) : AndroidViewModel(application) {

    private val repository = DavinciRepository()
    
    // 贴纸分类数据
    private val categories = MutableLiveData<ArrayList<CategoryItem>>()
    
    // 各分类下的贴纸数据
    private val stickerItemsByType = hashMapOf<String, MutableLiveData<ArrayList<StickerItem>>>()

    /**
     * 获取贴纸分类LiveData
     */
    fun getCategories(): LiveData<ArrayList<CategoryItem>> {
        return categories
    }

    /**
     * 获取指定分类下的贴纸数据
     */
    fun getStickerItemsByType(categoryType: String): MutableLiveData<ArrayList<StickerItem>> {
        // Every call for a type returns the same LiveData, created empty on first use, so
        // observing before or after a load gives the same stream.
        return stickerItemsByType.getOrPut(categoryType) { MutableLiveData<ArrayList<StickerItem>>() }
    }

    /**
     * 加载贴纸分类
     */
    fun loadCategories(): LiveData<LoadStatus> {
        val status = MutableLiveData<LoadStatus>()
        // This is posted before the request starts; if the service is missing, the failure is
        // posted right after and observers may see only the failed value.
        status.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        
        repository.fetchCategories(object : DECallBack<Result<CategoryResult>> {
            override fun onResponse(res: Result<CategoryResult>) {
                status.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS))
                categories.postValue(res.data?.stickerCategory)
            }
            
            override fun onError(e: DeException) {
                status.postValue(LoadStatus(LoadStatus.STATUS_FAILED, e.code, e.content))
            }
        })
        
        return status
    }

    /**
     * 加载指定分类下的贴纸
     */
    fun loadStickerPage(categoryType: String, page: Int): LiveData<LoadStatus> {
        val status = MutableLiveData<LoadStatus>()
        status.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        
        repository.fetchStickers(categoryType, page, object : DECallBack<Result<StickerResult>> {
            override fun onResponse(res: Result<StickerResult>) {
                status.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS, totalPage = res.data?.totalPageCount ?: 0))
                val currentList = getStickerItemsByType(categoryType)
                // Example: loading pages 1, 2 and 3 of one type gives one list holding all three
                // pages, and calling page 1 again starts over with just its items.
                if (page > 1 && currentList.value != null) {
                    currentList.value?.addAll(res.data?.list ?: arrayListOf())
                } else {
                    currentList.value = res.data?.list
                }
                // Posting the same list again is what notifies observers after an in-place addAll.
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
