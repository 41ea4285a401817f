/*
 * Serializable effect entry that SketchInfo keeps in a list: effect and image ids, start and end
 * coordinates, alpha and color, plus a config path and a start and end time.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class SpecialEffectInfo implements Serializable {

    @SerializedName("effectId")
    public int effectId;
    @SerializedName("imgId")
    public String imgId;
    @SerializedName("startX")
    public int startX;
    @SerializedName("startY")
    public int startY;
    @SerializedName("endX")
    public int endX;
    @SerializedName("endY")
    public int endY;
    @SerializedName("alpha")
    public int alpha;
    @SerializedName("color")
    public String color;

    /**
     * These three fields have no SerializedName, so under Gson's default naming their field names
     * serve as JSON keys.
     */
    public String effectConfigPath;
    public long startTime;
    public long endTime;

}
