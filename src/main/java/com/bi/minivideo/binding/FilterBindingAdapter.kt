/*
 * Data-binding adapter that picks a placeholder drawable for a filter image, then either loads the
 * URL through the image service or shows the placeholder directly.
 */
package com.bi.minivideo.binding

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bi.baseapi.service.image.IImageService
import com.bi.minivideo.main.R
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog

object FilterBindingAdapter {
    @JvmStatic
    @BindingAdapter(value = ["FilterGlideImageUrl", "FilterGlideImagePlaceHolder", "from", "effectId"], requireAll = false)
    fun loadFilterImage(imageView: ImageView, url: String?, placeHolder: Int?, from: Int?, effectId: Int?) {
        var placeNum = 0
        // A null or zero placeholder leaves placeNum at 0, meaning no placeholder.
        if (placeHolder != 0 && placeHolder != null) {
            placeNum = placeHolder
        }
        // Effect ids 3001 and 3002 override any given placeholder with bundled drawables.
        when (effectId) {
            3001 -> {
                placeNum = R.drawable.icon_filter_original
            }
            3002 -> {
                placeNum = R.drawable.icon_filter_bright
            }
        }
        if (!url.isNullOrEmpty()) {
            ServiceAxis.getService(IImageService::class.java)?.loadUrl(
                url
                , imageView
                , placeNum
                , false
                , if(from == null) 2 else from)
        } else {
            KLog.e("FilterImageViewBindingAdapter", "loadGlideImageWithUrl imageUrl is null or empty")
            // With no URL and no placeholder, the image view is left unchanged.
            if (placeNum == 0) {
                KLog.e("FilterImageViewBindingAdapter", "loadGlideImageWithUrl placeholder is null or 0")
            } else {
                imageView.setImageResource(placeNum)
            }
        }
    }
}
