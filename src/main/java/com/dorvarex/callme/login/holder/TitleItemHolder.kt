/*
 * Binds a section header row by putting the entry's English name in the title view. Unlike
 * CountryItemHolder it has no try/catch, so a non-CountryInfo entry throws out of bind.
 */
package com.dorvarex.callme.login.holder

import android.view.View
import android.widget.TextView
import com.dorvarex.callme.framework.widget.adapters.PositionViewHolder
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.adapter.CountryAdapter
import com.dorvarex.callme.login.util.CountryHelper

class TitleItemHolder(view: View?, private val mAdapter: CountryAdapter) : PositionViewHolder(view) {
    override fun bind(position: Int) {
        val item: CountryHelper.CountryInfo = mAdapter.countryList[position] as CountryHelper.CountryInfo
        itemView.findViewById<TextView>(R.id.title).text = item.englishName
    }
}
