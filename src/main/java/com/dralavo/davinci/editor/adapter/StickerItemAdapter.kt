/*
 * Binds sticker entries for a RecyclerView. Type 0 rows get a title and an image loaded by Glide
 * from the item's url, while type 1 rows use their own layout and receive no binding.
 */
package com.dralavo.davinci.editor.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.StickerItem

class StickerItemAdapter(private val fragment: Fragment) : BaseMultiItemQuickAdapter<StickerItem, BaseViewHolder>(null) {
    init {
        addItemType(0, R.layout.de_item_sticker)
        addItemType(1, R.layout.de_item_sticker_local)
    }

    override fun convert(helper: BaseViewHolder, item: StickerItem) {
        convertStickerItem(helper, item)
    }

    /**
     * Returns quietly for a null helper or item. The fragment must be attached when a row binds,
     * because requireActivity throws otherwise.
     */
    protected fun convertStickerItem(helper: BaseViewHolder?, item: StickerItem?) {
        if (helper == null || item == null) {
            return
        }
        // Only type 0 reads stickerTv and stickerIv, so type 1 rows are left as inflated.
        if (item.type != 0) {
            return
        }
        helper.getView<TextView>(R.id.stickerTv).text = item.title
        val stickerIv = helper.getView<ImageView>(R.id.stickerIv)
        // The request is tied to the fragment's activity (Glide 4.9 takes only support fragments).
        Glide.with(fragment.requireActivity()).load(item.url).into(stickerIv)
    }

}
