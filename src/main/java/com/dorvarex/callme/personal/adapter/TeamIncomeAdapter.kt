/*
 * Binds TeamIncomeBean items to a list view, with one TeamIncomeDelegate, registered at
 * construction, drawing every row.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.model.TeamIncomeBean

class TeamIncomeAdapter(context: Context, list: List<TeamIncomeBean>) : MultiItemTypeAdapter<TeamIncomeBean>(context, list) {

    companion object

    private val delegate = TeamIncomeDelegate(list)

    init {
        addItemViewDelegate(delegate)
    }

}
