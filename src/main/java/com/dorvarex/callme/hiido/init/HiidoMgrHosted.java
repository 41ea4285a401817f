package com.dorvarex.callme.hiido.init;

import android.content.Context;
import android.text.TextUtils;

import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.hiido.HiidoCommonParams;
import com.dorvarex.callme.hiido.HiidoTestConfig;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

import javax.annotation.Nullable;

import tv.athena.auth.api.c;
import tv.athena.hiido.api.IHiidoService;
import tv.athena.util.FP;
import tv.athena.util.q;
import tv.athena.util.v;

/**
 * Delegates to the hosting platform's IHiidoService; getStatisAPI always returns null and
 * getHiidoSDK returns the shared HiidoSDK instance.
 */
public class HiidoMgrHosted implements IHiidoMgr {
    private static IHiidoMgr instance;
    private static String TEST_SERVER_URL = "http://datatest.hiido.com/c.gif";
    private static String MAIN_APP_KEY = "YOUR_HIIDO_HOST_APP_KEY";
    private static String TEST_APP_KEY = "YOUR_HIIDO_HOST_APP_KEY";

    private String currentAppKey;

    private HiidoMgrHosted() {
        currentAppKey = MAIN_APP_KEY;
    }

    /**
     * Lazily creates the single instance, locking only while it is still null.
     */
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
        // Initializes through the hosted service before registering the lifecycle monitor, hdid
        // callback and addition delegate.
        initHostHiido(context, c::a, null, tv.athena.util.a_2.a(context), false);

        HiidoSDK.instance().registerActivityLifecycleMonitor(context);

        HiidoSDK.instance().getHdid(context, hdid -> saveHdid(hdid));
        // Each event receives the shared common params map; the act itself is not read.
        HiidoSDK.instance().setAdditionParamsDelegate(eventAct -> {
            return getAdditionParams(eventAct);
        });
    }

    private static void saveHdid(String hdid) {
        tv.athena.util.pref.a_2.b()
                .a("HIIDO_HDID_PREF_KEY", hdid);
    }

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

            String testServer = null;
            if (q.d) {
                boolean isHiidoTestEnv = HiidoTestConfig.isHiidoTestEnabled(mContext);
                // The app key depends on the test flag; until initHiido runs, getHiidoAppKey
                // returns MAIN_APP_KEY.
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
            // When FP.a(testServer) is false, the threshold becomes 0 and events go to that test
            // server.
            if (!FP.a(testServer)) {
                options.behaviorSendThreshold = 0;
                options.testServer = testServer;
            }

            String versionName = mContext.getPackageName() + "_" + v.a(mContext).b();
            Logger2.info("HiidoManager", "hostHiido version:" + versionName);
            tv.athena.hiido.api.a_2 statisOption = new tv.athena.hiido.api.a_2();
            statisOption.d(versionName);
            statisOption.a(currentAppKey);
            statisOption.b(currentAppKey);
            statisOption.c(FP.a(from) ? tv.athena.util.a_2.a(mContext) : from);
            // Passed even when null, unlike the two listeners below, which are set only if
            // non-null.
            statisOption.e(testServer);

            // initHiido always passes a method reference here, so listener is set;
            // additionListener is always null from there.
            if (listener != null) {
                statisOption.a(listener);
            }
            if (additionListener != null) {
                statisOption.a(additionListener);
            }

            tv.athena.core.axis.a_2.a.a(IHiidoService.class).init(mContext, statisOption, options);
        } catch (Throwable error) {
            // Failures are logged and swallowed, so initHiido still registers the monitor and
            // callbacks afterwards.
            tv.athena.klog.api.b.a("HiidoManager", error.getMessage(), error, new Object[0]);
        }
    }


}
