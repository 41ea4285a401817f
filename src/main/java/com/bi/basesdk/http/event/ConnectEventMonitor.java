/*
 * Measures how long each connection attempt takes for a call, then logs the host, the resolved IP,
 * the elapsed milliseconds and whether it succeeded. connectStart stores the start time and target
 * address in a synchronized map keyed by the Call. The first of secureConnectStart, connectEnd or
 * connectFailed removes that entry and logs it, so later events for the same attempt find nothing
 * and return.
 */
package com.bi.basesdk.http.event;

import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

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
 * Host总建联耗时
 */
@Deprecated
public class ConnectEventMonitor extends EventListener {

    /**
     * An entry lives only from connectStart until the next report; a new connectStart for the same
     * Call overwrites the earlier pair.
     */
    private Map<Call, Pair<Long, InetSocketAddress>> connectStartTimes = Collections.synchronizedMap(new ArrayMap<>());

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStartTimes.put(call, new Pair<>(SystemClock.elapsedRealtime(), inetSocketAddress));
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // For a TLS connection this ends the measurement before the handshake, so the logged time
        // covers only the socket connect.
        reportConnect(call, false);
    }

    @Override
    public void
    connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        reportConnect(call, false);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        reportConnect(call, true);
    }

    private void reportConnect(Call call, boolean fail) {
        try {
            Pair<Long, InetSocketAddress> start = connectStartTimes.remove(call);
            if (null == start || start.first == null || start.second == null) {
                return;
            }
            // elapsedRealtime keeps counting through deep sleep; a start of 10000 and a current
            // value of 10250 log 250.
            long refEnd = SystemClock.elapsedRealtime() - start.first;
            MLog.debug("ConnectEventMointor", "Connect Host %s(%s) Speed: %s Result: %s", call.request().url().host(), start.second.getAddress().getHostAddress(), refEnd, !fail);
        } catch (Throwable e) {
            MLog.error("ConnectEventMointor", "Connect Host Failed", e);
        }
    }
}
