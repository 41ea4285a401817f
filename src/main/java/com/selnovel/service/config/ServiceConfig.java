/*
 * Builds one cached map of common request parameters and shares it with the framework service.
 * Through an HTTP interceptor it is also sent as headers on each outgoing request. The map is
 * filled only on a call that finds it empty, so every value, including the network type, is
 * captured once. readMemorySize must run before that first call, or 'mem' stays at the default
 * '0'. Selector parameters are cached the same way.
 */
package com.selnovel.service.config;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.dorvarex.callme.framework.service.FrameworkService;
import tv.athena.util.VersionUtil;
import com.dorvarex.callme.hiido.api.IHiido;

import java.io.IOException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IRequestInterceptor;
import tv.athena.util.AppContextHolder;
import tv.athena.util.DeviceInfoUtil;
import tv.athena.util.NetworkChecker;

/**
 * 公共请求参数与请求头配置
 */
public class ServiceConfig {

    /**
     * Shared, lazily filled maps; getCommonParams and getSelectorParams return these same mutable
     * instances.
     */
    private static Map<String, String> commonParams = new HashMap<>();
    private static Map<String, String> selectorParams = new HashMap<>();
    private static String memorySize = "0";

    public static void readMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        // If no ActivityManager is available, totalMem stays 0, which formats as '0K'.
        memorySize = ServiceConfig.formatByteSize(mi.totalMem);
    }

    public static void initFramework() {
        FrameworkService.setCommonParams(getCommonParams());
    }

    public static void installRequestInterceptor() {
        ServiceAxis.AxisServices.getService(IHttpService.class).config().addRequestInterceptor(new IRequestInterceptor(){

            @Override
            public boolean intercept(IRequest<?> request) throws IOException {
                // Adds the whole common map as headers, building it first if it is still empty.
                request.addHeaders(ServiceConfig.getCommonParams());
                return true;
            }
        });
    }

    public static Map<String, String> getCommonParams() {
        if (commonParams.isEmpty()) {
            VersionUtil.VersionInfo versionInfo = VersionUtil.getLocalVersion(AppContextHolder.getAppContext());
            commonParams.put("compAppid", "com.selnovel.service.config");
            commonParams.put("stype", "1");
            commonParams.put("version", versionInfo.getVersionName());
            commonParams.put("hdid", getHdid3());
            commonParams.put("machine", encodeIfNeeded(DeviceInfoUtil.getMachine()));
            commonParams.put("osVersion", encodeIfNeeded(DeviceInfoUtil.getOsVersion()));
            commonParams.put("X-AuthType", "1");
            commonParams.put("country", encodeIfNeeded(DeviceInfoUtil.getCountry()));
            commonParams.put("nt", getNetworkType());
            commonParams.put("mem", String.valueOf(memorySize));
            commonParams.put("language", encodeIfNeeded(DeviceInfoUtil.getLanguage()));
        }
        return commonParams;
    }

    // 含控制字符（制表符除外）或非 ASCII 字符时进行 URL 编码
    private static String encodeIfNeeded(String value) {
        // Null or empty values are returned unchanged.
        if (!TextUtils.isEmpty(value)) {
            int length = value.length();
            for (int i = 0; i < length; i++) {
                char ch = value.charAt(i);
                if (ch <= 31 && ch != 9 || ch >= 127) {
                    try {
                        return URLEncoder.encode(value, "UTF-8");
                    } catch (Throwable throwable) {
                        // If encoding fails, the scan continues, and if no later character leads
                        // to a successful encoding the raw value is returned.
                        throwable.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    public static Map<String, String> getSelectorParams() {
        if (selectorParams.isEmpty()) {
            // Unlike the common map, the country is stored here without encoding.
            selectorParams.put("setselector", DeviceInfoUtil.getCountry());
        }
        return selectorParams;
    }

    private static String getHdid3() {
        return ServiceAxis.AxisServices.getService(IHiido.class).getHdid();
    }

    private static String getNetworkType() {
        int nt = NetworkChecker.getNetworkType(AppContextHolder.getAppContext());
        switch (nt) {
            case 1:
                return "wifi";
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "4g";
            default:
                // Any code other than 1 to 4 is sent as 'unknow'.
                return "unknow";
        }
    }

    /**
     * 将大小转为Kb或Mb或Gb，保留两位小数
     *
     * @param bytes 字节数
     * @return 格式化后的字符串
     */
    public static String formatByteSize(long bytes) {
        // 容错处理
        if (bytes < 0L) return "0.00K";

        // 默认保留两位小数
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
        // A US locale keeps '.' as the decimal separator on any device. FLOOR truncates, so
        // 1,234,567 bytes is 1.1774 M and prints as '1.17M'.
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // Units are powers of 1024; 1,610,612,736 bytes gives '1.5G', with trailing zeros dropped.
        if (bytes >= GIGABYTES) {
            return decimalFormat.format(bytes / GIGABYTES) + "G";
        } else if (bytes >= MEGABYTES) {
            return decimalFormat.format(bytes / MEGABYTES) + "M";
        }

        return decimalFormat.format(bytes / KILOBYTES) + "K";
    }

    /**
     * Float constants make each division run in floating point rather than integer arithmetic.
     */
    private static final float KILOBYTES = 1024f;
    private static final float MEGABYTES = KILOBYTES * KILOBYTES;
    private static final float GIGABYTES = KILOBYTES * KILOBYTES * KILOBYTES;
}
