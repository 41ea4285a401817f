/*
 * Collects player settings through chained setters and copies them into a new
 * YYPlayerProtocol.PlayerConfig on build. The cache directory it sets is built from the video
 * cache root plus the preload manager's cache directory name, which is the same directory that
 * manager creates, so the player and the preloader share one cache.
 */
package com.dralavo.yyvodplayer.config;

import com.dralavo.yyvodplayer.VodVideoCache;
import com.dralavo.yyvodplayer.manager.VideoPrepareManager;
import com.yy.transvod.download.CronetConfig;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.io.File;

public class PlayerConfigBuilder {
    private boolean textureView;
    private String gslbAppId;
    private String deviceId;
    private String localize;
    private CronetConfig cronetConfig;
    private Object executor;

    public PlayerConfigBuilder setTextureView(boolean textureView) {
        this.textureView = textureView;
        return this;
    }

    public PlayerConfigBuilder setGslbAppId(String gslbAppId) {
        this.gslbAppId = gslbAppId;
        return this;
    }

    public PlayerConfigBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public PlayerConfigBuilder setLocalize(String localize) {
        this.localize = localize;
        return this;
    }

    public PlayerConfigBuilder setCronetConfig(CronetConfig cronetConfig) {
        this.cronetConfig = cronetConfig;
        return this;
    }



    public YYPlayerProtocol.PlayerConfig build() {
        YYPlayerProtocol.PlayerConfig config = new YYPlayerProtocol.PlayerConfig();
        config.mIsTextureView = textureView;
        config.mGslbAppId = gslbAppId;
        config.mDeviceId = deviceId;
        config.mLocalize = localize;
        // The cache directory stays unset when the video cache or its root is missing; otherwise
        // it becomes root + separator + the manager's name, with no trailing separator.
        if (VodVideoCache.INSTANCE != null && VodVideoCache.INSTANCE.getCacheDir() != null) {
            config.mCacheDir = VodVideoCache.INSTANCE.getCacheDir().getAbsolutePath() + File.separator + VideoPrepareManager.getInstance().getCacheDirName();
        }
        config.mExecutor = executor;
        config.mCronetConfig =  cronetConfig;
        return config;
    }
}
