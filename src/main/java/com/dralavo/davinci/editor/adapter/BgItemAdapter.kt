/*
 * Binds background entries for a RecyclerView. Item type 0 gets a title and a cover image loaded
 * with Glide, while types 1 and 2 each inflate their own layout and are not bound at all.
 */
package com.dralavo.davinci.editor.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.BgItem

class BgItemAdapter(private val fragment: Fragment) : BaseMultiItemQuickAdapter<BgItem, BaseViewHolder>(null) {
    init {
        addItemType(0, R.layout.de_item_bg)
        addItemType(1, R.layout.de_item_bg_clear)
        addItemType(2, R.layout.de_item_bg_local)
    }

    override fun convert(helper: BaseViewHolder, item: BgItem) {
        convertBgItem(helper, item)
    }

    /**
     * A null helper or item is ignored. Binding needs the fragment to be attached, because
     * requireActivity throws otherwise.
     */
    protected fun convertBgItem(helper: BaseViewHolder?, item: BgItem?) {
        if (helper == null || item == null) {
            return
        }
        // Any type other than 0 returns here, so those rows show their layout as it was inflated.
        if (item.type != 0) {
            return
        }
        helper.getView<TextView>(R.id.bgTv).text = item.title
        val bgIv = helper.getView<ImageView>(R.id.bgIv)
        // The request is tied to the fragment's activity (Glide 4.9 takes only support fragments).
        Glide.with(fragment.requireActivity()).load(item.coverUrl).into(bgIv)
    }

}
