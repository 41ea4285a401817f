/*
 * Supplies the ILivePlatformService implementation to the axis service lookup, building a fresh
 * LivePlatformServiceImpl on each call and ignoring the requested class.
 */
package tv.athena.live.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.live.basesdk.thunder.service.LivePlatformServiceImpl;

/**
 * ILivePlatformService Axis 绑定
 */
public final class ILivePlatformService$$AxisBinder implements AxisProvider<ILivePlatformService> {

    @Override
    public ILivePlatformService buildAxisPoint(Class<ILivePlatformService> clazz) {
        return new LivePlatformServiceImpl();
    }
}
