/*
 * Enum singleton holding one MessageBus named plugin_entshenqu, created once with the instance;
 * get always returns that same bus.
 */
package com.duowan.minivideo;

import com.duowan.basesdk.MessageBus;

public enum PluginBus {
    INSTANCE;

    public static final String PLUGIN_BUS_NAME = "plugin_entshenqu";

    private final MessageBus mActualPluginBus;

    PluginBus() {
        mActualPluginBus = MessageBus.create(0, PLUGIN_BUS_NAME);
    }

    public MessageBus get() {
        return mActualPluginBus;
    }
}
