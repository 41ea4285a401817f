/*
 * Reads the statistics test-environment switch and test server IP from ILaboratoryService. Both
 * methods answer false or an empty string in non-debuggable builds or when no such service is
 * registered.
 */
package com.dorvarex.callme.hiido;

import android.content.Context;

import com.dorvarex.callme.laboratory.ILaboratoryService;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.util.RuntimeInfo;

/**
 * Desc: hiido --- 获取hiido测试环境配置
 */
public class HiidoTestConfig {
    /**
     * 获取当前打开的包是否是可以打开hiido的技术包
     */
    public static boolean isHiidoTestEnabled(Context context){
        if (!RuntimeInfo.isDebuggable()) return false;

        // 获取ILaboratoryService对应的服务
        ILaboratoryService service = ServiceAxis.getService(ILaboratoryService.class);
        // ServiceAxis may return null here, so the check keeps the method from calling into an
        // absent service.
        if (service == null) return false;

        return service.isHiidoTestEnvOpen(context);
    }

    /**
     * 获取hiido服务器测试ip
     */
    public static String getHiidoTestIp(Context context){
        if (!RuntimeInfo.isDebuggable()) return "";

        // 获取ILaboratoryService对应的服务
        ILaboratoryService service = ServiceAxis.getService(ILaboratoryService.class);
        if (service == null) return "";

        return service.getHiidoTestIp(context);
    }

}
