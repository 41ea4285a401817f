/*
 * Computes request header values (app version, version code, user agent, device id, locale
 * language and country) and caches most of them in static fields. Later calls return the first
 * result without reading the system again. appVersion and userAgent stay cached even after falling
 * back to a default, versionCode is cached once it is positive, and language and country are
 * cached only after a successful locale read. getLanguage and getCountry each fill both locale
 * fields.
 */
package com.bi.basesdk.http;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bi.basesdk.R;
import com.bi.basesdk.util.DateFormatter;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.VersionUtil;

import java.util.Locale;

import okhttp3.internal.Util;

import tv.athena.klog.api.KLog;

/**
 * @Description: 用于配置http基础参数
 */

public class HttpParamHelper {
    private static final String emptyDefault = "";
    private static int versionCode = -1;
    private static String appVersion;
    private static String userAgent;
    private static String language;
    private static String country;
    private static String channel;

    /**
     * 获取公共的头数据拼接字符串
     */
    private static String commonParams;

    public static String getAppVersion() {
        if (appVersion != null) {
            return appVersion;
        }
        try {
            appVersion = VersionUtil.getLocalVer(RuntimeContext.getContext()).getVersionNameWithoutSnapshot();
        } catch (Exception e1) {
            e1.printStackTrace();
            appVersion = emptyDefault;
        }
        // An exception leaves an empty string, which passes this check and stays cached. Only a
        // name with a rejected character is replaced by "0.0.0".
        if (!isValidHeaderValue(appVersion)) {
            appVersion = "0.0.0";

        }
        return appVersion;
    }

    /**
     * Rejects control characters below 0x20 other than tab, and every char from 0x7f upward, which
     * covers any non-ASCII letter. For example, "1.2.0-β" fails at index 6.
     */
    private static boolean isValidHeaderValue(String value) {
        // Header值的报错,使用的是默认0.0.0做http的请求信息,可以避免异常.
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                KLog.d("Header", Util.format("Unexpected char %#04x at %d value: %s", (int) c, i, value));
                return false;
            }
        }
        return true;
    }

    public static int getVersionCode() {
        // A failed read stores 1, which is positive, so the fallback is cached just like a real
        // version code.
        if (versionCode > 0) {
            return versionCode;
        }
        try {
            versionCode = RuntimeContext.getContext().getPackageManager()
                    .getPackageInfo(RuntimeContext.getPackageName(), 0).versionCode;
        } catch (Exception e1) {
            e1.printStackTrace();
            versionCode = 1;
        }
        return versionCode;
    }

    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }

        try {
            PackageManager packageManager = RuntimeContext.getContext().getPackageManager();
            // Example: name "App", version "1.2.0", code 45 and channel "gp" give
            // "App&1.2.0-45&adr&gp"; with no channel the last part is left off.
            StringBuilder ua = new StringBuilder();

            //APP_NAME&APP_VERSION-BUILD_CODE&adr&CHANNEL
            appVersion = getAppVersion();
            versionCode = getVersionCode();
            ua.append(RuntimeContext.getContext().getString(R.string.wup_ua_app_name));
            ua.append("&").append(appVersion);
            ua.append('-');
            ua.append(versionCode);
            ua.append('&').append("adr");

            ApplicationInfo info = packageManager.getApplicationInfo(
                    RuntimeContext.getPackageName(), PackageManager.GET_META_DATA);
            // channel is overwritten with the meta-data value even when that value is null or
            // empty, though only a non-empty value is appended.
            if (null != info.metaData) {
                String channelStr = info.metaData.getString("UMENG_CHANNEL");
                channel = channelStr;
                if (!TextUtils.isEmpty(channelStr)) {
                    ua.append('&').append(channelStr);
                }
            }
            userAgent = ua.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
            // Cached as an empty string, so later calls return it without retrying; the version
            // values read above stay cached as well.
            userAgent = "";
        }
        return userAgent;
    }

    public static String getDeviceId() {
        String hdid;
        hdid = HiidoSDK.instance().getHdid(RuntimeContext.getContext());
        // Not cached: each call asks getHdid again and maps null to an empty string.
        return hdid == null ? "" : hdid;
    }

    public static String getWupCountry() {
        // Country from DateFormatter, separate from the system-locale value that getCountry
        // returns.
        return DateFormatter.getCountry();
    }

    /**
     * 获取wup需要的通用头部
     */
    public static String getCommonParams() {
        // The value always starts with "&", so it is never empty after the first build and is
        // never rebuilt, even if getLanguage returned "" that time. With country "US" and language
        // "en", it is "&US&en".
        if (TextUtils.isEmpty(commonParams)) {
            commonParams = "&" + getWupCountry() + "&" + getLanguage();
        }
        return commonParams;
    }

    /**
     * sys lan
     */
    public static String getLanguage() {
        if (language != null) {
            return language;
        }
        try {
            Locale locale;
            // From API 24 a locale list is available and its first entry is used; older versions
            // read the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = RuntimeContext.getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = RuntimeContext.getContext().getResources().getConfiguration().locale;
            }
            country = locale.getCountry();
            language = locale.getLanguage();
            return language;
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        }
    }


    /**
     * 这个country是从系统的Locale获取的
     *
     * @return country of the system locale
     */
    public static String getCountry() {
        if (country != null) {
            return country;
        }
        Locale locale;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = RuntimeContext.getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = RuntimeContext.getContext().getResources().getConfiguration().locale;
            }
            country = locale.getCountry();
            language = locale.getLanguage();
            KLog.i("CommonUtils", "sSysCountry=" + country);
            return country;
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        }
    }

    /**
     * 此注解标识,多个方法返回的内容的一致性.
     * 要在一个设置范围内使用.
     * <p>
     * 是一种投机取巧的处理方式
     * 在短时间内由于只存在后台切换,所以APP的语言,地区不会改变.
     * 所以就使用了首次获取成功之后,后面就再也不重复获取了.
     */
    public @interface ConsistentLevel {

    }
}
