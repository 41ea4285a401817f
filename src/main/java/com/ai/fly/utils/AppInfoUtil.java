/*
 * Gathers app and device facts (version, channel, language, country, model, screen size, device
 * id) and caches most of them in static fields on first use, so later calls skip PackageManager
 * and locale lookups. getUserAgent fills the version fields and the channel field as a side
 * effect. loadLanguage and loadSysCountry each fill both locale fields, so whichever runs first
 * serves the other. A failed version or user-agent lookup stores a fallback (version code 1,
 * version name "" or "0.0.0", user agent "") that is cached from then on. The locale loaders
 * return "" on failure without caching, so they retry on the next call.
 */
package com.ai.fly.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.text.TextUtilsCompat;

import com.ai.fly.base.R;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.PreferenceUtils;
import com.dralavo.log.TaggedLogger;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;

import java.util.Locale;

import okhttp3.internal.Util;

import tv.athena.klog.api.KLog;

public class AppInfoUtil {

    //渠道号
    private static String channel;

    /**
     * -1 means not loaded yet; getVersionCode caches only values above zero, so a reported code of
     * 0 is looked up again on every call.
     */
    private static int versionCode = -1;

    /**
     * Built once from getVersionCode and never refreshed afterwards.
     */
    private static String versionCodeString;

    //应用版本名称
    private static String versionName;

    //手机语言
    private static String language;

    // 手机国家
    private static String sysCountry;

    //用户使用的国家
    private static String serverCountry = "";

    //用户代理
    /**
     * 标识http 请求方的用户代理信息，
     * 包含：应用名、版本名与版本号、系统类型、渠道号。
     */
    private static String userAgent;


