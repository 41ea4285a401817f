/*
 * Feeds a two-column RecyclerView grid of anchor cards, and shows one full-width placeholder when
 * the list is empty. Callers fill the backing list with setAnchors, which replaces it, or
 * appendAnchors, which adds to its end. getItemCount, getItemViewType and getAnchor all read that
 * same list, so an empty list yields exactly one item of type 20, and a non-empty one yields one
 * type-21 card per entry. onBindViewHolder fills each card from its AnchorBean and sends taps to
 * the optional listener: clickAnchor for cards, clickBlank for the placeholder.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.getAuthId
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.dpToPx
import com.dorvarex.guestclient.utils.logDebug
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.AppContextHolder

/**
 * context is used to inflate layouts and load drawables; when listener is null, taps on cards and
 * on the placeholder do nothing.
 */
class AnchorListAdapter(val context: Context, val listener: IAnchorClickListener?): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    companion object {
        private const val AVATAR_RADIUS = 15f
        private const val SKILLS_BOTTOM_PADDING = 8f
        private const val DRAWABLE_PADDING = 4f
    }

    private val anchors = ArrayList<AnchorBean>()
    /**
     * Pixel sizes are computed once here from the dp constants and reused on every bind.
     */
    private val avatarRadius = (AVATAR_RADIUS).dpToPx()
    private val drawablePadding = (DRAWABLE_PADDING).dpToPx()
    private val skillsBottomPadding = (SKILLS_BOTTOM_PADDING).dpToPx()

    /**
     * A null list leaves both the data and the view unchanged. The inserted range starts at the
     * old size: with 4 anchors and 3 appended, the size becomes 7 and positions 4 to 6 are
     * inserted.
     */
    fun appendAnchors(list: ArrayList<AnchorBean>?){
        if(list != null){
            this.anchors.addAll(list)
            notifyItemRangeInserted(anchors.size - list.size, list.size)
        }
    }

    /**
     * Replaces the whole list and redraws everything; a null or empty list leaves the placeholder
     * as the only item.
     */
    fun setAnchors(list: ArrayList<AnchorBean>?){
        this.anchors.clear()
        if(list != null){
            this.anchors.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Checks the backing list rather than getItemCount, which never returns 0.
     */
    fun isEmpty(): Boolean{
        return anchors.size == 0
    }

    /**
     * The span lookup is installed only when the manager is a GridLayoutManager; with any other
     * manager the placeholder is laid out like an ordinary item.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if(layoutManager is GridLayoutManager){
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    logDebug("AnchorListAdapter", "getSpanSize ${getItemViewType(position)}")
                    // the empty placeholder spans both columns
                    return if(getItemViewType(position) == 20) 2 else 1
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            21 -> {
                val card = LayoutInflater.from(context).inflate(R.layout.item_anchor_card, parent, false)
                AnchorViewHolder(card)
            }
            20 -> {
                val card = LayoutInflater.from(context).inflate(R.layout.layout_empty_data, parent, false)
                ItemViewHolder(card)
            }
            else -> throw UnsupportedOperationException("AnchorListAdapter not support the type $viewType")
        }
    }

    /**
     * Reports one item for an empty list so that the placeholder row exists; otherwise reports one
     * item per anchor.
     */
    override fun getItemCount(): Int{
        return if(anchors.size  == 0){
            return 1
        }else{
            anchors.size
        }
    }

    /**
     * Returns null only when the list is empty; for a non-empty list the position must be in
     * range, or the list access throws.
     */
    private fun getAnchor(position: Int): AnchorBean?{
        return if(anchors.size == 0){
            null
        } else{
            anchors[position]
        }
    }

    // 20: empty placeholder, 21: anchor card
    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether getAnchor returns null, so the placeholder appears
        // exactly when the list is empty.
        val anchor = getAnchor(position)
        return if(anchor == null){
            20
        }else{
            21
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is AnchorViewHolder){
            val anchor = getAnchor(position)
            // Views are recycled, so the code below sets each view's visibility, padding and text
            // explicitly instead of relying on layout defaults.
            anchor?.let { anchor ->
                val avatar = holder.itemView.findViewById<ImageView>(R.id.iv_anchor)
                GlideUtils.loadRoundedImage(avatar, anchor.avatarUrl, R.drawable.bg_anchor_place_holder, avatarRadius, 0)

                val name = holder.itemView.findViewById<TextView>(R.id.tv_name)
                name.text = anchor.nickname

                val baseInfo = holder.itemView.findViewById<TextView>(R.id.tv_info)
                // For example, age 24 and region Lima display as 24•Lima.
                baseInfo.text = "${anchor.age}•${anchor.region}"

                val skills = anchor.skills
                // TextUtils.isEmpty treats null and "" alike, so either one hides the skills line.
                // The bottom padding goes to tv_info when skills is hidden and to tv_skills when
                // it is shown, so exactly one of the two carries it.
                if (TextUtils.isEmpty(skills)) {
                    holder.itemView.findViewById<TextView>(R.id.tv_skills).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_skills).setPaddingRelative(0, 0, 0, 0)
                    holder.itemView.findViewById<TextView>(R.id.tv_info).setPaddingRelative(0, 0, 0, skillsBottomPadding)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_skills).text = skills
                    holder.itemView.findViewById<TextView>(R.id.tv_skills).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_skills).setPaddingRelative(0, 0, 0, skillsBottomPadding)
                    holder.itemView.findViewById<TextView>(R.id.tv_info).setPaddingRelative(0, 0, 0, 0)
                }

                val state = holder.itemView.findViewById<TextView>(R.id.tv_current_state)
                state.visibility = View.VISIBLE
                // The listener receives the position captured at bind time, together with the
                // bound anchor.
                holder.itemView.setOnClickListener {
                    listener?.clickAnchor(position, anchor)
                }

                // Only in debuggable builds: every card shows the anchor uid, and only the card at
                // position 0 shows the getAuthId value. Tapping that value calls actionStart on
                // the ILaboratoryService from ServiceAxis, if one is returned.
                if (AppContextHolder.debuggable) {
                    holder.itemView.findViewById<Button>(R.id.bt_anchor_uid).visibility = View.VISIBLE
                    holder.itemView.findViewById<Button>(R.id.bt_user_uid).visibility = View.VISIBLE
                    if(position == 0) {
                        holder.itemView.findViewById<Button>(R.id.bt_user_uid).visibility = View.VISIBLE
                        holder.itemView.findViewById<Button>(R.id.bt_user_uid).text = "User: ${getAuthId()}"
                        holder.itemView.findViewById<Button>(R.id.bt_user_uid).setOnClickListener {
                            ServiceAxis.getService(ILaboratoryService::class.java)?.actionStart(context)
                        }
                    } else {
                        holder.itemView.findViewById<Button>(R.id.bt_user_uid).visibility = View.GONE
                    }
                    holder.itemView.findViewById<Button>(R.id.bt_anchor_uid).text = anchor.uid.toString()
                }else{
                    holder.itemView.findViewById<Button>(R.id.bt_anchor_uid).visibility = View.GONE
                    holder.itemView.findViewById<Button>(R.id.bt_user_uid).visibility = View.GONE
                }

                // status: 0 offline, 1 online, 2 busy
                when (anchor.status) {
                    // A status other than 0, 1 or 2 leaves the state text and icon as the previous
                    // bind of this recycled view set them.
                    0 -> {
                        setStateIndicator(state, R.drawable.gc_anchor_offline, R.string.gc_offline)
                    }
                    1 -> {
                        setStateIndicator(state, R.drawable.gc_icon_anchor_online, R.string.gc_online)
                    }
                    2 -> {
                        setStateIndicator(state, R.drawable.gc_anchor_busy, R.string.gc_busy)
                    }
                }
            }
        } else if(holder is ItemViewHolder){
            // The placeholder carries no data, so its tap only notifies clickBlank.
            holder.itemView.setOnClickListener {
                listener?.clickBlank()
            }
        }
    }

    /**
     * Sets the label from a string resource. An iconId of 0 clears the start drawable and its
     * padding; any other id puts that drawable at the start, with drawablePadding between icon and
     * text.
     */
    private fun setStateIndicator(view: TextView, iconId: Int, stateId: Int){
        view.setText(stateId)
        if(iconId == 0){
            view.compoundDrawablePadding = 0
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else{
            val drawable = ContextCompat.getDrawable(context, iconId)
            view.compoundDrawablePadding = drawablePadding
            view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }
}
