/*
 * Base adapter for coin-package grids in which subclasses supply only the item layout. This class
 * inflates that layout, keeps the GoldCoinsView in a ViewHolder stored as the view's tag, and
 * fills it with each CoinsProduct's count, price and icon. Taps report the item position through
 * itemClickCallback, which is read at tap time, so it can be set after the grid is shown.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.CoinsProduct
import com.selnovel.live.gift.view.GoldCoinsView
import kotlin.TypeCastException

abstract class CoinsGridViewAdapter(context: Context?, list: MutableList<CoinsProduct>) : BaseAdapter() {

    private var coinsList = list
    private var inflater: LayoutInflater? = null
    /**
     * Receives the tapped position; while null, taps do nothing.
     */
    var itemClickCallback: ((position: Int) -> Unit)? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {

        var view = convertView;
        var holder: ViewHolder? = null
        // The holder is created only when a view is newly inflated. Item data and the click
        // listener are bound on every call, including for a recycled convertView.
        if (view == null) {
            view = if (inflater != null) {
                // The view is inflated without a parent, so layout params declared on the XML root
                // are not applied.
                inflater?.inflate(getLayoutId(), null);
            } else {
                null
            }
            holder = ViewHolder()
            view?.run {
                holder!!.goldCoinsView = this.findViewById(R.id.goldCoinsView)
                this.setTag(holder)
            }
        } else {
            // A recycled view must carry the ViewHolder tag set at creation, and a view without a
            // tag throws here.
            holder = if (convertView?.tag != null) {
                convertView.tag as ViewHolder
            } else {
                throw TypeCastException("null cannot be cast to non-null type com.selnovel.live.gift.adapter.CoinsGridViewAdapter.ViewHolder")
            }

        }
        val item = coinsList[position]
        holder?.goldCoinsView?.let {
            it.setGoldText(item.coinsCount.toString())
            it.setPriceText(item.currencySymbol + item.price.toString())
            // setGoldIcon is called only for a non-null picUrl; for null, the view's current icon
            // is left as it is.
            item.picUrl?.let(it::setGoldIcon)

            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    itemClickCallback?.also {
                        it(position)
                    }
                }
            })
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return coinsList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0
    }

    override fun getCount(): Int {
        return coinsList.size
    }

    abstract fun getLayoutId(): Int

    inner class ViewHolder {
        var goldCoinsView: GoldCoinsView? = null
    }
}
