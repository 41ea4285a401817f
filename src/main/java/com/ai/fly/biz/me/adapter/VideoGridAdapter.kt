/*
 * Binds moment items into grid cells whose cover images share one fixed height. Each time a cell
 * is attached to the window, it reports a "MomentShow" event tagged with the moment id, the from
 * value given to the constructor, and the server country.
 */
package com.ai.fly.biz.me.adapter

import android.widget.ImageView
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.user.R
import com.ai.fly.utils.AppInfoUtil
import com.ai.fly.utils.ImageLoaderFactory
import com.ai.fly.utils.PlaceholderColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager

class VideoGridAdapter(private val from: String) : BaseQuickAdapter<MomentWrap, BaseViewHolder>(R.layout.user_video_grid_item) {

    companion object

    /**
     * Three columns across the screen width minus 4dp, scaled by 168/119, in integer steps from
     * left to right. For example, width 1080 with 4dp = 12px gives 1068 / 3 = 356, then 356 * 168
     * = 59808, then / 119 = 502.
     */
    private val coverHeight: Int = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(4f)) / 3 * 168 / 119

    protected override fun convert(helper: BaseViewHolder?, item: MomentWrap?) {
        loadCover(helper, item)
    }

    protected fun loadCover(helper: BaseViewHolder?, item: MomentWrap?) {
        val iconIv = helper?.getView(R.id.video_cover_iv) as ImageView?
        iconIv?.layoutParams?.height = coverHeight
        ImageLoaderFactory
            .create(mContext)
            .load(iconIv, item?.tVideo?.sCoverUrl, PlaceholderColors.randomPlaceholderColor())
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val item = getItem(holder.adapterPosition)
        val ext = HashMap<String, String>()
        // When getItem returns null, the id is recorded as the string "null".
        ext["id"] = item?.lMomId.toString()
        ext["from"] = from
        val country = AppInfoUtil.getServerCountry()
        ext["country"] = country
        // This fires on every attach, so scrolling a cell back into view reports the same moment
        // again.
        StatisticsManager.getInstance().onEvent("MomentShow", "content", ext)
    }
}
