/*
 * Supplies IChannelService through AxisProvider: every buildAxisPoint call returns a new
 * ChannelServiceImpl and ignores the class argument.
 */
package tv.athena.live.api.channel;

import tv.athena.core.axis.AxisProvider;
import tv.athena.live.component.business.channel.ChannelServiceImpl;

/**
 * IChannelService Axis 绑定
 */
public final class IChannelService$$AxisBinder implements AxisProvider<IChannelService> {

    @Override
    public IChannelService buildAxisPoint(Class<IChannelService> clazz) {
        return new ChannelServiceImpl();
    }
}
