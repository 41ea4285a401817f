/*
 * Shows one page of gifts in a RecyclerView as layout_gift_item cells, each with a name, a static
 * icon and, for type 0, the first price. The adapter copies the given gifts into its own list and
 * binds by position, with a guard for positions past the end. On a tap, it passes the gift, the
 * page index given at construction and the position to OnItemClickListener, then records that
 * position as selected. The nested SVGA callbacks either play a parsed animation or fall back to
 * loading the static icon through Glide.
 */
package com.selnovel.live.gift.adapter

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.glide.GlideUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import java.lang.ref.WeakReference
import tv.athena.util.FP

/**
 * type 0 is the only value for which bindItem sets the price text and its white colour.
 */
class GiftItemAdapter(giftInfos: List<GiftInfo>, currentSelect: Int, currentPage: Int, private val context: Context, private val type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var lastStartX = 0
    private var lastStartY = 0
    val svgaView: SVGAImageView? = null
    private var selectedPosition = currentSelect
    private var currentPage = currentPage
    /**
     * This list is filled once in init as a copy of giftInfos, so later changes to the caller's
     * list are not seen here.
     */
    val gifts = mutableListOf<GiftInfo>()
    var onItemClickListener: OnItemClickListener? = null
    /**
     * This is only ever cancelled, in setPivot.
     */
    private var animatorSet: AnimatorSet = AnimatorSet()
    interface OnItemClickListener {
        fun onItemClick(gift: GiftInfo, currentPage: Int, positionInCurrentPage: Int, view: View)
    }
    init {
        gifts.clear()
        gifts.addAll(giftInfos)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    /**
     * A non-empty payload list leaves the holder as it is, and only an empty one triggers a full
     * bindItem.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItemWithPayloads(holder as ViewHolder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_gift_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = gifts.size

    fun bindItem(holder: ViewHolder, position: Int) {
        // A position past the end of gifts is logged and skipped, which leaves the cell's earlier
        // content in place.
        if (gifts.size <= position) {
            Logger.info("GiftItemAdapter", "gifts.size:${gifts.size},position:$position")
            return
        }
        holder.nameView?.text = gifts[position].name
        if (type == 0) {
            holder.valueView?.text = gifts[position].pricingList[0].currencyAmount.toString()
            holder.valueView?.setTextColor(Color.parseColor("#ffffff"))
        }


        val icon = gifts[position].desc.optString("staticIcon","")
        // 先加载图片
        holder.svgaIcon?.let { iconView ->
            GlideUtils.loadImageWithPlaceholder(iconView, icon, R.drawable.img_gift_empty)
        }
        // position is the value captured at bind time. The listener still sees the old
        // selectedPosition, which is updated only after the listener returns.
        holder.itemView.setOnClickListener {
            onItemClickListener?.let {
                it.onItemClick(this@GiftItemAdapter.gifts[position], this@GiftItemAdapter.currentPage, position, holder.itemView)
            }
            this@GiftItemAdapter.selectedPosition = position
        }
    }

    fun bindItemWithPayloads(holder: ViewHolder, position: Int, payloads: List<Any>) {
        if (FP.empty(payloads)) {
            bindItem(holder, position)
        }
    }

    /**
     * Stops any running animation on animatorSet; x and y are only stored.
     */
    fun setPivot(x: Int, y: Int) {
        animatorSet?.let { it.cancel() }
        lastStartX = x
        lastStartY = y
    }


    companion object {

        /**
         * Logs playback events. Once the animation finishes, it replaces the animation with the
         * static image at url, showing the empty-gift placeholder while that loads.
         */
        private class SvgaCallback internal constructor(private val imageView: SVGAImageView, val url: String) : SVGACallback {

            override fun onPause() {
                Logger.info("GiftItemAdapter", "onPause")
            }

            override fun onRepeat() {
                Logger.info("GiftItemAdapter", "onRepeat")
            }

            override fun onFinished() {
                Logger.info("GiftItemAdapter", "onFinished")
                GlideUtils.loadImageWithPlaceholder(imageView, url, R.drawable.img_gift_empty)
            }

            override fun onStep(frame: Int, percentage: Double) {

            }
        }

        /**
         * Weak references let the adapter and the view be collected while parsing is still
         * running, and a cleared view reference makes either result do nothing.
         */
        private class SvgaParseCallback(
                private val adapterRef: WeakReference<GiftItemAdapter>,
                private val viewRef: WeakReference<SVGAImageView>,
                private val url: String
        ) : SVGAParser.ParseCompletion {


            override fun onComplete(videoItem: SVGAVideoEntity) {
                viewRef.get()?.let {
                    // The animation plays only when this view is the adapter's svgaView. Any other
                    // view, or a view whose adapter has been collected, gets the static image at
                    // url instead.
                    if (adapterRef.get()?.svgaView != it) {
                        GlideUtils.loadImageWithPlaceholder(it, url, R.drawable.img_gift_empty)
                    } else {
                        it.setVideoItem(videoItem)
                        it.startAnimation()
                        Logger.info("GiftItemAdapter", "show svga")
                    }
                }
            }

            override fun onError() {
                Logger.info("GiftItemAdapter", "parse svga error")
                viewRef.get()?.let {
                    GlideUtils.loadImageWithPlaceholder(it, url, R.drawable.img_gift_empty)
                }
            }

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup is nullable, so a layout without one of these ids leaves that field null and
         * its binding step is skipped.
         */
        val svgaIcon: SVGAImageView? = itemView.findViewById<SVGAImageView>(R.id.iv_gift_icon)
        val nameView: TextView? = itemView.findViewById<TextView>(R.id.tv_gift_name)
        private val typeIcon: ImageView? = itemView.findViewById<ImageView>(R.id.iv_gift_type_icon)
        val valueView: TextView? = itemView.findViewById<TextView>(R.id.tv_gift_value)
    }
}
