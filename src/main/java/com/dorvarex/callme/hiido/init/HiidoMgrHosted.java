/*
 * Lazily created singleton that starts statistics reporting through the IHiidoService found via
 * ServiceAxis, rather than building its own StatisAPI. initHiido first configures and initializes
 * that service. It then registers the activity lifecycle monitor, asks the SDK for the hdid to
 * save in preferences, and installs a delegate that adds the common parameters to each event. In
 * debuggable builds with the test environment on, the app key and a test server are chosen during
 * setup, and getHiidoAppKey reflects that choice.
 */
package com.dorvarex.callme.hiido.init;

import android.content.Context;
import android.text.TextUtils;

import com.dorvarex.callme.framework.log.Logger;
import com.dorvarex.callme.hiido.HiidoCommonParams;
import com.dorvarex.callme.hiido.HiidoTestConfig;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

import javax.annotation.Nullable;

import tv.athena.auth.api.AuthModel;
import tv.athena.hiido.api.HiidoOption;
import tv.athena.hiido.api.IHiidoService;
import tv.athena.util.FP;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.klog.api.KLog;
import tv.athena.util.ChannelUtil;
import tv.athena.util.RuntimeInfo;
import tv.athena.util.VersionUtil;
import tv.athena.util.pref.Pref;

public class HiidoMgrHosted implements IHiidoMgr {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile IHiidoMgr instance;
    private static String TEST_SERVER_URL = "http://datatest.hiido.com/c.gif";
    private static String MAIN_APP_KEY = "YOUR_HIIDO_HOST_APP_KEY";
    private static String TEST_APP_KEY = "YOUR_HIIDO_HOST_APP_KEY";

    /**
     * Starts as the main key; initHostHiido may replace it, so a caller that reads it before
     * initHiido gets the main key.
     */
    private String currentAppKey;

    private HiidoMgrHosted() {
        currentAppKey = MAIN_APP_KEY;
    }

    public static IHiidoMgr getInstance() {
        if (instance == null) {
            synchronized (HiidoMgrHosted.class) {
                if (instance == null) {
                    instance = new HiidoMgrHosted();
                }
            }
        }
        return instance;
    }

    @Override
    public String getHiidoAppKey() {
        return currentAppKey;
    }

    @Override
    public void initHiido(Context context) {
        // The user id supplier serves as the statistics listener, no addition listener is given,
        // the channel is the source, and crash monitoring is off.
        initHostHiido(context, AuthModel::getUid, null, ChannelUtil.getChannel(context), false);

        HiidoSDK.instance().registerActivityLifecycleMonitor(context);

        // The hdid arrives through a callback and is stored under a fixed preference key.
        HiidoSDK.instance().getHdid(context, hdid -> saveHdid(hdid));
        HiidoSDK.instance().setAdditionParamsDelegate(eventAct -> {
            return getAdditionParams(eventAct);
        });
    }

    private static void saveHdid(String hdid) {
        Pref.instance()
                .putString("HIIDO_HDID_PREF_KEY", hdid);
    }

    /**
     * The event is ignored; every event gets the same common parameter map.
     */
    private static Map getAdditionParams(Act eventAct) {
        return HiidoCommonParams.buildCommonParams();
    }

    @Nullable
    @Override
    public StatisAPI getStatisAPI() {
        return null;
    }

    @Nullable
    @Override
    public HiidoSDK getHiidoSDK() {
        return HiidoSDK.instance();
    }

    private void initHostHiido(Context mContext, OnStatisListener listener, @Nullable ActAdditionListener additionListener, String from, boolean isOpenCrashMonitor) {
        try {
            HiidoSDK.Options options = new HiidoSDK.Options();
            options.isOpenCrashMonitor = isOpenCrashMonitor;
            options.businessType = 110;

            // The test server stays null in release builds. In debuggable builds with the test
            // environment on, it is the fixed test URL, replaced by the laboratory IP when one is
            // set.
            String testServer = null;
            if (RuntimeInfo.isDebuggable()) {
                boolean isHiidoTestEnv = HiidoTestConfig.isHiidoTestEnabled(mContext);
                currentAppKey = isHiidoTestEnv ? TEST_APP_KEY : MAIN_APP_KEY;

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
            // Only a non-empty test server changes the options: the send threshold drops to zero
            // and the server is set.
            if (!FP.empty(testServer)) {
                options.behaviorSendThreshold = 0;
                options.testServer = testServer;
            }

            // For example, package com.example with version 1.2 gives "com.example_1.2".
            String versionName = mContext.getPackageName() + "_" + VersionUtil.getLocalVersion(mContext).getVersionName();
            Logger.info("HiidoManager", "hostHiido version:" + versionName);
            HiidoOption statisOption = new HiidoOption();
            statisOption.setVer(versionName);
            statisOption.setAppkey(currentAppKey);
            statisOption.setAppId(currentAppKey);
            // An empty source falls back to the package channel.
            statisOption.setFrom(FP.empty(from) ? ChannelUtil.getChannel(mContext) : from);
            statisOption.setTestServer(testServer);

            if (listener != null) {
                statisOption.setStatisListener(listener);
            }
            if (additionListener != null) {
                statisOption.setAdditionListener(additionListener);
            }

            ServiceAxis.getService(IHiidoService.class).init(mContext, statisOption, options);
        } catch (Throwable error) {
            KLog.error("HiidoManager", error.getMessage(), error);
        }
    }


}