    private AppInfoUtil() {
    }
    /**
     * Builds the user agent once and caches it: app name "A", version name 1.2.0, code 120 and
     * channel "gp" give "A&1.2.0-120&adr&gp". Without manifest meta-data, or with an empty
     * channel, the last part is left off. Any exception caches "", and since that is non-null the
     * string is not rebuilt later.
     */
    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }
        try {
            Context context = RuntimeContext.getContext();
            PackageManager packageManager = context.getPackageManager();
            StringBuilder builder = new StringBuilder();
            // Going through the getters also fills both version caches for other callers.
            AppInfoUtil.versionName = AppInfoUtil.getVersionName();
            AppInfoUtil.versionCode = AppInfoUtil.getVersionCode();
            builder.append(ComponentRegistry.getApplication().getString(R.string.wup_ua_app_name));
            builder.append("&");
            builder.append(AppInfoUtil.versionName);
            builder.append('-');
            builder.append(versionCode);
            builder.append('&');
            builder.append("adr"); // 系统
            // GET_META_DATA is needed, or metaData comes back null and the channel part is
            // skipped.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(RuntimeContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                String channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
                AppInfoUtil.channel = channel;
                if (!TextUtils.isEmpty(channel)) {
                    builder.append('&');
                    builder.append(channel);
                }
            }
            userAgent = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            userAgent = "";
        }
        return userAgent;
    }


    /**
     * Falls back in order: the in-memory field, the saved preference, the SIM country, then the
     * system locale country. The preference and SIM values are returned upper-cased.
     */
    public static String getServerCountry() {
        if (!TextUtils.isEmpty(AppInfoUtil.serverCountry)) {
            return AppInfoUtil.serverCountry;
        }

        // A missing preference yields "", which leaves the field empty, so the next call reads
        // preferences again.
        AppInfoUtil.serverCountry = PreferenceUtils.getString(R.string.pre_key_server_country, "");
        if (!TextUtils.isEmpty(serverCountry)) {
            return AppInfoUtil.serverCountry.toUpperCase();
        }

        // The SIM country is not stored, so each call that gets this far queries it again.
        String simCountry = TelephonyUtils.getSimCountry(RuntimeContext.getContext());
        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry.toUpperCase();
        }
        // The locale country is returned as the locale reports it, without upper-casing.
        return AppInfoUtil.loadSysCountry();
    }

    /**
     * Null or empty input is ignored, so a saved country can't be cleared here; any other value is
     * kept in memory and persisted.
     */
    public static void setServerCountry(String serverCountry) {
        if (TextUtils.isEmpty(serverCountry)) return;
        AppInfoUtil.serverCountry = serverCountry;
        PreferenceUtils.putString(R.string.pre_key_server_country, serverCountry);
    }

    public static String getLanguage() {
        return AppInfoUtil.loadLanguage();
    }



    /**
     * 获取应用程序版本code
     *
     * @return code
     */
    public static int getVersionCode() {
        // Only a positive code counts as cached; the initial -1 and a code of 0 both trigger a
        // lookup.
        if (AppInfoUtil.versionCode > 0) {
            return AppInfoUtil.versionCode;
        }
        try {
            AppInfoUtil.versionCode  = RuntimeContext.getContext().getPackageManager().getPackageInfo(RuntimeContext.getPackageName(), 0).versionCode;
        }  catch (Exception e) {
            e.printStackTrace();
            // The fallback 1 passes the >0 check, so a failed lookup is not retried.
            AppInfoUtil.versionCode = 1;
        }

        return AppInfoUtil.versionCode;
    }

    /**
     * 获取 versionCode 字符串
     * @return versionCode 字符串
     */
    public static String getVersionCodeString() {

        // Cached after the first call, so it keeps whatever getVersionCode returned then,
        // including the fallback 1.
        if (null == versionCodeString){
            versionCodeString = String.valueOf(getVersionCode());
        }

        return versionCodeString;
    }

    /**
     * 获取应用程序版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        // Any non-null value is cached, including "" from a failed lookup and the "0.0.0"
        // replacement.
        if (AppInfoUtil.versionName != null) {
            return AppInfoUtil.versionName;
        }
        try {
            BasicConfig config = BasicConfig.getInstance();
            // The name comes from BasicConfig's app context through VersionUtil, not from
            // PackageManager.
            AppInfoUtil.versionName = VersionUtil
                    .getLocalVer(config.getAppContext())
                    .getVersionNameWithoutSnapshot();
        } catch (Exception e) {
            e.printStackTrace();
            AppInfoUtil.versionName = "";
        }

        // 版本名含有不能放进请求头的字符时，使用默认值
        if (!isValidHeader(AppInfoUtil.versionName)) {
            // For example "1.0\n" fails the check at index 3 ('\n' is 10) and is replaced by this
            // default.
            AppInfoUtil.versionName = "0.0.0";
        }

        return versionName;
    }


    /**
     * Walks every char. Tab (9) passes, '\n' (10) fails for being below 32, and 'é' (233) fails
     * for being 127 or above. A string with no chars has nothing to reject and passes.
     */
    private static boolean isValidHeader(String value) {

        final int length = value.length();
        for (int i = 0; i < length; i++) {
            final char c = value.charAt(i);
            // Reject control characters 0x00-0x1F (horizontal tab allowed) and anything from 0x7F up
            if ((c <= 31 && c != 9) || c >= 127) {
                // Logs the offending char as hex together with its index, then stops at the first
                // bad char.
                KLog.d("Header", Util.format(
                        "Unexpected char %#04x at %d value: %s", (int) c, i, value));
                return false;
            }
        }
        return true;
    }

    /**
     * 获取设备标志，im hdid
     *
     * @return 设备标识 hdid
     */
    public static String getHdid2() {
        // A null hdid from the SDK is turned into "" so callers never get null.
        String hdid = HiidoSDK.instance().getHdid(RuntimeContext.getContext());
        return hdid == null ? "" : hdid;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MODEL);
        return sb.toString();
    }

    /**
     * 获取SDK版本
     *
     * @return SDK版本
     */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获取手机系统版本号
     *
     * @return 系统版本号
     */
    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getScreenResolution(){
        // Width and height in pixels from the current resources, e.g. 1080 and 2340 give
        // "1080x2340".
        DisplayMetrics metrics = RuntimeContext.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels+"x"+metrics.heightPixels;
    }

    /**
     * 当前语言环境是否为从右到左布局
     */
    public static boolean isRtl() {
        Locale locale = Locale.getDefault();
        // In TextUtilsCompat, 1 is the right-to-left layout direction; any other result counts as
        // left-to-right.
        int res = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        if (res == 1) {
            return true;
        }
        return false;

    }


    /**
     * Shares its lookup with loadSysCountry; both fields are filled from the same locale.
     */
    public static String loadLanguage() {
        if (AppInfoUtil.language != null) {
            return AppInfoUtil.language;
        }

        try {
            Locale locale;
            // API 24 added locale lists, and the first entry is the primary locale. Older versions
            // expose a single locale field.
            if (Build.VERSION.SDK_INT >= 24) {
                locale = RuntimeContext.getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = RuntimeContext.getContext().getResources().getConfiguration().locale;
            }

            // Filling the country here lets a later loadSysCountry return straight from the cache.
            AppInfoUtil.sysCountry = locale.getCountry();
            AppInfoUtil.language = locale.getLanguage();
            return AppInfoUtil.language;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception; nothing is cached, so the next call tries again.
        return "";
    }

    /**
     * Mirrors loadLanguage: a non-null cached country returns at once, otherwise both locale
     * fields are filled.
     */
    public static String loadSysCountry() {
        if (AppInfoUtil.sysCountry != null) {
            return AppInfoUtil.sysCountry;
        }

        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                locale = RuntimeContext.getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = RuntimeContext.getContext().getResources().getConfiguration().locale;
            }

            AppInfoUtil.sysCountry = locale.getCountry();
            AppInfoUtil.language = locale.getLanguage();
            TaggedLogger.debug("CommonUtils", "sSysCountry=" + AppInfoUtil.sysCountry);
            return AppInfoUtil.sysCountry;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // As in loadLanguage, a failure caches nothing and returns "".
        return "";
    }





}
