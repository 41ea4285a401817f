/*
 * Axis provider that answers IImageService requests with a new Glide-backed GlideImageService on
 * each buildAxisPoint call.
 */
package com.bi.baseapi.service.image

import com.bi.basesdk.image.GlideImageService
import tv.athena.core.axis.AxisProvider

class `IImageService$$AxisBinder` : AxisProvider<IImageService> {
    override fun buildAxisPoint(clazz: Class<IImageService>): IImageService {
        // 返回glide的实现类
        return GlideImageService()
    }
}
