/*
 * Shows GiftInfo items as rows of the ask_gift_item layout using MultiItemTypeAdapter's delegate
 * mechanism. One delegate is registered at construction and claims every item. It hands binding to
 * bindGift, which loads the gift's static icon, prints the first price amount and sends taps on
 * the row root to the inherited onItemClickListener.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

class AskGiftAdapter(context: Context, list: List<GiftInfo>): MultiItemTypeAdapter<GiftInfo>(context, list) {

    private val itemDelegate = object : ItemViewDelegate<GiftInfo> {

        override fun getItemViewLayoutId() = R.layout.ask_gift_item

        // Returning true for every item makes this delegate the only view type the adapter uses.
        override fun isForViewType(item: GiftInfo?, position: Int)= true

        override fun convert(holder: CommonViewHolder, item: GiftInfo?, position: Int) {
            bindGift(holder, item, position)
        }
    }

    init {
        addItemViewDelegate(itemDelegate)
    }

    private fun bindGift(
        holder: CommonViewHolder,
        item: GiftInfo?,
        position: Int
    ) {
        item?.let { gift ->
            val staticIcon = gift.desc.optString("staticIcon","")
            GlideUtils.loadImageSimple(holder.itemView.findViewById(R.id.gift_icon), staticIcon)

            // This needs at least one pricing entry, because an empty pricingList throws here.
            holder.itemView.findViewById<TextView>(R.id.coins_count)?.text = gift.pricingList[0].currencyAmount.toString()

            holder.itemView.findViewById<ConstraintLayout>(R.id.root).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The position passed on is the one captured when this row was bound.
                    onItemClickListener.onItemClick(holder.itemView, holder, position)
                }
            })

        }
    }


}
