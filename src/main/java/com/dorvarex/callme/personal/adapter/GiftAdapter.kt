/*
 * Binds GiftsInfoBean items to a list view through a single GiftDelegate, registered at
 * construction.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.model.GiftsInfoBean

class GiftAdapter(context: Context, list: List<GiftsInfoBean>) : MultiItemTypeAdapter<GiftsInfoBean>(context, list) {

    private val delegate = GiftDelegate(list)

    init {
        addItemViewDelegate(delegate)
    }
}
