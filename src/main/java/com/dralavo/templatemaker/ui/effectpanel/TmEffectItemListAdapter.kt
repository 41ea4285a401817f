/*
 * Binds each EffectItem's image, name and status indicators in a list, and tracks one selected
 * item. Every bind goes through the payload overload, which stores the payloads on the
 * ExtendViewHolder before calling the plain bind, so that convert and bindItem can read them. An
 * empty payload list triggers a full bind. Otherwise each map payload updates only the selection
 * or status views. Selection is matched by both id and type.
 */
package com.dralavo.templatemaker.ui.effectpanel

import android.content.Context
import android.view.View
import com.ai.fly.utils.ImageLoaderFactory
import com.ai.fly.utils.PlaceholderColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectItem

class TmEffectItemListAdapter(context: Context) : BaseQuickAdapter<EffectItem, TmEffectItemListAdapter.ExtendViewHolder>(
    R.layout.tm_effect_item_layout
) {

    private var selectedItem: EffectItem? = null

    override fun convert(helper: ExtendViewHolder?, item: EffectItem?) {
        bindItem(helper, item)
    }

    /**
     * RecyclerView calls this overload for every bind, passing an empty list for a full bind.
     * holder.payloads is overwritten each time, so payloads from an earlier bind don't carry into
     * later ones.
     */
    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int, payloads: MutableList<Any>) {
        bindPayloads(holder, position, payloads)
    }

    /**
     * Only stores the item: no row is refreshed here, so the change shows on each row's next bind.
     * An item with the same id and type as the current one is ignored, and null replacing null is
     * ignored too.
     */
    fun setSelectedItem(selected: EffectItem?) {
        if (selectedItem?.id == selected?.id && selectedItem?.type == selected?.type) return
        selectedItem = selected
    }

    fun getSelectedItem(): EffectItem? {
        return selectedItem
    }

    fun bindPayloads(holder: ExtendViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.payloads = payloads
        super.onBindViewHolder(holder, position)
    }

    protected fun bindItem(holder: ExtendViewHolder?, item: EffectItem?) {
        if (holder != null && item != null) {
            // Payload binds skip image loading and only toggle indicators. Payloads that are not
            // maps are ignored.
            if (holder!!.payloads != null && (holder!!.payloads as List<*>).size > 0) {
                holder!!.payloads?.forEach {
                    val payload = it as? Map<*, *>
                    payload?.let { map ->
                        if (map["PAYLOAD_EVENT"] == "event_sel") {
                            // PAYLOAD_PARAM must be a Boolean here. True shows the selection view,
                            // and the loading, download and progress views are hidden either way.
                            val select = map["PAYLOAD_PARAM"] as Boolean
                            holder.setGone(R.id.selectView, select)
                            holder.setGone(R.id.loadingMask, false)
                            holder.setGone(R.id.downloadMark, false)
                            holder.setGone(R.id.loadingPb, false)
                        } else if (map["PAYLOAD_EVENT"] == "event_status") {
                            updateStatusViews(item, holder)
                        }
                    }
                }
            } else {
                ImageLoaderFactory.create(mContext).load(holder.getView(R.id.effectImgTv), item.effImg, PlaceholderColors.randomPlaceholderColor())
                holder.setText(R.id.effectNameTv, item.name)

                updateStatusViews(item, holder)
            }
        }
    }

    /**
     * setGone(id, true) shows a view and false hides it. Status -1 and 2 both show only the
     * download mark. Status 0 shows the loading mask with its progress bar. Status 1 shows the
     * selection view only when the item matches selectedItem by id and type. Any other status
     * leaves the views as they were.
     */
    private fun updateStatusViews(item: EffectItem, holder: ExtendViewHolder) {
        when (item.status) {
            -1 -> {
                holder!!.setGone(R.id.selectView, false)
                holder!!.setGone(R.id.loadingMask, false)
                holder!!.setGone(R.id.downloadMark, true)
                holder!!.setGone(R.id.loadingPb, false)
            }
            1 -> {
                val flag = selectedItem?.let { it.id == item.id && it.type == item.type } ?: false
                holder!!.setGone(R.id.selectView, flag)
                holder!!.setGone(R.id.loadingMask, false)
                holder!!.setGone(R.id.downloadMark, false)
                holder!!.setGone(R.id.loadingPb, false)
            }
            0 -> {
                holder!!.setGone(R.id.selectView, false)
                holder!!.setGone(R.id.loadingMask, true)
                holder!!.setGone(R.id.downloadMark, false)
                holder!!.setGone(R.id.loadingPb, true)
            }
            2 -> {
                holder!!.setGone(R.id.selectView, false)
                holder!!.setGone(R.id.loadingMask, false)
                holder!!.setGone(R.id.downloadMark, true)
                holder!!.setGone(R.id.loadingPb, false)
            }
            else -> {}
        }
    }

    /**
     * Keeps the last payload list handed to bindPayloads, so that bindItem can choose between a
     * full and a partial bind.
     */
    class ExtendViewHolder(view: View) : BaseViewHolder(view) {
        val view: View
        var payloads: MutableList<Any>? = null

        init {
            this.view = view
        }
    }

    companion object
}
