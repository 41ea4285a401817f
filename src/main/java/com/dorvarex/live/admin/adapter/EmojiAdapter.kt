/*
 * Binds a list of strings to rows of emoji_list_item_layout through CommonAdapter; convert puts
 * each string, null included, into emojiTextView.
 */
package com.dorvarex.live.admin.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.live.R

class EmojiAdapter(context: Context, dataList: List<String>) :
    CommonAdapter<String>(context, R.layout.emoji_list_item_layout, dataList) {

    override fun convert(holder: CommonViewHolder, s: String?, position: Int) {
        holder.setText(R.id.emojiTextView, s)
    }
}
