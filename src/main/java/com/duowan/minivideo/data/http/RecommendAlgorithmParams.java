/*
 * Gson request body for the recommendation service, where each field's JSON key is fixed by
 * @SerializedName and pushResid, which has none, is written under its own name. The constructors
 * and updateParams set the per-request values: uid, dispatchId, operation and an optional
 * pushResid. updateParams also stamps logId from the clock. fillCommonParams gathers device,
 * network, app and environment details from the platform utilities. Fields left unset keep their
 * declared defaults, such as env 3, fetchNum 10 and needDebugInfo false.
 */
package com.duowan.minivideo.data.http;

import com.duowan.utils.EnvUriSetting;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.setting.env.Env;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.VersionUtil;

import java.util.List;
import java.util.Map;

@DontProguardClass
public class RecommendAlgorithmParams {

    //log id
    @SerializedName(value = "logId")
    private long logId;

    @SerializedName(value = "seqId")
    private int seqId;

    /**
     * Starts as an empty string rather than null, so it is sent as "" when no scene is set.
     */
    @SerializedName(value = "scene")
    private String scene = "";

    /**
     * Set by the constructors and by updateParams together with uid and operation.
     */
    @SerializedName(value = "dispatchId")
    private String dispatchId;

    @SerializedName(value = "operation")
    private int operation;

    //ab experiment
    @SerializedName(value = "abflags")
    private Map<String, String> abflags;

    //environment 1:正式环境  2:测试环境  3:未设置(default)
    @SerializedName(value = "env")
    private int env = 3;

    //fetch num default is 10
    @SerializedName(value = "fetchNum")
    private int fetchNum = 10;

    //user id
    @SerializedName(value = "uid")
    private long uid;

    //设备唯一标识
    @SerializedName(value = "deviceId")
    private String deviceId;

    //app编号，简称appid
    @SerializedName(value = "appId")
    private String appId;

    /**
     * Keyed as last_vid, in snake case like seen_list and dispatched_list, while most other keys
     * are camelCase.
     */
    @SerializedName(value = "last_vid")
    private String lastVid;

    private Long pushResid;

    //已被接收的已观察的视频列表
    @SerializedName(value = "seen_list")
    private List<Long> seenList;

    //已被接收的分发完的视频列表
    @SerializedName(value = "dispatched_list")
    private List<Long> dispatchedList;

    //可选参数，定位，暂不需要
    @SerializedName(value = "lat")
    private int lat;

    //可选参数，定位，暂不需要
    @SerializedName(value = "lng")
    private int lng;

    /**
     * Filled from DeviceUtils.getSystemCountry in fillCommonParams.
     */
    @SerializedName(value = "country")
    private String country;

    //可选参数，定位，暂不需要
    @SerializedName(value = "region")
    private String region;

    //session标识
    @SerializedName(value = "sessionId")
    private String sessionId;

    //os系统
    @SerializedName(value = "os")
    private String os;

    /**
     * fillCommonParams sets it to the empty string.
     */
    @SerializedName(value = "sdkVersion")
    private String sdkVersion;

    //可选参数.os系统版本
    @SerializedName(value = "osVersion")
    private String osVersion;

    /**
     * Holds the version name from VersionUtil.getLocalName, while clientVersionCode holds the
     * numeric version code as text.
     */
    @SerializedName(value = "clientVersion")
    private String clientVersion;

    //可选参数  分发通道标识(主渠道_子渠道)
    @SerializedName(value = "channel")
    private String channel;

    //可选参数.厂商
    @SerializedName(value = "vendor")
    private String vendor;

    //可选参数.手机型号
    @SerializedName(value = "model")
    private String model;

    //可选参数.设备id  os使用imei appleid idf
    @SerializedName(value = "imei")
    private String imei;

    //可选参数.用户标识
    @SerializedName(value = "imsi")
    private String imsi;

    //可选参数.mac地址
    @SerializedName(value = "mac")
    private String mac;

    //可选参数	时区
    @SerializedName(value = "timeZone")
    private String timeZone;

    //可选参数	网络类型
    @SerializedName(value = "net")
    private String net;

    //可选参数	网络运营商
    @SerializedName(value = "isp")
    private String isp;

