/*
 * Holds the channel SDK settings, filled only through the nested Builder. Each setter writes
 * straight into the one config the builder made and returns the builder for chaining. build hands
 * back that same object without copying or checking it, so unset fields stay 0 or null, and
 * setters called later still change it.
 */
package tv.athena.live.api;

import android.app.Application;

/**
 * Settings of the channel SDK: app id, application, token and the regions of the channel and the chat room.
 */
public class ChannelSDKConfig {

    private long appId;
    private Application context;
    private String token;
    private String openRegion;
    private String chatRoomRegion;

    public long getAppId() {
        return appId;
    }

    public Application getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }

    public String getOpenRegion() {
        return openRegion;
    }

    public String getChatRoomRegion() {
        return chatRoomRegion;
    }

    public static class Builder {
        private final ChannelSDKConfig config = new ChannelSDKConfig();

        public Builder setAppId(long appId) {
            config.appId = appId;
            return this;
        }

        public Builder setContext(Application context) {
            config.context = context;
            return this;
        }

        public Builder setToken(String token) {
            config.token = token;
            return this;
        }

        public Builder setOpenRegion(String openRegion) {
            config.openRegion = openRegion;
            return this;
        }

        public Builder setChatRoomRegion(String chatRoomRegion) {
            config.chatRoomRegion = chatRoomRegion;
            return this;
        }

        /**
         * Repeated calls return the same instance, and none of the values is validated.
         */
        public ChannelSDKConfig build() {
            return config;
        }
    }
}
