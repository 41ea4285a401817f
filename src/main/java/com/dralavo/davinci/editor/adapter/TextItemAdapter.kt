/*
 * Binds text-effect entries for a RecyclerView. Type 0 rows get a title and a cover image loaded
 * through Glide.
 */
package com.dralavo.davinci.editor.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.TextItem

class TextItemAdapter(private val fragment: Fragment) :
    BaseMultiItemQuickAdapter<TextItem, BaseViewHolder>(null) {
    init {
        // Types 0 and 1 share one layout, but only type 0 is filled by convertTextItem, so type 1
        // rows keep the layout's inflated content.
        addItemType(0, R.layout.de_item_text)
        addItemType(1, R.layout.de_item_text)
    }

    override fun convert(helper: BaseViewHolder, item: TextItem) {
        convertTextItem(helper, item)
    }

    /**
     * Returns early on a null helper or item, or on any type other than 0. Binding needs the
     * fragment attached, because requireActivity throws otherwise.
     */
    protected fun convertTextItem(helper: BaseViewHolder?, item: TextItem?) {
        if (helper == null || item == null) {
            return
        }
        if (item.type != 0) {
            return
        }
        helper.getView<TextView>(R.id.textTv).text = item.title
        val textIv = helper.getView<ImageView>(R.id.textIv)
        // The request is tied to the fragment's activity (Glide 4.9 takes only support fragments).
        Glide.with(fragment.requireActivity()).load(item.coverUrl).into(textIv)
    }

}
