/*
 * Draws each gift_item row with the gift icon loaded from giftUrl and the count below it. It
 * accepts every position, so it is the only view type in GiftAdapter.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.model.GiftsInfoBean

class GiftDelegate (private val list: List<GiftsInfoBean>): ItemViewDelegate<GiftsInfoBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.gift_item;
    }

    override fun isForViewType(giftBean: GiftsInfoBean?, position: Int): Boolean {
        return true;
    }

    override fun convert(holder: CommonViewHolder, giftBean: GiftsInfoBean?, position: Int) {
        if((position < list.size) && giftBean != null) {
            // The view is cast to a nullable ImageView, so a missing gift_icon passes null to
            // GlideUtils rather than failing the cast.
            GlideUtils.loadImageSimple(holder.getView(R.id.gift_icon) as ImageView?, giftBean.giftUrl)
            // The count is prefixed with "x", so a giftCount of 3 displays as x3.
            holder.setText(R.id.gift_count, "x"+giftBean.giftCount)
        }
    }
}
