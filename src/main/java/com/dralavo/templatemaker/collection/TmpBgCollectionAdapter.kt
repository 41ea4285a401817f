/*
 * Binds each MomentWrap to a list cell. It gives the cell's cover view a shared two-column size,
 * then loads the video's cover URL into it with a random placeholder colour. convert does nothing
 * but call loadCover.
 */
package com.dralavo.templatemaker.collection

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.utils.ImageLoader
import com.ai.fly.utils.ImageLoaderFactory
import com.ai.fly.utils.PlaceholderColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.templatemaker.R

class TmpBgCollectionAdapter(private val context: Context?) :
    BaseQuickAdapter<MomentWrap, BaseViewHolder>(R.layout.tmp_bg_collection_list_item) {

    // Two columns, cover height is 1.43 times the width
    private val layoutParam by lazy {
        // A 2dp gap is subtracted before halving the screen width. For example, a 1080px screen at
        // 3x density gives w = (1080 - 6) / 2 = 537 and a height of 767.
        val w = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPixels(2f)) / 2
        RecyclerView.LayoutParams(w, (w * 1.43).toInt())
    }

    override fun convert(holder: BaseViewHolder?, item: MomentWrap?) {
        loadCover(holder, item)
    }

    protected fun loadCover(holder: BaseViewHolder?, wrap: MomentWrap?) {
        // The same lazily built LayoutParams instance is assigned to the cover view of every cell.
        holder?.getView<View>(R.id.coverIv)?.apply {
            layoutParams = layoutParam
        }
        val loader: ImageLoader<ImageView> = ImageLoaderFactory.create(context)
        val coverIv = holder?.getView<ImageView>(R.id.coverIv)
        loader.load(
            coverIv,
            wrap?.tVideo?.sCoverUrl,
            PlaceholderColors.randomPlaceholderColor()
        )
    }
}
