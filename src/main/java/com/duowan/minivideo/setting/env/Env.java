/*
 * Holds the debug environment in one shared instance. The server setting is read through
 * EnvUriSetting and stored as its ordinal under PREF_URI_SETTING. Storing it does not change any
 * URL; applyUriSetting does that, through HostUrls. The player switches and H.265 codes live only
 * in memory, so they reset to off when the process restarts. The show-methods also need a
 * debuggable build.
 */
package com.duowan.minivideo.setting.env;

import com.duowan.minivideo.config.HostUrls;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

/**
 * The debug environment: which server setting is in use (kept as EnvUriSetting's pref), and the
 * player switches of the environment screen.
 */
public class Env {
    private static final Env INSTANCE = new Env();
    private static final String PREF_URI_SETTING = "PREF_URI_SETTING";

    private boolean bufferEnabled;
    private boolean mediaInfoEnabled;
    private int code265;
    private int code265HardDec;

    public static Env getInstance() {
        return INSTANCE;
    }

    public EnvUriSetting getUriSetting() {
        return EnvUriSetting.getUriSetting();
    }

    public void setUriSetting(EnvUriSetting setting) {
        // The enum's position is what gets stored, so reordering EnvUriSetting's constants changes
        // what saved values mean.
        CommonPref.instance().putInt(PREF_URI_SETTING, setting.ordinal());
    }

    /** Points the server URLs at the setting's data domain. */
    public void applyUriSetting(EnvUriSetting setting) {
        HostUrls.apply(setting.getDataDomain());
    }

    public boolean isDebug() {
        return BasicConfig.getInstance().isDebuggable();
    }

    public boolean isBufferEnabled() {
        return bufferEnabled;
    }

    public void setBufferEnabled(boolean enabled) {
        bufferEnabled = enabled;
    }

    public boolean isShowBufferProgress() {
        // In a non-debuggable build this is false even when the buffer switch is on.
        return isDebug() && bufferEnabled;
    }

    public boolean isMediaInfoEnabled() {
        return mediaInfoEnabled;
    }

    public void setMediaInfoEnabled(boolean enabled) {
        mediaInfoEnabled = enabled;
    }

    public boolean isShowMetaInfo() {
        return isDebug() && mediaInfoEnabled;
    }

    public void setCode265(int code) {
        code265 = code;
    }

    public void setCode265HardDec(int code) {
        code265HardDec = code;
    }

    public boolean isH265Enabled() {
        // Only exactly 1 turns it on; 0, 2 or any other code leaves it off.
        return code265 == 1;
    }

    public boolean isHardH265DecodeEnabled() {
        return code265HardDec == 1;
    }

    public boolean useHighH264Params() {
        return false;
    }
}
