/*
 * Binds one country row of CountryAdapter's list. It shows the English name, shows or hides the
 * dialling code, and hides the divider under the last row. setDisplayMode returns the holder so it
 * can be chained after construction, and mode 1 hides the code for every row.
 */
package com.dorvarex.callme.login.holder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.framework.widget.adapters.PositionViewHolder
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.adapter.CountryAdapter
import com.dorvarex.callme.login.util.CountryHelper
import tv.athena.klog.api.KLog

class CountryItemHolder(view: View?, private val mAdapter: CountryAdapter) : PositionViewHolder(view) {
    /**
     * Only 1 changes behaviour; any other value shows the code whenever the entry has one.
     */
    private var displayMode = 0 //1:only displays country name

    override fun bind(position: Int) {
        try {
            // The cast throws if the entry is not a CountryInfo. The catch below then logs it, and
            // the views keep whatever they showed before.
            val countryInfo = mAdapter.countryList[position] as CountryHelper.CountryInfo
            itemView.findViewById<TextView>(R.id.tv_country).text = countryInfo.englishName
            if (TextUtils.isEmpty(countryInfo.numberCode) || displayMode == 1) {
                itemView.findViewById<TextView>(R.id.tv_regioncode).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tv_regioncode).visibility = View.VISIBLE
            }
            // The text is set even when the view is hidden, so an entry with an empty code gets
            // "+" behind GONE.
            itemView.findViewById<TextView>(R.id.tv_regioncode).text = "+" + countryInfo.numberCode
            // The last row is the one whose position equals size - 1, so in a list of 10 only
            // position 9 hides its divider.
            if (position == mAdapter.countryList.size - 1) {
                itemView.findViewById<View>(R.id.divider).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            KLog.error("CountryItemHolder", "initializeData fail", e)
        }
    }

    fun setDisplayMode(mode: Int): CountryItemHolder {
        this.displayMode = mode
        return this
    }
}
