/*
 * A Glide ModelLoader that turns an ImageResource into a URL string sized for the requested width
 * and hands the loading to a String-to-InputStream loader.
 */
package com.bi.basesdk.image

import com.bi.baseapi.image.ImageResource
import com.bi.basesdk.image.util.buildDefaultUrl
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream

class ImageResourceModelLoader(
    private val delegateLoader: ModelLoader<String, InputStream>
) : ModelLoader<ImageResource, InputStream> {
    
    override fun buildLoadData(
        model: ImageResource,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        return buildImageLoadData(model, width, height, options)
    }

    override fun handles(model: ImageResource): Boolean {
        return canHandleImage(model)
    }

    fun buildImageLoadData(
        imageResource: ImageResource,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {

        // Only width shapes the URL. Height and options go to the delegate unchanged, and its
        // LoadData, which may be null, is returned as is.
        val url = imageResource.buildDefaultUrl(width)
        return delegateLoader.buildLoadData(url, width, height, options)
    }

    /**
     * Accepts every ImageResource, so Glide always routes such models to this loader.
     */
    fun canHandleImage(image: ImageResource): Boolean = true
}
