/*
 * Immutable PCM sample at a time point, holding its strength and two ratios. Gson reads the ratios
 * from the JSON keys strength_ratio and smooth_strength_ratio, while time and strength use their
 * field names.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PcmInfo
{
    public final int time;
    public final float strength;
    @SerializedName("strength_ratio")
    public final float strengthRatio;
    @SerializedName("smooth_strength_ratio")
    public final float smoothStrengthRatio;

    public PcmInfo(int time, float strength, float strengthRatio, float smoothStrengthRatio)
    {
        this.time = time;
        this.strength = strength;
        this.strengthRatio = strengthRatio;
        this.smoothStrengthRatio = smoothStrengthRatio;
    }
}
