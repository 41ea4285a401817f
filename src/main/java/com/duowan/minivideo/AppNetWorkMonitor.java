/*
 * Ties a NetWorkMonitor to connectivity-change broadcasts for one Context. registerNetWorkMonitor
 * must come first: it initialises NetworkUtils, then creates, initialises and registers the
 * monitor. unRegisterNetWorkMonitor then unregisters and uninitialises that same instance.
 */
package com.duowan.minivideo;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.duowan.basesdk.netmonitor.NetWorkMonitor;
import com.yy.mobile.util.NetworkUtils;

public class AppNetWorkMonitor {

    private Context context;

    private NetWorkMonitor netWorkMonitor;

    public AppNetWorkMonitor(Context context) {
        this.context = context;
    }

    public void registerNetWorkMonitor() {
        NetworkUtils.init(context);

        netWorkMonitor = new NetWorkMonitor(context);
        netWorkMonitor.doInit();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netWorkMonitor, intentFilter);


    }

    /**
     * Unregisters before unInit, so no broadcast reaches the monitor after it is torn down.
     */
    public void unRegisterNetWorkMonitor() {
        context.unregisterReceiver(netWorkMonitor);
        netWorkMonitor.unInit();
    }
}
