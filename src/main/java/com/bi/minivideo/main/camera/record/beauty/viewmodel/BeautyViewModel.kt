/*
 * Holds the beauty panel's shared state: which tab is shown, which effect is selected, and four
 * intensity values. Views observe these holders, and the adapter calls selectEffect when a cell is
 * picked.
 */
package com.bi.minivideo.main.camera.record.beauty.viewmodel

import android.view.View

import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem

class BeautyViewModel : ViewModel() {
    val selectedLocalEffectItem: MutableLiveData<LocalEffectItem> by lazy {
        MutableLiveData<LocalEffectItem>()
    }

    /**
     * The intensity holders start with no value, so an observer sees null until a value is first
     * set.
     */
    val beautyIntensity: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val thinFaceIntensity: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val bigEyeIntensity: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val filterIntensity: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Holds 1 while the beauty tab is shown and 2 while the filter tab is shown; it starts at 1.
     */
    val tabCategory: ObservableInt by lazy {
        ObservableInt(1)
    }

    /**
     * The view argument is not read, and the value is only set when it changes, so observers hear
     * nothing on a repeat tap.
     */
    fun selectBeautyTab(view: View) {
        if (tabCategory.get() != 1) {
            tabCategory.set(1)
        }
    }

    fun selectFilterTab(view: View) {
        if (tabCategory.get() != 2) {
            tabCategory.set(2)
        }
    }

    /**
     * Keeps at most one item checked: it unchecks the previous selection, checks the new one, then
     * publishes it. Picking the item that is already selected and checked changes nothing.
     */
    fun selectEffect(item: LocalEffectItem?) {
        if (item == null) {
            return
        }
        if (item == selectedLocalEffectItem.value && item.isChecked.get()) {
            return
        }

        if (selectedLocalEffectItem.value != null && selectedLocalEffectItem.value?.isChecked?.get() == true) {
            selectedLocalEffectItem.value?.apply {
                isChecked?.set(false)
            }
        }
        if (!item.isChecked.get()) {
            item.isChecked.set(true)
        }

        // setValue notifies observers right away, so this must be called on the main thread.
        selectedLocalEffectItem.value = item
    }

}
