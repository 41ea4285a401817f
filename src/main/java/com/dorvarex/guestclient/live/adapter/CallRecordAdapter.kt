/*
 * Binds a list of call records into rows showing avatar, name, remark, date and time, or a
 * placeholder row for any record flagged as empty data. setRecords swaps in the caller's list
 * reference and redraws, and the item count, view type and binding all read that reference. A null
 * or empty list therefore shows no rows at all. Tapping a real record opens the personal page for
 * its anchorUid and reports an event; each step goes through a service looked up from ServiceAxis
 * and is skipped if none is returned.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.dpToPx
import tv.athena.core.axis.ServiceAxis

import java.text.SimpleDateFormat

class CallRecordAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ICON_DRAWABLE_PADDING = 8f
    }

    /**
     * Holds the caller's list reference itself, so changes the caller makes to that list reach the
     * screen only after a notify.
     */
    private var records: ArrayList<CallRecordBean>? = null

    fun setRecords(list: ArrayList<CallRecordBean>?){
        records = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            21 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_call_record, parent, false)
                CallRecordViewHolder(view)
            }
            20 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_empty_data, parent, false)
                SimpleViewHolder(view)
            }
            else -> throw UnsupportedOperationException("CallRecordAdapter not support this view type")
        }
    }

    /**
     * Only record rows are bound; placeholder holders receive no data and no click handling.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is CallRecordViewHolder){
            val record = getRecord(position)
            if(record != null){
                holder.itemView.setOnClickListener {
                    ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(context, false, record.anchorUid, -1)
                    ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10201", "0001", null)
                }
                GlideUtils.loadImageSimple(holder.avatarImage, record.avatar)

                holder.nameText.text = record.nickName

                holder.callStateText.text = record.remark

                // call type -1: no state icon
                if(record.callType == -1){
                    // Passing 0 clears any icon left over from a recycled row.
                    setCallStateIcon(holder.callStateText, 0)
                }else{
                    setCallStateIcon(holder.callStateText, R.drawable.gc_icon_call_state)
                }

                // SimpleDateFormat built from a pattern alone uses the device's default locale and
                // time zone, so the same startTime can show a different date and time on different
                // devices.
                val format = SimpleDateFormat("MM/dd/yyyy")
                holder.dateText.text = format.format(record.startTime)

                val timeFormat = SimpleDateFormat("HH:mm")
                holder.timeText.text = timeFormat.format(record.startTime)

            }

        }
    }

    // 20: empty placeholder, 21: call record
    override fun getItemViewType(position: Int): Int {
        val record = getRecord(position)
        // A null record, or one with isEmptyData set, gets the placeholder type.
        return if(record != null && !record.isEmptyData){
            21
        }else{
            20
        }
    }

    private fun getRecord(position: Int): CallRecordBean?{
        // Returns null when records is null; otherwise the position must be within the list.
        return records?.get(position)
    }

    /**
     * No placeholder is added here: a null or empty list gives zero rows.
     */
    override fun getItemCount(): Int {
        return records?.size ?: 0
    }

    /**
     * An iconId of 0 removes the start drawable and its padding. Otherwise the drawable goes at
     * the start, with ICON_DRAWABLE_PADDING, converted on each call, between icon and text.
     */
    private fun setCallStateIcon(view: TextView, iconId: Int){
        if(iconId == 0) {
            view.compoundDrawablePadding = 0
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val drawable = ContextCompat.getDrawable(context, iconId)
            view.compoundDrawablePadding = (ICON_DRAWABLE_PADDING).dpToPx()
            view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }
}
