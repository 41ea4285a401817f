/*
 * Binds a list of CoinsProduct items to RecyclerView rows through a single ItemViewDelegate
 * registered in init. That delegate claims every item, so every row uses gold_coins_item. Each row
 * shows the coin count, the price and an optional icon. A tap on a row is forwarded to the
 * adapter's onItemClickListener with the row's position.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.bean.CoinsProduct
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.guestclient.R

class GoldCoinsAdapter(context: Context, list: List<CoinsProduct>) : MultiItemTypeAdapter<CoinsProduct>(context, list) {

    /**
     * The adapter's items are non-null, but the delegate takes CoinsProduct?, so a null item is
     * possible here and bindItem must handle it.
     */
    private val coinsDelegate = object : ItemViewDelegate<CoinsProduct?> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.gold_coins_item
        }

        override fun isForViewType(item: CoinsProduct?, position: Int): Boolean {
            return isForItem(item, position)
        }

        override fun convert(holder: CommonViewHolder, item: CoinsProduct?, position: Int) {
            bindItem(holder, item, position)
        }

        // A null item leaves the row as it is. The price is the currency symbol joined directly to
        // the price, so "$" and 0.99 give "$0.99". The icon is loaded only when picUrl is
        // non-empty.
        private fun bindItem(holder: CommonViewHolder, item: CoinsProduct?, position: Int) {
            item?.let {
                holder.itemView.findViewById<TextView>(R.id.gold).text = it.coinsCount.toString()
                holder.itemView.findViewById<TextView>(R.id.price).text = "${it.currencySymbol}${it.price}"
                if (!TextUtils.isEmpty(it.picUrl)) {
                    GlideUtils.loadImageWithPlaceholder(holder.itemView.findViewById<AppCompatImageView>(R.id.gold_icon),
                            it.picUrl, R.drawable.default_coins)
                }
                // The listener is installed on each bind and captures the position passed to that
                // bind.
                holder.itemView.findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                    onItemClickListener?.onItemClick(holder.itemView, holder, position)
                }
            }
        }

        // Always returns true, which makes this the only delegate any item maps to.
        private fun isForItem(item: CoinsProduct?, position: Int): Boolean {
            return true
        }
    }

    init {
        addItemViewDelegate(coinsDelegate)
    }
}
