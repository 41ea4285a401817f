/*
 * Binds ChooseCountryBean items to a list view, with one ChooseCountryDelegate, registered at
 * construction, drawing every row.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.model.ChooseCountryBean

class ChooseCountryAdapter(context: Context, list: List<ChooseCountryBean>) : MultiItemTypeAdapter<ChooseCountryBean>(context, list) {

    private val delegate = ChooseCountryDelegate(list)

    init {
        addItemViewDelegate(delegate)
    }
}
