/*
 * Immutable carrier of channel, event code and payload from PushEventBus.post to dispatch.
 */
package com.dralavo.push.core;

public class PushEvent {

    final ChannelId channel;
    final int what;
    final Object payload;

    PushEvent(ChannelId channel, int what, Object payload) {
        this.channel = channel;
        this.what = what;
        this.payload = payload;
    }

}
