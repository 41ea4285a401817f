/*
 * Supplies the default room components: nine class names registered in a fixed order through
 * ComponentListBuilder, with only the activity bar component given a view map. Each getComponents
 * call builds a new list, and any listed class that cannot be loaded is dropped.
 */
package com.dorvarex.live.component;

import androidx.collection.ArrayMap;

import com.dorvarex.live.R;

import java.util.List;

import tv.athena.live.base.manager.ComponentInfo;
import tv.athena.live.base.manager.IComponentConfig;

public class DefaultComponentConfig implements IComponentConfig {

    /** The room's activity bar container, which the activity bar component shows its page in. */
    private static ArrayMap<String, Integer> activityBarViews() {
        ArrayMap<String, Integer> views = new ArrayMap<>();
        // Maps the key "activity_bar_layout" to the container id; a new map is built on every
        // call, so no two lists share one.
        views.put("activity_bar_layout", R.id.activity_bar_container);
        return views;
    }

    @Override
    public List<ComponentInfo> getComponents() {
        return new ComponentListBuilder()
                .addComponent("tv.athena.live.component.business.broadcasting.BroadcastComponent")
                .addComponent("tv.athena.live.component.business.videoarea.VideoAreaComponent")
                .addComponent("tv.athena.live.component.business.link_mic.LinkMicComponent")
                .addComponent("tv.athena.live.component.business.chatroom.ChatRoomComponent")
                .addComponent("tv.athena.live.component.business.roominfo.RoomInfoComponent")
                .addComponent("tv.athena.live.component.business.channel.ChannelComponent")
                .addComponent("tv.athena.live.component.business.admin.AdminComponent")
                .addComponent("tv.athena.live.component.business.audience.AudienceComponent")
                .addComponent("tv.athena.live.component.business.activitybar.ActivityBarComponent", activityBarViews())
                .build();
    }
}
