/*
 * Holds preview state as LiveData: screen width, read once from ScreenUtils at construction, and a
 * label left unset until a caller writes it.
 */
package com.yy.bi.videoeditor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bi.basesdk.util.ScreenUtils

/**
 * 预览模块的ViewModel
 */
class PreviewViewModel : ViewModel() {

    private val screenWidth: MutableLiveData<Int> = MutableLiveData()

    private val label: MutableLiveData<String> = MutableLiveData()

    init {
        screenWidth.value = ScreenUtils.getInstance().getScreenWidth()
    }

    fun getScreenWidth() = screenWidth

    fun getLabel() = label
}
