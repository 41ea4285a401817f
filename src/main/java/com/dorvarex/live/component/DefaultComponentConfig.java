package com.dorvarex.live.component;

import java.util.List;

import tv.athena.live.base.manager.ComponentInfo;
import tv.athena.live.base.manager.IComponentConfig;

public class DefaultComponentConfig implements IComponentConfig {

    @Override
    public List<ComponentInfo> getComponents() {
        // The order of these calls is the order of the built list. Names that fail to load at
        // runtime are skipped.
        return new ComponentListBuilder()
                .addComponent("tv.athena.live.component.business.broadcasting.BroadcastComponent")
                .addComponent("tv.athena.live.component.business.videoarea.VideoAreaComponent")
                .addComponent("tv.athena.live.component.business.link_mic.LinkMicComponent")
                .addComponent("tv.athena.live.component.business.chatroom.ChatRoomComponent")
                .addComponent("tv.athena.live.component.business.roominfo.RoomInfoComponent")
                .addComponent("tv.athena.live.component.business.channel.ChannelComponent")
                .addComponent("tv.athena.live.component.business.admin.AdminComponent")
                .addComponent("tv.athena.live.component.business.audience.AudienceComponent")
                .build();
    }
}
