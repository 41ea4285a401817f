/*
 * Loads text items per category type into LiveData, using the same replace-or-append page rule as
 * the other selection ViewModels. Its repository's fetchTexts answers synchronously with two fixed
 * items, so loadTextPage has already posted success and filled the list by the time it returns.
 * Category data is written only through TextCategoryCallback, and this class exposes no getter for
 * it.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.TextItem
import com.dralavo.davinci.editor.module.bean.TextResult
import com.dralavo.davinci.editor.module.exception.DeException

/**
 * 文字选择ViewModel
 */
class TextViewModel(private val application: Application) : AndroidViewModel(application) {

    private val repository = DavinciRepository()
    
    // 文字分类数据
    private val categories = MutableLiveData<ArrayList<CategoryItem>>()
    
    // 各分类下的文字数据
    private val textItemsByType = hashMapOf<String, MutableLiveData<ArrayList<TextItem>>>()

    /**
     * 获取指定分类下的文字数据
     */
    fun getTextItemsByType(categoryType: String): MutableLiveData<ArrayList<TextItem>> {
        // getOrPut returns one LiveData per type, created empty on the first request.
        return textItemsByType.getOrPut(categoryType) { MutableLiveData<ArrayList<TextItem>>() }
    }

    /**
     * 加载指定分类下的文字
     */
    fun loadTextPage(categoryType: String, page: Int): LiveData<LoadStatus> {
        val status = MutableLiveData<LoadStatus>()
        // Both this and the success value go through postValue within the same call, so observers
        // may receive only the success value.
        status.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        
        repository.fetchTexts(categoryType, page, object : DECallBack<Result<TextResult>> {
            override fun onResponse(res: Result<TextResult>) {
                status.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS, totalPage = res.data?.totalPageCount ?: 0))
                val currentList = getTextItemsByType(categoryType)
                if (page > 1 && currentList.value != null) {
                    currentList.value?.addAll(res.data?.list ?: arrayListOf())
                } else {
                    // With the fixed data, page 1 sets the two items and each later page appends
                    // the same two again.
                    currentList.value = res.data?.list
                }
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

    /**
     * 文字分类回调
     */
    class TextCategoryCallback(
        private val viewModel: TextViewModel, 
        private val status: MutableLiveData<LoadStatus>
    ) : DECallBack<Result<CategoryResult>> {
        override fun onResponse(res: Result<CategoryResult>) {
            status.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS))
            // The reply's textCategory is posted and then replaced by a fixed one-item list;
            // because both use postValue, when both are pending together only the fixed list
            // reaches observers.
            viewModel.categories.postValue(res.data?.textCategory)
            // 模拟文字分类数据
            viewModel.categories.postValue(arrayListOf(CategoryItem().apply {
                cateId = "测试"
                cateName = "测试文字特效"
            }))
        }
        
        override fun onError(e: DeException) {
            // A failure leaves categories untouched and reports the error code and message through
            // status.
            status.postValue(LoadStatus(LoadStatus.STATUS_FAILED, e.code, e.content))
        }
    }
}
