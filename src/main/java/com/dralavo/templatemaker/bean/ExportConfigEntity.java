package com.dralavo.templatemaker.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One effect of a made video as stored with it: the effect (0 for a plain input slot) and its inner
 * and outer transforms.
 */
public class ExportConfigEntity {
    @SerializedName("effId")
    public int effId;
    @SerializedName("effType")
    public String effType;
    @SerializedName("in")
    public EffectTransformInfo in;
    @SerializedName("out")
    public EffectTransformInfo out;
}
