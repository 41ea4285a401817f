/*
 * Shows CoinsProduct items as rows of charge_coins_item through a single MultiItemTypeAdapter
 * delegate registered at construction. bindCoins fills in the coin count, the price with its
 * currency symbol, the icon with a default fallback and an optional discount badge. It then sends
 * taps on the row root to the inherited onItemClickListener when one is set. The icon and the
 * badge visibility are set on both branches, so a reused row does not keep the previous item's
 * icon or badge state.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.CoinsProduct
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils

class ChargeCoinsAdapter(context: Context, list: List<CoinsProduct>): MultiItemTypeAdapter<CoinsProduct>(context, list) {

    private val itemDelegate = object : ItemViewDelegate<CoinsProduct> {

        override fun getItemViewLayoutId() = R.layout.charge_coins_item

        // Returning true for every item makes this delegate the only view type.
        override fun isForViewType(item: CoinsProduct?, position: Int)= true

        override fun convert(holder: CommonViewHolder, item: CoinsProduct?, position: Int) {
            bindCoins(holder, item, position)
        }
    }

    init {
        addItemViewDelegate(itemDelegate)
    }

    private fun bindCoins(
        holder: CommonViewHolder,
        item: CoinsProduct?,
        position: Int
    ) {
        item?.let { coins ->
            holder.itemView.findViewById<TextView>(R.id.coins_count).text = coins.coinsCount.toString()
            // The symbol and price are joined with no separator, so "$" and 0.99 give "$0.99".
            holder.itemView.findViewById<TextView>(R.id.coins_price).text = coins.currencySymbol + coins.price
            // The icon is loaded only for a non-empty URL. Otherwise the icon view shows the default icon.
            if (!TextUtils.isEmpty(coins.picUrl))
                GlideUtils.loadImageWithPlaceholder(
                    holder.itemView.findViewById(R.id.coins_icon),
                    coins.picUrl,
                    R.drawable.default_coins
                )
            else
                holder.itemView.findViewById<ImageView>(R.id.coins_icon).setImageResource(R.drawable.default_coins)

            // The badge appears only for a non-null, non-zero priceOff. For example, 20 shows
            // "20", while null or 0 hides the whole container.
            if (coins.priceOff != null && coins.priceOff != 0) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.price_off_container).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.price_off).text = coins.priceOff.toString()
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.price_off_container).visibility = View.GONE
            }


            holder.itemView.findViewById<ConstraintLayout>(R.id.root).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Taps are ignored while no listener is set.
                    onItemClickListener?.let {
                        it.onItemClick(holder.itemView, holder, position)
                    }
                }
            })

        }
    }


}
