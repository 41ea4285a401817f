// Stand-in for the GSLB HTTP-DNS SDK's service (com.yy.gslbsdk.EventBinderImpl): the HTTP-DNS
// server is not here, so hosts are resolved through the system's resolver, IPv4 only; hosts marked
// for pre-resolving are resolved on the given executor and their answers kept.
package com.yy.gslbsdk;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class EventBinderImpl {
    public static final int ERROR_OK = 0;
    public static final int ERROR_UNKNOWN_HOST = 1;

    private static EventBinderImpl instance;

    private final Executor executor;
    private final Map<String, String[]> cache = new ConcurrentHashMap<>();
    private boolean preResolveEnabled;
    private GslbEvent.MessageListener listener;

    private EventBinderImpl(Executor executor) {
        this.executor = executor;
    }

    public static synchronized EventBinderImpl getInstance(Context context, String accountId, Executor executor,
                                                           String devId, String country) {
        if (instance == null) {
            instance = new EventBinderImpl(executor);
        }
        return instance;
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setGslbEventListener(GslbEvent.MessageListener listener) {
        this.listener = listener;
    }

    public void setPreResolveEnabled(boolean enabled) {
        preResolveEnabled = enabled;
    }

    public void addPreResolveHosts(ArrayList<String> hosts) {
        if (!preResolveEnabled) {
            return;
        }
        for (String host : hosts) {
            executor.execute(() -> getIpsByHost(host));
        }
    }

    public DnsResultInfo getIpsByHost(String host) {
        DnsResultInfo info = new DnsResultInfo();
        String[] cached = cache.get(host);
        if (cached != null) {
            info.mIpList = cached;
            return info;
        }
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress a : InetAddress.getAllByName(host)) {
                if (a instanceof Inet4Address) {
                    ips.add(a.getHostAddress());
                }
            }
            info.mIpList = ips.toArray(new String[0]);
            cache.put(host, info.mIpList);
        } catch (UnknownHostException e) {
            info.mErrorCode = ERROR_UNKNOWN_HOST;
            if (listener != null) {
                listener.onMessage("resolve failed: " + host);
            }
        }
        return info;
    }

    /** A failed connection (speed -1) to an ip moves that ip to the end of the host's answer. */
    public void reportConnectSpeed(String host, String ip, long speed) {
        String[] ips = cache.get(host);
        if (speed >= 0 || ips == null || ips.length < 2) {
            return;
        }
        List<String> order = new ArrayList<>(java.util.Arrays.asList(ips));
        if (order.remove(ip)) {
            order.add(ip);
            cache.put(host, order.toArray(new String[0]));
        }
    }
}
