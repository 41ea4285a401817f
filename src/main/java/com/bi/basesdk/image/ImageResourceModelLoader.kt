package com.bi.basesdk.image

import com.bi.baseapi.image.ImageResource
import com.bi.basesdk.image.util.ImageUrlBuilder
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream

class ImageResourceModelLoader(
    private val delegateLoader: ModelLoader<String, InputStream>
) : ModelLoader<Any, InputStream> {
    
    override fun buildLoadData(
        model: Any,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // Models must be ImageResource: any other type makes this cast throw.
        return buildImageLoadData(model as ImageResource, width, height, options)
    }

    override fun handles(model: Any): Boolean {
        // The cast here also throws for other model types instead of returning false.
        return canHandleImage(model as ImageResource)
    }

    fun buildImageLoadData(
        imageResource: ImageResource,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {

        // The URL depends on width only; height goes to the delegate unchanged.
        val url = ImageUrlBuilder.build(imageResource, width)
        return delegateLoader.buildLoadData(url, width, height, options)
    }

    fun canHandleImage(image: ImageResource): Boolean = true
}
