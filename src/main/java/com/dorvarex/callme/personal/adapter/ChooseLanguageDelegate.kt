/*
 * Draws each choose_language_item row with the native name, the English name and a checkbox driven
 * by hasChoose. It accepts every position, so it is the sole view type for ChooseLanguageAdapter,
 * and skips null beans or positions past its list.
 */
package com.dorvarex.callme.personal.adapter

import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.model.ChooseLanguageBean

class ChooseLanguageDelegate (private val list: List<ChooseLanguageBean>): ItemViewDelegate<ChooseLanguageBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.choose_language_item;
    }

    override fun isForViewType(languageBean: ChooseLanguageBean?, position: Int): Boolean {
        return true;
    }

    override fun convert(holder: CommonViewHolder, languageBean: ChooseLanguageBean?, position: Int) {
        if((position < list.size) && languageBean != null) {
            holder.setText(R.id.language_tv, languageBean.languageOrigin);
            holder.setText(R.id.language_en, languageBean.languageEn);
            // The check state is set in both cases, so a reused row does not carry over the
            // previous item's checkbox.
            if(languageBean.hasChoose) {
                holder.setChecked(R.id.check_language_item, true)
            } else {
                holder.setChecked(R.id.check_language_item, false)
            }
        }
    }
}
