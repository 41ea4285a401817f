package com.duowan.minivideo.main.play.config;

/**
 * The player's bitrate choice: low bitrate forced, automatic (low while the network is weak), or
 * off.
 */
public class PlayConfig {
    private static final PlayConfig INSTANCE = new PlayConfig();

    private boolean lowBitrateForced;
    private boolean autoLowBitrate = true;
    private boolean networkWeak;

    public static PlayConfig getInstance() {
        return INSTANCE;
    }

    public boolean isLowBitrateForced() {
        return lowBitrateForced;
    }

    public boolean isAutoLowBitrate() {
        return autoLowBitrate;
    }

    public boolean isNetworkWeak() {
        return networkWeak;
    }

    public void setNetworkWeak(boolean networkWeak) {
        this.networkWeak = networkWeak;
    }
}
