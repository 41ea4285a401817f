/*
 * Supplies the video beauty service by creating a new VideoBeautyServiceImpl for each build
 * request.
 */
package com.dorvarex.callme.videobeauty

import tv.athena.core.axis.AxisProvider

class `IVideoBeautyService$$AxisBinder` : AxisProvider<IVideoBeautyService> {
    override fun buildAxisPoint(clazz: Class<IVideoBeautyService>): IVideoBeautyService {
        return VideoBeautyServiceImpl()
    }
}