    //可选参数	语言
    @SerializedName(value = "lan")
    private String lan;

    @SerializedName(value = "clientVersionCode")
    private String clientVersionCode;

    //可选参数	dpi
    @SerializedName(value = "dpi")
    private String dpi;

    //可选参数	resolution
    @SerializedName(value = "resolution")
    private String resolution;

    //是否需要测试信息
    @SerializedName(value = "needDebugInfo")
    private boolean needDebugInfo = false;

    /**
     * Leaves every field at its declared default; updateParams and fillCommonParams fill it in
     * later.
     */
    public RecommendAlgorithmParams() {
    }

    /**
     * Does not set logId, unlike updateParams, so an object built this way carries logId 0 until
     * updateParams runs.
     */
    public RecommendAlgorithmParams(long uid, String dispatchId, int operation) {
        this.uid = uid;
        this.dispatchId = dispatchId;
        this.operation = operation;
    }

    /**
     * Maps an unset pushResid to 0; for example, an object built with the three-argument
     * constructor returns 0L.
     */
    public long getPushResId() {
        return pushResid == null ? 0L : pushResid;
    }

    /**
     * Delegates to the three-argument constructor and then boxes pushResid, so passing 0 stores 0
     * rather than null.
     */
    public RecommendAlgorithmParams(long uid, String dispatchId, int operation, long pushResid) {
        this(uid, dispatchId, operation);
        this.pushResid = pushResid;
    }

    public void updateParams(long uid, String dispatchId, int operation) {
        // Passes pushResid 0, so afterwards pushResid is 0 rather than null and getPushResId
        // returns 0.
        updateParams(uid, dispatchId, operation, 0);
    }

    /**
     * Overwrites any earlier pushResid, including one set by a constructor, and sets logId to the
     * current epoch milliseconds, so each update gets a fresh logId.
     */
    public void updateParams(long uid, String dispatchId, int operation, long pushResid) {
        this.uid = uid;
        this.dispatchId = dispatchId;
        this.operation = operation;
        this.pushResid = pushResid;
        logId = System.currentTimeMillis();
    }

    public void fillCommonParams() {
        this.appId = "YOUR_APP_ID";
        this.timeZone = TimeUtils.getCurrentTimeZone();
        float density = ScreenUtils.getInstance().getDensity();
        // String.format uses the default locale; for example, density 1.5 gives "1.50", or "1,50"
        // where the comma is the decimal separator.
        this.dpi = String.format("%.2f", density);
        this.sessionId = CommonUtils.getSessionId();
        // deviceId holds the Hiido hdid, the same value AnchorParamsInterceptor sends as hdId, not
        // DeviceUtil.getDeviceId.
        this.deviceId = ServiceLocator.getService(HiidoReporter.class).getHdid();
        this.os = "android";
        this.osVersion = DeviceUtils.getSystemVersion();
        this.clientVersion = VersionUtil.getLocalName(BasicConfig.getInstance().getAppContext());
        // Concatenating with "" turns the int version code into decimal text; for example, 123
        // becomes "123".
        this.clientVersionCode = VersionUtil.getVersionCode(BasicConfig.getInstance().getAppContext()) + "";
        this.sdkVersion = "";
        this.vendor = DeviceUtils.getDeviceBrand();
        this.model = DeviceUtils.getSystemModel();
        // imei, imsi, net, isp and mac are looked up on the app context each time this method
        // runs.
        this.imei = TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext());
        this.imsi = TelephonyUtils.getIMSI(BasicConfig.getInstance().getAppContext());
        this.net = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
        this.isp = NetworkUtils.getOperator(BasicConfig.getInstance().getAppContext());
        this.channel = AppMetaDataUtil.getChannelID(BasicConfig.getInstance().getAppContext());
        this.resolution = ScreenUtils.getInstance().getResolution();
        this.mac = NetworkUtils.getMac(BasicConfig.getInstance().getAppContext());
        this.lan = DeviceUtils.getSystemLanguage();
        this.country = DeviceUtils.getSystemCountry();
        // The Product setting gives env 1 and any other setting gives 2, so once this method has
        // run the default 3 no longer appears.
        this.env = Env.getInstance().getUriSetting() == EnvUriSetting.Product ? 1 : 2;
    }
}
