/*
 * Renders each language string into the anchor_language text of a language_item row. It claims
 * every position, so it is the only view type in AnchorLanguageAdapter.
 */
package com.dorvarex.callme.personal.adapter

import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.personal.R

class AnchorLanguageDelegate(private val list: List<String>):ItemViewDelegate<String> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.language_item;
    }

    override fun isForViewType(photo: String?, position: Int): Boolean {
        return true;
    }

    override fun convert(holder: CommonViewHolder, language: String?, position: Int) {
        // Rows past the end of the list, or with a null string, are left as they are.
        if((position < list.size) && language != null) {
            holder.setText(R.id.anchor_language, language);
        }
    }
}
