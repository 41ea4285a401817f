/*
 * Supplies the photo-pick service: each build request returns a new PhotoPickServiceImpl and
 * ignores the requested class.
 */
package com.dorvarex.callme.photopick

import com.dorvarex.callme.photopick.impl.PhotoPickServiceImpl
import tv.athena.core.axis.AxisProvider

/**
 * Named after the interface it binds, with the "$$AxisBinder" suffix kept as it stands.
 */
class `IPhotoPickService$$AxisBinder` : AxisProvider<IPhotoPickService> {
    override fun buildAxisPoint(clazz: Class<IPhotoPickService>): IPhotoPickService {
        return PhotoPickServiceImpl()
    }
}
