/*
 * Chooses the server environment. Release builds always use Product, while debuggable builds read
 * a saved choice that setUriSetting writes. setUriSetting also re-initialises the URI provider and
 * notifies listeners.
 */
package com.bi.basesdk;

import com.bi.baseapi.uriprovider.Env;
import com.bi.baseapi.uriprovider.EnvChangeDispatcher;
import com.bi.baseapi.uriprovider.IUriProviderCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.pref.CommonPref;

import tv.athena.klog.api.KLog;

@DontProguardClass
public class EnvUriSetting {

    private static final String TAG = "Env";

    private static final String PREF_URI_SETTING = "PREF_URI_SETTING";

    public static Env getUriSetting() {
        int ordinal = Env.Product.ordinal();

        if (BasicConfig.getInstance().isDebuggable()) {
            // The choice is saved as an enum ordinal, defaulting to Dev, so reordering Env changes
            // which environment a saved value means.
            ordinal = CommonPref.instance().getInt(PREF_URI_SETTING, Env.Dev.ordinal());
            KLog.i(TAG, "getUriSetting ordinal=" + ordinal);
        }
        return Env.values()[ordinal];
    }


    public static void setUriSetting(Env envUri) {
        KLog.i(TAG, "setUriSetting uri=" + envUri);
        // A null env is not saved, but it is still passed to the provider and the listeners.
        if (envUri != null) CommonPref.instance().putInt(PREF_URI_SETTING, envUri.ordinal());

        IUriProviderCore iUriProviderCore = tv.athena.core.axis.ServiceAxis.getService(IUriProviderCore.class);
        iUriProviderCore.uriProviderInit(envUri);
        EnvChangeDispatcher.notifyEnvChanged(envUri);

    }

    public static boolean isTest() {
        if (Env.Dev == EnvUriSetting.getUriSetting()) {
            return true;
        }
        return false;
    }



}
