/*
 * Sets up NetworkUtils and a NetWorkMonitor, then registers the monitor on the given context as a
 * receiver of connectivity-change broadcasts. unRegisterNetWorkMonitor removes the receiver and
 * then undoes the monitor's init.
 */
package com.bi.minivideo;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bi.basesdk.netmonitor.NetWorkMonitor;
import com.yy.mobile.util.NetworkUtils;

/**
 * Registers the module's NetWorkMonitor for connectivity broadcasts (InitializeManager starts it).
 */
public class AppNetWorkMonitor {

    private final Context context;

    private NetWorkMonitor netWorkMonitor;

    public AppNetWorkMonitor(Context context) {
        this.context = context;
    }

    public void registerNetWorkMonitor() {
        NetworkUtils.init(context);

        // A new monitor is made on each call; netWorkMonitor is assigned only here, so
        // unRegisterNetWorkMonitor must come after a registration.
        netWorkMonitor = new NetWorkMonitor(context);
        netWorkMonitor.doInit();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netWorkMonitor, intentFilter);
    }

    public void unRegisterNetWorkMonitor() {
        context.unregisterReceiver(netWorkMonitor);
        netWorkMonitor.unInit();
    }
}
