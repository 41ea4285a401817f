/*
 * Plain holder for an anchor card; the adapter looks up its views on itemView at bind time.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AnchorViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
