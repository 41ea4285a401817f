/*
 * Axis provider for IVideoEffectService: each buildAxisPoint call returns a new
 * VideoEffectServiceImpl, whatever the class argument.
 */
package tv.athena.live.component.videoeffect

import tv.athena.core.axis.AxisProvider

class `IVideoEffectService$$AxisBinder` : AxisProvider<IVideoEffectService> {
    override fun buildAxisPoint(clazz: Class<IVideoEffectService>): IVideoEffectService {
        return VideoEffectServiceImpl()
    }
}
