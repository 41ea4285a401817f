/*
 * Binds a list of language strings to a list view, with one AnchorLanguageDelegate drawing every
 * row, registered once at construction.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter

class AnchorLanguageAdapter(context: Context, list: List<String>) : MultiItemTypeAdapter<String>(context, list) {

    private val delegate = AnchorLanguageDelegate(list)

    init {
        addItemViewDelegate(delegate)
    }
}
