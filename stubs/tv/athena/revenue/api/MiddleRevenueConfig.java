// Stand-in for the tv.athena revenue module: the settings the revenue SDK starts with.
package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter;

public class MiddleRevenueConfig {
    public final int appId;
    public final int usedChannel;
    public final String hdid;
    public final int currencyType;
    public final String deviceId;
    public final String version;
    public final String serviceName;
    public final String functionName;
    public final String authType;
    public final IReporter reporter;

    public MiddleRevenueConfig(int appId, int usedChannel, String hdid, int currencyType, String deviceId,
                               String version, String serviceName, String functionName, String authType,
                               IReporter reporter) {
        this.appId = appId;
        this.usedChannel = usedChannel;
        this.hdid = hdid;
        this.currencyType = currencyType;
        this.deviceId = deviceId;
        this.version = version;
        this.serviceName = serviceName;
        this.functionName = functionName;
        this.authType = authType;
        this.reporter = reporter;
    }
}
