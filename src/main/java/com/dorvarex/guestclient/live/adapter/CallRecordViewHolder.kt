/*
 * Holds direct references to the avatar, name, call state, date and time views of one call record
 * row, each looked up once when the holder is created.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.guestclient.R
import tv.athena.widget.image.CircleImageView

class CallRecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val avatarImage: CircleImageView = view.findViewById(R.id.iv_avatar)
    val nameText: TextView = view.findViewById(R.id.tv_name)
    val callStateText: TextView = view.findViewById(R.id.tv_call_state)
    val dateText: TextView = view.findViewById(R.id.tv_date)
    val timeText: TextView = view.findViewById(R.id.tv_time)
}
