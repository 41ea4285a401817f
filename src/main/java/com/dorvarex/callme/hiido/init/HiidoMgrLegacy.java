/*
 * Lazily created singleton that sets up statistics reporting with its own StatisAPI, created from
 * the HiidoSDK singleton rather than obtained from a platform service. initHiido configures SDK
 * options and builds and initializes that API. It then registers the lifecycle monitor, saves the
 * hdid to preferences and installs the common-parameter delegate. getStatisAPI returns the API
 * built during init, and getHiidoSDK always returns null.
 */
package com.dorvarex.callme.hiido.init;

import android.content.Context;
import android.text.TextUtils;

import com.dorvarex.callme.framework.log.Logger;
import com.dorvarex.callme.hiido.HiidoCommonParams;
import com.dorvarex.callme.hiido.HiidoTestConfig;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

import javax.annotation.Nullable;

import tv.athena.auth.api.AuthModel;
import tv.athena.util.FP;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.klog.api.KLog;
import tv.athena.util.ChannelUtil;
import tv.athena.util.RuntimeInfo;
import tv.athena.util.VersionUtil;
import tv.athena.util.pref.Pref;

public class HiidoMgrLegacy implements IHiidoMgr {
    private static IHiidoMgr instance;
    private static String TEST_SERVER_URL = "http://datatest.hiido.com/c.gif";

    /**
     * Null until initStatis reaches createNewStatisApi; getStatisAPI returns this field as it
     * stands.
     */
    private StatisAPI statisApi;
    private String appKey;

    private HiidoMgrLegacy() {
        appKey = "YOUR_HIIDO_APP_KEY";
    }

    public static IHiidoMgr getInstance() {
        if (instance == null) {
            synchronized (HiidoMgrLegacy.class) {
                if (instance == null) {
                    instance = new HiidoMgrLegacy();
                }
            }
        }
        return instance;
    }

    @Override
    public String getHiidoAppKey() {
        return appKey;
    }

    @Override
    public void initHiido(Context context) {
        // AuthModel::getUid serves as the statistics listener, and the channel is passed
        // explicitly, so the empty-source fallback below is taken only if the channel itself is
        // empty.
        initStatis(context, AuthModel::getUid, null, ChannelUtil.getChannel(context), false);

        HiidoSDK.instance().registerActivityLifecycleMonitor(context);

        HiidoSDK.instance().getHdid(context, hdid -> saveHdid(hdid));
        HiidoSDK.instance().setAdditionParamsDelegate(eventAct -> {
            return getAdditionParams(eventAct);
        });
    }

    private static void saveHdid(String hdid) {
        Pref.instance()
                .putString("HIIDO_HDID_PREF_KEY", hdid);
    }

    private static Map getAdditionParams(Act eventAct) {
        return HiidoCommonParams.buildCommonParams();
    }

    @Nullable
    @Override
    public HiidoSDK getHiidoSDK() {
        return null;
    }

    @Nullable
    @Override
    public StatisAPI getStatisAPI() {
        return statisApi;
    }

    private void initStatis(Context mContext, OnStatisListener listener, @Nullable ActAdditionListener additionListener, String from, boolean isOpenCrashMonitor) {
        try {
            // Only debuggable builds with the laboratory test switch on get a test server, and a
            // non-empty laboratory IP overrides the fixed URL.
            String testServer = null;
            if (RuntimeInfo.isDebuggable()) {
                boolean isHiidoTestEnv = HiidoTestConfig.isHiidoTestEnabled(mContext);
                this.appKey = "YOUR_HIIDO_APP_KEY";
                if (isHiidoTestEnv) {
                    testServer = TEST_SERVER_URL;
                }
                if (isHiidoTestEnv) {
                    String ip = HiidoTestConfig.getHiidoTestIp(mContext);
                    if (!TextUtils.isEmpty(ip)) {
                        testServer = ip;
                    }
                }
            }

            HiidoSDK.Options options = new HiidoSDK.Options();
            options.isOpenCrashMonitor = isOpenCrashMonitor;
            options.businessType = 110;
            if (!FP.empty(testServer)) {
                options.behaviorSendThreshold = 0;
                options.testServer = testServer;
            }
            // Options, including any test server and a zero send threshold, are applied to the
            // shared HiidoSDK before the StatisAPI is created.
            HiidoSDK.instance().setOptions(options);

            String versionName = mContext.getPackageName() + "_" + VersionUtil.getLocalVersion(mContext).getVersionName();
            Logger.info("HiidoManager", "hiido version:" + versionName);
            StatisOption statisOption = new StatisOption();
            statisOption.setAppkey(appKey);
            statisOption.setAppId(appKey);
            statisOption.setFrom(FP.empty(from) ? ChannelUtil.getChannel(mContext) : from);
            statisOption.setVer(versionName);

            // The test server and business type 110 are set on the new API itself before init is
            // called on it.
            statisApi = HiidoSDK.instance().createNewStatisApi();
            if (!FP.empty(testServer)) {
                statisApi.setTestServer(testServer);
                statisApi.setBusinessType(110);
            }
            statisApi.init(mContext, statisOption);
        } catch (Throwable error) {
            // A failure anywhere in setup is only logged; statisApi then keeps whatever value it
            // held when the exception occurred.
            KLog.error("HiidoManager", error.getMessage(), error);
        }
    }
}
