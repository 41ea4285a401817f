/*
 * Binds each TmpBgVideo row by loading its cover image and registering child clicks.
 */
package com.dralavo.templatemaker.bgcategory

import android.content.Context
import com.ai.fly.utils.ImageLoaderFactory
import com.ai.fly.utils.PlaceholderColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.TmpBgVideo

/**
 * 背景模板分类下的模板列表
 */
class TmpBgVideoAdapter(context: Context?) : BaseQuickAdapter<TmpBgVideo, BaseViewHolder>(R.layout.tmp_bg_list_item) {

    override fun convert(helper: BaseViewHolder?, item: TmpBgVideo?) {
        // Both arguments are force-unwrapped, so a null holder or item throws here.
        bindItem(helper!!, item!!)
    }

    protected fun bindItem(helper: BaseViewHolder, item: TmpBgVideo) {
        // Each bind passes a fresh random placeholder color along with item.img.
        ImageLoaderFactory.create(mContext).load(helper.getView(R.id.coverIv), item.img, PlaceholderColors.randomPlaceholderColor())
        // Taps on makeTv and coverIv go to the adapter's child-click callbacks rather than the row
        // click.
        helper.addOnClickListener(R.id.makeTv)
        helper.addOnClickListener(R.id.coverIv)
    }
}
