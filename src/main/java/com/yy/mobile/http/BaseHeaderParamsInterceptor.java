/*
 * Rebuilds every outgoing OkHttp request with a fixed set of client headers and passes it down the
 * chain, returning the response untouched. The headers describe the device, app version, network
 * type, trace id, server environment and time zone. The version string is screened by
 * checkValueLegal and replaced by "0.0.0" if it fails. The two time zone values are worked out
 * once per instance, cached in fields and URL-encoded through getValueEncoded only when they hold
 * characters outside tab and 0x20..0x7e.
 */
package com.yy.mobile.http;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.pref.CommonPref;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@DontProguardClass
public class BaseHeaderParamsInterceptor implements Interceptor {

    /**
     * （1）UA
     */
    public static final String DW_UA = "Dw-Ua";
    public static final String DW_STATE = "Dw-State";
    public static final String DW_PKG = "Dw-Pkg";
    public static final String DW_HD = "Dw-Hd";
    /**
     * 用户Id
     */
    public static final String DW_UID = "Dw-Uid";

    /**
     * Preference key under which the hdid header value is stored.
     */
    public static final String HIIDO_HDID_PREF_KEY = "HIIDO_HDID_PREF_KEY";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request oldRequest = chain.request();

        // Read on every request rather than cached, so each request carries the version currently
        // installed.
        String version =  VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        // A version containing control or non-ASCII characters is not encoded; it is replaced
        // outright, e.g. a name with a Chinese suffix becomes "0.0.0".
        if (!checkValueLegal(version)) {
            version = "0.0.0";
        }

        // Looked up per request, so an hdid written to preferences after startup appears on the
        // next request.
        String hdid = CommonPref.instance().getString(HIIDO_HDID_PREF_KEY);

        // Method and body are carried over unchanged; header() replaces any value the caller
        // already set under the same name, so these values always win.
        Response response = chain.proceed(oldRequest.newBuilder()
                .method(oldRequest.method(), oldRequest.body())
                .header(DW_UA, CommonUtils.getDwUa())
                .header(DW_STATE, CommonUtils.getDwState())
                .header(DW_PKG, CommonUtils.getDwPkgName())
                .header(DW_HD, CommonUtils.getDwHd())
                .header("compAppid", "YOUR_COMP_APP_ID")
                .header("stype", "1")
                .header("version",version)
                .header("hdid", hdid)
                .header("machine", DeviceUtils.getSystemModel())
                .header("osVersion", DeviceUtils.getSystemVersion())
                .header("country", DeviceUtils.getSystemCountry())
                .header("language", DeviceUtils.getSystemLanguage())
                .header("netType", String.valueOf(NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext())))
                .header("traceid", CommonUtils.getCommonTraceId())
                .header("X-Server-Env", CommonUtils.getServerEnv())
                .header("timeZone", getTimeZoneId())
                .header("timeZoneAlias", getTimeZone())
                .build());

        // The response is passed back as received; only the request is altered.
        return response;

    }

    /**
     * Lazily filled on first use and never refreshed, so a later change of the device time zone is
     * not seen by this instance.
     */
    private String timeZone;

    /**
     * 获得普通时区
     */
    private String getTimeZone() {
        if (timeZone == null) {
            // Short daylight display name; for a name such as "GMT+08:00" the cut below keeps
            // "GMT+08".
            timeZone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
            int lastIndex = timeZone.lastIndexOf(":");
            // Requiring lastIndex > 0 leaves a name with no colon, or with a colon only at the
            // start, whole.
            if (lastIndex > 0) {
                timeZone = timeZone.substring(0, lastIndex);
            }
            timeZone = getValueEncoded(timeZone);
        }

        return timeZone;
    }

    /**
     * Cached zone ID such as "Asia/Shanghai"; plain ASCII IDs pass through getValueEncoded
     * unchanged.
     */
    private String timeZoneId;

    /**
     * 获得时区ID
     */
    private String getTimeZoneId() {
        if (timeZoneId == null) {
            timeZoneId = getValueEncoded(TimeZone.getDefault().getID());
        }
        return timeZoneId;
    }

    /**
     * do utf-8 url encode.
     */
    private String getValueEncoded(String value) {
        if (value == null) {
            return "null";
        }
        if (!checkValueLegal(value)) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            return "";
        }
        return value;
    }

    /**
     * 判断参数是否合法
     */
    private boolean checkValueLegal(String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            if ((c <= 0x1f && c != '\t') || c >= 0x7f) {
                return false;
            }
        }
        return true;
    }

}
