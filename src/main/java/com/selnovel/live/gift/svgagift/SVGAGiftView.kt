/*
 * Plays queued gift animations one at a time in one SVGAImageView placed in a container view. init
 * builds the image view, attaches it, creates its own SVGAGiftViewModel, registers a listener and
 * subscribes the model to broadcasts, so init must run before anything can play. When the model
 * pops a bean holding GiftInfo, the "svga" URL from its desc is parsed and played. Parse errors,
 * URL errors and a finished animation each call back into the model to set canShowNext to true and
 * pop the next bean. The parse callback holds the view weakly, so a pending parse does not keep
 * the view reachable.
 */
package com.selnovel.live.gift.svgagift

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorvarex.callme.framework.log.Logger
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import java.lang.ref.WeakReference
import java.net.URL

class SVGAGiftView {
    companion object {
        const val TAG = "SVGAGiftView"

        private class GiftParseCallback(svgaGiftView: SVGAGiftView) : SVGAParser.ParseCompletion {
            private val viewRef = WeakReference(svgaGiftView)
            override fun onComplete(videoItem: SVGAVideoEntity) {
                viewRef.get()?.let {
                    val giftView = it
                    giftView.svgaImageView?.setVideoItem(videoItem)
                    // canShowNext stays false from here until onFinished reopens the queue.
                    giftView.svgaImageView?.startAnimation()
                    Logger.info(TAG, "show svga")
                }
            }

            override fun onError() {
                viewRef.get()?.let {
                    Logger.info(TAG, "parse svga error")
                    // Reopens the queue after a failed parse and pops the next queued gift.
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
        // One play per gift; the onFinished callback below is what advances the queue.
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
            // earlier one. If no container is found, the model is still created but nothing is
            // visible.
            this.removeAllViews()
            this.addView(svgaImageView)
        }
        // Each view owns a separate model, so this queue receives every gift and VIP broadcast and
        // skips beans it cannot show.
        viewModel = SVGAGiftViewModel()
        viewModel?.addListener{
                info: SVGABean<Any> ->
            val data = info.data
            // Beans of other types are removed from the queue but not shown; the next gift is popped at once.
            when(data){
                is GiftInfo -> showBigGiftAnimator(context,data)
                else -> viewModel?.popNextGift()
            }
        }
        // Subscribing after the listener is registered means no broadcast can pop a bean before
        // someone handles it.
        viewModel?.enableSly()
    }
    private fun findContainer(context: Context,containerId: Int):ViewGroup?{
        when(val subject: Any = context){
            is Activity -> return subject.findViewById<View>(containerId) as? ViewGroup
            is Fragment -> return subject.view?.findViewById<View>(containerId) as? ViewGroup
        }
        // Any other context yields null, leaving the image view unattached.
        return null
    }
    //将大SVGA显示并开始执行动画
    private fun showBigGiftAnimator(context: Context,giftInfo: GiftInfo) {
        val svga = giftInfo.desc?.optString("svga")
        Logger.info(TAG,"showBigGiftAnimator,svga:$svga")
        // With no desc, nothing plays and canShowNext stays true, so the next broadcast pops the
        // queue again.
        if (svga != null) {
            try {
                // Cleared before decoding so that gifts arriving during parsing are queued instead
                // of starting a second animation.
                viewModel?.setCanShowNext(false)
                SVGAParser(context).decodeFromURL(URL(svga),GiftParseCallback(this))
            } catch (e: Exception) {
                // Also reached when the URL constructor rejects the string. The queue is reopened
                // here so it does not stall.
                Logger.error(TAG,"error",e)
                viewModel?.setCanShowNext(true)
                viewModel?.popNextGift()
            }
        }
    }
}
