/*
 * Binds a list of snapshot URLs into record slots, where an empty string marks a slot not yet
 * filled. setNewData counts the filled entries. Binding uses that count to pick each image's
 * placeholder, and shows a 1-based slot number only on empty slots.
 */
package com.yy.bi.videoeditor.record.ui

import android.widget.ImageView
import com.bi.baseapi.service.image.IImageService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yy.bi.videoeditor.R

import tv.athena.core.axis.ServiceAxis

class SnapshotAdapter constructor(
    layoutResId: Int,
    data: List<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    /**
     * Only setNewData recomputes this; other ways of changing the data leave it as it was.
     */
    var selectedCount = 0
        private set

    constructor(data: List<String>?) : this(R.layout.item_effect_record, data)

    constructor() : this(R.layout.item_effect_record, ArrayList<String>()) {
    }

    override fun convert(
        helper: BaseViewHolder?,
        item: String?
    ) {
        loadSnapshot(helper, item)
    }

    override fun setNewData(data: MutableList<String>?) {
        selectedCount = 0
        data?.forEach { if (it != "") selectedCount++ }
        super.setNewData(data)
    }

    /**
     * 加载图片
     */
    protected fun loadSnapshot(
        helper: BaseViewHolder?,
        url: String?
    ) {
        helper?.getView<ImageView>(R.id.snapshot_img)?.apply {
            val defaultID =
                if (helper.layoutPosition == selectedCount) R.drawable.ve_effect_record_img_seleted else R.drawable.ve_effect_record_img_unseleted
            ServiceAxis.getService(IImageService::class.java)?.universalLoadUrl(
                url!!,
                this,
                defaultID,
                false,
                false,
                2
            )
            if (url.equals("")) {
                helper.setVisible(R.id.snapshot_index, true)
            } else helper.setVisible(R.id.snapshot_index, false)
        }
        helper?.setText(R.id.snapshot_index, (helper.layoutPosition + 1).toString())
    }
}
