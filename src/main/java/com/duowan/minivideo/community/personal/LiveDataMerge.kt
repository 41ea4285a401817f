package com.duowan.minivideo.community.personal

import android.arch.lifecycle.MutableLiveData

/**
 * Appends the items to the list held (an empty one when none) and sets it again, so the observers
 * see the longer list.
 */
fun <T> MutableLiveData<ArrayList<T>>.merge(items: List<T>) {
    val list = value ?: ArrayList()
    list.addAll(items)
    value = list
}
