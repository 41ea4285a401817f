package com.duowan.minivideo.data.statistic.model;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every statistic report carries besides its jData: the user, the report type, the
 * location and the app type (see UserVideoRecoverInfo, which declares the same fields itself).
 */
public class BaseStatisticInfo {

    @SerializedName(value = "tId")
    public TVideoInfoUserInfo tId = new TVideoInfoUserInfo();

    @SerializedName(value = "iType")
    public int iType;

    @SerializedName(value = "lInfo")
    public TVideoInfoLocation lInfo = new TVideoInfoLocation();

    @SerializedName(value = "appType")
    public int appType = 0;
}
