/*
 * Binds the share sheet's action items to plain TextViews built in code, with no layout file. Each
 * view shows the item's string resource with its drawable above it, and a click runs that item's
 * own listener. The adapter keeps the very list it was given, so later changes to it show only
 * after a notify call.
 */
package com.duowan.minivideo.main.play.share

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The video share sheet's row of actions (copy link, download, delete, report, dislike, more): each
 * an icon over its name, run by its click listener.
 */
class ShareActionAdapter(private val items: MutableList<ShareActionItem>) :
    RecyclerView.Adapter<ShareActionAdapter.ActionHolder>() {

    /**
     * text and drawable are resource ids; a drawable of 0 shows no icon above the name.
     */
    class ShareActionItem(val text: Int, val drawable: Int, val listener: View.OnClickListener)

    class ActionHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionHolder {
        val view = TextView(parent.context)
        /**
         * 12dp is converted to pixels by the screen density, e.g. 12 × 3.0 = 36 px on a density-3
         * screen.
         */
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.gravity = Gravity.CENTER
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ActionHolder(view)
    }

    override fun onBindViewHolder(holder: ActionHolder, position: Int) {
        val item = items[position]
        holder.textView.setText(item.text)
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, item.drawable, 0, 0)
        holder.textView.setOnClickListener(item.listener)
    }

    override fun getItemCount(): Int = items.size
}
