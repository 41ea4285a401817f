/*
 * Draws each choose_country_item row with the country name, the flag drawable from flagId and a
 * checkbox driven by hasChoose. It accepts every position, so it is the sole view type for
 * ChooseCountryAdapter.
 */
package com.dorvarex.callme.personal.adapter

import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.model.ChooseCountryBean

class ChooseCountryDelegate(private val list: List<ChooseCountryBean>):ItemViewDelegate<ChooseCountryBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.choose_country_item;
    }

    override fun isForViewType(countryBean: ChooseCountryBean?, position: Int): Boolean {
        return true;
    }

    override fun convert(holder: CommonViewHolder, countryBean: ChooseCountryBean?, position: Int) {
        if((position < list.size) && countryBean != null) {
            holder.setText(R.id.country_name, countryBean.countryName);
            holder.setImageResource(R.id.country_flag_iv, countryBean.flagId);
            // Both branches set the check state explicitly, so a reused row never keeps the
            // previous item's checkbox state.
            if(countryBean.hasChoose) {
                holder.setChecked(R.id.check_country_item, true)
            } else {
                holder.setChecked(R.id.check_country_item, false)
            }
        }
    }
}
