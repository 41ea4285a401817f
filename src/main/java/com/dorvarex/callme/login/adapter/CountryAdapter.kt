/*
 * Rows come from countryList: the item count, the view type and the click lookup all index it, and
 * updateData swaps it and redraws every row. Binding is left to the inherited onBindViewHolder,
 * which hands each holder its position.
 */
package com.dorvarex.callme.login.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter
import com.dorvarex.callme.framework.widget.adapters.PositionViewHolder
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.holder.CountryItemHolder
import com.dorvarex.callme.login.holder.TitleItemHolder
import com.dorvarex.callme.login.util.CountryHelper

/**
 * The country picker's rows: letter headers (rows with an empty code) and countries; a tapped country goes to
 * the item click listener.
 */
class CountryAdapter(context: Context?, list: List<CountryHelper.CountryInfo>) : BaseRecycleAdapter<Any>() {

    var countryList: List<CountryHelper.CountryInfo> = list
        private set

    fun updateData(list: List<CountryHelper.CountryInfo>) {
        countryList = list
        notifyDataSetChanged()
    }

    /** The position of the header of the letter, or -1. */
    fun getPositionForLetter(letter: String): Int =
        countryList.indexOfFirst { it.code.isEmpty() && it.englishName == letter }

    override fun getItemCount(): Int = countryList.size

    /**
     * Type 0 is a letter header and type 1 a country; onCreateViewHolder picks the layout and
     * holder by it.
     */
    override fun getItemViewType(position: Int): Int = if (countryList[position].code.isEmpty()) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 0) {
            return TitleItemHolder(inflater.inflate(R.layout.login_country_title_item, parent, false), this)
        }
        val holder = CountryItemHolder(inflater.inflate(R.layout.login_country_item, parent, false), this)
        // The listener is set once per holder and reads the holder's position at tap time, so a
        // recycled or moved row reports its current country. A negative position, for a row being
        // removed, is ignored, and header rows get no click handler.
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position >= 0) itemClickListener?.onItemClick(it, countryList[position])
        }
        return holder
    }
}
