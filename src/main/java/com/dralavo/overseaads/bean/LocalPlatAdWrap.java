/*
 * Local, serialisable form of an ad slot. Gson fills it from JSON keys, or the static converters
 * build it from PlatAdWrap records by copying the id, platform, placement type and style and
 * skipping entries that have no id.
 */
package com.dralavo.overseaads.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告请求相关的数据
 */
@DontProguardClass
public class LocalPlatAdWrap implements Serializable {

    private static final long serialVersionUID = -5786391951004129439L;

    /**
     * Load-error flag, read and written through isEverLoadError and setEverLoadError; it starts
     * false, and conversion resets it to false.
     */
    private boolean everLoadEver = false;

    @SerializedName("ads_id")
    private String adsId = "";     // 对应的广告id

    @SerializedName("plat")
    private int plat = 0;       // 广告商

    @SerializedName("type")
    private int type = 0;       // 广告位置

    @SerializedName("style")
    private int style = 0;      // 广告样式

    public boolean isEverLoadError() {
        return everLoadEver;
    }

    public void setEverLoadError(boolean everLoadEver) {
        this.everLoadEver = everLoadEver;
    }

    public String getAdsId() {
        return adsId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }



    /**
     * Returns null for a null or empty list and a non-null, possibly empty list otherwise: three
     * sources where one has an empty id give a list of two.
     */
    public static ArrayList<LocalPlatAdWrap> convertToLocalPlatAdWrap(ArrayList<PlatAdWrap> sourceList) {
        if (null == sourceList || sourceList.size() <= 0) {
            return null;
        }

        ArrayList<LocalPlatAdWrap> localListRet = new ArrayList<>();
        for (PlatAdWrap adWrap : sourceList) {
            LocalPlatAdWrap wrap = convertToLocalPlatAdWrap(adWrap);
            if (wrap != null) {
                localListRet.add(wrap);
            }
        }

        return localListRet;
    }

    public static LocalPlatAdWrap convertToLocalPlatAdWrap(PlatAdWrap adWrap) {
        // An id that is null or empty leaves the entry unusable, so no wrapper is built for it.
        if (adWrap == null || TextUtils.isEmpty(adWrap.sAdsId)) {
            return null;
        }

        LocalPlatAdWrap localWrap = new LocalPlatAdWrap();
        localWrap.setAdsId(adWrap.sAdsId);
        localWrap.setEverLoadError(false);
        localWrap.setPlat(adWrap.iPlat);
        localWrap.setStyle(adWrap.iStyle);
        localWrap.setType(adWrap.iType);

        return localWrap;
    }
}
