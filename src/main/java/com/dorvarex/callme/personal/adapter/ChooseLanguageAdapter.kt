/*
 * Binds ChooseLanguageBean items to a list view, with one ChooseLanguageDelegate, registered at
 * construction, drawing every row.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.model.ChooseLanguageBean

class ChooseLanguageAdapter(context: Context, list: List<ChooseLanguageBean>) : MultiItemTypeAdapter<ChooseLanguageBean>(context, list) {

    private val delegate = ChooseLanguageDelegate(list)

    init {
        addItemViewDelegate(delegate)
    }
}
