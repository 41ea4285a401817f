/*
 * Times each OkHttp connection attempt and reports the result to the GSLB service held by
 * OkHttpDns, together with the host and the chosen IP. connectStart records a start time and
 * address per Call. The first of secureConnectStart, connectEnd or connectFailed removes that
 * entry and reports the elapsed milliseconds, or -1 on failure. Because the entry is removed,
 * later events for the same attempt find nothing and report nothing. The map is synchronized
 * because events for different calls arrive on different threads.
 */
package com.yy.mobile.http;

import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.ArrayMap;

import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * okhttp 原始的 http 连接时间监听
 */
public class GSLBConnectEventListener extends EventListener {

    /**
     * Call to (start time, target address); a second connectStart for the same Call, such as a
     * retry on another route, overwrites the earlier entry.
     */
    private Map<Call, Pair<Long, InetSocketAddress>> mCallMaps;

    public GSLBConnectEventListener() {
        mCallMaps = Collections.synchronizedMap(new ArrayMap());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);

        mCallMaps.put(call, new Pair<Long, InetSocketAddress>(SystemClock.elapsedRealtime(), inetSocketAddress));
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);

        // For TLS connections timing stops here, so the handshake is excluded; the later
        // connectEnd then finds no entry and returns.
        reportConnectEvent(call, false);

    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);

        reportConnectEvent(call, false);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);

        reportConnectEvent(call, true);
    }


    private void reportConnectEvent(Call call, boolean isError) {
        try {
            // Removing rather than reading ensures one report per connectStart.
            Pair<Long, InetSocketAddress> info = mCallMaps.remove(call);
            if (info == null || info.first == null || info.second == null) {
                return;
            }
            long startTime = info.first;

            // elapsedRealtime is monotonic, so wall-clock changes cannot make the duration
            // negative.
            long speedTime = SystemClock.elapsedRealtime() - startTime;

            String domain = call.request().url().host();
            // An unresolved address has no InetAddress; the resulting exception is caught below
            // with any other failure.
            String ip = info.second.getAddress().getHostAddress();

            // 失败时上报 -1
            OkHttpDns.getInstance().getGslbService().reportConnectSpeed(domain, ip, isError ? -1 : speedTime);

            MLog.debug("ConnectEventMointor", "Connect Host %s(%s) Speed: %s Result: %s", domain, ip, speedTime, !isError);
        } catch (Throwable throwable) {
            // Reporting errors are logged and swallowed so they never reach the call being
            // measured.
            MLog.error("ConnectEventMointor", "Connect Host Failed", throwable);
        }

    }
}
