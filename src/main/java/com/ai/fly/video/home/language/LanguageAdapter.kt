/*
 * Binds each language entry to a grid cell that shows its English and native names, and marks a
 * cell as selected when its adapter position equals a stored index.
 */
package com.ai.fly.video.home.language

import android.widget.LinearLayout
import com.ai.fly.base.wup.VF.MultiLangBase
import com.ai.fly.video.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LanguageAdapter : BaseQuickAdapter<MultiLangBase, BaseViewHolder>(R.layout.language_select_adapter) {

    /**
     * -1 means no selection, so no cell matches; changing the index does not redraw anything, so
     * callers must refresh the list afterwards.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder?, item: MultiLangBase?) {
        convertItem(holder, item)
    }

    fun setSelectedPosition(pos: Int) {
        selectedPosition = pos
    }

    protected fun convertItem(holder: BaseViewHolder?, item: MultiLangBase?) {
        holder?.setText(R.id.language_eng_tv, item?.sLangEng)
        holder?.setText(R.id.language_tv, item?.sLang)

        // 设置选中/未选中状态
        val layout = holder?.getView<LinearLayout>(R.id.item_layout)
        layout?.isSelected = (selectedPosition == holder?.adapterPosition)
    }
}
