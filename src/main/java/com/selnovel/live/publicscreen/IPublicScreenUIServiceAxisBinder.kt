/*
 * Axis binding that hands out PublicScreenUIServiceImpl for IPublicScreenUIService.
 */
package com.selnovel.live.publicscreen

import tv.athena.core.axis.AxisProvider
import tv.athena.live.publicscreen.PublicScreenUIServiceImpl

/**
 * 公屏实现类绑定
 */
class `IPublicScreenUIService$$AxisBinder` : AxisProvider<IPublicScreenUIService> {
    /**
     * Each call builds a fresh implementation and ignores clazz.
     */
    override fun buildAxisPoint(clazz: Class<IPublicScreenUIService>): IPublicScreenUIService {
        return PublicScreenUIServiceImpl()
    }
}
