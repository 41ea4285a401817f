package com.duowan.minivideo.shenqu;

import android.content.Context;
import android.media.AudioManager;

import com.yy.mobile.config.BasicConfig;

/**
 * State of the recording that the record screen's expressions read: how many segments are
 * recorded, and whether a headset is plugged in (music expressions are off then).
 */
public class ShenquManager {
    private int breakPoints;

    public void updateBreakPoints(int breakPoints) {
        this.breakPoints = breakPoints;
    }

    public int getBreakPoints() {
        return breakPoints;
    }

    /** 0: no headset; 1: a wired one; 2: a Bluetooth one. */
    public int getHeadsetPlugType() {
        AudioManager audio = (AudioManager) BasicConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return 0;
        }
        if (audio.isWiredHeadsetOn()) {
            return 1;
        }
        return audio.isBluetoothA2dpOn() ? 2 : 0;
    }
}
