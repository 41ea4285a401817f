/*
 * Holds encoder settings that Gson reads from JSON under the given names: three CRF values and
 * three software bit rates, one each for common, high H.264 and local output. Any field absent
 * from the JSON keeps its default here.
 */
package com.bi.minivideo.expose;

import com.google.gson.annotations.SerializedName;

/**
 * 参数封装类
 */

public class EncodeParams {

    @SerializedName("crfCommon")
    public int crfCommon = 18;

    @SerializedName("crfForHighH264")
    public int crfForHighH264 = 18;

    @SerializedName("crfForLocal")
    public int crfForLocal = 18;

    @SerializedName("softEncBitRateCommon")
    public int softEncBitRateCommon = 2500;

    @SerializedName("softEncBitRateForHighH264")
    public int softEncBitRateForHighH264 = 2500;

    @SerializedName("softEncBitRateForLocal")
    public int softEncBitRateForLocal = 2500;


}
