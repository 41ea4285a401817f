/*
 * Renders a row of date chips, one per MyIncomeBean. A bean with weekFlag shows the fixed label
 * "Weekly", and the others show the day part of their date number. The selected bean gets a
 * highlighted background and text colour and is reported to callback. The report happens during
 * binding, so it fires each time that row is bound, not only when the selection changes. Set
 * callback before the rows bind, or the first report is lost.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.SelectCallback
import com.dorvarex.callme.personal.model.MyIncomeBean

class MyIncomeAdapter(context: Context, list: List<MyIncomeBean>) : MultiItemTypeAdapter<MyIncomeBean>(context, list) {

    companion object

    /**
     * Receives the selected bean from convert; while null, the selection goes unreported.
     */
    var callback: SelectCallback? = null

    private val delegate = object:ItemViewDelegate<MyIncomeBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.my_income_date_item;
        }

        override fun isForViewType(myIncomeBean: MyIncomeBean?, position: Int): Boolean {
            return true;
        }

        override fun convert(holder: CommonViewHolder, myIncomeBean: MyIncomeBean?, position: Int) {
            if((position < list.size) && myIncomeBean != null) {
                if(myIncomeBean.weekFlag) {
                    holder.setText(R.id.my_income_dd_tv, "Weekly")
                } else {
                    // day of month taken from the last two digits of the date
                    holder.setText(R.id.my_income_dd_tv, (myIncomeBean?.date?.rem(100)).toString());
                }
                // White is only a default; both branches below set the colour again, so the
                // selection state decides the final colour.
                holder.setTextColor(R.id.my_income_dd_tv, context.resources.getColor(R.color.white))
                if(myIncomeBean.hasSelectedItem) {
                    Logger.log("MyIncomeAdapter", "select item position:"+position)
                    holder.setBackgroundRes(R.id.my_income_dd_tv, R.drawable.date_item_bg)
                    holder.setTextColor(R.id.my_income_dd_tv, context.resources.getColor(R.color.text_select_cloor))
                    // This runs inside convert, so it repeats whenever the selected row is
                    // rebound, for example after a notify call.
                    callback?.selectItem(myIncomeBean)
                } else {
                    Logger.log("MyIncomeAdapter", "not select item position:"+position)
                    // A transparent background clears any highlight a reused row may still carry.
                    holder.setBackgroundRes(R.id.my_income_dd_tv, R.color.transparent)
                    holder.setTextColor(R.id.my_income_dd_tv, context.resources.getColor(R.color.white))
                }
            }
        }

    }

    init {
        addItemViewDelegate(delegate)
    }
}
