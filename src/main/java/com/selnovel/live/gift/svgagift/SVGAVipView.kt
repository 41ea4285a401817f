/*
 * Plays VIP entrance effects from the same kind of queue that the gift view uses. Only
 * EntranceUserInfo beans are shown, and any other bean is skipped by popping the next one. After
 * the SVGA file from entranceEffectsUrl is parsed, the view is resized to 70% of the screen width
 * using the animation's viewBox ratio. The video is then wrapped in a drawable together with a
 * dynamic entity that puts the truncated user name on the "username" layer and an avatar on the
 * "toux" layer. As in the gift view, a finished animation, a parse error or a bad URL each reopen
 * the queue and pop the next bean.
 */
package com.selnovel.live.gift.svgagift

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.DirectionUtil
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.framework.util.ViewSizeUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import tv.athena.util.AppContextHolder
import tv.athena.util.FP
import java.lang.ref.WeakReference
import java.net.URL

class SVGAVipView {
    companion object {
        const val TAG = "SVGAVipView"

        /**
         * Keeps the entrance info so the text and avatar layers can be built once parsing
         * completes. The view is held only weakly.
         */
        private class VipParseCallback(svgaGiftView: SVGAVipView, private val entranceInfo:EntranceUserInfo) : SVGAParser.ParseCompletion {
            private val viewRef = WeakReference(svgaGiftView)
            override fun onComplete(videoItem: SVGAVideoEntity) {
                viewRef.get()?.let {vipView ->
                    // Scale the view to 70% of the screen width, keeping the animation's aspect ratio
                    if((videoItem.movieItem?.params?.viewBoxHeight ?: 0F) > 0F){
                        val realWidth = ScreenUtils.getWidthPercent(0.7F)
                        // For example, a 750x1334 viewBox with realWidth 700 gives a height of
                        // 1334 / 750 * 700, about 1245.
                        val realHeight = videoItem.movieItem?.params?.viewBoxHeight!! / videoItem.movieItem?.params?.viewBoxWidth!! * realWidth
                        ViewSizeUtil.setSize(vipView.svgaImageView,realWidth,realHeight)
                    }
                    val textLayout = vipView.buildTextLayout(entranceInfo)
                    if(textLayout != null){
                        val drawable = SVGADrawable(videoItem, textLayout)
                        vipView.svgaImageView?.run {
                            setImageDrawable(drawable)
                            vipView.svgaImageView?.startAnimation()
                        }
                    }
                }
            }

            override fun onError() {
                viewRef.get()?.let {
                    Logger.info(SVGAVipView.TAG, "parse svga error")
                    // Reopens the queue after a failed parse and pops the next queued entrance.
                    it.viewModel?.setCanShowNext(true)
                    it.viewModel?.popNextGift()
                }

            }
        }
    }
    private var svgaImageView: SVGAImageView? = null
    private var viewModel: SVGAGiftViewModel? = null
    //用来初始化svgaImageView的
    fun init(context: Context,containerId:Int) {
        svgaImageView = SVGAImageView(context)
        // One play per entrance; onFinished below is what advances the queue.
        svgaImageView?.loops = 1
        svgaImageView?.setCallback(object : SVGACallback {
            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onPause() {
                Logger.info(TAG, "onPause")
            }

            override fun onRepeat() {
                Logger.info(TAG, "onRepeat")
            }

            override fun onFinished() {
                Logger.info(TAG, "onFinished")
                viewModel?.setCanShowNext(true)
                viewModel?.popNextGift()
            }
        })
        val container = findContainer(context,containerId)
        container?.run {
            // The container ends up holding only this image view, and a repeated init replaces the
            // earlier one.
            this.removeAllViews()
            this.addView(svgaImageView)
        }
        // This view has a separate model from the gift view, but it receives the same gift and VIP
        // broadcasts.
        viewModel = SVGAGiftViewModel()
        viewModel?.addListener{
                info: SVGABean<Any> ->
            val data = info.data
            when(data){
                is EntranceUserInfo -> showAnimator(context,data)
                // Gift beans are shown by the gift view; the next queued bean is popped at once.
                else -> viewModel?.popNextGift()
            }
        }
        // Subscribed last so the listener exists before any broadcast pops a bean.
        viewModel?.enableSly()
    }
    private fun findContainer(context: Context,containerId: Int):ViewGroup?{
        when(val host: Any = context){
            is Activity -> return host.findViewById<View>(containerId) as? ViewGroup
            is Fragment -> return host.view?.findViewById<View>(containerId) as? ViewGroup
        }
        return null
    }
    //将大SVGA显示并开始执行动画
    private fun showAnimator(context: Context,entranceInfo: EntranceUserInfo) {
        val svga = entranceInfo.entranceEffectsUrl
        Logger.info(TAG,"showAnimator,svga:$svga")
        if (svga != null) {
            try {
                // Cleared before parsing so that entrances arriving meanwhile wait in the queue.
                viewModel?.setCanShowNext(false)
                // A malformed URL throws here; the catch reopens the queue and pops the next one.
                SVGAParser(context).decodeFromURL(URL(svga),VipParseCallback(this,entranceInfo))
            } catch (e: Exception) {
                Logger.error(TAG,"error",e)
                viewModel?.setCanShowNext(true)
                viewModel?.popNextGift()
            }
        }
    }
    /**
     * Binds the per-user content to named layers of the animation: text to "username" and an image
     * to "toux".
     */
    private fun buildTextLayout(entranceUserInfo: EntranceUserInfo): SVGADynamicEntity? {
        val drawer = SVGADynamicEntity()

        val usernamePaint = TextPaint()
        usernamePaint.textSize = 18F
        usernamePaint.textAlign = Paint.Align.LEFT
        usernamePaint.typeface = Typeface.DEFAULT_BOLD
        usernamePaint.color = Color.parseColor("#FFFFFF")
        val declarePaint = TextPaint()
        declarePaint.textSize = 16F
        declarePaint.textAlign = Paint.Align.LEFT
        declarePaint.typeface = Typeface.DEFAULT_BOLD
        try {
            // An unparseable text color falls back to the fixed default color.
            declarePaint.color = Color.parseColor(entranceUserInfo.entranceEffectTextColor)
        }catch (e:Exception){
            declarePaint.color = Color.parseColor("#FEC4B2")
        }

        // Names longer than 8 characters are cut to 8 and followed by "...", so a 10-character
        // name becomes 11 characters.
        val userName = if(entranceUserInfo.userName.length > 8) {
            entranceUserInfo.userName.substring(0,8) + "..."
        } else entranceUserInfo.userName
        drawer.setDynamicText(
            StaticLayout(
                userName ,
                0,  userName.length ,
                usernamePaint,0,
                Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false
            ), "username"
        )

        val alignment = if (DirectionUtil.isRtl()) {
            Layout.Alignment.ALIGN_OPPOSITE
        } else {
            Layout.Alignment.ALIGN_NORMAL
        }

        val avatarBitmap = BitmapFactory.decodeResource(
            AppContextHolder.appContext.resources,
            R.drawable.icon_default_avatar
        )
        // An empty avatar uses the bundled default bitmap; otherwise the avatar value is passed to
        // the string overload.
        if(FP.empty(entranceUserInfo.avatar)){
            drawer.setDynamicImage(avatarBitmap, "toux")
        }else{
            drawer.setDynamicImage(entranceUserInfo.avatar, "toux")
        }
        return drawer
    }

}
