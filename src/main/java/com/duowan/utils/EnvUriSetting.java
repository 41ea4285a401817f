/*
 * Picks the server environment and holds per-environment domains plus a process-wide app type
 * string. getUriSetting reads a stored ordinal only in debuggable builds and otherwise falls back
 * to Product.
 */
package com.duowan.utils;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public enum EnvUriSetting {

    Dev,

    Product,

    Test;

    public final static String URI_APP_TYPE_MELON = "melon";
    public final static String URI_APP_TYPE_WEREWOLF = "lrs";
    public final static String URI_APP_TYPE_YY = "mobyy";

    private static String sUriAppType;

    private static String PREF_URI_SETTING = "PREF_URI_SETTING";

    public static EnvUriSetting getUriSetting() {
        if (BasicConfig.getInstance().isDebuggable()) {
            // The stored value is an ordinal (0 Dev, 1 Product, 2 Test), with -1 when unset.
            // Reordering the constants changes what stored values mean.
            int ret = CommonPref.instance().getInt(PREF_URI_SETTING, -1);
            // Out-of-range values fall back to Product; for example, a stored 5 or the default -1
            // both give Product.
            if (ret > -1 && ret < EnvUriSetting.values().length) {
                return EnvUriSetting.values()[ret];
            }
        }
        return Product;
    }

    /**
     * Any setting other than Product points at a test server.
     */
    public static boolean isTest() {
        return getUriSetting() != Product;
    }

    /**
     * Each constant is a single shared instance, so these domains, once set, are seen by every
     * caller of that constant.
     */
    private String mIdxDomain;
    private String mDataDomain;

    public String getIdxDomain() {
        return mIdxDomain;
    }

    public void setIdxDomain(String idxDomain) {
        mIdxDomain = idxDomain;
    }

    public String getDataDomain() {
        return mDataDomain;
    }

    public void setDataDomain(String dataDomain) {
        mDataDomain = dataDomain;
    }

    public static String getUriAppType() {
        return sUriAppType;
    }

    public static void setUriAppType(String uriAppType) {
        sUriAppType = uriAppType;
    }

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface SourceRetainedMarker {
    }
}
