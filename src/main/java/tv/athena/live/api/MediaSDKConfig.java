/*
 * Holds the application, app id and scene id for the media SDK, filled through a Builder that
 * writes straight into one config instance.
 */
package tv.athena.live.api;

import android.app.Application;

public class MediaSDKConfig {

    private Application context;
    private String appId;
    private long sceneId;

    public Application getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public long getSceneId() {
        return sceneId;
    }

    public static class Builder {
        private MediaSDKConfig config;

        public Builder() {
            config = new MediaSDKConfig();
        }

        public Builder setContext(Application context) {
            config.context = context;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setSceneId(long sceneId) {
            config.sceneId = sceneId;
            return this;
        }

        /**
         * Returns the same instance the setters wrote into, so later setter calls on this builder
         * still change it; unset fields stay null, or 0 for sceneId.
         */
        public MediaSDKConfig build() {
            return config;
        }
    }
}
